package MyDataBase;

import org.litepal.crud.LitePalSupport;

/**
 * Persists image bytes for a host and room as a LitePal row.
 */
public class Photo extends LitePalSupport {
    private String hostid;
    private String roomid;
    /**
     * The getter and setter pass the array itself, not a copy, so changing the array afterwards
     * changes the stored object.
     */
    private byte []headshot;
    public String getHostid() {
        return hostid;
    }

    public String getRoomid() {
        return roomid;
    }

    public byte []getHeadshot() {
        return headshot;
    }


    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setHeadshot( byte [] headshot) {
        this.headshot = headshot;
    }
}
