/*
 * Persists one device entry as a LitePal row, with the field set of OneWayDevice plus netid and
 * load, all stored as Strings. The setters write straight to the fields and LitePal maps each
 * field to a column, so a row saved before a field was set keeps null there until it is updated.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class TwoWayDevice extends LitePalSupport {
    private String type;
    private String deviceid;
    private String hostid;
    private String roomid;
    private String netid;
    /**
     * load is text, so any numeric use needs parsing first.
     */
    private String load;
    private String name;

    public String getType() {
        return type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getHostid() {
        return hostid;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getNetid() {
        return netid;
    }

    public String getLoad() {
        return load;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setNetid(String netid) {
        this.netid = netid;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public void setName(String name) {
        this.name = name;
    }
}
