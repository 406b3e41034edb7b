/*
 * Plain holder for one arm/disarm entry, either a sensor or a timer. SafeActionClass fills in its
 * identity, icon, time and binding state, and the list's users read them back through the getters.
 */
package com.example.ekong;

public class Safedatadao {
    /**
     * "" for sensors; unpadded hour:min:second for timers.
     */
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    /**
     * Open state as text: "0", or the valid field copied from a binding whose scene still
     * resolves.
     */
    public String getIsopen() {
        return isopen;
    }
    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public String getSafetype() {
        return safetype;
    }
    public void setSafetype(String safetype) {
        this.safetype = safetype;
    }
    public String getSafeid() {
        return safeid;
    }
    public void setSafeid(String safeid) {
        this.safeid = safeid;
    }
    /**
     * Bind id, taken from field 1 of the eight-field binding string.
     */
    public String getSafebindid() {
        return safebindid;
    }
    public void setSafebindid(String safebindid) {
        this.safebindid = safebindid;
    }
    public String getSafesceneid() {
        return safesceneid;
    }
    public void setSafesceneid(String safesceneid) {
        this.safesceneid = safesceneid;
    }
    public String getSafescenename() {
        return safescenename;
    }
    public void setSafescenename(String safescenename) {
        this.safescenename = safescenename;
    }
    public String getHostid() {
        return hostid;
    }
    public void setHostid(String hostid) {
        this.hostid = hostid;
    }
    /**
     * Boxed Boolean: it stays null until setIsbind is called, and unboxing a null throws
     * NullPointerException.
     */
    public Boolean getIsbind() {
        return isbind;
    }
    public void setIsbind(Boolean isbind) {
        this.isbind = isbind;
    }

    public String getSafename() {
        return safename;
    }
    public void setSafename(String safename) {
        this.safename = safename;
    }
    public String getSafewsptype() {
        return safewsptype;
    }
    public void setSafewsptype(String safewsptype) {
        this.safewsptype = safewsptype;
    }
    /**
     * 0 when no icon was assigned, since an int field starts at 0.
     */
    public int getSafeico() {
        return safeico;
    }
    public void setSafeico(int safeico) {
        this.safeico = safeico;
    }
    private String  safetype;
    private String  safeid;
    private String  safewsptype;
    private String  safebindid;
    private int     safeico;
    private String  safesceneid;
    private String  safescenename;
    private String  hostid;
    private String  isopen;
    private String  time;
    private  String safename;
    private Boolean isbind;
}
