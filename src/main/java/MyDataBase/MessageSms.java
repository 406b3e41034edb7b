/*
 * Persists one message as a LitePal row holding a host id, the message text and a time, all
 * Strings; because time is text, ordering by it sorts by characters.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class MessageSms extends LitePalSupport {
    private String hostid;
    private String message;
    private String time;

    public String getHostid() {
        return hostid;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
