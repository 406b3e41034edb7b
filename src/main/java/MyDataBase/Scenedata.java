/*
 * Persists one scene entry as a LitePal row; its five String fields match SceneSms exactly, yet
 * each class maps to its own table.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class Scenedata extends LitePalSupport {
    private String type;
    private String deviceid;
    private String name;
    /**
     * Stored as one text column, so callers must encode and decode any list or structure kept
     * inside it.
     */
    private String content;
    private String hostid;

    public String getType() {
        return type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getHostid() {
        return hostid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }
}
