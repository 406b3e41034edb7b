package MyDataBase;

import org.litepal.crud.LitePalSupport;

/**
 * One LitePal row per device tile of a room: the home page builds a room's grid from these rows,
 * and each device screen keeps the row's name in step with its own table.
 */
public class MidAction extends LitePalSupport {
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
