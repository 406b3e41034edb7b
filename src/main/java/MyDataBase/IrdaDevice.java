/*
 * Stores one device entry as a row in its own LitePal table, with the same six String fields as
 * InfraredDevice; saving an object of one class never adds a row to the other class's table.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class IrdaDevice extends LitePalSupport {
    private String type;
    private String deviceid;
    /**
     * netid sits beside deviceid and is set on its own, so a record may carry one without the
     * other.
     */
    private String netid;
    private String hostid;
    private String roomid;
    private String name;

    public String getType() {
        return type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getNetid() {
        return netid;
    }

    public String getHostid() {
        return hostid;
    }

    public String getRoomid() {
        return roomid;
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

    public void setNetid(String netid) {
        this.netid = netid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
