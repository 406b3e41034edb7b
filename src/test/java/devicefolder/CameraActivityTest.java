/*
 * Exercises the camera wall and the cloud-camera screens reached from it. openCameraWall seeds a
 * room and the given records on host 100000001, unlocks the stored user with its gesture, waits
 * for the device page tiles and opens the first tile's camera wall; every test starts there.
 * Records then appear as grid cells, and clicks, long presses in configuration mode and dialogs
 * drive playback, settings and deletion. Results are checked against the commands the
 * StandInServer received, the SDK's device list and the LitePal rows.
 */
package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;
import com.example.ekong.ShowDevicePage;
import com.example.ekong.SystemValue;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import MyDataBase.CameraAction;
import MyDataBase.Childuser;
import MyDataBase.MidAction;
import application.AppApplication;
import controller.StartActivity;
import ekong.AppTest;
import ekong.fest.ekong.R;
import ezcamera.EZCaptureActivity;
import ezcamera.EZDeviceSettingActivity;
import ezcamera.EZRealPlayActivity;
import server.StandInServer;
import vstc2.nativecaller.NativeCaller;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest extends AppTest {

    /**
     * Camera record 5 with login admin, serial VSTC123456ABCDE and password 888888; it is the
     * first wall cell in several tests.
     */
    public static final String DOOR = "CAMERA,5,1,1," + CommonTools.strtounicode("Door") + ",admin,VSTC123456ABCDE,888888";

    /** Logs "demo" in with its gesture, lets the sync read the host, and opens the room's CAMERA tile. */
    public static CameraActivity openCameraWall(String... records) {
        StandInServer.host("100000001").add("ROOM,1,1," + CommonTools.strtounicode("Hall"));
        for (String r : records) {
            StandInServer.host("100000001").add(r);
        }
        storeUser("demo", "100000001", "0148");
        Robolectric.buildActivity(StartActivity.class).setup();
        drawGesture(next(Gestureslock.class), "0148");
        // The sync fills the tiles asynchronously, so the wait must pass before tile 0 is clicked.
        GridView tiles = next(ShowDevicePage.class).findViewById(R.id.showdevice);
        waitFor(() -> tiles.getCount() > 0);
        tiles.performItemClick(null, 0, 0);
        return next(CameraActivity.class);
    }

    static String ez(String id, String name, String serial) {
        // Builds a CAMERAEZ record with an empty user field and verify code ABCDEF, the same code
        // the tests register with the SDK.
        return "CAMERAEZ," + id + ",1,1," + CommonTools.strtounicode(name) + ",," + serial + ",ABCDEF";
    }

    static EZDeviceInfo find(List<EZDeviceInfo> list, String serial) {
        // Scans a copy, so a reload of the list on another thread does not disturb the iteration.
        for (EZDeviceInfo d : new ArrayList<>(list)) {
            if (d.getDeviceSerial().equals(serial)) {
                return d;
            }
        }
        return null;
    }

    /** Long-presses a camera in configuration mode and picks a choice. */
    public static void longPress(GridView grid, int position, int choice) {
        // The flag is raised only around the listener call and cleared before the choice is
        // clicked, so later grid taps run in normal mode.
        AppApplication.isactionmode = true;
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        AppApplication.isactionmode = false;
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void swipe(View v, float x1, float y1, float x2, float y2) {
        // Only a down at the start point and an up at the end point are sent, both at time zero.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void wallListsMainAndChildCamerasAndPlaysOneWithPtzTourSoundAndTalk() throws Exception {
        // A line for child user 00630068 on host 100000002 is appended to the server's host list
        // before the server is started with it.
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("stubs/server/hosts.txt")));
        lines.add("00630068 123456 100000002 YCZ-V20 V3.06 V2.10");
        StandInServer.start(StandInServer.settingPort(), lines);
        StandInServer.host("100000002").add("CAMERA,3,1,1," + CommonTools.strtounicode("Yard") + ",admin,VSTC000000YARD,123");
        // The child user record links host 100000002 to main host 100000001, and the wall is then
        // expected to list that host's Yard camera as cell 1, after the main host's Door.
        Childuser child = new Childuser();
        child.setMainhostid("100000001");
        child.setHostid("100000002");
        child.setChilduser("00630068");
        child.setChildpassword("123456");
        child.save();
        // Plugging the serial in makes NativeCaller answer for Yard; the returned handle exposes
        // the pan, tilt, control and talk state checked below.
        NativeCaller.Camera yard = NativeCaller.Camera.plugIn("VSTC000000YARD", "admin", "123");
        int[] played = {0};
        // Counts the bytes written to any audio track, first to prove sound plays and later to
        // prove it stopped.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);

        CameraActivity wall = openCameraWall(DOOR);
        GridView grid = wall.findViewById(R.id.show_camera);
        assertEquals(2, grid.getCount());
        assertEquals("Yard", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.cameraname)).getText().toString());
        grid.performItemClick(null, 1, 1);
        FrameLayout frame = wall.findViewById(R.id.play_all);
        // Playback counts as ready once the frame's first child is an image with a drawable and
        // some audio has played.
        waitFor(() -> frame.getChildCount() > 0 && ((ImageView) frame.getChildAt(0)).getDrawable() != null && played[0] > 0);
        assertEquals(View.VISIBLE, frame.getVisibility());

        // The first swipe goes 80 right and 100 up, the second 200 right and 20 down; with the
        // vertical tour pressed, the camera must report tilt 1, pan 1 and control 5 set to 0.
        swipe(wall.findViewById(R.id.playSurface), 100, 300, 180, 200);
        swipe(wall.findViewById(R.id.playSurface), 100, 100, 300, 120);
        wall.findViewById(R.id.ptz_vert_tour).performClick();
        waitFor(() -> yard.tilt == 1 && yard.pan == 1 && Integer.valueOf(0).equals(yard.control.get(5)));

        wall.findViewById(R.id.camera_sound).performClick();
        // Sound is switched off first, so the byte count taken here must stay unchanged through
        // the talk on and off cycle while talk bytes reach the camera.
        int heard = played[0];
        wall.findViewById(R.id.camera_talk).performClick();
        waitFor(() -> yard.talking && yard.talkBytes > 0);
        wall.findViewById(R.id.camera_talk).performClick();
        waitFor(() -> !yard.talking);
        assertEquals(heard, played[0]);
    }

    @Test
    public void ezCameraMissingFromTheListIsReloadedThenPlaysOneChannelOrOffersTheChannels() throws Exception {
        // The NVR serial reports four channels, which become the four-item channel dialog later.
        EZOpenSDK.channels.put("NVR000002", 4);
        AppApplication.getOpenSDK().addDevice("CS0000001", "ABCDEF");
        AppApplication.getOpenSDK().addDevice("NVR000002", "ABCDEF");
        // An empty result list means the wall knows neither serial at first; tapping cell 0 offers
        // a reload, confirmed with Show_sure.
        SystemValue.EZresult = new ArrayList<>();
        CameraActivity wall = openCameraWall(ez("6", "Gate", "CS0000001"), ez("7", "Recorder", "NVR000002"));
        GridView grid = wall.findViewById(R.id.show_camera);
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitFor(() -> find(SystemValue.EZresult, "CS0000001") != null && find(SystemValue.EZresult, "NVR000002") != null);

        // After the reload, the single-channel camera opens straight into the player, titled with
        // its name.
        grid.performItemClick(null, 0, 0);
        EZRealPlayActivity play = next(EZRealPlayActivity.class);
        assertEquals("Gate", text(play, R.id.ezplay_title));
        assertEquals(play.getString(R.string.cam_playing), text(play, R.id.ezplay_state));

        grid.performItemClick(null, 1, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, channels.getListView().getCount());
        // Item 2 is the third channel, so the title reads the serial followed by 3.
        shadowOf(channels).clickOnItem(2);
        play = next(EZRealPlayActivity.class);
        assertEquals("NVR000002 3", text(play, R.id.ezplay_title));
        assertEquals(play.getString(R.string.cam_playing), text(play, R.id.ezplay_state));
    }

    @Test
    public void ezCameraAddedByItsLabelShowsOnTheWallAndItsSettingsArmIt() throws Exception {
        CameraActivity wall = openCameraWall(DOOR);
        // The extras give the room, host and name for the new camera; the capture screen then
        // starts a scan for a result.
        Intent add = new Intent(wall, EZCaptureActivity.class);
        add.putExtra("roomid", "1");
        add.putExtra("hostid", "100000001");
        add.putExtra("name", "Porch");
        EZCaptureActivity capture = Robolectric.buildActivity(EZCaptureActivity.class, add).setup().get();
        Intent scan = shadowOf(capture).getNextStartedActivityForResult().intent;
        // The scanned label has three lines: a site, the serial and the verify code, which the
        // sent ADD,CAMERAEZ carries as CS0000009 and QWERTY.
        shadowOf(capture).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "www.ys7.com\nCS0000009\nQWERTY"));
        waitFor(capture::isFinishing);
        assertTrue(StandInServer.received("/main").contains("ADD,CAMERAEZ,6,1,1," + CommonTools.strtounicode("Porch") + ",,CS0000009,QWERTY"));
        waitFor(() -> find(SystemValue.EZresult, "CS0000009") != null);

        // A fresh wall is built so that it lists the new camera next to Door.
        wall = Robolectric.buildActivity(CameraActivity.class).setup().get();
        GridView grid = wall.findViewById(R.id.show_camera);
        assertEquals(2, grid.getCount());
        longPress(grid, 1, R.id.showupdate);
        EZDeviceSettingActivity settings = next(EZDeviceSettingActivity.class);
        assertEquals("Porch", text(settings, R.id.ezset_name));
        assertEquals("CS0000009", text(settings, R.id.ezset_serial));
        // The toast state is reset so the wait below sees only the toast from arming.
        ShadowToast.reset();
        settings.findViewById(R.id.ezset_defence).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.encrypt_password_open_success), ShadowToast.getTextOfLatestToast());
        // Defence 1 in the SDK's own device list shows the arming reached the account, not just
        // the toast.
        assertEquals(1, find(AppApplication.getOpenSDK().getDeviceList(0, 20), "CS0000009").getDefence());
    }

    @Test
    public void deleteTakesTheEzCameraOffTheAccountThenOffTheHostAndKeepsARefusedOne() throws Exception {
        AppApplication.getOpenSDK().addDevice("CS0000003", "ABCDEF");
        CameraActivity wall = openCameraWall(DOOR, ez("6", "Gate", "CS0000003"));
        GridView grid = wall.findViewById(R.id.show_camera);
        // Camera 5 is removed from the host before deleting it, so although DEL,CAMERA,5 is sent,
        // the cell and its local CameraAction row are kept.
        StandInServer.host("100000001").remove("CAMERA,5");
        longPress(grid, 0, R.id.showdelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitFor(() -> StandInServer.received("/main").contains("DEL,CAMERA,5"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, grid.getCount());
        assertEquals(1, LitePal.where("deviceid = ?", "5").find(CameraAction.class).size());

        // Deleting the cloud camera takes it off the SDK account and the host record and clears
        // its local CameraAction and MidAction rows.
        longPress(grid, 1, R.id.showdelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitFor(() -> grid.getCount() == 1);
        assertTrue(StandInServer.received("/main").contains("DEL,CAMERAEZ,6"));
        assertEquals(null, StandInServer.host("100000001").records.get("CAMERAEZ,6"));
        assertEquals(null, find(AppApplication.getOpenSDK().getDeviceList(0, 20), "CS0000003"));
        assertEquals(0, LitePal.where("deviceid = ?", "6").find(CameraAction.class).size());
        assertEquals(0, LitePal.where("deviceid = ?", "6").find(MidAction.class).size());
    }
}
