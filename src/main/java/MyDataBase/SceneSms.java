/*
 * Persists one scene entry as a LitePal row with type, deviceid, name, content and hostid as
 * String columns. It has the same fields as Scenedata but its own table, so saving here adds
 * nothing that Scenedata queries would find.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class SceneSms extends LitePalSupport {
    private String type;
    private String deviceid;
    private String name;
    /**
     * content is a single text column, and any structure inside it is left to callers.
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
