/*
 * Plain holder for one security timer row: getters and setters pass the text fields through
 * unchanged. It has no week mask or scene id, unlike SingleTimer, and its on/off flag is named
 * valid_value.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

/**
 * One LitePal row per security timer. valid_value, hour, min and second hold numbers as text.
 */
public class TimerAction extends LitePalSupport {
    private String type;
    private String deviceid;
    private String name;
    /**
     * Nothing here limits the flag to particular values, so readers must compare against the exact
     * text the writer stored.
     */
    private String valid_value;
    private String hour;
    private String min;
    private String second;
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

    public String getValid_value() {
        return valid_value;
    }

    public String getHour() {
        return hour;
    }

    public String getMin() {
        return min;
    }

    public String getSecond() {
        return second;
    }

    public String getHostid() {
        return hostid;
    }

    /**
     * Setters change only the object in memory; LitePal writes the row when save or update is
     * called on it.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValid_value(String valid_value) {
        this.valid_value = valid_value;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }
}
