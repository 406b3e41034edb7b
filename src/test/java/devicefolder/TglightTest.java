/*
 * Exercises the dimmer list screen tglight against StandInServer. After syncing two SPD devices,
 * it opens room 1 and checks the state read request and the first row's button, slider and mode
 * icon. It then switches, dims and picks a mode, each checked as a CONTROL line sent and, where
 * shown, as a change in the host record. A pushed status marks the row as faulty. The name popup's
 * two entries rename the device with an ADD line and delete it with DEL, after which the local
 * TwoWayDevice row is gone too.
 */
package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import MyDataBase.TwoWayDevice;
import ekong.fest.ekong.R;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class TglightTest extends DeviceTest {

    @Test
    public void dimmerReadSwitchDimColourPushRenameAndDelete() {
        sync("SPD,9,1,1,5,1," + CommonTools.strtounicode("Lounge"), "SPD,10,1,2,5,1," + CommonTools.strtounicode("Porch"));
        // Fields 1, 2 and 3 give the switch state, the level the slider shows and the value behind
        // the tg_ruan icon. SPD,10 has field 3 empty.
        StandInServer.host(HOST).devices.put("SPD,9", new String[]{"0", "1", "60", "6", "0", "0", "0", "0", "0"});
        StandInServer.host(HOST).devices.put("SPD,10", new String[]{"0", "1", "40", "", "0", "0", "0", "0", "0"});
        tglight screen = open(tglight.class, "SPD", "roomid", "1");
        ListView list = screen.findViewById(R.id.onewaylist);
        // The list is read only after this request is seen, so its rows already carry host values.
        waitSent("READ,STATEBASE,2");
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertTrue(shows(row.findViewById(R.id.tg_btn), R.drawable.light_open));
        SeekBar seek = row.findViewById(R.id.tg_seek);
        assertEquals(60, seek.getProgress());
        assertEquals(R.drawable.iconruan1, shadowOf(row.findViewById(R.id.tg_ruan).getBackground()).getCreatedFromResId());

        row.findViewById(R.id.tg_btn).performClick();
        waitSent("CONTROL,SPD,9,1,0,0,0,0");
        // setProgress alone sends nothing; only the stop-tracking callback sends command 3 with
        // the new level, 30.
        seek.setProgress(30);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitSent("CONTROL,SPD,9,3,30,0,0,0");
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN on tg_zx is enough to send command 5, and the level 30 set above
        // rides along in that line.
        row.findViewById(R.id.tg_zx).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitSent("CONTROL,SPD,9,5,30,0,0,0");
        waitFor(() -> "5".equals(StandInServer.host(HOST).devices.get("SPD,9")[3]));
        // The mode change leaves the switch field at "0" from the earlier button click.
        assertEquals("0", StandInServer.host(HOST).devices.get("SPD,9")[1]);
        waitFor(() -> {
            // The icon changes only once the reply redraws the row, so each try repopulates the
            // list before reading the background.
            shadowOf(list).populateItems();
            return shadowOf(list.getChildAt(0).findViewById(R.id.tg_zx).getBackground()).getCreatedFromResId() == R.drawable.iconcenter1;
        });

        // A pushed state of 2 for device 9 switches its button to the error drawable.
        push("0,SPD,9,2");
        shadowOf(list).populateItems();
        assertTrue(shows(list.getChildAt(0).findViewById(R.id.tg_btn), R.drawable.lightbtnerror));

        list.getChildAt(0).findViewById(R.id.tg_name).performLongClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_first).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edittextonevalue)).setText("Den");
        edit.findViewById(R.id.edittextonesure).performClick();
        // The ADD line repeats the device's synced fields, with the new name encoded by
        // strtounicode.
        waitSent("ADD,SPD,9,1,1,5,1," + CommonTools.strtounicode("Den"));
        waitFor(() -> text(R.string.encrypt_password_open_success).equals(toast()));
        shadowOf(list).populateItems();
        assertEquals("Den", ((TextView) list.getChildAt(0).findViewById(R.id.tg_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tg_name).performLongClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_second).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitSent("DEL,SPD,9");
        // The list ends up empty, which shows SPD,10 was never listed on this room's screen.
        waitFor(() -> list.getCount() == 0);
        assertEquals(0, LitePal.where("deviceid = ?", "9").find(TwoWayDevice.class).size());
    }
}
