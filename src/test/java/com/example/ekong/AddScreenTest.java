/*
 * Exercises the scene editor Add_Screen as the scenes tab starts it. Rows are added by tapping
 * children of its expandable list, by answering an On/Off/Stop popup, by the delay dialog, or by a
 * device screen opened for result whose chosen action is returned into the list. save finishes the
 * editor with result code 2 and the scene as a comma-joined string of /.../ actions. Devices,
 * messages, scenes, sensors, timers and bindings are seeded on the MAIN or CHILD host by the
 * SceneTabTest and SecurityTabTest helpers before the editor opens. The tests compare row labels
 * and saved strings; the last one reads stored content back into the editor and checks that it
 * saves unchanged.
 */
package com.example.ekong;

import static com.example.ekong.SceneTabTest.CHILD;
import static com.example.ekong.SceneTabTest.MAIN;
import static com.example.ekong.SceneTabTest.addChildHost;
import static com.example.ekong.SceneTabTest.click;
import static com.example.ekong.SceneTabTest.device;
import static com.example.ekong.SceneTabTest.label;
import static com.example.ekong.SceneTabTest.longPress;
import static com.example.ekong.SceneTabTest.openTab;
import static com.example.ekong.SceneTabTest.scene;
import static com.example.ekong.SceneTabTest.sms;
import static com.example.ekong.SecurityTabTest.bind;
import static com.example.ekong.SecurityTabTest.sensor;
import static com.example.ekong.SecurityTabTest.timer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import devicefolder.air_mid;
import devicefolder.airconditioner;
import devicefolder.bus_mus;
import devicefolder.headevice;
import devicefolder.padev;
import devicefolder.projector;
import devicefolder.rgbdev;
import devicefolder.tglight;
import devicefolder.watchtv;
import devicefolder.windevice;
import dialogfolder.SeletChilduser;
import ekong.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scene editor as the scenes tab opens it: picking actions, editing the list, saving. */
public class AddScreenTest extends AppTest {

