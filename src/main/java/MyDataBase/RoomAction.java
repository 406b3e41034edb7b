/*
 * Persists one LitePal row of four String columns: type, hostid, deviceid and name. Setters store
 * values unchanged and unset fields stay null, so if queries filter on a field, callers must fill
 * it before saving.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class RoomAction extends LitePalSupport {
    private String type;
    private String hostid;
    private String deviceid;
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

    public void setName(String name) {
        this.name = name;
    }
}
