package MyDataBase;

import org.litepal.crud.LitePalSupport;

/**
 * Persists one LitePal row per record, mapping each private String field to a column that the
 * inherited save() and query methods use. Besides host, room, device and name, it keeps three
 * free-text slots, contentone to contentthree, and the code treats them alike: each has its own
 * getter and setter, and none is derived from another.
 */
public class CameraAction extends LitePalSupport {
    private String type;
    private String deviceid;
    private String hostid;
    private String roomid;
    private String name;
    /**
     * The three content fields are independent, and no method resets them together, so clearing
     * one means setting it to null or empty yourself.
     */
    private String contentone;
    private String contenttwo;
    private String contentthree;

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

    public String getContentone() {
        return contentone;
    }

    public String getContenttwo() {
        return contenttwo;
    }

    public String getContentthree() {
        return contentthree;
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

    public void setContentone(String contentone) {
        this.contentone = contentone;
    }

    public void setContenttwo(String contenttwo) {
        this.contenttwo = contenttwo;
    }

    public void setContentthree(String contentthree) {
        this.contentthree = contentthree;
    }
}
