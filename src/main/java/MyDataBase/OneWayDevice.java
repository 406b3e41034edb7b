/*
 * Persists one device entry as a LitePal row with type, deviceid, hostid, roomid and name as
 * String columns. It has the fields of TwoWayDevice without netid and load, and it lives in its
 * own table, so each class must be queried separately.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class OneWayDevice extends LitePalSupport {
    private String type;
    private String deviceid;
    private String hostid;
    private String roomid;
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

    public void setName(String name) {
        this.name = name;
    }
}
