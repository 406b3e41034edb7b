/*
 * Exercises the security tab of ShowDevicePage, which lists timers and sensors from hosts held by
 * StandInServer together with the scene each is bound to and whether it is armed. Helpers seed
 * sensor, timer and bind records, read row views, deliver push messages through
 * EkongIntentService, and read the wait dialog; the scene helpers and openTab come from
 * SceneTabTest. The add tests cover three paths: a sensor finished by polling READ,WIRE after a
 * sensor signal, a sensor finished by a push, and panel registration answered by a push. Arming
 * rewrites a bind's last field, and deleting a sensor removes its bind first.
 */
package com.example.ekong;

import static com.example.ekong.SceneTabTest.CHILD;
import static com.example.ekong.SceneTabTest.MAIN;
import static com.example.ekong.SceneTabTest.addChildHost;
import static com.example.ekong.SceneTabTest.click;
import static com.example.ekong.SceneTabTest.longPress;
import static com.example.ekong.SceneTabTest.openTab;
import static com.example.ekong.SceneTabTest.returnResult;
import static com.example.ekong.SceneTabTest.scene;
import static com.example.ekong.SceneTabTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import MyDataBase.BindAction;
import MyDataBase.SafeDevice;
import MyDataBase.Scenedata;
import MyDataBase.TimerAction;
import dialogfolder.Mydialog;
import dialogfolder.OneEdittext;
import dialogfolder.ShowDialogOne;
import ekong.AppTest;
import getuiSDK.EkongIntentService;

import com.igexin.sdk.PushManager;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The security tab of ShowDevicePage: sensors and timers, adding them, binding scenes, arming, deleting. */
public class SecurityTabTest extends AppTest {

    static void sensor(String hostid, String type, String id, String dtype, String name) {
        // The record is "type,id,1,1,dtype,name,A1"; WSP_2 sensors carry a second data field,
        // ",B1".
        StandInServer.host(hostid).add(type + "," + id + ",1,1," + dtype + "," + CommonTools.strtounicode(name) + ",A1" + (type.equals("WSP_2") ? ",B1" : ""));
    }

    static void timer(String hostid, String id, String name) {
        // The last three fields are shown as the row's time, e.g. "08:30:00".
        StandInServer.host(hostid).add("TIMER," + id + "," + CommonTools.strtounicode(name) + ",135,08,30,00");
    }

    static void bind(String hostid, String bindid, String type, String sensorid, String sceneid, String valid) {
        // The record is "BIND,id,sensor type,sensor id,SCENE,scene id,valid". A valid of "1" shows
        // as armed and "0" as not, as armsAndDisarmsOnlyBoundRows traces.
        StandInServer.host(hostid).add("BIND," + bindid + "," + type + "," + sensorid + ",SCENE," + sceneid + "," + valid);
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean armed(View row) {
        // A row counts as armed when its run button's background was created from light_open.
        return shadowOf(row.findViewById(R.id.run).getBackground()).getCreatedFromResId() == R.drawable.light_open;
    }

    static void push(String message) {
        Context app = RuntimeEnvironment.getApplication();
        // The push SDK is set up and the intent service registered before delivery so the message
        // reaches EkongIntentService.
        PushManager.getInstance().initialize(app);
        PushManager.getInstance().registerPushIntentService(app, EkongIntentService.class);
        // Clearing started services makes getNextStartedService return the one this delivery
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The payload is JSON with the message and MAIN as hostid.
        PushManager.deliver(app, ("{\"message\":\"" + message + "\",\"hostid\":\"" + MAIN + "\"}").getBytes());
        // The service is built and its intent handled synchronously, then the main looper is idled
        // so UI work it posts runs before the caller asserts.
        Robolectric.buildIntentService(EkongIntentService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the wait dialog the tab shows. */
    static String waitText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" unless the latest dialog is a Mydialog that is showing, so "" means the wait
        // has closed.
        return d instanceof Mydialog && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_dialogmsg)).getText().toString() : "";
    }

