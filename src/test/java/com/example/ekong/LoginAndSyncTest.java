package com.example.ekong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import MyDataBase.BindAction;
import MyDataBase.BusDevice;
import MyDataBase.BusDeviceCtr;
import MyDataBase.CameraAction;
import MyDataBase.Childuser;
import MyDataBase.InfraredDevice;
import MyDataBase.MidAction;
import MyDataBase.OneWayDevice;
import MyDataBase.RoomAction;
import MyDataBase.SceneSms;
import MyDataBase.Scenedata;
import MyDataBase.TimerAction;
import MyDataBase.TwoWayDevice;
import MyDataBase.UserAction;

import controller.SingleDevice;
import controller.StartActivity;
import dialogfolder.Seletuser;
import ekong.AppTest;
import ekong.fest.ekong.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class LoginAndSyncTest extends AppTest {

    /**
     * Short form of CommonTools.strtounicode, since every name the server holds is in hex.
     */
    static String hex(String s) {
        return CommonTools.strtounicode(s);
    }

    @Test
    public void newGestureDrawnTwiceThenSyncFillsTheTablesPageByPage() {
        StandInServer.Host host = StandInServer.host("100000001");
        // Seeds one record of each kind: rooms, one-way, two-way and infrared devices, a camera,
        // bus controller and devices, a timer, an SMS text, a scene and a binding. Ids run from 1
        // to 14.
        for (String r : Arrays.asList("ROOM,1,1," + hex("Hall"), "ROOM,2,1," + hex("Bed"), "PL,3,1,1," + hex("Lamp"),
                "SPL,4,1,1,77,2," + hex("Wall"), "AC,5,1,1,66," + hex("Air"), "M_SIRDA,6,66,1,1," + hex("Ir"),
                "CAMERA,7,1,2," + hex("Cam") + ",admin,VSTC123456ABCDE,888", "CACC,8,55,1,2," + hex("Ctl"),
                "CAC,9,1,2,55,1,2," + hex("Cac"), "GKWS,10,1,2,55,1,3," + hex("Temp"), "TIMER,11," + hex("T") + ",1,7,30,0",
                "ARMSMS,12," + hex("Sms") + "," + hex("Hi"), "SCENE,13," + hex("Home") + ",/PL,3,1/",
                "BIND,14,WSP,1,SCENE,13,1")) {
            host.add(r);
        }
        // A fresh start has no stored user, so StartActivity leads to LoginActivity, whose opening
        // dialog must be confirmed first.
        Robolectric.buildActivity(StartActivity.class).setup();
        controller.LoginActivity login = next(controller.LoginActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        ((TextView) login.findViewById(R.id.user)).setText("demo");
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.land).performClick();
        Gestureslock lock = next(Gestureslock.class);
        // A new pattern has to be drawn twice the same way. "0124" and then "0125" differ, so
        // nothing is saved and the lock password stays empty.
        drawGesture(lock, "0124");
        drawGesture(lock, "0125");
        assertEquals(lock.getString(R.string.NewPasswordisInconsistent), ShadowToast.getTextOfLatestToast());
        assertEquals("", LitePal.findAll(UserAction.class).get(0).getLockpassword());
        drawGesture(lock, "0124");
        drawGesture(lock, "0124");
        next(ShowDevicePage.class);

        assertEquals("0124", LitePal.findAll(UserAction.class).get(0).getLockpassword());
        List<String> sent = StandInServer.received("/main");
        // Login is sent twice, then host info, then database pages 1 to 3, scene pages 1 and 2,
        // the max id, and bind pages 1 and 2, in this order.
        assertEquals(Arrays.asList("LOGIN,HOST_APP," + hex("demo") + ",123456", "LOGIN,HOST_APP," + hex("demo") + ",123456",
                "READ,INF_HOST", "READ,DATABASE,1", "READ,DATABASE,2", "READ,DATABASE,3", "READ,SCENEBASE,1",
                "READ,SCENEBASE,2", "READ,MAXID,1", "READ,BINDBASE,1", "READ,BINDBASE,2"), sent);
        assertEquals(2, LitePal.where("hostid = ?", "100000001").find(RoomAction.class).size());
        assertEquals(hex("Lamp"), LitePal.findAll(OneWayDevice.class).get(0).getName());
        assertEquals("77", LitePal.findAll(TwoWayDevice.class).get(0).getNetid());
        assertEquals("66", LitePal.findAll(InfraredDevice.class).get(0).getNetid());
        assertEquals("VSTC123456ABCDE", LitePal.findAll(CameraAction.class).get(0).getContenttwo());
        assertEquals("55", LitePal.findAll(BusDeviceCtr.class).get(0).getModelid());
        // Two BusDevice rows come from the CAC and GKWS records.
        assertEquals(2, LitePal.findAll(BusDevice.class).size());
        assertEquals(1, LitePal.findAll(TimerAction.class).size());
        assertEquals(hex("Hi"), LitePal.findAll(SceneSms.class).get(0).getContent());
        // A scene's content is kept as received, with its leading comma.
        assertEquals(",/PL,3,1/", LitePal.findAll(Scenedata.class).get(0).getContent());
        assertEquals("13", LitePal.findAll(BindAction.class).get(0).getScene_id());
        assertEquals(8, LitePal.where("hostid = ? and deviceid != ?", "100000001", "1000000").find(MidAction.class).size());
        // MAXID becomes 14, the highest record id seeded above.
        assertEquals(14, SystemValue.MAXID);
        assertEquals("YCZ-V20", SystemValue.YJ_type);
    }

    @Test
    public void unlockRefusesAWrongPatternThenSyncsEachChildHost() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/hosts.txt"));
        lines.add(hex("kid") + " 654321 100000002 YCZ-V20 V3.06 V2.10");
        StandInServer.start(StandInServer.settingPort(), lines);
        StandInServer.host("100000001").add("ROOM,1,1," + hex("Hall"));
        StandInServer.host("100000002").add("ROOM,5,1," + hex("Shed"));
        // A stored user with lock pattern "0124" makes StartActivity open the gesture lock instead
        // of the login screen.
        storeUser("demo", "100000001", "0124");
        // The Childuser row links the child host to the main host with its own login, so a sync
        // also logs in to the child.
        Childuser child = new Childuser();
        child.setMainhostid("100000001");
        child.setHostid("100000002");
        child.setChilduser(hex("kid"));
        child.setChildpassword("654321");
        child.save();
        Robolectric.buildActivity(StartActivity.class).setup();
        Gestureslock lock = next(Gestureslock.class);
        drawGesture(lock, "0125");
        assertEquals(lock.getString(R.string.Sspasswordfaild), ShadowToast.getTextOfLatestToast());
        // A wrong pattern is refused on the device and sends nothing.
        assertEquals(0, StandInServer.received("/main").size());
        drawGesture(lock, "0124");
        ShowDevicePage page = next(ShowDevicePage.class);

        assertTrue(StandInServer.received("/main").contains("LOGIN,HOST_APP," + hex("kid") + ",654321"));
        Childuser synced = LitePal.findAll(Childuser.class).get(0);
        // The child's next-id value is taken from its highest record id, 5 (ROOM,5).
        assertEquals("5", synced.getMaxid());
        assertEquals("YCZ-V20", synced.getType());
        assertEquals(1, LitePal.where("hostid = ?", "100000002").find(RoomAction.class).size());
        // Syncing a child host leaves MainHOST_ID on the main host.
        assertEquals("100000001", SystemValue.MainHOST_ID);
        ViewPager rooms = page.findViewById(R.id.viewpager);
        // The room pager holds the main host's Hall and the child's Shed.
        assertEquals(2, rooms.getAdapter().getCount());
    }

    @Test
    public void singleDeviceHostOpensSingleDevice() {
        loginAndSync("single", "123456", SingleDevice.class);
        // The single host answers on its own path, so the test waits for all five requests there.
        waitFor(() -> StandInServer.received("/single").size() == 5);
        assertEquals(Arrays.asList("LOGIN,HOST_APP," + hex("single") + ",123456", "READ,ALLDATABASE", "READ,ALLSCENEBASE",
                "READ,ALLSMSBASE", "STATUS"), StandInServer.received("/single"));
        // A single-device login marks the stored user row through isItemMark.
        assertTrue(LitePal.findAll(UserAction.class).get(0).isItemMark());
    }

    @Test
    public void otherUserSwitchesToOrDeletesAStoredUser() {
        // Two stored users, in this order: list position 0 is "single" and position 1 is "demo".
        storeUser("single", "000000000123", "");
        storeUser("demo", "100000001", "0124");
        Robolectric.buildActivity(StartActivity.class).setup();
        Gestureslock lock = next(Gestureslock.class);
        lock.findViewById(R.id.start_other).performClick();
        Seletuser users = (Seletuser) ShadowDialog.getLatestDialog();
        ListView list = users.findViewById(R.id.gesturelistview);
        shadowOf(list).performItemClick(0);
        assertEquals("single", ((TextView) lock.findViewById(R.id.showuser)).getText().toString());
        // Picking a user shows the decoded name, stores the hex name in preferences and switches
        // SystemValue.HOST_ID to that user's host.
        assertEquals(hex("single"), CommonTools.getData(lock, "userinformation"));
        assertEquals("000000000123", SystemValue.HOST_ID);

        lock.findViewById(R.id.start_other).performClick();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.gesturelistview);
        // A long press on "demo" and a confirmation log that user out on the server with its
        // stored password. Its row is then deleted and the label is reset to the select-host
        // prompt.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitFor(() -> StandInServer.received("/main").size() == 1);
        assertEquals("LOGINOUT,HOST_APP," + hex("demo") + ",123456", StandInServer.received("/main").get(0));
        assertEquals(0, LitePal.where("userid = ?", hex("demo")).find(UserAction.class).size());
        assertEquals(lock.getString(R.string.Pleaseselecthost), ((TextView) lock.findViewById(R.id.showuser)).getText().toString());
    }
}
