package com.example.ekong;

import static com.example.ekong.SettingTabTest.open;
import static com.example.ekong.SettingTabTest.str;
import static com.example.ekong.SettingTabTest.three;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import MyDataBase.Photo;
import MyDataBase.UserAction;
import application.AppApplication;
import controller.LoginActivity;
import ekong.AppTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class HostInfoTest extends AppTest {

    static final String HOST = SettingTabTest.HOST;

    @Before
    public void loggedIn() {
        // Reuses the login setup of SettingTabTest, so HOST's user "demo" with password "123456"
        // is stored before each test.
        new SettingTabTest().loggedIn();
        AppApplication.isactionmode = true;
    }

    static UserAction stored() {
        // Reads the first stored user row of the test host; it throws if that host has no row.
        return LitePal.where("hostid = ?", HOST).find(UserAction.class).get(0);
    }

    static void toast(int id) {
        // Compares the latest toast with a string resource, so each check names the message it
        // expects.
        assertEquals(str(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameNeedsTheHostPasswordAndALengthOf5To25() {
        UpdateHostinfor screen = open(7, UpdateHostinfor.class);
        assertEquals(HOST, ((TextView) screen.findViewById(R.id.hostname)).getText().toString());
        screen.findViewById(R.id.changeduser).performClick();
        three("demo", "demohome", "000000");
        // The values reach the server in this order: current user, new name, host password. A
        // wrong password such as "000000" is refused locally.
        toast(R.string.WrongofPassword);
        screen.findViewById(R.id.changeduser).performClick();
        three("demo", "home", "123456");
        // "home" has four characters, one below the minimum length of five.
        toast(R.string.Newhostnameistooshort);
        screen.findViewById(R.id.changeduser).performClick();
        three("demo", "demohome", "123456");
        // The reply comes back off the main thread, so the test polls until the success toast
        // appears.
        waitFor(() -> str(R.string.encrypt_password_open_success).equals(ShadowToast.getTextOfLatestToast()));
        String name = CommonTools.strtounicode("demohome");
        // Both the old and the new user names go out in hex, followed by the host password.
        assertTrue(StandInServer.received("/main").contains("SETUSER,HOST_APP," + CommonTools.strtounicode("demo") + "," + name + ",123456"));
        assertEquals(name, StandInServer.host(HOST).user);
        // Only the label shows the decoded name; the stored row, SystemValue.user and the
        // "userinformation" preference all keep the hex form.
        assertEquals("demohome", ((TextView) screen.findViewById(R.id.usernamezj)).getText().toString());
        assertEquals(name, stored().getUserid());
        assertEquals(name, SystemValue.user);
        assertEquals(name, CommonTools.getData(screen, "userinformation"));
    }

    @Test
    public void passwordChangeChecksFormatOldPasswordAndRepeat() {
        UpdateHostinfor screen = open(7, UpdateHostinfor.class);
        screen.findViewById(R.id.changedpass).performClick();
        // A new password "abc" that fails the format check is refused without a request.
        three("123456", "abc", "abc");
        toast(R.string.WrongFormatofPassword);
        screen.findViewById(R.id.changedpass).performClick();
        three("000000", "abc123", "abc123");
        toast(R.string.Initialpassworderror);
        screen.findViewById(R.id.changedpass).performClick();
        three("123456", "abc123", "abc124");
        toast(R.string.Otherpassword);
        screen.findViewById(R.id.changedpass).performClick();
        three("123456", "abc123", "abc123");
        waitFor(() -> str(R.string.encrypt_password_open_success).equals(ShadowToast.getTextOfLatestToast()));
        // The request carries the old password and then the new one, and the stored row is updated
        // to the new one.
        assertTrue(StandInServer.received("/main").contains("SET,PASSWORD_HOST,123456,abc123"));
        assertEquals("abc123", StandInServer.host(HOST).password);
        assertEquals("abc123", stored().getPassword());
    }

    /** Answers the screen's next request for a result. */
    static IntentForResult answer(Activity screen, Intent result) {
        // Takes the oldest pending start-for-result and delivers RESULT_OK with the given data; it
        // fails with an exception if no request was started.
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result);
        return asked;
    }

    @Test
    public void portraitFromTheGalleryOrTheCameraIsCroppedAndSaved() {
        UpdateHostinfor screen = open(7, UpdateHostinfor.class);
        screen.findViewById(R.id.photo).performClick();
        screen.myPopuwindow.getContentView().findViewById(R.id.pop_second).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Choosing the gallery starts ACTION_PICK; answering it with the picked image makes the
        // screen start a crop request.
        assertEquals(Intent.ACTION_PICK, answer(screen, new Intent().setData(picked)).intent.getAction());
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop is first answered with no bitmap and then with a 200×200 one. Only one Photo
        // row results, so the empty answer stores nothing.
        IntentForResult crop = answer(screen, new Intent());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        List<Photo> photos = LitePal.where("hostid = ? and roomid = ?", HOST, HOST).find(Photo.class);
        assertEquals(1, photos.size());
        // The stored bytes decode back to a width of 200, so the bitmap is saved at full size.
        assertEquals(200, BitmapFactory.decodeByteArray(photos.get(0).getHeadshot(), 0, photos.get(0).getHeadshot().length).getWidth());

        // Camera permission is granted first so that the camera choice starts the capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.photo).performClick();
        screen.myPopuwindow.getContentView().findViewById(R.id.pop_first).performClick();
        // The capture result carries no data; the picture goes to the EXTRA_OUTPUT uri, which
        // comes from the FileProvider authority checked below.
        IntentForResult capture = answer(screen, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("ekong.fileProvider", shot.getAuthority());
        crop = answer(screen, new Intent().putExtra("data", face));
        // The crop request works on that same file uri.
        assertEquals(shot, crop.intent.getData());
        // The camera portrait adds a second Photo row next to the gallery one.
        assertEquals(2, LitePal.findAll(Photo.class).size());
    }

    @Test
    public void gestureLockSwitchAccountAndLogOut() {
        UpdateHostinfor screen = open(7, UpdateHostinfor.class);
        screen.findViewById(R.id.changedss).performClick();
        Intent gesture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Gestureslock.class.getName(), gesture.getComponent().getClassName());
        assertEquals("SetGesturesPassword", gesture.getStringExtra("ACTION"));
        // The gesture screen gets the user id in hex, as stored.
        assertEquals(CommonTools.strtounicode("demo"), gesture.getStringExtra("Userid"));
        assertTrue(screen.isFinishing());
        for (int id : new int[]{R.id.cut, R.id.cancellation}) {
            // Each button finishes the screen it was pressed on, so a fresh screen is opened for
            // every pass.
            screen = open(7, UpdateHostinfor.class);
            screen.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }
}