    static void name(String value) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails early if the latest dialog is not the one-field name dialog, rather than typing
        // into the wrong view.
        assertTrue(d instanceof OneEdittext);
        ((EditText) d.findViewById(R.id.edittextonevalue)).setText(value);
        d.findViewById(R.id.edittextonesure).performClick();
    }

    @Test
    public void listsTimersThenSensorsChildHostsFirstWithBoundSceneAndState() throws Exception {
        addChildHost();
        scene(CHILD, "35", "KidAway", "/DELAY,1/");
        scene(MAIN, "5", "Away", "/DELAY,1/");
        timer(CHILD, "31", "KidClock");
        timer(MAIN, "12", "Clock");
        sensor(CHILD, "WSP", "32", "3", "KidMotion");
        sensor(MAIN, "WSP", "13", "1", "Door");
        sensor(MAIN, "WSP_2", "14", "2", "Smoke");
        bind(CHILD, "33", "TIMER", "31", "35", "1");
        bind(MAIN, "15", "WSP", "13", "5", "1");
        // Scene 9 is never seeded, so this bind points at nothing.
        bind(MAIN, "16", "WSP_2", "14", "9", "1");
        ShowDevicePage page = openTab(2);
        ListView list = page.findViewById(R.id.safelistview);
        assertEquals(5, list.getAdapter().getCount());
        String bound = page.getString(R.string.Thesceneofthebinding);
        View r = row(list, 0);
        assertEquals("KidClock", text(r, R.id.name));
        assertEquals("08:30:00", text(r, R.id.Timer_time));
        assertEquals(bound + "KidAway", text(r, R.id.action));
        assertTrue(armed(r));
        assertEquals("Clock", text(row(list, 1), R.id.name));
        // An unbound row shows only the prefix text.
        assertEquals(bound, text(row(list, 1), R.id.action));
        assertEquals("KidMotion", text(row(list, 2), R.id.name));
        r = row(list, 3);
        assertEquals("Door", text(r, R.id.name));
        assertEquals(bound + "Away", text(r, R.id.action));
        assertTrue(armed(r));
        // bound to a scene that no longer exists: shown unbound and off
        r = row(list, 4);
        assertEquals(bound, text(r, R.id.action));
        assertFalse(armed(r));

        // a scene deleted on the scenes tab no longer shows as bound here
        page.findViewById(R.id.tab_scene).performClick();
        // Grid position 1 is Away, since the child's KidAway is listed first.
        longPress(page.findViewById(R.id.scene_gridview), 1);
        click(R.id.updatedel);
        click(R.id.Show_sure);
        // Door's bind still names scene 5, but once that scene is gone the row shows as unbound
        // and off.
        waitFor(() -> LitePal.where("deviceid = ?", "5").find(Scenedata.class).isEmpty());
        page.findViewById(R.id.tab_safe).performClick();
        waitFor(() -> true);
        r = row(list, 3);
        assertEquals(bound, text(r, R.id.action));
        assertFalse(armed(r));
    }

    @Test
    public void addsOokSensorByPollingFskSensorByPushAndRegisters() {
        ShowDevicePage page = openTab(2);
        ListView list = page.findViewById(R.id.safelistview);
        page.findViewById(R.id.safeadd).performClick();
        // Grid position 0 and then oneoption choose the sensor that is finished by polling.
        shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.device_gird)).performItemClick(0);
        click(R.id.oneoption);
        name("Door");
        waitFor(() -> page.getString(R.string.PleaseActivatetheSensor).equals(waitText()));
        // The id 21 follows maxid 20; the dtype field is the grid position plus one (1 here, 2 for
        // position 1, 4 for position 3).
        assertTrue(sent("ADD,WSP,21,1,1,1," + CommonTools.strtounicode("Door")));
        // When the sensor reports, the app polls with READ,WIRE and stores the reported "AB12" as
        // the sensor's data, then the wait dialog closes.
        StandInServer.sensorSignal(MAIN, "AB12");
        waitFor(() -> LitePal.findAll(SafeDevice.class).size() == 1);
        assertTrue(sent("READ,WIRE"));
        SafeDevice door = LitePal.findAll(SafeDevice.class).get(0);
        assertEquals("21", door.getDeviceid());
        assertEquals("1", door.getD_type());
        assertEquals("AB12", door.getData());
        assertEquals("Door", CommonTools.unicodetostr(door.getName()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", waitText());

        page.findViewById(R.id.safeadd).performClick();
        shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.device_gird)).performItemClick(1);
        click(R.id.twooption);
        name("Smoke");
        waitFor(() -> page.getString(R.string.PleaseActivatetheSensor).equals(waitText()));
        assertTrue(sent("ADD,WSP_2,22,1,1,2," + CommonTools.strtounicode("Smoke")));
        // The push carries "9," followed by the full sensor record; its last field, "D4", is
        // stored as data_one.
        push("9,WSP_2,22,1,1,2," + CommonTools.strtounicode("Smoke") + ",C3,D4");
        SafeDevice smoke = LitePal.where("deviceid = ?", "22").find(SafeDevice.class).get(0);
        assertEquals("D4", smoke.getData_one());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Smoke", text(row(list, 1), R.id.name));

        page.findViewById(R.id.safeadd).performClick();
        shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.device_gird)).performItemClick(2);
        click(R.id.threeoption);
        waitFor(() -> page.getString(R.string.Pleaseopenthestateinthepanel).equals(waitText()));
        // Panel registration sends REGISTER,M_SPL and waits until the push with the host's reply
        // ends it with a success toast.
        assertTrue(sent("REGISTER,M_SPL"));
        push("9,REGISTER,M_SPL,5");
        assertEquals(page.getString(R.string.encrypt_password_open_success), ShadowToast.getTextOfLatestToast());

        // hosts before 2.2 take OOK sensors only: the name is asked at once
        SystemValue.YJ_banben = "V2.14";
        page.findViewById(R.id.safeadd).performClick();
        // The host version is now V2.14, so no option dialog follows the grid tap; this is dtype 4
        // with id 23.
        shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.device_gird)).performItemClick(3);
        name("Gas");
        waitFor(() -> sent("ADD,WSP,23,1,1,4," + CommonTools.strtounicode("Gas")));
        waitFor(() -> page.getString(R.string.PleaseActivatetheSensor).equals(waitText()));
        push("9,WSP,23,1,1,4," + CommonTools.strtounicode("Gas") + ",E5");
        assertEquals(3, LitePal.findAll(SafeDevice.class).size());

        // the same where the decimal mark is a comma
        Locale locale = Locale.getDefault();
        // The default locale is German only during the tap that starts the add and is restored
        // right after; YJ_banben is still V2.14, so the name dialog again comes straight up.
        Locale.setDefault(Locale.GERMANY);
        page.findViewById(R.id.safeadd).performClick();
        shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.device_gird)).performItemClick(3);
        Locale.setDefault(locale);
        name("Pipe");
        waitFor(() -> page.getString(R.string.PleaseActivatetheSensor).equals(waitText()));
        assertTrue(sent("ADD,WSP,24,1,1,4," + CommonTools.strtounicode("Pipe")));
        push("9,WSP,24,1,1,4," + CommonTools.strtounicode("Pipe") + ",F6");
        assertEquals(4, LitePal.findAll(SafeDevice.class).size());
    }

    @Test
    public void addsTimer() {
        ShowDevicePage page = openTab(2);
        page.findViewById(R.id.safeadd).performClick();
        // Grid position 4 opens the timer dialog instead of a sensor flow.
        shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.device_gird)).performItemClick(4);
        Dialog time = ShadowDialog.getLatestDialog();
        ((EditText) time.findViewById(R.id.timer_ETname)).setText("Wake");
        time.findViewById(R.id.oneone).performClick();
        time.findViewById(R.id.threethreetimer).performClick();
        // After the two option buttons the hour reads 14; hour_add then raises it to 15, giving
        // "15:14:00".
        assertEquals("14", ((TextView) time.findViewById(R.id.time_hour)).getText().toString());
        time.findViewById(R.id.hour_add).performClick();
        time.findViewById(R.id.timer_sure).performClick();
        waitFor(() -> LitePal.findAll(TimerAction.class).size() == 1);
        // The field before the time, "13", is stored as the timer's valid_value.
        assertTrue(sent("ADD,TIMER,21," + CommonTools.strtounicode("Wake") + ",13,15,14,00"));
        TimerAction t = LitePal.findAll(TimerAction.class).get(0);
        assertEquals("21", t.getDeviceid());
        assertEquals("13", t.getValid_value());
        assertEquals(MAIN, t.getHostid());
        ListView list = page.findViewById(R.id.safelistview);
        assertEquals("Wake", text(row(list, 0), R.id.name));
        assertEquals("15:14:00", text(row(list, 0), R.id.Timer_time));
    }

    @Test
    public void bindsSceneThenChangesTheBoundScene() {
        scene(MAIN, "5", "Away", "/DELAY,1/");
        scene(MAIN, "6", "Home", "/DELAY,2/");
        sensor(MAIN, "WSP", "13", "1", "Door");
        ShowDevicePage page = openTab(2);
        ListView list = page.findViewById(R.id.safelistview);
        // Tapping a sensor row opens Screen_Chose; picking position 0 binds scene 5 under the new
        // id 21, with valid 0 so the new bind starts unarmed.
        shadowOf(list).performItemClick(0);
        Screen_Chose chose = next(Screen_Chose.class);
        shadowOf((AdapterView<?>) chose.findViewById(R.id.choose_screenlist)).performItemClick(0);
        returnResult(page, chose);
        List<BindAction> binds = LitePal.findAll(BindAction.class);
        assertEquals(1, binds.size());
        assertEquals("21", binds.get(0).getDeviceid());
        assertEquals("13", binds.get(0).getSensor_id());
        assertEquals("5", binds.get(0).getScene_id());
        waitFor(() -> sent("ADD,BIND,21,WSP,13,SCENE,5,0"));
        waitFor(() -> text(row(list, 0), R.id.action).endsWith("Away"));
        assertEquals(21, SystemValue.MAXID);

        // Rebinding keeps bind id 21 and resends it with ADD, and the server's record is replaced
        // in place.
        shadowOf(list).performItemClick(0);
        chose = next(Screen_Chose.class);
        shadowOf((AdapterView<?>) chose.findViewById(R.id.choose_screenlist)).performItemClick(1);
        returnResult(page, chose);
        waitFor(() -> sent("ADD,BIND,21,WSP,13,SCENE,6,0"));
        waitFor(() -> text(row(list, 0), R.id.action).endsWith("Home"));
        assertEquals("BIND,21,WSP,13,SCENE,6,0", StandInServer.host(MAIN).records.get("BIND,21"));
    }

    @Test
    public void armsAndDisarmsOnlyBoundRows() {
        scene(MAIN, "5", "Away", "/DELAY,1/");
        sensor(MAIN, "WSP", "13", "1", "Door");
        sensor(MAIN, "WSP", "14", "3", "Motion");
        // The bind starts with valid 0, so the first run tap arms it and the second disarms it.
        bind(MAIN, "15", "WSP", "13", "5", "0");
        ShowDevicePage page = openTab(2);
        ListView list = page.findViewById(R.id.safelistview);
        row(list, 0).findViewById(R.id.run).performClick();
        waitFor(() -> armed(row(list, 0)));
        assertTrue(sent("ADD,BIND,15,WSP,13,SCENE,5,1"));
        assertEquals("BIND,15,WSP,13,SCENE,5,1", StandInServer.host(MAIN).records.get("BIND,15"));
        row(list, 0).findViewById(R.id.run).performClick();
        waitFor(() -> sent("ADD,BIND,15,WSP,13,SCENE,5,0"));
        waitFor(() -> !armed(row(list, 0)));

        // Motion has no bind: the run tap only shows ShowDialogOne, and no request text mentions
        // WSP,14.
        row(list, 1).findViewById(R.id.run).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowDialogOne);
        assertFalse(StandInServer.received("/main").toString().contains("WSP,14"));
    }

    @Test
    public void deletesBoundSensorWithItsBindAndATimer() {
        scene(MAIN, "5", "Away", "/DELAY,1/");
        timer(MAIN, "12", "Clock");
        sensor(MAIN, "WSP", "13", "1", "Door");
        bind(MAIN, "15", "WSP", "13", "5", "1");
        sensor(MAIN, "WSP", "14", "3", "Motion");
        bind(MAIN, "16", "WSP", "14", "5", "1");
        ShowDevicePage page = openTab(2);
        // Removed from the server after the sync, so the app still holds bind 16 locally and its
        // later delete is refused.
        StandInServer.host(MAIN).remove("BIND,16");
        ListView list = page.findViewById(R.id.safelistview);
        // Row 1 is Door, since the timer takes row 0.
        longPress(list, 1);
        click(R.id.Show_sure);
        waitFor(() -> LitePal.findAll(SafeDevice.class).size() == 1);
        // The bind is deleted before its sensor, and both local and server copies of bind 15 go.
        assertTrue(sent("DEL,BIND,15"));
        assertTrue(sent("DEL,WSP,13"));
        assertTrue(LitePal.where("deviceid = ?", "15").find(BindAction.class).isEmpty());
        assertFalse(StandInServer.host(MAIN).records.containsKey("BIND,15"));
        assertEquals(2, list.getAdapter().getCount());

        longPress(list, 0);
        click(R.id.Show_sure);
        waitFor(() -> LitePal.findAll(TimerAction.class).isEmpty());
        assertTrue(sent("DEL,TIMER,12"));
        assertEquals(1, list.getAdapter().getCount());

        // the host refuses the first step (its bind is gone): the wait ends with the failure
        longPress(list, 0);
        click(R.id.Show_sure);
        waitFor(() -> page.getString(R.string.Deletefailed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("DEL,BIND,16"));
        assertEquals("", waitText());
        assertEquals(1, list.getAdapter().getCount());
    }
}
