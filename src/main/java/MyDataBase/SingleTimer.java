/*
 * Plain holder for one timer row: each getter returns and each setter replaces one private text
 * field, with no parsing or checking, so turning the numeric text into numbers falls to the
 * caller.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

/**
 * One LitePal row per timer of a single-device host. isvalid, week, hour, min and second hold
 * decimal numbers as text; week is a bit mask of weekdays.
 */
public class SingleTimer extends LitePalSupport {
    private String type;
    private String deviceid;
    private String name;
    private String isvalid;
    private String sceneid;
    /**
     * The mask is kept as decimal text, so "3" sets the two lowest bits; which bit stands for
     * which weekday is not fixed in this class.
     */
    private String week;
    private String hour;
    /**
     * Hour, minute and second are three separate text fields rather than one time value, and each
     * comes back exactly as it was set, so "08" and "8" stay different strings.
     */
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

    public String getIsvalid() {
        return isvalid;
    }

    public String getSceneid() {
        return sceneid;
    }

    public String getWeek() {
        return week;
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

    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }

    public void setSceneid(String sceneid) {
        this.sceneid = sceneid;
    }

    public void setWeek(String week) {
        this.week = week;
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
