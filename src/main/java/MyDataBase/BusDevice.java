/*
 * Persists one device record through LitePal: each private field becomes a column, and inherited
 * calls such as save() store the object as a row. All eight fields are Strings and the setters do
 * no validation, so any query that filters on ids such as hostid and roomid compares them as text,
 * not numbers.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class BusDevice extends LitePalSupport {
    private String type;
    private String deviceid;
    private String hostid;
    private String roomid;
    private String modelid;
    /**
     * w_address and n_address are stored separately, and setting one never touches the other.
     */
    private String w_address;
    private String n_address;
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

    public String getModelid() {
        return modelid;
    }

    public String getW_address() {
        return w_address;
    }

    public String getN_address() {
        return n_address;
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

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public void setW_address(String w_address) {
        this.w_address = w_address;
    }

    public void setN_address(String n_address) {
        this.n_address = n_address;
    }

    public void setName(String name) {
        this.name = name;
    }
}
