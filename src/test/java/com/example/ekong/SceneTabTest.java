/*
 * Drives the scenes tab of ShowDevicePage under Robolectric against hosts held by StandInServer,
 * and checks both the requests the server received and the rows LitePal stored. Static helpers
 * seed host records (scenes, message scenes, devices, a child host), open the tab after a login
 * and sync, and operate list rows and the latest dialog; SecurityTabTest imports several of them.
 * Each test seeds its records before calling openTab, because the sync inside openTab is what
 * brings them into the app. The maxid values set in openTab decide which ids new records get, so
 * the ids asserted in the add tests depend on them.
 */
package com.example.ekong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import MyDataBase.Childuser;
import MyDataBase.SceneSms;
import MyDataBase.Scenedata;
import application.AppApplication;
import ekong.AppTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The scenes tab of ShowDevicePage: run, add, edit, view, picture and delete. */
public class SceneTabTest extends AppTest {

    /**
     * Host ids used on both sides; CHILD is known to the server only after addChildHost has run in
     * the same test.
     */
    static final String MAIN = "100000001";
    static final String CHILD = "100000002";

    /**
     * Logs in as "demo" from a fresh install (the sync reads what the stand-in hosts hold), turns on
     * configuration mode and shows the tab. The next free ids are 21 on the main host, 31 on the child.
     */
    static ShowDevicePage openTab(int tab) {
        // The maxid values must be set before loginAndSync, since the sync reads them from the
        // hosts.
        StandInServer.host(MAIN).maxid = 20;
        // host(CHILD) is null unless addChildHost ran first, so tests with only the main host can
        // still use this helper.
        if (StandInServer.host(CHILD) != null) {
            StandInServer.host(CHILD).maxid = 30;
        }
        // These SystemValue fields are static and outlive a single test in the same run, so they
        // are put back to -1 before each login.
        SystemValue.device_position = -1;
        SystemValue.room_location = -1;
        ShowDevicePage page = loginAndSync("demo", "123456", ShowDevicePage.class);
        // Set after the login so the tab opens with add and edit allowed;
        // addsMessageSceneOnlyInConfigurationMode turns it off again to check the refusal.
        AppApplication.isactionmode = true;
        // The argument indexes this array: 0 main, 1 scenes, 2 security, 3 settings. For example,
        // openTab(2) clicks tab_safe.
        page.findViewById(new int[]{R.id.tab_main, R.id.tab_scene, R.id.tab_safe, R.id.tab_setting}[tab]).performClick();
        waitFor(() -> true);
        return page;
    }

    /** A second host account on the stand-in, added earlier as the main host's child user "kid". */
    static void addChildHost() throws Exception {
        // The child host's line follows the space-separated layout of the file: encoded user name,
        // password, host id, type and two version strings. Restarting the server with the extended
        // lines makes CHILD known to it.
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/hosts.txt"));
        lines.add(CommonTools.strtounicode("kid") + " 654321 " + CHILD + " YCZ-V20 V3.06 V2.10");
        StandInServer.start(StandInServer.settingPort(), lines);
        // The local Childuser row links CHILD to MAIN as if the account had been added earlier.
        // Its maxid "30" matches openTab, so the next id on CHILD is 31.
        Childuser child = new Childuser();
        child.setMainhostid(MAIN);
        child.setHostid(CHILD);
        child.setChilduser(CommonTools.strtounicode("kid"));
        child.setChildpassword("654321");
        child.setMaxid("30");
        child.setType("YCZ-V20");
        child.save();
    }

    static void scene(String hostid, String id, String name, String content) {
        // The record is "SCENE,id,name,content": only the name is encoded, and the content is kept
        // raw as slash-wrapped steps joined by commas, e.g. "/PL,3,1/,/DELAY,5/".
        StandInServer.host(hostid).add("SCENE," + id + "," + CommonTools.strtounicode(name) + "," + content);
    }

