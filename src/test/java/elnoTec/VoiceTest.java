package elnoTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import com.example.ekong.CommonTools;
import com.example.ekong.SystemValue;
import com.example.ekong.voiceset;

import MyDataBase.MidAction;
import MyDataBase.RoomAction;
import MyDataBase.Scenedata;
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

    @Before
    public void homeWithASceneAndDevices() {
        SystemValue.MainHOST_ID = HOST;
        StandInServer.Host host = StandInServer.host(HOST);
        scene("3", "回家模式");
        host.add("SCENE,3," + CommonTools.strtounicode("回家模式") + ",/PL,5,1/");
        room("2", "客厅");
        device("PL", "5", "2", "吸顶灯");
        host.add("PL,5,2,1," + CommonTools.strtounicode("吸顶灯"));
        device("AC", "6", "2", "空调");
        host.add("AC,6,2,1," + CommonTools.strtounicode("空调"));
    }

    @After
    public void noPhrase() {
        System.clearProperty("ekong.voice.phrase");
    }

    static void scene(String id, String name) {
        Scenedata s = new Scenedata();
        s.setType("SCENE");
        s.setDeviceid(id);
        s.setName(CommonTools.strtounicode(name));
        s.setHostid(HOST);
        s.save();
    }

    static void room(String id, String name) {
        RoomAction r = new RoomAction();
        r.setType("ROOM");
        r.setDeviceid(id);
        r.setHostid(HOST);
        r.setName(CommonTools.strtounicode(name));
        r.save();
    }

    static void device(String type, String id, String roomid, String name) {
        MidAction m = new MidAction();
        m.setType(type);
        m.setDeviceid(id);
        m.setRoomid(roomid);
        m.setHostid(HOST);
        m.setName(CommonTools.strtounicode(name));
        m.save();
    }

    /** The floating mic windows. */
    static List<View> mics() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> mics = new ArrayList<>();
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
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<voiceset> screen = Robolectric.buildActivity(voiceset.class).setup();
        screen.get().findViewById(R.id.voiceset).performClick();
        assertEquals(1, mics().size());
        View mic = mics().get(0);

        System.setProperty("ekong.voice.phrase", "执行回家模式");
        long now = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        waitFor(() -> StandInServer.received("/main").contains("CONTROL,SCENE,3,1"));
        String ok = RuntimeEnvironment.getApplication().getString(R.string.encrypt_password_open_success);
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", StandInServer.host(HOST).devices.get("PL,5")[1]);

        screen.get().findViewById(R.id.voiceset).performClick();
        assertEquals(0, mics().size());
        screen.destroy();
        assertEquals("close", CommonTools.getData(RuntimeEnvironment.getApplication(), "VoiceBtn"));
    }

    /** What SetVoice sends for each phrase, one phrase after the other. */
    static List<String> say(Activity screen, String... phrases) {
        int before = StandInServer.received("/main").size();
        for (String p : phrases) {
            int n = StandInServer.received("/main").size();
            new CheckDevice(screen).SetVoice(p);
            waitFor(() -> StandInServer.received("/main").size() > n);
        }
        List<String> all = StandInServer.received("/main");
        return all.subList(before, all.size());
    }

    @Test
    public void phrasesMatchScenesAndDevicesByTextPinyinOrInitials() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> sent = say(screen,
                "回家模式执行。",      // scene, name then 执行
                "关闭客厅吸顶灯",      // room + device + command
                "打开西顶灯",          // same pinyin, other characters
                "dkxdd",              // initials
                "客厅空调26度",        // AC temperature, sent as 26-4
                "空调制冷");
        assertEquals(Arrays.asList("CONTROL,SCENE,3,1", "CONTROL,PL,5,0", "CONTROL,PL,5,1", "CONTROL,PL,5,1",
                "CONTROL,AC,6,22", "CONTROL,AC,6,2"), sent);

        for (String unknown : new String[]{"打开窗帘", "吸顶灯跳舞"}) {
            new CheckDevice(screen).SetVoice(unknown);
            assertEquals("未匹配到对应设备", ShadowToast.getTextOfLatestToast());
        }
    }
}
