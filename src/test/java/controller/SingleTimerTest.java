/*
 * Walks a timer through its whole life on a single device: creation from the timer dialog, binding
 * a scene through the picker activity, switching on and off, editing and deleting. Each step
 * checks the exact TIMER command sent, then waits for the list card or the stored SingleTimer rows
 * to show the host's echo. timers reads those rows for the test host, and text reads a label from
 * a list card.
 */
package controller;

import static controller.SingleDeviceTest.HOST;
import static controller.SingleDeviceTest.card;
import static controller.SingleDeviceTest.count;
import static controller.SingleDeviceTest.menu;
import static controller.SingleDeviceTest.open;
import static controller.SingleDeviceTest.press;
import static controller.SingleDeviceTest.sent;
import static controller.SingleDeviceTest.type;
import static controller.SingleSceneTest.hand;
import static controller.SingleSceneTest.started;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import MyDataBase.SingleTimer;
import ekong.AppTest;
import ekong.fest.ekong.R;

import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class SingleTimerTest extends AppTest {

    /**
     * Queries LitePal for the timers stored under the test host id, so assertions see what the app
     * persisted and not just what the list shows.
     */
    static List<SingleTimer> timers() {
        return LitePal.where("Hostid = ?", HOST).find(SingleTimer.class);
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void timersAddBindSceneSwitchEditAndDelete() {
        StandInServer.host(HOST).add("SCENE,1," + CommonTools.strtounicode("回家") + ",/1;1;15;OPEN,CHN,1,0,0;");
        SingleDevice device = open();
        menu(device, false, R.id.singletimer);
        type(R.id.timer_ETname, "起床");
        // One hour press, one minute press and two day buttons; in the command that follows these
        // come out as 15:15 and day value 65.
        for (int id : new int[]{R.id.hour_add, R.id.min_add, R.id.oneone, R.id.sevenseven, R.id.timer_sure}) {
            press(id);
        }
        String name = CommonTools.strtounicode("起床");
        // After the name come number 1, then the field later toggled by the switch, then a field
        // that becomes 1 once a scene is bound, then the day value, hour, minute and seconds.
        sent("ADD,TIMER," + name + ":1,0,0,65,15,15,00");
        waitFor(() -> count(device, R.id.recyclerview) == 1);
        assertEquals("起床", text(card(device, R.id.recyclerview, 0), R.id.timername));
        assertEquals("15:15", text(card(device, R.id.recyclerview, 0), R.id.timertime));

        card(device, R.id.recyclerview, 0).findViewById(R.id.imagebtnt).performClick();
        // Switching on a timer that has no bound scene is refused with a toast.
        assertEquals("请先绑定场景", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        card(device, R.id.recyclerview, 0).performClick();
        // Clicking the card opens the scene picker for a result; row 0, the only scene, is chosen
        // and returned to the device screen.
        SingleTimerWithScene picker = started(device, SingleTimerWithScene.class, request);
        ListView list = picker.findViewById(R.id.choose_screenlist);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        hand(device, request[0], picker);
        sent("ADD,TIMER," + name + ":1,0,1,65,15,15,00");
        waitFor(() -> text(card(device, R.id.recyclerview, 0), R.id.timerscenename).equals("回家"));

        // Each switch tap flips the second field, and each wait checks the stored isvalid flag,
        // first 1, then back to 0.
        card(device, R.id.recyclerview, 0).findViewById(R.id.imagebtnt).performClick();
        sent("ADD,TIMER," + name + ":1,1,1,65,15,15,00");
        waitFor(() -> timers().get(0).getIsvalid().equals("1"));
        card(device, R.id.recyclerview, 0).findViewById(R.id.imagebtnt).performClick();
        sent("ADD,TIMER," + name + ":1,0,1,65,15,15,00");
        waitFor(() -> timers().get(0).getIsvalid().equals("0"));

        card(device, R.id.recyclerview, 0).performLongClick();
        press(R.id.add_one);
        assertEquals("起床", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.timer_ETname)).getText().toString());
        type(R.id.timer_ETname, "上班");
        // One more hour press moves the hour from 15 to 16 in the sent command.
        press(R.id.hour_add);
        press(R.id.timer_sure);
        sent("ADD,TIMER," + CommonTools.strtounicode("上班") + ":1,0,1,65,16,15,00");
        waitFor(() -> text(card(device, R.id.recyclerview, 0), R.id.timername).equals("上班"));
        // Still one row: the edit overwrites timer 1 instead of adding another.
        assertEquals(1, timers().size());

        card(device, R.id.recyclerview, 0).performLongClick();
        press(R.id.add_two);
        // Confirmed deletion sends DELETE,TIMER,1 and empties both the list and the stored rows.
        press(R.id.Show_sure);
        sent("DELETE,TIMER,1");
        waitFor(() -> count(device, R.id.recyclerview) == 0);
        assertEquals(0, timers().size());
    }
}
