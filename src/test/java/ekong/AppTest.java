package ekong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;
import com.example.ekong.SystemValue;
import com.sun.net.httpserver.HttpServer;
import com.wangnan.library.GestureLockView;

import MyDataBase.UserAction;

import controller.LoginActivity;
import controller.StartActivity;
import ekong.fest.ekong.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Runs the app under Robolectric with the server stand-in up on the port that the setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start(StandInServer.settingPort(), Files.readAllLines(Paths.get("stubs/server/hosts.txt")));
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** FileProvider keeps its roots in a static cache; each test has other directories, as a new install would. */
    @Before
    public void clearFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds: replies and timers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the app starts, and starts it. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * From a fresh install: StartActivity, the agreement (agreed), login with user and password, a new
     * gesture "0124" drawn twice, then the sync; returns the screen it opens (ShowDevicePage, or
     * SingleDevice for a single-device host).
     */
    public static <T extends Activity> T loginAndSync(String user, String password, Class<T> screen) {
        // a new process starts with no room shown
        SystemValue.device_position = -1;
        SystemValue.room_location = -1;
        Robolectric.buildActivity(StartActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.land).performClick();
        Gestureslock lock = next(Gestureslock.class);
        drawGesture(lock, "0124");
        drawGesture(lock, "0124");
        return next(screen);
    }

    /** A web server whose every answer is a page that is not JSON, as a Wi-Fi login portal gives. */
    public static HttpServer htmlPage() throws IOException {
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] body = "<html><body>Sign in</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        return page;
    }

    /** A user stored by an earlier login, with its gesture, as the next start finds it. */
    public static void storeUser(String user, String hostid, String lock) {
        String name = CommonTools.strtounicode(user);
        CommonTools.intoData(RuntimeEnvironment.getApplication(), "Agreement", "Agree");
        CommonTools.intoData(RuntimeEnvironment.getApplication(), "userinformation", name);
        UserAction action = new UserAction();
        action.setHostid(hostid);
        action.setUserid(name);
        action.setPassword("123456");
        action.setLockpassword(lock);
        action.setItemMark(hostid.startsWith("000000"));
        action.save();
    }

    /** Draws a pattern (dot indices 0..8, row by row) on the gesture view of the lock screen. */
    public static void drawGesture(Activity lock, String pattern) {
        GestureLockView view = lock.findViewById(R.id.gesture);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int dot = pattern.charAt(i) - '0';
            float x = (view.getWidth() - 3 * cell) / 2 + cell * (dot % 3 + 0.5f);
            float y = (view.getHeight() - 3 * cell) / 2 + cell * (dot / 3 + 0.5f);
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, t, x, y);
            if (i == pattern.length() - 1) {
                touch(view, MotionEvent.ACTION_UP, t, x, y);
            }
        }
    }

    private static void touch(View view, int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