    static void sms(String hostid, String id, String name, String content) {
        // Unlike scene, this encodes both the name and the message text.
        StandInServer.host(hostid).add("ARMSMS," + id + "," + CommonTools.strtounicode(name) + "," + CommonTools.strtounicode(content));
    }

    /** A device in a room of the host, in the record layout of its kind. */
    static void device(String hostid, String type, String id, String roomid, String room, String name) {
        // Each device also adds a ROOM record for its room id, so the device has a room name to
        // show with it.
        StandInServer.Host h = StandInServer.host(hostid);
        h.add("ROOM," + roomid + ",1," + CommonTools.strtounicode(room));
        // The number of fields between the room id and the name depends on the kind: none for PW,
        // PP, PL and RF1; "1," for AC, TV, PA, STB and MC; "1,0," for SPD, RGB and PRO; "1,1,1,"
        // otherwise. For example, device(MAIN,"PL","3","2","Hall","Lamp") adds "PL,3,1,2,"
        // followed by the encoded "Lamp".
        String fields = "PW PP PL RF1".contains(type) ? "" : "AC TV PA STB MC".contains(type) ? "1," : "SPD RGB PRO".contains(type) ? "1,0," : "1,1,1,";
        h.add(type + "," + id + ",1," + roomid + "," + fields + CommonTools.strtounicode(name));
    }

    static String label(AdapterView<?> list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        TextView text = row.findViewById(R.id.sceneadaptertextview);
        // Scene grid rows carry sceneadaptertextview and the editor's step rows carry tvtv, so one
        // helper reads labels from both lists.
        return (text != null ? text : (TextView) row.findViewById(R.id.tvtv)).getText().toString();
    }

    static void longPress(AdapterView<?> list, int i) {
        // The long-click listener is called directly with a freshly built row view, passing i as
        // both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
        waitFor(() -> true);
    }

    /**
     * Clicks inside whichever dialog is latest and returns that dialog, not any dialog the click
     * opens; callers re-read getLatestDialog for a follow-up dialog.
     */
    static Dialog click(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        waitFor(() -> true);
        return d;
    }

    static boolean sent(String params) {
        // Checks the params against what the server recorded for the /main path; SecurityTabTest
        // calls toString on the same result when it needs a substring search.
        return StandInServer.received("/main").contains(params);
    }

    /** Hands the result of a finished screen back to the page that started it. */
    static void returnResult(Activity page, Activity done) {
        // Robolectric does not pass a finished screen's result back by itself. This hands the
        // result code and data to page's onActivityResult, using the finished screen's intent to
        // match the request.
        assertTrue(done.isFinishing());
        shadowOf(page).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        waitFor(() -> true);
    }

