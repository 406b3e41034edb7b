/*
 * Tests voice control on a logged-in home. The host is filled with one scene, one room and two
 * devices before login, so the sync stores them locally. One test turns the floating mic on from
 * voiceset, supplies a phrase through the ekong.voice.phrase system property and checks that the
 * scene command reaches the host. The other calls CheckDevice.SetVoice directly with a series of
 * phrases and compares, in order, the CONTROL lines the server received.
 */
package elnoTec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.ekong.CommonTools;
import com.example.ekong.ShowDevicePage;
import com.example.ekong.voiceset;

import application.AppApplication;
import ekong.AppTest;
import ekong.fest.ekong.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.StandInServer;

public class VoiceTest extends AppTest {

    static final String HOST = "100000001";

    static ShowDevicePage page;

    /** The host holds a scene and two devices in a room; the login's sync stores them. */
    @Before
    public void homeWithASceneAndDevices() {
        StandInServer.Host host = StandInServer.host(HOST);
        // Scene 3 carries "/PL,5,1/", so running it turns PL,5 on, as the first test checks in the
        // host's record.
        host.add("SCENE,3," + CommonTools.strtounicode("回家模式") + ",/PL,5,1/");
        host.add("ROOM,2,1," + CommonTools.strtounicode("客厅"));
        host.add("PL,5,1,2," + CommonTools.strtounicode("吸顶灯"));
        host.add("AC,6,1,2,1," + CommonTools.strtounicode("空调"));
        page = loginAndSync("demo", "123456", ShowDevicePage.class);
    }

    @After
    public void noPhrase() {
        // The system property is JVM-wide, so it is cleared to keep one test's phrase out of the
        // next.
        System.clearProperty("ekong.voice.phrase");
    }

    /** The floating mic windows. */
    static List<View> mics() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> mics = new ArrayList<>();
        // Every ImageView added to the window manager counts as a mic; other window views are left
        // out.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof ImageView) {
                mics.add(v);
            }
        }
        return mics;
    }

    @Test
    public void voicesetTogglesTheMicAndASpokenSceneRunsOnTheHost() {
        AppApplication.isactionmode = true;
        // canDrawOverlays reports the overlay permission as granted, which the floating mic window
        // is added under.
        ShadowSettings.setCanDrawOverlays(true);
        page.findViewById(R.id.tab_setting).performClick();
        // Item 9 of the settings list starts voiceset. Robolectric only records the started
        // intent, so the activity is built from it by hand.
        shadowOf((ListView) page.findViewById(R.id.setlistview)).performItemClick(9);
        ActivityController<voiceset> controller = Robolectric.buildActivity(voiceset.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        voiceset screen = controller.get();
        screen.findViewById(R.id.voiceset).performClick();
        assertEquals(1, mics().size());
        View mic = mics().get(0);

        System.setProperty("ekong.voice.phrase", "执行回家模式");
        long now = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The touch is held past the long-press timeout by advancing the main looper's clock
        // rather than by a real delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        waitFor(() -> StandInServer.received("/main").contains("CONTROL,SCENE,3,1"));
        String ok = RuntimeEnvironment.getApplication().getString(R.string.encrypt_password_open_success);
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", StandInServer.host(HOST).devices.get("PL,5")[1]);

        // A second tap removes the mic window, and destroying the screen leaves "close" stored
        // under VoiceBtn.
        screen.findViewById(R.id.voiceset).performClick();
        assertEquals(0, mics().size());
        controller.destroy();
        assertEquals("close", CommonTools.getData(RuntimeEnvironment.getApplication(), "VoiceBtn"));
    }

    /** What SetVoice sends for each phrase, one phrase after the other. */
    static List<String> say(Activity screen, String... phrases) {
        // The count is taken before any phrase, so the returned sublist holds only lines sent
        // during this call.
        int before = StandInServer.received("/main").size();
        for (String p : phrases) {
            int n = StandInServer.received("/main").size();
            new CheckDevice(screen).SetVoice(p);
            // Each phrase must add at least one line to /main or this wait fails after 30 seconds.
            // That is why the phrases that send nothing are checked without say.
            waitFor(() -> StandInServer.received("/main").size() > n);
        }
        List<String> all = StandInServer.received("/main");
        return all.subList(before, all.size());
    }

    @Test
    public void phrasesMatchScenesAndDevicesByTextPinyinOrInitials() {
        List<String> sent = say(page,
                "回家模式执行。",      // scene, name then 执行
                "关闭客厅吸顶灯",      // room + device + command
                "打开西顶灯",          // same pinyin, other characters
                "dkxdd",              // initials
                "客厅空调26度",        // AC temperature, sent as 26-4
                "空调制冷");
        // The 26-degree phrase comes out as 22. The same-pinyin phrase and the initials phrase
        // both send PL,5 on, just as the device's own name would.
        assertEquals(Arrays.asList("CONTROL,SCENE,3,1", "CONTROL,PL,5,0", "CONTROL,PL,5,1", "CONTROL,PL,5,1",
                "CONTROL,AC,6,22", "CONTROL,AC,6,2"), sent);

        for (String unknown : new String[]{"打开窗帘", "吸顶灯跳舞"}) {
            // Unmatched phrases send nothing, so they are checked by the toast alone.
            new CheckDevice(page).SetVoice(unknown);
            assertEquals("未匹配到对应设备", ShadowToast.getTextOfLatestToast());
        }
    }
}
