package devicefolder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import application.AppApplication;
import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;
import com.example.ekong.ShowDevicePage;
import com.example.ekong.SystemValue;
import com.igexin.sdk.PushManager;

import getuiSDK.EkongIntentService;
import ekong.AppTest;
import ekong.fest.ekong.R;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Device screens: host devices synced by the app, screens opened with Goto_page's extras. */
public abstract class DeviceTest extends AppTest {

    static final String HOST = "100000001";

    /** Adds the records (and room 1, "Hall") to the stand-in host and lets the unlock sync write them to LitePal. */
    static void sync(String... records) {
        StandInServer.host(HOST).add("ROOM,1,1," + CommonTools.strtounicode("Hall"));
        for (String r : records) {
            StandInServer.host(HOST).add(r);
        }
        storeUser("demo", HOST, "0148");
        SystemValue.user = CommonTools.strtounicode("demo");
        AppApplication.isactionmode = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gestureslock.class).putExtra("ACTION", "GetGesturesPassword");
        Gestureslock lock = Robolectric.buildActivity(Gestureslock.class, intent).setup().get();
        drawGesture(lock, "0148");
        waitFor(lock::isFinishing);
    }

    /** Opens the main page the sync leads to and taps the device tile at position. */
    static <T extends Activity> T tile(int position, Class<T> screen) {
        GridView tiles = next(ShowDevicePage.class).findViewById(R.id.showdevice);
        waitFor(() -> tiles.getCount() > position);
        tiles.performItemClick(null, position, position);
        return next(screen);
    }

    /** Starts the screen as MainFragment.Goto_page does ("roomid" for list screens, else "deviceid"). */
    static <T extends Activity> T open(Class<T> screen, String type, String key, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("hostid", HOST)
                .putExtra("type", type).putExtra("command", "").putExtra("roomname", "Hall -> " + type).putExtra(key, id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The params of the requests to /main from the given index on. */
    static List<String> sent(int from) {
        List<String> all = StandInServer.received("/main");
        return all.subList(Math.min(from, all.size()), all.size());
    }

    static int mark() {
        return StandInServer.received("/main").size();
    }

    /** Waits until a request with these params has reached the stand-in. */
    static void waitSent(String params) {
        waitFor(() -> StandInServer.received("/main").contains(params));
    }

    /** Puts a finger down and lifts it at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void tap(View view) {
        tap(view, 1, 1);
    }

    /** A press on a drawn pad at a fraction of its size: down, the frame the pad draws, up. */
    static void press(View pad, float fx, float fy) {
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() * fx, pad.getHeight() * fy);
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(pad, MotionEvent.ACTION_UP, pad.getWidth() * fx, pad.getHeight() * fy);
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Whether the view's background is the picture of the drawable res (as CommonTools.setbackground draws it). */
    static boolean shows(View view, int res) {
        return ((BitmapDrawable) view.getBackground()).getBitmap().sameAs(CommonTools.getBitmapStream(view.getContext(), res));
    }

    /** Delivers a push message of this host as the push SDK would, to the screen listening for pushes. */
    static void push(String message) {
        push(HOST, message);
    }

    static void push(String hostid, String message) {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().initialize(app);
        PushManager.getInstance().registerPushIntentService(app, EkongIntentService.class);
        shadowOf(app).clearStartedServices();
        PushManager.deliver(app, ("{\"message\":\"" + message + "\",\"hostid\":\"" + hostid + "\"}").getBytes());
        Robolectric.buildIntentService(EkongIntentService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
