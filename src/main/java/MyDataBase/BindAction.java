/*
 * Holds one record persisted through LitePal, the ORM this class extends: each private field maps
 * to a column, and inherited methods such as save() and delete() write or remove the row. The
 * record keeps host, device, sensor and scene ids and names as plain strings, and nothing here
 * checks that the records they refer to exist.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class BindAction extends LitePalSupport {
    private String hostid;
    private String type;
    private String deviceid;
    private String sensor_type;
    private String sensor_id;
    private String scene;
    private String scene_id;
    /**
     * Kept as a String like every other field here, so any flag meaning is left to callers; it
     * stays null until setValid runs.
     */
    private String valid;

    public String getHostid() {
        return hostid;
    }

    public String getType() {
        return type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getSensor_type() {
        return sensor_type;
    }

    public String getSensor_id() {
        return sensor_id;
    }

    public String getScene() {
        return scene;
    }

    public String getScene_id() {
        return scene_id;
    }

    public String getValid() {
        return valid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setSensor_type(String sensor_type) {
        this.sensor_type = sensor_type;
    }

    public void setSensor_id(String sensor_id) {
        this.sensor_id = sensor_id;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }
}
