/*
 * Persists one device entry as a LitePal row: type, deviceid, netid, hostid, roomid and name each
 * map to a String column, and the inherited save() and find methods move the object to and from
 * the table. It has the same fields as IrdaDevice but maps to its own table, so queries on one
 * never see rows of the other.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class InfraredDevice extends LitePalSupport {
    private String type;
    private String deviceid;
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
