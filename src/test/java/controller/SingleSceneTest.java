/*
 * Drives the scene and message screens of a single device end to end. Records added to the
 * StandInServer host fill the editor, taps and long presses build or edit a scene, and the test
 * checks the exact command text sent, the stored rows and the device list. The helpers are meant
 * to be chained: a press makes a screen start an activity for a result, started launches that
 * activity from the recorded intent, the activity is driven, and hand returns its result to the
 * caller. Both tests also run, edit and delete entries and check the host's device state or
 * history.
 */
package controller;

import static controller.SingleDeviceTest.HOST;
import static controller.SingleDeviceTest.card;
import static controller.SingleDeviceTest.count;
import static controller.SingleDeviceTest.menu;
import static controller.SingleDeviceTest.open;
import static controller.SingleDeviceTest.press;
import static controller.SingleDeviceTest.rows;
import static controller.SingleDeviceTest.sent;
import static controller.SingleDeviceTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.AppTest;
import ekong.fest.ekong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class SingleSceneTest extends AppTest {

    /**
     * Names are sent in the form strtounicode produces, so host records and expected commands must
     * be built with the same call.
     */
    static final String LAMP = CommonTools.strtounicode("灯"), AC = CommonTools.strtounicode("空调");

    /** Starts the activity the screen started for a result, as the system would. */
    static <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type, ShadowActivity.IntentForResult[] keep) {
        // Takes the next start-for-result recorded on the launching activity and keeps it in
        // keep[0], because hand later needs that request's intent; the one-element array serves as
        // an out parameter.
        keep[0] = shadowOf(from).getNextStartedActivityForResult();
        // Fails at once if the screen started an activity other than the expected one.
        assertEquals(type.getName(), keep[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, keep[0].intent).setup().get();
    }

    static void hand(android.app.Activity from, ShadowActivity.IntentForResult request, android.app.Activity done) {
        // Feeds the finished activity's result code and intent back to the caller as the system
        // would; done must already have set its result, as it does after a save or a finishing
        // click.
        shadowOf(from).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static void longPress(SingleScene scene, int row, int choice) {
        ListView list = scene.findViewById(R.id.singlelist);
        // Calls the long-click listener directly, with the row as both position and id, then press
        // picks the option from the menu that opens.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        press(choice);
    }

    static String shown(SingleScene scene, int row) {
        ListView list = scene.findViewById(R.id.singlelist);
        // Builds the row view from the adapter instead of reading on-screen children, so rows
        // beyond the visible area can still be checked.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvtv)).getText().toString();
    }

    /** The scene mode of the AC remote: one code goes back to the editor. */
    static void acStep(SingleScene scene, int button, int progress) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // Card 1 of the editor list is the AC record in both tests, so clicking its name opens the
        // AC remote in scene mode.
        card(scene, R.id.recyclerview, 1).findViewById(R.id.onewayname).performClick();
        SingleAC ac = started(scene, SingleAC.class, request);
        // A nonzero id presses that remote button. Zero instead sets the temperature bar and
        // releases it, after which the remote finishes by itself, which the wait covers.
        if (button != 0) {
            ac.findViewById(button).performClick();
        } else {
            SeekBar bar = ac.findViewById(R.id.acseekbar);
            bar.setProgress(progress);
            // No real touch happens, so the stop-tracking callback is called directly on the bar's
            // listener.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            waitFor(ac::isFinishing);
        }
        hand(scene, request[0], ac);
    }

    @Test
    public void scenesAddRunEditAndDelete() {
        StandInServer.Host h = StandInServer.host(HOST);
        // A lamp channel, an AC and a message on the host become editor cards 0, 1 and 2 in that
        // order.
        h.add("CHN,1," + LAMP);
        h.add("AC,2," + AC);
        h.add("SMS,1," + CommonTools.strtounicode("提醒") + ":1;1;2;" + CommonTools.strtounicode("好"));
        SingleDevice device = open();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        menu(device, false, R.id.add_scene);
        SingleScene scene = started(device, SingleScene.class, request);
        card(scene, R.id.recyclerview, 0).findViewById(R.id.onewayopen).performClick();
        card(scene, R.id.recyclerview, 1).findViewById(R.id.onewayclose).performClick();
        card(scene, R.id.recyclerview, 2).findViewById(R.id.onewayopen).performClick();
        scene.onSetClick(null);
        type(R.id.edittextonevalue, "5");
        press(R.id.edittextonesure);
        longPress(scene, 1, R.id.showupdate);
        acStep(scene, R.id.ac_re, 0);
        longPress(scene, 2, R.id.showdelete);
        press(R.id.Show_sure);
        longPress(scene, 0, R.id.showcancle);
        card(scene, R.id.recyclerview, 0).findViewById(R.id.onewayclose).performClick();
        longPress(scene, 3, R.id.showupdate);
        longPress(scene, 3, R.id.showdelete);
        press(R.id.Show_sure);
        scene.onSetClick(null);
        type(R.id.edittextonevalue, "5");
        press(R.id.edittextonesure);
        ((TextView) scene.findViewById(R.id.screen_name_et)).setText("回家");
        ((TextView) scene.findViewById(R.id.setchn)).setText("99999999999");
        // Channel 99999999999 is outside 1-30, so the save must be refused with a toast while the
        // editor stays open.
        scene.onSaveClick(null);
        assertFalse(scene.isFinishing());
        assertEquals("场景编号只能是1-30", ShadowToast.getTextOfLatestToast());
        ((TextView) scene.findViewById(R.id.setchn)).setText("1");
        scene.onSaveClick(null);
        // The second save succeeds, and its result goes back to the device screen, which sends the
        // ADD command.
        hand(device, request[0], scene);
        String content = "CLOSE,CHN,1,0,0;OPEN,CHN,1,0,0;AC,2,3,0;DELAY,5;";
        // After the name come the scene number, the entry count and the content length: here four
        // entries totalling 16 + 15 + 9 + 8 = 48 characters.
        sent("ADD,SCENE," + CommonTools.strtounicode("回家") + ":1;4;" + content.length() + ";" + content);
        waitFor(() -> count(device, R.id.recyclerviews) == 2);
        assertEquals("回家", ((TextView) card(device, R.id.recyclerviews, 0).findViewById(R.id.scenetext)).getText().toString());
        assertEquals(content, rows("SCENE").get(0).getScenecontent());

        // Running the scene sends SCENE,CHN,1. Afterwards the lamp field reads 1, as the OPEN
        // entry follows the CLOSE, and the AC's third field reads 3, taken from AC,2,3,0.
        card(device, R.id.recyclerviews, 0).performClick();
        press(R.id.Show_sure);
        sent("SCENE,CHN,1");
        waitFor(() -> h.devices.containsKey("AC,2"));
        assertEquals("1", h.devices.get("CHN,1")[1]);
        assertEquals("3", h.devices.get("AC,2")[2]);

        card(device, R.id.recyclerviews, 0).performLongClick();
        press(R.id.add_one);
        scene = started(device, SingleScene.class, request);
        // Reopened for editing, the stored content is shown as readable rows; row 2 is the AC
        // entry with code 3.
        assertEquals("制热:空调", shown(scene, 2));
        // Button 0 selects the bar path. Progress 0 yields the entry AC,2,12,0, which the editor
        // later shows as temperature 16.
        acStep(scene, 0, 0);
        scene.onSetClick(null);
        type(R.id.edittextonevalue, "3");
        press(R.id.edittextonesure);
        scene.onSaveClick(null);
        hand(device, request[0], scene);
        // The two added entries raise the count from 4 to 6 and the length from 48 to 66.
        String edited = content + "AC,2,12,0;DELAY,3;";
        sent("ADD,SCENE," + CommonTools.strtounicode("回家") + ":1;6;" + edited.length() + ";" + edited);
        waitFor(() -> edited.equals(rows("SCENE").get(0).getScenecontent()));
        card(device, R.id.recyclerviews, 0).performLongClick();
        press(R.id.add_one);
        scene = started(device, SingleScene.class, request);
        assertEquals("温度:16:空调", shown(scene, 4));
        assertEquals("延时:3秒", shown(scene, 5));

        // The second long-press option deletes after confirmation. The local SCENE rows drop to
        // zero and one card remains.
        card(device, R.id.recyclerviews, 0).performLongClick();
        press(R.id.add_two);
        press(R.id.Show_sure);
        sent("DELETE,SCENE,1");
        waitFor(() -> count(device, R.id.recyclerviews) == 1);
        assertEquals(0, rows("SCENE").size());
    }

    @Test
    public void messagesAddRunEditAndDelete() {
        StandInServer.Host h = StandInServer.host(HOST);
        // A scene and a message on the host; the message shows as card 1, after the scene.
        h.add("SCENE,1," + CommonTools.strtounicode("回家") + ",/1;1;15;OPEN,CHN,1,0,0;");
        h.add("SMS,1," + CommonTools.strtounicode("提醒") + ":1;1;4;" + CommonTools.strtounicode("开门"));
        SingleDevice device = open();
        waitFor(() -> count(device, R.id.recyclerviews) == 2);
        assertEquals("提醒", ((TextView) card(device, R.id.recyclerviews, 1).findViewById(R.id.scenetext)).getText().toString());

        card(device, R.id.recyclerviews, 1).performClick();
        press(R.id.Show_sure);
        // Running a message sends OPEN,SMS,1,0,0, and the host logs the encoded message text as
        // the first comma field of a history entry.
        sent("OPEN,SMS,1,0,0");
        waitFor(() -> h.history.size() == 1);
        assertEquals(CommonTools.strtounicode("开门"), h.history.get(0).split(",")[0]);

        card(device, R.id.recyclerviews, 1).performLongClick();
        press(R.id.add_one);
        // The edit dialog comes prefilled with the message name; only the text is changed, and the
        // ADD reuses number 1.
        assertEquals("提醒", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.oneedit)).getText().toString());
        type(R.id.twoedit, "关门");
        press(R.id.twook);
        sent("ADD,SMS," + CommonTools.strtounicode("提醒") + ":1;1;4;" + CommonTools.strtounicode("关门"));
        waitFor(() -> rows("SMS").get(0).getScenecontent().equals(CommonTools.strtounicode("关门")));

        // deleting scene 1 leaves message 1 in use
        card(device, R.id.recyclerviews, 0).performLongClick();
        press(R.id.add_two);
        press(R.id.Show_sure);
        sent("DELETE,SCENE,1");
        waitFor(() -> count(device, R.id.recyclerviews) == 1);
        // The new message is expected to take number 2, since number 1 is still held by the first
        // message.
        menu(device, false, R.id.singlescenesms);
        type(R.id.oneedit, "通知");
        type(R.id.twoedit, "好");
        press(R.id.twook);
        sent("ADD,SMS," + CommonTools.strtounicode("通知") + ":2;1;2;" + CommonTools.strtounicode("好"));
        waitFor(() -> rows("SMS").size() == 2);

        // With the scene gone, card 0 is message 1; deleting it leaves only message 2 in the SMS
        // rows.
        card(device, R.id.recyclerviews, 0).performLongClick();
        press(R.id.add_two);
        press(R.id.Show_sure);
        sent("DELETE,SMS,1");
        waitFor(() -> count(device, R.id.recyclerviews) == 1);
        assertEquals("2", rows("SMS").get(0).getCHN());
    }
}
