package model;

/**
 * What LoginModle reads from a login reply: type is the reply's first field ("LOGIN" or
 * "GETINFOR"), then the host id and either the login status or the user name.
 */
public class LoginUser {

    private String type;
    private String hostid;
    private String status;
    private String username;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHostid() {
        return hostid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
