/*
 * Persists a child account under a host as a LitePal row, with the main host id, host id, user
 * name, password, maxid and type all stored as String columns.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class Childuser extends LitePalSupport {
    /**
     * Unlike the other fields this name is capitalized, so the setter below assigns it without
     * this. LitePal takes the column name from this field name.
     */
    private String Mainhostid;
    private String hostid;
    private String childuser;
    private String childpassword;
    /**
     * maxid is text, so it has to be parsed before it can be ordered or compared as a number.
     */
    private String maxid;
    private String type;

    public String getMainhostid() {
        return Mainhostid;
    }

    public void setMainhostid(String mainhostid) {
        Mainhostid = mainhostid;
    }

    public String getHostid() {
        return hostid;
    }

    public String getChilduser() {
        return childuser;
    }

    public String getChildpassword() {
        return childpassword;
    }

    public String getMaxid() {
        return maxid;
    }

    public String getType() {
        return type;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void setChilduser(String childuser) {
        this.childuser = childuser;
    }

    public void setChildpassword(String childpassword) {
        this.childpassword = childpassword;
    }

    public void setMaxid(String maxid) {
        this.maxid = maxid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
