/*
 * Starts a P2P session for one camera uid and waits for the first status the native layer reports
 * for that uid, then hands the result to the owner activity on its UI thread. The tag decides how
 * the owner is cast. The vssetting owner always gets the online flag with its list position. Every
 * other listed tag gets showcammer only when the camera is online, and an offline camera shows a
 * toast instead. connect must run first, since it stores the uid, user and password that are used
 * for matching and for the showcammer call.
 */
package telratro;

import android.app.Activity;
import android.content.Context;

import com.example.ekong.CommonTools;
import com.example.ekong.Lock_activity;

import devicefolder.CameraActivity;
import devicefolder.curtain;
import devicefolder.onewaylight;
import devicefolder.rfdevice;
import devicefolder.rgbdev;
import devicefolder.showsensor;
import devicefolder.tglight;
import devicefolder.twowaylight;
import ekong.fest.ekong.R;
import vstc2.nativecaller.NativeCaller;

/**
 * Opens the P2P session of one camera and tells the owner screen, picked by its tag, whether the
 * camera answered: showcammer(uid, user, pwd) when online, or Get_Online_State for vssetting.
 */
public class Connect_ipcamer implements NativeCaller.Callback {

    private Context context;
    private String tag;
    private Activity owner;
    /**
     * List position passed back only to vssetting; it is -1 when the object is built without one.
     */
    private int position;
    private String user, uid, pwd;

    /**
     * b is false at every caller; its meaning is not known, so it is not used.
     */
    public Connect_ipcamer(Context context, boolean b, String tag, Activity owner) {
        this(context, b, tag, owner, -1);
    }

    public Connect_ipcamer(Context context, boolean b, String tag, Activity owner, int position) {
        this.context = context;
        this.tag = tag;
        this.owner = owner;
        this.position = position;
    }

    public void connect(String user, String uid, String pwd) {
        this.user = user;
        this.uid = uid;
        this.pwd = pwd;
        // The listener is registered before the session starts, so a status reported for the new
        // session finds it.
        NativeCaller.addCallback(this);
        NativeCaller.StartPPPP(uid, user, pwd);
    }

    @Override
    public void onStatus(String did, final int status) {
        // Statuses for other uids are skipped, since only this camera's answer matters.
        if (!did.equals(uid)) {
            return;
        }
        // The listener removes itself after the first matching status, so only that one status is
        // reported; later changes for the uid never reach the owner.
        NativeCaller.removeCallback(this);
        // Owners update their views, so the result is handed over on the owner's UI thread.
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                back(status == NativeCaller.STATUS_ONLINE);
            }
        });
    }

    private void back(boolean online) {
        if (tag.equals("vssetting")) {
            ((vssetting) owner).Get_Online_State(online, position);
            return;
        }
        if (!online) {
            CommonTools.Show_Toast(context.getResources().getString(R.string.realplay_fail_device_not_exist), context);
            return;
        }
        // A tag with no case here gets nothing, not even a toast.
        switch (tag) {
            case "CameraActivity":
                ((CameraActivity) owner).showcammer(uid, user, pwd);
                break;
            case "curtain":
                ((curtain) owner).showcammer(uid, user, pwd);
                break;
            case "one_light":
                ((onewaylight) owner).showcammer(uid, user, pwd);
                break;
            case "twowaylight":
                ((twowaylight) owner).showcammer(uid, user, pwd);
                break;
            case "tglight":
                ((tglight) owner).showcammer(uid, user, pwd);
                break;
            case "rgbdev":
                ((rgbdev) owner).showcammer(uid, user, pwd);
                break;
            case "rfdevice":
                ((rfdevice) owner).showcammer(uid, user, pwd);
                break;
            case "showsensor":
                ((showsensor) owner).showcammer(uid, user, pwd);
                break;
            case "Lock_activity":
                ((Lock_activity) owner).showcammer(uid, user, pwd);
                break;
        }
    }
}
