/*
 * Drives the camera settings list end to end. It opens the camera wall and long-presses the camera
 * to reach vssetting. While the camera is marked offline, a row click must give the
 * device-not-exist toast. After the camera is plugged in again, it visits the Wi-Fi, SD card, TF
 * playback, alarm, firmware and user screens through open, changes one setting on each and checks
 * it on the camera's parameter maps.
 */
package telratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import MyDataBase.CameraAction;
import devicefolder.CameraActivity;
import devicefolder.CameraActivityTest;
import ekong.AppTest;
import ekong.fest.ekong.R;
import server.StandInServer;
import vstc2.nativecaller.NativeCaller;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VssettingTest extends AppTest {

    /**
     * Clicks a row of the settings list and returns the screen that next yields. The rows used
     * below are 0 Wi-Fi, 1 user, 2 SD card, 3 TF playback, 4 alarm and 5 firmware.
     */
    static <T extends Activity> T open(vssetting vs, int row, Class<T> screen) {
        ListView rows = vs.findViewById(R.id.vs_setlv);
        // A null view is passed, so only the position and the id (both row) reach the list's click
        // listener.
        rows.performItemClick(null, row, row);
        return next(screen);
    }

    static void toast(Activity a, int text) {
        waitFor(() -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
        // Every save below reports the same string, so without this reset the next toast wait
        // would match the previous toast at once.
        ShadowToast.reset();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSettingScreenOpensOnceTheCameraIsOnlineAndChangesIt() {
        CameraActivity wall = CameraActivityTest.openCameraWall(CameraActivityTest.DOOR);
        NativeCaller.Camera.plugIn("VSTC123456ABCDE", "admin", "888888").online = false;
        CameraActivityTest.longPress(wall.findViewById(R.id.show_camera), 0, R.id.showupdate);
        vssetting vs = next(vssetting.class);
        ((ListView) vs.findViewById(R.id.vs_setlv)).performItemClick(null, 0, 0);
        toast(vs, R.string.realplay_fail_device_not_exist);
        // Plugging in again with the same id and credentials gives the camera whose parameter maps
        // the checks below read.
        NativeCaller.Camera cam = NativeCaller.Camera.plugIn("VSTC123456ABCDE", "admin", "888888");

        SettingWifiActivity wifi = open(vs, 0, SettingWifiActivity.class);
        ((EditText) wifi.findViewById(R.id.wifi_ssid)).setText("Home");
        ((EditText) wifi.findViewById(R.id.wifi_key)).setText("secret");
        wifi.findViewById(R.id.wifi_save).performClick();
        toast(wifi, R.string.encrypt_password_open_success);
        assertEquals("Home", cam.params(NativeCaller.PARAM_WIFI).get("ssid"));
        assertEquals("secret", cam.params(NativeCaller.PARAM_WIFI).get("key"));

        SettingSDCardActivity sd = open(vs, 2, SettingSDCardActivity.class);
        waitFor(() -> text(sd, R.id.sd_total).endsWith("8192MB"));
        sd.findViewById(R.id.sd_record).performClick();
        toast(sd, R.string.encrypt_password_open_success);
        assertEquals("1", cam.params(NativeCaller.PARAM_SDCARD).get("record"));

        // Added before the TF screen opens so its list holds exactly this one file, which the wait
        // for a count of 1 relies on.
        cam.params(NativeCaller.PARAM_RECORDS).put("20261216_190000.h264", "153600");
        PlayBackTFActivity tf = open(vs, 3, PlayBackTFActivity.class);
        ListView files = tf.findViewById(R.id.tf_list);
        waitFor(() -> files.getCount() == 1);
        files.performItemClick(null, 0, 0);
        waitFor(() -> ((ImageView) tf.findViewById(R.id.tf_picture)).getDrawable() != null);

        SettingAlarmActivity alarm = open(vs, 4, SettingAlarmActivity.class);
        alarm.findViewById(R.id.alarm_motion).performClick();
        alarm.findViewById(R.id.alarm_save).performClick();
        toast(alarm, R.string.encrypt_password_open_success);
        assertEquals("1", cam.params(NativeCaller.PARAM_ALARM).get("motion"));

        // Set before the firmware screen opens; the version text must first end in 1.0.0 and,
        // after the update click, in 1.1.0.
        cam.params(NativeCaller.PARAM_STATUS).put("newver", "1.1.0");
        FirmwareUpdateActiviy fw = open(vs, 5, FirmwareUpdateActiviy.class);
        waitFor(() -> text(fw, R.id.fw_version).endsWith("1.0.0"));
        fw.findViewById(R.id.fw_update).performClick();
        toast(fw, R.string.encrypt_password_open_success);
        waitFor(() -> text(fw, R.id.fw_version).endsWith("1.1.0"));

        SettingUserActivity user = open(vs, 1, SettingUserActivity.class);
        ((EditText) user.findViewById(R.id.user_pwd)).setText("654321");
        ((EditText) user.findViewById(R.id.user_pwd2)).setText("654321");
        user.findViewById(R.id.user_save).performClick();
        toast(user, R.string.encrypt_password_open_success);
        assertEquals("654321", cam.params(NativeCaller.PARAM_USER).get("pwd"));
        // The name goes through CommonTools.strtounicode, so the expected ADD,CAMERA line encodes
        // Door the same way, with the new password at its end.
        assertTrue(StandInServer.received("/main").contains("ADD,CAMERA,5,1,1," + CommonTools.strtounicode("Door") + ",admin,VSTC123456ABCDE,654321"));
        // The local CameraAction row for device id 5 must hold the new password in contentthree.
        assertEquals("654321", LitePal.where("deviceid = ?", "5").find(CameraAction.class).get(0).getContentthree());
    }
}
