/*
 * Covers the rows of the settings tab of ShowDevicePage, each either opening a screen, showing a
 * dialog or changing a stored value. Before each test the user demo is logged in and synced with
 * configuration mode off, and the page is kept in a static field so the static helpers can reach
 * it. The settings helper switches tabs and returns the row list, open taps a row and takes the
 * screen it starts, and the remaining helpers fill or confirm the latest dialog. Results are
 * checked through toasts, stored values, LitePal rows and the requests StandInServer received on
 * /main.
 */
package com.example.ekong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import MyDataBase.Childuser;
import MyDataBase.MessageSms;
import application.AppApplication;
import dialogfolder.FirstLoginDialog;
import dialogfolder.MyListView;
import dialogfolder.ShowDialogOne;
import ekong.AppTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class SettingTabTest extends AppTest {

    static final String HOST = "100000001";

    /**
     * Static so the static helpers can use it; the language test reassigns it because changing
     * language starts a new ShowDevicePage.
     */
    static ShowDevicePage page;

    /** User demo logged in and synced: the main page. */
    @Before
    public void loggedIn() {
        // Static values that could remain from another test in the same run are reset before the
        // login.
        SystemValue.service_version = "";
        AppApplication.isactionmode = false;
        page = loginAndSync("demo", "123456", ShowDevicePage.class);
    }

    /** The Settings tab of the main page. */
    static ListView settings() {
        page.findViewById(R.id.tab_setting).performClick();
        // Idling the main looper lets the tab switch finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page.findViewById(R.id.setlistview);
    }

    /** Taps settings row i and starts the screen it opens. */
    static <T extends Activity> T open(int row, Class<T> screen) {
        shadowOf(settings()).performItemClick(row);
        return next(screen);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
    }

    /** Fills and confirms the latest three-field dialog. */
    static void three(String one, String two, String three) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.threeone)).setText(one);
        ((EditText) d.findViewById(R.id.threetwo)).setText(two);
        ((EditText) d.findViewById(R.id.threethree)).setText(three);
        d.findViewById(R.id.threeok).performClick();
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.showonecontent)).getText().toString();
    }

    @Test
    public void childAccountsAreAddedWithTheHostPasswordListedAndDeleted() throws Exception {
        // The kid account is added only to the server's host list; the app learns of it through
        // the add dialog below.
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/hosts.txt"));
        lines.add(CommonTools.strtounicode("kid") + " 654321 100000002 YCZ-V20 V3.06 V2.10");
        StandInServer.start(StandInServer.settingPort(), lines);
        AppApplication.isactionmode = true;
        ChildUserActivity screen = open(0, ChildUserActivity.class);
        assertEquals("demo", ((TextView) screen.findViewById(R.id.mainuser)).getText().toString());
        screen.findViewById(R.id.childuseradd).performClick();
        // The third field is the main account's password: "000000" is refused with
        // WrongofPassword, while "123456", demo's password, leads to a login to the kid host.
        three("kid", "654321", "000000");
        assertEquals(str(R.string.WrongofPassword), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.childuseradd).performClick();
        three("kid", "654321", "123456");
        waitFor(() -> LitePal.findAll(Childuser.class).size() == 1);
        assertTrue(StandInServer.received("/main").contains("LOGIN,HOST_APP," + CommonTools.strtounicode("kid") + ",654321"));
        Childuser kid = LitePal.findAll(Childuser.class).get(0);
        assertEquals("100000002", kid.getHostid());
        assertEquals(HOST, kid.getMainhostid());

        // listed when the screen opens again, then deleted with a long press
        screen = Robolectric.buildActivity(ChildUserActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.childuserlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("kid", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.simple_text)).getText().toString());
        // The listener is called with a null view; the delete then sends LOGINOUT for the account
        // and empties both the table and the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        sure();
        waitFor(() -> LitePal.findAll(Childuser.class).isEmpty());
        assertTrue(StandInServer.received("/main").contains("LOGINOUT,HOST_APP," + CommonTools.strtounicode("kid") + ",654321"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void cloudSocketIsReadAndSwitched() {
        YCZ_Activity screen = open(1, YCZ_Activity.class);
        TextView state = screen.findViewById(R.id.ycz_textview);
        // The socket first reads off; one button tap sends CONTROL,SYS_RELAY,1,1, and the host's
        // relay state becomes "1".
        waitFor(() -> state.getText().toString().equals(str(R.string.Powerisoff)));
        screen.findViewById(R.id.ycz_button).performClick();
        waitFor(() -> state.getText().toString().equals(str(R.string.Powerison)));
        assertEquals("1", StandInServer.host(HOST).devices.get("SYS_RELAY,1")[1]);
        assertTrue(StandInServer.received("/main").contains("CONTROL,SYS_RELAY,1,1"));
    }

    @Test
    public void temperatureConfigurationModeAndCacheClearing() {
        ListView rows = settings();
        shadowOf(rows).performItemClick(2);
        // Before the host reports any temperature, row 2 answers with the unsupported-hardware
        // toast; after the env values are set, it shows both readings separated by two spaces.
        waitFor(() -> str(R.string.Youareusingahardwareversiondoesnotsupportthisoperation).equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.host(HOST).env.put("temp", "25");
        StandInServer.host(HOST).env.put("hum", "60");
        shadowOf(rows).performItemClick(2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowDialogOne);
        assertEquals(str(R.string.TemperatureNow) + "25  " + str(R.string.HumidityNow) + "60", dialogText());

        // Row 3, once confirmed, turns on configuration mode, which @Before had set off.
        shadowOf(rows).performItemClick(3);
        sure();
        assertTrue(AppApplication.isactionmode);

        CommonTools.intoData(RuntimeEnvironment.getApplication(), "DataTime" + HOST, "1700000000000");
        // Row 5, once confirmed, leaves the value stored under "DataTime" plus the host id empty.
        shadowOf(rows).performItemClick(5);
        sure();
        assertEquals("", CommonTools.getData(RuntimeEnvironment.getApplication(), "DataTime" + HOST));
    }

    @Test
    public void alarmHistoryListsStoredMessagesAndRefreshesFromTheHost() {
        // One stored message belongs to HOST and one to another host id; only HOST's is listed, so
        // the count without header views is 1.
        for (String[] m : new String[][]{{HOST, "门窗打开"}, {"100000009", "别家的"}}) {
            MessageSms sms = new MessageSms();
            sms.setHostid(m[0]);
            sms.setMessage(m[1]);
            sms.setTime("2026-12-01 08:00:00");
            sms.save();
        }
        StandInServer.host(HOST).history.add(CommonTools.strtounicode("有人闯入") + ",2026-12-02 09:00:00");
        show_sms screen = open(4, show_sms.class);
        MyListView list = screen.findViewById(R.id.sms_list);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // A 600-pixel downward drag pulls the list to refresh, which sends READ,HISMESSAGE,1 and
        // puts the host's history entry at the first row after the headers.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        waitFor(() -> str(R.string.encrypt_password_open_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServer.received("/main").contains("READ,HISMESSAGE,1"));
        int first = list.getHeaderViewsCount();
        assertEquals("有人闯入", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.simple_text)).getText().toString());
    }

    @Test
    public void smartLockOpensWithThePassword() {
        Lock_activity screen = open(6, Lock_activity.class);
        ((EditText) screen.findViewById(R.id.lock_password)).setText("000000");
        screen.findViewById(R.id.lock_sure).performClick();
        waitFor(() -> str(R.string.encrypt_password_open_fail).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.lock_password)).setText("888888");
        screen.findViewById(R.id.lock_sure).performClick();
        waitFor(() -> str(R.string.encrypt_password_open_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServer.received("/main").contains("CONTROL,SYS_LOCK,1,888888"));
    }

    @Test
    public void languageRingtoneAboutAgreementAndFeedback() {
        SelectSound language = open(8, SelectSound.class);
        language.findViewById(R.id.selectchina).performClick();
        language.findViewById(R.id.selectset).performClick();
        assertEquals("china", CommonTools.getData(RuntimeEnvironment.getApplication(), "Lanuageinfor"));
        // Confirming a language starts a new main page, so page is reassigned before the settings
        // helper is used again.
        page = next(ShowDevicePage.class);
        assertEquals("设置", ((TextView) page.findViewById(R.id.tab_setting)).getText().toString());
        language = open(8, SelectSound.class);
        language.findViewById(R.id.selecteng).performClick();
        language.findViewById(R.id.selectset).performClick();
        page = next(ShowDevicePage.class);
        assertEquals("english", CommonTools.getData(RuntimeEnvironment.getApplication(), "Lanuageinfor"));
        assertEquals("Settings", ((TextView) page.findViewById(R.id.tab_setting)).getText().toString());

        SelectSound ring = open(10, SelectSound.class);
        ring.findViewById(R.id.selecteng).performClick();
        ring.findViewById(R.id.selectset).performClick();
        // In the ringtone screen, selecteng stores "1" under "mc".
        assertEquals("1", CommonTools.getData(RuntimeEnvironment.getApplication(), "mc"));

        aboutme_activity about = open(12, aboutme_activity.class);
        // The about screen shows the type and versions from the host list entry.
        assertEquals("V3.06", ((TextView) about.findViewById(R.id.aboutme_YJ)).getText().toString());
        assertEquals("V2.10", ((TextView) about.findViewById(R.id.aboutme_RJ)).getText().toString());
        assertEquals("YCZ-V20", ((TextView) about.findViewById(R.id.aboutme_type)).getText().toString());

        // Row 11 starts an ACTION_VIEW intent for a web page instead of a screen of the app.
        shadowOf(settings()).performItemClick(11);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.vendor.example/a/services/94.html", web.getDataString());

        // With "Agreement" stored as "NoAgree", the reopened settings list has 14 rows and its
        // last one opens FirstLoginDialog.
        CommonTools.intoData(RuntimeEnvironment.getApplication(), "Agreement", "NoAgree");
        page.findViewById(R.id.tab_main).performClick();
        ListView rows = settings();
        assertEquals(14, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(13);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FirstLoginDialog);
    }
}
