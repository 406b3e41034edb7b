/*
 * Tests SingleDevice, the single-host page reached by unlocking a stored user with its gesture,
 * against StandInServer's /single path. It covers channel states, switching, renaming, adding and
 * deleting channels and air conditioners, and the default ten-channel setup. It also covers host
 * rename, password change, account switch, exit and the action-bar menu. SingleACTest reuses the
 * static helpers here. type() and press() act on whichever dialog is latest, so they must follow
 * the step that shows it. Each check waits for a request string through sent(), then reads the
 * list, the LitePal rows or the host's device record.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;
import com.example.ekong.SystemValue;
import com.sun.net.httpserver.HttpServer;

import MyDataBase.ItemDevice;
import MyDataBase.UserAction;
import ekong.AppTest;
import ekong.fest.ekong.R;

import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class SingleDeviceTest extends AppTest {

    /**
     * One host id serves both the stored user and the StandInServer host whose channels the tests
     * set up.
     */
    static final String HOST = "000000000123";

    /** Unlocks the stored single-host user with its gesture; Gestureslock syncs and opens SingleDevice. */
    static SingleDevice open() {
        // The user is stored with gesture 0124 and the same pattern is drawn, so the lock lets it
        // through; the page's first STATUS request is awaited before the page is returned.
        storeUser("single", HOST, "0124");
        SystemValue.user = CommonTools.strtounicode("single");
        Gestureslock lock = Robolectric.buildActivity(Gestureslock.class, new Intent()
                .putExtra("ACTION", "GetGesturesPassword").putExtra("Userid", "single").putExtra("mark", true)).setup().get();
        drawGesture(lock, "0124");
        SingleDevice device = next(SingleDevice.class);
        sent("STATUS");
        return device;
    }

    static void sent(String params) {
        // Any earlier request counts, so a string that was already received satisfies the wait at
        // once.
        waitFor(() -> StandInServer.received("/single").contains(params));
    }

    /** The item at position of the grid (R.id.recyclerview) or the scene row (R.id.recyclerviews). */
    static View card(Activity device, int list, int position) {
        RecyclerView rv = device.findViewById(list);
        // A RecyclerView creates item views only once it is laid out, so it is measured and laid
        // out at a fixed 1080 by 4000 before the holder is looked up; a position with no laid-out
        // holder gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static int count(Activity device, int list) {
        return ((RecyclerView) device.findViewById(list)).getAdapter().getItemCount();
    }

    static String name(View card) {
        return ((TextView) card.findViewById(R.id.sdname)).getText().toString();
    }

    static int lamp(View card) {
        ImageView state = card.findViewById(R.id.twowaystate);
        // Gives the resource the state image's drawable was created from, or 0 when there is no
        // background, so it compares directly with R.drawable.dengpaolight or dengpaoan.
        return state.getBackground() == null ? 0 : shadowOf(state.getBackground()).getCreatedFromResId();
    }

    /** Picks an item of the "+" popup (menu mymenu) or, with user, of the title popup (mymenu1). */
    static void menu(SingleDevice device, boolean user, int id) {
        if (user) {
            device.onDownClickForUser(device.findViewById(R.id.singletitle));
        } else {
            device.onDownClickForAdd(device.findViewById(R.id.singletitle));
        }
        // The popup's click listener is called directly with the item found by id, so nothing has
        // to be tapped on screen.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    static void type(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    static void press(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /**
     * Stored rows for HOST of the given kind, such as CHN or AC.
     */
    static List<ItemDevice> rows(String chname) {
        return LitePal.where("Hostid = ? and Chname = ?", HOST, chname).find(ItemDevice.class);
    }

    @Test
    public void openAndRefreshShowTheChannelStatesAndStoreThem() {
        StandInServer.Host h = StandInServer.host(HOST);
        // Channels 1, 8 and 9 are added, and 8 and 9 get 1 at index 1 of their record, which the
        // page must show as lit; channel 1 must show as off.
        for (String c : new String[]{"1", "8", "9"}) {
            h.add("CHN," + c + "," + CommonTools.strtounicode("灯" + c));
        }
        h.devices.put("CHN,8", new String[]{"0", "1", "0", "0", "0", "0", "0", "0", "0"});
        h.devices.put("CHN,9", new String[]{"0", "1", "0", "0", "0", "0", "0", "0", "0"});
        SingleDevice device = open();
        // Position 1 is channel 8, and waiting for its lamp lets the status reply land before the
        // other cards are read.
        waitFor(() -> lamp(card(device, R.id.recyclerview, 1)) == R.drawable.dengpaolight);
        assertEquals("灯1", name(card(device, R.id.recyclerview, 0)));
        assertEquals(R.drawable.dengpaoan, lamp(card(device, R.id.recyclerview, 0)));
        assertEquals(R.drawable.dengpaolight, lamp(card(device, R.id.recyclerview, 2)));
        // The status is stored as well, so channel 8's row has state 1.
        assertEquals(1, LitePal.where("Hostid = ? and CHN = ?", HOST, "8").find(ItemDevice.class).get(0).getState());

        // Turning channel 8 off on the host and refreshing from the title popup must reach both
        // the card and the stored row.
        h.devices.get("CHN,8")[1] = "0";
        menu(device, true, R.id.singlerefush);
        press(R.id.Show_sure);
        waitFor(() -> lamp(card(device, R.id.recyclerview, 1)) == R.drawable.dengpaoan);
        // Two STATUS requests in all: one sent when the page opened and one from the refresh.
        assertEquals(2, StandInServer.received("/single").stream().filter("STATUS"::equals).count());
        assertEquals(0, LitePal.where("Hostid = ? and CHN = ?", HOST, "8").find(ItemDevice.class).get(0).getState());
    }

    @Test
    public void channelsSwitchRenameAddAndDelete() {
        StandInServer.host(HOST).add("CHN,1," + CommonTools.strtounicode("1"));
        StandInServer.host(HOST).devices.put("CHN,1", new String[]{"0", "1", "0", "0", "0", "0", "0", "0", "0"});
        SingleDevice device = open();
        waitFor(() -> lamp(card(device, R.id.recyclerview, 0)) == R.drawable.dengpaolight);
        card(device, R.id.recyclerview, 0).findViewById(R.id.imagebtns).performClick();
        // Tapping the switch of a lit channel sends the close command, and the host's record turns
        // to 0.
        sent("CLOSE,CHN,1,00,00");
        waitFor(() -> lamp(card(device, R.id.recyclerview, 0)) == R.drawable.dengpaoan);
        assertEquals("0", StandInServer.host(HOST).devices.get("CHN,1")[1]);

        // A long click opens a choice dialog, where add_one leads to renaming and add_two to
        // deleting.
        card(device, R.id.recyclerview, 0).performLongClick();
        press(R.id.add_one);
        type(R.id.edittextonevalue, "客厅");
        press(R.id.edittextonesure);
        sent("NAME,CHN,1," + CommonTools.strtounicode("客厅"));
        waitFor(() -> name(card(device, R.id.recyclerview, 0)).equals("客厅"));
        // Renaming keeps the lamp state, and the stored name is the strtounicode form.
        assertEquals(R.drawable.dengpaoan, lamp(card(device, R.id.recyclerview, 0)));
        assertEquals(CommonTools.strtounicode("客厅"), rows("CHN").get(0).getName());

        menu(device, false, R.id.add_single);
        type(R.id.oneedit, "卧室");
        // The second field is the channel number, so channel 5 is named and becomes the second
        // card.
        type(R.id.twoedit, "5");
        press(R.id.twook);
        sent("NAME,CHN,5," + CommonTools.strtounicode("卧室"));
        waitFor(() -> count(device, R.id.recyclerview) == 2);
        assertEquals("卧室", name(card(device, R.id.recyclerview, 1)));
        // The header counts the cards shown, here two.
        assertEquals("我的设备: 2", ((TextView) device.findViewById(R.id.statewithd)).getText().toString());

        card(device, R.id.recyclerview, 0).performLongClick();
        press(R.id.add_two);
        press(R.id.Show_sure);
        sent("DELETE,CHN,1");
        waitFor(() -> count(device, R.id.recyclerview) == 1);
        assertEquals("卧室", name(card(device, R.id.recyclerview, 0)));
        assertEquals(1, rows("CHN").size());
    }

    @Test
    public void defaultSetupNamesTenChannelsOneAfterAnother() throws Exception {
        SingleDevice device = open();
        // the host can't be reached, or a page that is not JSON answers: the setup ends and its
        // wait closes
        String url = SystemValue.SingleMainURL;
        HttpServer page = htmlPage();
        // The two URLs cover the two cases above in turn, with the same menu item picked and
        // confirmed each time.
        for (String failing : new String[] {"http://127.0.0.1:1/single", "http://127.0.0.1:" + page.getAddress().getPort() + "/single"}) {
            SystemValue.SingleMainURL = failing;
            menu(device, false, R.id.singlemr);
            press(R.id.Show_sure);
            // mydialog is the page's wait dialog; it must exist and be closed once the setup has
            // given up.
            waitFor(() -> device.mydialog != null && !device.mydialog.isShowing());
            assertEquals(device.getString(R.string.encrypt_password_open_fail), ShadowToast.getTextOfLatestToast());
        }
        page.stop(0);
        // The working URL is put back before the run that must succeed.
        SystemValue.SingleMainURL = url;

        menu(device, false, R.id.singlemr);
        press(R.id.Show_sure);
        waitFor(() -> count(device, R.id.recyclerview) == 10);
        // Channels are named one after another, so the last request is the one for channel 10.
        assertEquals("NAME,CHN,10," + CommonTools.strtounicode("10"), StandInServer.received("/single").get(StandInServer.received("/single").size() - 1));
        assertTrue(StandInServer.received("/single").contains("NAME,CHN,1," + CommonTools.strtounicode("1")));
        assertEquals(10, rows("CHN").size());
        assertEquals("我的设备: 10", ((TextView) device.findViewById(R.id.statewithd)).getText().toString());
        // Picking setup again with ten channels present leaves the count at ten.
        menu(device, false, R.id.singlemr);
        assertEquals(10, count(device, R.id.recyclerview));
    }

    @Test
    public void airConditionersAddRenameSwitchAndDelete() {
        SingleDevice device = open();
        menu(device, false, R.id.add_singleac);
        type(R.id.oneedit, "空调");
        type(R.id.twoedit, "2");
        press(R.id.twook);
        sent("ADD,AC,2," + CommonTools.strtounicode("空调"));
        waitFor(() -> count(device, R.id.recyclerview) == 1);
        assertEquals("空调", name(card(device, R.id.recyclerview, 0)));

        card(device, R.id.recyclerview, 0).findViewById(R.id.imagebtns).performClick();
        // The first tap on the new air conditioner sends the on code 10, and the host records 1.
        sent("AC,2,10,0");
        assertEquals("1", StandInServer.host(HOST).devices.get("AC,2")[1]);
        // Each poll taps again until the off code 11 has gone out, so the check does not depend on
        // when the card takes the on state.
        waitFor(() -> {
            card(device, R.id.recyclerview, 0).findViewById(R.id.imagebtns).performClick();
            return StandInServer.received("/single").contains("AC,2,11,0");
        });

        card(device, R.id.recyclerview, 0).performLongClick();
        press(R.id.add_one);
        type(R.id.edittextonevalue, "大空调");
        press(R.id.edittextonesure);
        // Renaming an air conditioner resends ADD with the new name, while the stored rows stay at
        // one.
        sent("ADD,AC,2," + CommonTools.strtounicode("大空调"));
        waitFor(() -> name(card(device, R.id.recyclerview, 0)).equals("大空调"));
        assertEquals(1, rows("AC").size());

        card(device, R.id.recyclerview, 0).performLongClick();
        press(R.id.add_two);
        press(R.id.Show_sure);
        sent("DELETE,AC,2");
        waitFor(() -> count(device, R.id.recyclerview) == 0);
        assertEquals(0, rows("AC").size());
    }

    @Test
    public void hostRenamePasswordSwitchAccountAndExit() {
        SingleDevice device = open();
        menu(device, false, R.id.changed_single);
        type(R.id.edittextonevalue, "我家");
        press(R.id.edittextonesure);
        // The new host name goes out as NAME,HOST,1 with the encoded name, then shows in the
        // title, the stored user's id and the userinformation entry.
        sent("NAME,HOST,1," + CommonTools.strtounicode("我家"));
        waitFor(() -> ((TextView) device.findViewById(R.id.singletitle)).getText().toString().equals("我家"));
        assertEquals(CommonTools.strtounicode("我家"), LitePal.findAll(UserAction.class).get(0).getUserid());
        assertEquals(CommonTools.strtounicode("我家"), CommonTools.getData(device, "userinformation"));

        menu(device, false, R.id.changedpass);
        type(R.id.oneedit, "123456");
        type(R.id.twoedit, "654321");
        press(R.id.twook);
        // The old password comes first and the new one second, and the stored user takes the new
        // one.
        sent("PASSWORD,123456,654321");
        waitFor(() -> LitePal.findAll(UserAction.class).get(0).getPassword().equals("654321"));

        // Switching account starts the gesture lock again, now showing the new host name.
        menu(device, true, R.id.qhzh);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Gestureslock.class.getName(), started.getComponent().getClassName());
        assertEquals("GetGesturesPassword", started.getStringExtra("ACTION"));
        assertTrue(started.getBooleanExtra("mark", false));
        Gestureslock lock = Robolectric.buildActivity(Gestureslock.class, started).setup().get();
        assertEquals("我家", ((TextView) lock.findViewById(R.id.showuser)).getText().toString());

        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but turns System.exit into a SecurityException that names
        // the status, so the exit item can run without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            menu(device, true, R.id.exitsingle);
            press(R.id.Show_sure);
            // This condition never holds, so only the exit's exception, carrying status 0, ends
            // the wait.
            waitFor(() -> false);
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier manager is put back whatever happens, since it is process-wide.
            System.setSecurityManager(before);
        }
        // Exiting also clears the shared host id.
        assertEquals("", SystemValue.HOST_ID);
    }

    @Test
    public void actionBarMenuReachesEachItem() {
        SingleDevice device = open();
        // Each of these items must open a new dialog that is showing, and each is dismissed so the
        // next check compares against a fresh latest dialog.
        int[] dialogs = {R.id.changedpass, R.id.add_single, R.id.add_singleac, R.id.changed_single, R.id.singlemr,
                R.id.singletimer, R.id.singlescenesms};
        for (int id : dialogs) {
            Dialog before = ShadowDialog.getLatestDialog();
            shadowOf(device).clickMenuItem(id);
            assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The scene and information items start activities instead, the scene one for a result.
        shadowOf(device).clickMenuItem(R.id.add_scene);
        assertEquals(SingleScene.class.getName(), shadowOf(device).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(device).clickMenuItem(R.id.moreinformation);
        assertEquals(SingleInfo.class.getName(), shadowOf(device).getNextStartedActivity().getComponent().getClassName());
    }
}