    @Test
    public void runsScenesOfChildAndMainHostsOnlyWithNotificationsOn() throws Exception {
        // The child's scene is listed first, then the main host's scenes, then its message scenes,
        // as the three label checks below show.
        addChildHost();
        device(CHILD, "PL", "3", "2", "Hall", "Lamp");
        scene(CHILD, "7", "Kid", "/PL,3,1/");
        scene(MAIN, "5", "Away", "/DELAY,1/");
        sms(MAIN, "6", "Alarm", "help");
        ShowDevicePage page = openTab(1);
        AdapterView<?> grid = page.findViewById(R.id.scene_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Kid", label(grid, 0));
        assertEquals("Away", label(grid, 1));
        assertEquals("Alarm", label(grid, 2));

        shadowOf(grid).performItemClick(0);
        click(R.id.Show_sure);
        waitFor(() -> StandInServer.host(CHILD).devices.containsKey("PL,3"));
        // Index 1 of the device entry holds its state, so "1" shows that running the scene
        // switched the lamp on.
        assertEquals("1", StandInServer.host(CHILD).devices.get("PL,3")[1]);
        assertTrue(sent("CONTROL,SCENE,7,1"));
        waitFor(() -> page.getString(R.string.encrypt_password_open_success).equals(ShadowToast.getTextOfLatestToast()));

        // A message scene runs with CONTROL,ARMSMS and no value, and the host logs one history
        // entry for it.
        shadowOf(grid).performItemClick(2);
        click(R.id.Show_sure);
        waitFor(() -> StandInServer.host(MAIN).history.size() == 1);
        assertTrue(sent("CONTROL,ARMSMS,6"));

        NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, a tap opens the app's notification settings instead of running
        // the scene. Clearing first makes getNextStartedActivity return the intent from this tap.
        shadowOf(nm).setNotificationsEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(grid).performItemClick(1);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertFalse(sent("CONTROL,SCENE,5,1"));
    }

    @Test
    public void addsMessageSceneOnlyInConfigurationMode() {
        ShowDevicePage page = openTab(1);
        // With configuration mode off, the tap only shows a toast, and the latest dialog is still
        // the same object as before.
        AppApplication.isactionmode = false;
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.Sceneadd).performClick();
        assertEquals(page.getString(R.string.ConfigurationModes), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        AppApplication.isactionmode = true;
        page.findViewById(R.id.Sceneadd).performClick();
        // oneoption chooses a message scene; click returns the chooser, so two is re-read as the
        // dialog for name and text.
        Dialog two = click(R.id.oneoption);
        two = ShadowDialog.getLatestDialog();
        ((EditText) two.findViewById(R.id.oneedit)).setText("Fire");
        ((EditText) two.findViewById(R.id.twoedit)).setText("Call 119");
        two.findViewById(R.id.twook).performClick();
        waitFor(() -> LitePal.findAll(SceneSms.class).size() == 1);
        // Id 21 is MAIN's maxid 20 plus one, and SystemValue.MAXID moves to 21 with it.
        assertTrue(sent("ADD,ARMSMS,21," + CommonTools.strtounicode("Fire") + "," + CommonTools.strtounicode("Call 119")));
        SceneSms saved = LitePal.findAll(SceneSms.class).get(0);
        assertEquals("21", saved.getDeviceid());
        assertEquals(MAIN, saved.getHostid());
        assertEquals("Call 119", CommonTools.unicodetostr(saved.getContent()));
        assertEquals(21, SystemValue.MAXID);
        AdapterView<?> grid = page.findViewById(R.id.scene_gridview);
        assertEquals("Fire", label(grid, 0));
    }

    @Test
    public void addsSceneMadeInTheEditorToAChildHost() throws Exception {
        addChildHost();
        ShowDevicePage page = openTab(1);
        page.findViewById(R.id.Sceneadd).performClick();
        // Item 1 of the host list picks CHILD, which is the host the saved scene ends up on.
        shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.childlistview)).performItemClick(1);
        click(R.id.twooption);
        Add_Screen editor = next(Add_Screen.class);
        // A delay step of 5 becomes the content "/DELAY,5/".
        editor.findViewById(R.id.settimebtn).performClick();
        Dialog delay = ShadowDialog.getLatestDialog();
        ((EditText) delay.findViewById(R.id.edittextonevalue)).setText("5");
        delay.findViewById(R.id.edittextonesure).performClick();
        ((EditText) editor.findViewById(R.id.screen_name_et)).setText("Night");
        editor.findViewById(R.id.scenesave).performClick();
        // Saving finishes the editor; the add request goes out only once its result reaches the
        // page.
        returnResult(page, editor);
        waitFor(() -> LitePal.findAll(Scenedata.class).size() == 1);
        assertTrue(sent("ADD,SCENE,31," + CommonTools.strtounicode("Night") + ",/DELAY,5/"));
        assertTrue(StandInServer.host(CHILD).records.containsKey("SCENE,31"));
        Scenedata saved = LitePal.findAll(Scenedata.class).get(0);
        assertEquals(CHILD, saved.getHostid());
        assertEquals("/DELAY,5/", saved.getContent());
        // The id 31 comes from the child's own maxid 30 and is written back to its Childuser row,
        // while SystemValue.MAXID, the main host's counter, stays at 20.
        assertEquals("31", LitePal.where("hostid = ?", CHILD).find(Childuser.class).get(0).getMaxid());
        assertEquals(20, SystemValue.MAXID);
        assertEquals("Night", label(page.findViewById(R.id.scene_gridview), 0));
    }

    @Test
    public void editsStoredSceneAndKeepsOneRow() {
        device(MAIN, "PL", "3", "2", "Hall", "Lamp");
        scene(MAIN, "5", "Away", "/PL,3,1/,/DELAY,5/");
        ShowDevicePage page = openTab(1);
        longPress(page.findViewById(R.id.scene_gridview), 0);
        click(R.id.updateset);
        Add_Screen editor = next(Add_Screen.class);
        assertEquals("Away", ((EditText) editor.findViewById(R.id.screen_name_et)).getText().toString());
        ListView rows = editor.findViewById(R.id.addscenelistview);
        assertEquals(2, rows.getAdapter().getCount());
        // Step labels read "room->device:" followed by the state string, here the On text.
        assertEquals("Hall->Lamp:" + editor.getString(R.string.On), label(rows, 0));
        // Removes the DELAY step, leaving only the lamp step.
        longPress(rows, 1);
        click(R.id.showdelete);
        editor.findViewById(R.id.scenesave).performClick();
        returnResult(page, editor);
        // The edited scene is sent as ADD with its existing id 5, not a new id, which is why only
        // one Scenedata row remains.
        waitFor(() -> sent("ADD,SCENE,5," + CommonTools.strtounicode("Away") + ",/PL,3,1/"));
        waitFor(() -> "/PL,3,1/".equals(LitePal.findAll(Scenedata.class).get(0).getContent()));
        assertEquals(1, LitePal.findAll(Scenedata.class).size());
        // A limit of 4 keeps the comma-containing content whole: "SCENE,5,<name>,/PL,3,1/" splits
        // to a fourth piece of "/PL,3,1/".
        assertEquals("/PL,3,1/", StandInServer.host(MAIN).records.get("SCENE,5").split(",", 4)[3]);
    }

    @Test
    public void viewsMessageScenePicksPictureAndDeletesScene() {
        scene(MAIN, "5", "Away", "/DELAY,5/");
        sms(MAIN, "6", "Alarm", "help me");
        ShowDevicePage page = openTab(1);
        AdapterView<?> grid = page.findViewById(R.id.scene_gridview);

        // Position 1 is the message scene, because scenes come before message scenes, and
        // updateset opens ShowSceneSms for it instead of the editor.
        longPress(grid, 1);
        click(R.id.updateset);
        ShowSceneSms view = next(ShowSceneSms.class);
        assertEquals("Alarm", ((TextView) view.findViewById(R.id.scenesms_name)).getText().toString());
        assertEquals("help me", ((TextView) view.findViewById(R.id.scenesms_content)).getText().toString());

        longPress(grid, 0);
        click(R.id.updatepic);
        GetScenePic pics = next(GetScenePic.class);
        shadowOf((AdapterView<?>) pics.findViewById(R.id.scenepicgv)).performItemClick(2);
        // Picking grid position 2 stores "3" under the host id plus the scene id plus "picscene".
        assertEquals("3", CommonTools.getData(page, MAIN + "5picscene"));
        assertTrue(pics.isFinishing());

        longPress(grid, 0);
        click(R.id.updatedel);
        click(R.id.Show_sure);
        waitFor(() -> LitePal.findAll(Scenedata.class).isEmpty());
        assertTrue(sent("DEL,SCENE,5"));
        assertFalse(StandInServer.host(MAIN).records.containsKey("SCENE,5"));
        // Only the scene is deleted; the message scene keeps its grid cell and its SceneSms row.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, LitePal.findAll(SceneSms.class).size());
    }
}
