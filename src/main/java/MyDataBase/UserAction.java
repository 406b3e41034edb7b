/*
 * Persists one user entry per LitePal row: host id, user id, password and lock password as
 * Strings, plus a boolean ItemMark.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class UserAction extends LitePalSupport {
    private String hostid;
    private String userid;
    private String password;
    private String lockpassword;
    /**
     * Defaults to false. LitePal's update() skips fields at their Java default, so clearing this
     * flag on an existing row needs setToDefault for it.
     */
    private boolean ItemMark;

    public String getHostid() {
        return hostid;
    }

    public String getUserid() {
        return userid;
    }

    public String getPassword() {
        return password;
    }

    public String getLockpassword() {
        return lockpassword;
    }

    public boolean isItemMark() {
        return ItemMark;
    }

    public void setItemMark(boolean itemMark) {
        ItemMark = itemMark;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLockpassword(String lockpassword) {
        this.lockpassword = lockpassword;
    }
}
