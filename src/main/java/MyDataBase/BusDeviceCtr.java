/*
 * Persists one LitePal row that holds a type, device, model, host, room and display name, each as
 * a String column. It has the same fields as BusDevice without the two address fields. The setters
 * assign directly, so a field stays null until its setter runs.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class BusDeviceCtr extends LitePalSupport {
    private String type;
    private String deviceid;
    private String modelid;
    private String hostid;
    private String roomid;
    private String name;

    public String getType() {
        return type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getModelid() {
        return modelid;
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

    public void setModelid(String modelid) {
        this.modelid = modelid;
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