    /** Opens a new scene's editor from the scenes tab. */
    static Add_Screen newScene() {
        ShowDevicePage page = openTab(1);
        page.findViewById(R.id.Sceneadd).performClick();
        // If a SeletChilduser dialog comes up first, its first entry is chosen, so the flow
        // reaches twooption either way.
        if (ShadowDialog.getLatestDialog() instanceof SeletChilduser) {
            shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.childlistview)).performItemClick(0);
        }
        click(R.id.twooption);
        // next picks up the Add_Screen activity that twooption started.
        return next(Add_Screen.class);
    }

    static ExpandableListView groups(Add_Screen s) {
        return s.findViewById(R.id.explistview);
    }

    /** Taps child c of group g. */
    static void pick(Add_Screen s, int g, int c) {
        ExpandableListView list = groups(s);
        list.expandGroup(g);
        // The flat position turns (g, c) into a row index that depends on which groups are open,
        // which is why the group is expanded first.
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        // Running the main looper lets the popup or started screen exist before the caller looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapGroup(Add_Screen s, int g) {
        ExpandableListView list = groups(s);
        // A real header view from the adapter is passed as the clicked view, at the group's flat
        // position, so a handler that reads the view has one.
        View header = list.getExpandableListAdapter().getGroupView(g, false, null, list);
        list.performItemClick(header, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps child c of group g and then a button of the On/Off/Stop popup. */
    static PopupWindow choose(Add_Screen s, int g, int c, int button) {
        pick(s, g, c);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // button is one of Screen_on, Screen_off or Screen_stop, and each gives the row its
        // matching state.
        pw.getContentView().findViewById(button).performClick();
        return pw;
    }

    static void delay(Add_Screen s, String sec) {
        s.findViewById(R.id.settimebtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edittextonevalue)).setText(sec);
        d.findViewById(R.id.edittextonesure).performClick();
    }

    static String save(Add_Screen s, String name) {
        ((EditText) s.findViewById(R.id.screen_name_et)).setText(name);
        s.findViewById(R.id.scenesave).performClick();
        // A save that goes through finishes the editor with result code 2 and the scene string in
        // the _data extra.
        assertTrue(s.isFinishing());
        assertEquals(2, shadowOf(s).getResultCode());
        return shadowOf(s).getResultIntent().getStringExtra("_data");
    }

    static ListView rows(Add_Screen s) {
        return s.findViewById(R.id.addscenelistview);
    }

    /** Starts the screen the editor asked for (a result is expected from it). */
    static Activity returnFrom(Add_Screen s, Class<? extends Activity> type) {
        // Takes the next screen started for result, so calls must follow the order in which the
        // editor started screens.
        Intent started = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** A finger down and up on the view (some buttons act on touch, others on click). */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, and the up follows 50 ms later at the same point (1,1),
        // so they read as one short tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void back(Add_Screen s, Activity done) {
        SceneTabTest.returnResult(s, done);
    }

    @Test
    public void deviceScreensOpenedInSceneModeReturnTheirActions() {
        // Each case holds a device type, the screen the editor opens for it, the button pressed
        // there and the action that comes back.
        Object[][] cases = {
                {"TV", watchtv.class, R.id.tv1, "TV,41,1"},
                {"MUS", bus_mus.class, R.id.open_music, "MUS,42,1,1"},
                {"CAC", air_mid.class, R.id.cac_on, "CAC,44,1,1"},
                {"HEA", headevice.class, R.id.hea_on, "HEA,45,1,1"},
                {"WIN", windevice.class, R.id.xinf_open, "WIN,46,1,1"},
                {"PA", padev.class, R.id.irdaon, "PA,47,3"},
                {"AC", airconditioner.class, R.id.ac_on, "AC,48,10"},
                {"PRO", projector.class, R.id.open_pro, "PRO,49,1,1"},
        };
        for (int i = 0; i < cases.length; i++) {
            // Ids run 41, 42, then skip 43 for the RGB strip: i=2 gives 41+2+1=44, matching
            // CAC,44; the last case gets 41+7+1=49.
            device(MAIN, (String) cases[i][0], String.valueOf(41 + i + (i > 1 ? 1 : 0)), "2", "Hall", "Dev" + i);
        }
        device(MAIN, "SPD", "40", "2", "Hall", "Dim");
        device(MAIN, "RGB", "43", "2", "Hall", "Strip");
        Add_Screen s = newScene();
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < cases.length; i++) {
            // Child i of group 0 is case i, because the cases are seeded before SPD and RGB, which
            // follow as children 8 and 9.
            pick(s, 0, i);
            Activity screen = returnFrom(s, (Class<? extends Activity>) cases[i][1]);
            // The device screen gets command NoRead and the host id, and answers with the chosen
            // action instead of sending it.
            assertEquals("NoRead", screen.getIntent().getStringExtra("command"));
            assertEquals(MAIN, screen.getIntent().getStringExtra("hostid"));
            tap(screen.findViewById((Integer) cases[i][2]));
            back(s, screen);
            // Returned actions are kept in tap order, each written as /action/ followed by a
            // comma.
            expected.append("/").append(cases[i][3]).append("/,");
        }
        assertEquals(cases.length, rows(s).getAdapter().getCount());
        // Labels read room->device: action.
        assertTrue(label(rows(s), 0).startsWith("Hall->Dev0:"));

        pick(s, 0, 8);
        tglight dim = (tglight) returnFrom(s, tglight.class);
        assertEquals("2", dim.getIntent().getStringExtra("roomid"));
        ListView lights = dim.findViewById(R.id.onewaylist);
        // The dimmer screen lists lights for roomid 2; pressing the first row's tg_btn returns its
        // action.
        lights.getAdapter().getView(0, null, lights).findViewById(R.id.tg_btn).performClick();
        back(s, dim);
        pick(s, 0, 9);
        rgbdev strip = (rgbdev) returnFrom(s, rgbdev.class);
        AdapterView<?> colours = strip.findViewById(R.id.rgbgridview);
        // The colour cell reacts to touch, so it gets tap rather than a click.
        tap(colours.getAdapter().getView(0, null, colours).findViewById(R.id.pa_image));
        back(s, strip);
        String data = save(s, "All");
        // The dimmer comes back as SPD,40,2,0,0,0,0; only the start of the strip's action, up to
        // its room 2, is checked.
        assertTrue(data, data.startsWith(expected + "/SPD,40,2,0,0,0,0/,/RGB,43,2,"));
    }

    @Test
    public void popupTypesNotificationsSensorsTimersAndCloudSocket() {
        device(MAIN, "PW", "50", "2", "Hall", "Curtain");
        device(MAIN, "PL", "51", "2", "Hall", "Lamp");
        sms(MAIN, "6", "Alarm", "help");
        scene(MAIN, "5", "Away", "/DELAY,1/");
        sensor(MAIN, "WSP", "13", "1", "Door");
        sensor(MAIN, "WSP", "14", "1", "Window");
        timer(MAIN, "12", "Clock");
        bind(MAIN, "15", "WSP", "13", "5", "1");
        bind(MAIN, "16", "TIMER", "12", "5", "0");
        Add_Screen s = newScene();
        // groups: Hall, notifications, security, cloud socket, change binding
        assertEquals(5, groups(s).getExpandableListAdapter().getGroupCount());
        PopupWindow pw = choose(s, 0, 0, R.id.Screen_stop);
        // Child 0 (the PW curtain) offers Stop, while child 1 (the PL lamp) hides it.
        assertEquals(View.VISIBLE, pw.getContentView().findViewById(R.id.Screen_stop).getVisibility());
        pw = choose(s, 0, 1, R.id.Screen_off);
        assertEquals(View.GONE, pw.getContentView().findViewById(R.id.Screen_stop).getVisibility());
        choose(s, 1, 0, R.id.Screen_on);
        // only the bound sensor is offered, then the bound timer
        assertEquals(2, groups(s).getExpandableListAdapter().getChildrenCount(2));
        choose(s, 2, 0, R.id.Screen_on);
        choose(s, 2, 1, R.id.Screen_off);
        choose(s, 3, 0, R.id.Screen_on);
        // Rows follow tap order, so the curtain's Stop is row 0 and the sensor Door is row 3.
        assertEquals("Hall->Curtain:" + s.getString(R.string.Stop), label(rows(s), 0));
        assertEquals("Door:" + s.getString(R.string.On), label(rows(s), 3));
        // Stop saves PW as 2 and Off saves PL as 0; the message becomes ARMSMS,6,1, the sensor and
        // timer picks save as BIND with binding ids 15 and 16, and the cloud socket saves as
        // SYS_RELAY,1,1.
        assertEquals("/PW,50,2/,/PL,51,0/,/ARMSMS,6,1/,/BIND,15,1/,/BIND,16,0/,/SYS_RELAY,1,1/", save(s, "Mix"));
    }

    @Test
    public void childHostSceneAndChangedBinding() throws Exception {
        // A child host makes the more-hosts group appear, and its scene Kid (7) can then be
        // picked.
        addChildHost();
        scene(CHILD, "7", "Kid", "/DELAY,1/");
        scene(MAIN, "5", "Away", "/DELAY,1/");
        sensor(MAIN, "WSP", "13", "1", "Door");
        sensor(MAIN, "WSP", "14", "3", "Motion");
        bind(MAIN, "15", "WSP", "13", "5", "1");
        Add_Screen s = newScene();
        // groups: security, cloud socket, change binding, more hosts
        assertEquals(4, groups(s).getExpandableListAdapter().getGroupCount());
        tapGroup(s, 3);
        // Entry 1 of the host list is the child host, as the saved HOST,CHILD action shows.
        shadowOf((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.childlistview)).performItemClick(1);
        Screen_Chose chose = (Screen_Chose) returnFrom(s, Screen_Chose.class);
        shadowOf((AdapterView<?>) chose.findViewById(R.id.choose_screenlist)).performItemClick(0);
        back(s, chose);
        assertEquals(s.getString(R.string.morehost) + "->Kid", label(rows(s), 0));

        tapGroup(s, 2);
        ChangedBind change = (ChangedBind) returnFrom(s, ChangedBind.class);
        AdapterView<?> sensors = change.findViewById(R.id.addbind_safe);
        // Both WSP sensors are listed, Door and Motion, although only Door has a binding.
        assertEquals(2, sensors.getAdapter().getCount());
        shadowOf(sensors).performItemClick(1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Screen_on).performClick();
        change.findViewById(R.id.addbind_sure).performClick();
        // With no scene chosen the editor stays and shows Pleasecompleteinformation; picking scene
        // 0 then lets sure go through.
        assertEquals(change.getString(R.string.Pleasecompleteinformation), ShadowToast.getTextOfLatestToast());
        shadowOf((AdapterView<?>) change.findViewById(R.id.addbind_scene)).performItemClick(0);
        change.findViewById(R.id.addbind_sure).performClick();
        back(s, change);
        // The new binding takes its id from SystemValue.MAXID, which is 21 here and appears in the
        // CHANGEBIND action.
        assertEquals(21, SystemValue.MAXID);
        assertEquals("Motion:Away-" + s.getString(R.string.On), label(rows(s), 1));
        // A child-host scene saves as HOST,<host>,CONTROL,SCENE,<id>,1, and the binding change as
        // CHANGEBIND,BIND,<new id>, the sensor, then SCENE,<scene id>,<state>.
        assertEquals("/HOST," + CHILD + ",CONTROL,SCENE,7,1/,/CHANGEBIND,BIND,21,WSP,14,SCENE,5,1/", save(s, "Both"));
    }

    @Test
    public void replaceDeleteAndInsertActionsThenSave() {
        Add_Screen s = newScene();
        // Three delay rows, 1, 2 and 3 seconds, give the long presses below rows to act on.
        delay(s, "1");
        delay(s, "2");
        delay(s, "3");
        // Long-pressing a row opens a menu whose showupdate, showcancle and showdelete choices
        // decide what the following delay dialog or press does.
        longPress(rows(s), 1);
        click(R.id.showupdate);
        delay(s, "9");
        longPress(rows(s), 0);
        click(R.id.showcancle);
        delay(s, "7");
        longPress(rows(s), 2);
        click(R.id.showdelete);
        // One delete leaves three rows.
        assertEquals(3, rows(s).getAdapter().getCount());
        longPress(rows(s), 2);
        click(R.id.showupdate);
        longPress(rows(s), 0);
        click(R.id.showdelete);
        delay(s, "9");
        s.findViewById(R.id.scenesave).performClick();
        // Without a name the save does not go through and the editor stays open; save then types
        // the name and the list gives /DELAY,1/,/DELAY,9/.
        assertFalse(s.isFinishing());
        assertEquals("/DELAY,1/,/DELAY,9/", save(s, "Steps"));
    }

    @Test
    public void storedContentReadsBackIntoTheEditorAndSavesUnchanged() {
        device(MAIN, "SPD", "40", "2", "Hall", "Dim");
        device(MAIN, "RGB", "43", "2", "Hall", "Strip");
        device(MAIN, "AC", "48", "2", "Hall", "Cool");
        device(MAIN, "TV", "41", "2", "Hall", "Box");
        device(MAIN, "HEA", "45", "2", "Hall", "Floor");
        device(MAIN, "PW", "50", "2", "Hall", "Curtain");
        sms(MAIN, "6", "Alarm", "help");
        sensor(MAIN, "WSP", "13", "1", "Door");
        bind(MAIN, "15", "WSP", "13", "5", "1");
        timer(MAIN, "12", "Clock");
        bind(MAIN, "16", "TIMER", "12", "5", "0");
        // The content mixes actions of devices present on the host with PL 99 and sensor 77, which
        // are not seeded, and binding 17, which is not seeded either.
        String content = "/SPD,40,4,80,0,0,0/,/RGB,43,4,50,255,0,0/,/AC,48,14/,/TV,41,26/,/HEA,45,4,26.5/,"
                + "/PW,50,2/,/ARMSMS,6,0/,/BIND,15,1/,/DELAY,5/,/CHANGEBIND,BIND,15,WSP,13,SCENE,5,0/,/PL,99,1/,/CHANGEBIND,BIND,16,TIMER,12,SCENE,5,1/,/BIND,16,0/,/CHANGEBIND,BIND,17,WSP,77,SCENE,5,1/";
        scene(MAIN, "5", "Away", content);
        ShowDevicePage page = openTab(1);
        // Long-pressing scene 0 and choosing updateset opens the editor on the stored content.
        longPress(page.findViewById(R.id.scene_gridview), 0);
        click(R.id.updateset);
        Add_Screen s = next(Add_Screen.class);
        ListView rows = rows(s);
        // All 14 stored actions come back as rows, flagged ones included.
        assertEquals(14, rows.getAdapter().getCount());
        assertEquals("Hall->Dim:白光->亮度:80", label(rows, 0));
        // The stored AC code 14 reads back as 18℃, and the heater's 26.5 as 26℃.
        assertEquals("Hall->Cool:温度：18℃", label(rows, 2));
        assertEquals("Hall->Floor:温度：26℃", label(rows, 4));
        assertEquals("Hall->Curtain:" + s.getString(R.string.Stop), label(rows, 5));
        assertEquals("Door->" + s.getString(R.string.On), label(rows, 7));
        assertEquals(s.getString(R.string.Bind) + "->Door:Away-" + s.getString(R.string.Off), label(rows, 9));
        // a device no longer on the host is flagged but kept
        assertEquals(s.getString(R.string.TOD), label(rows, 10));
        // bindings of a timer read back with the timer's name
        assertEquals(s.getString(R.string.Bind) + "->Clock:Away-" + s.getString(R.string.On), label(rows, 11));
        assertEquals("Clock->" + s.getString(R.string.Off), label(rows, 12));
        // a binding change of a deleted sensor is kept and flagged like a deleted device
        assertEquals(s.getString(R.string.TOD), label(rows, 13));
        // Saving without edits returns the content exactly, so flagged rows keep their original
        // action text.
        assertEquals(content, save(s, "Away"));
    }
}
