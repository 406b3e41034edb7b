/*
 * Covers twowaylight, the screen shared by SPL, SPL2 and SPP devices. Opened for SPL in room 1 it
 * lists the SPL and SPL2 lights but not the plug; opened for SPP it lists only the plug. Host
 * state reaches the rows through the STATEBASE read and through pushes, and taps send CONTROL
 * lines that the host records. The name popup renames with ADD or deletes with DEL, which also
 * removes the device from the local database.
 */
package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import MyDataBase.TwoWayDevice;
import ekong.fest.ekong.R;

import java.util.Arrays;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class TwowaylightTest extends DeviceTest {

    /**
     * Builds a nine-field host record with every field "0" except field 1, set to "1", which the
     * screen shows as on.
     */
    static String[] on() {
        String[] s = new String[9];
        Arrays.fill(s, "0");
        s[1] = "1";
        return s;
    }

    @Test
    public void lightsReadToggleFollowPushesRenameAndDelete() {
        sync("SPL,6,1,1,2,1," + CommonTools.strtounicode("Hall"), "SPL2,7,1,1,3,1," + CommonTools.strtounicode("Stair"),
                "SPP,8,1,1,4,1," + CommonTools.strtounicode("Plug"));
        // Only SPL,6 gets a record, so it alone starts on; SPL2,7 shows off until the push below.
        StandInServer.host(HOST).devices.put("SPL,6", on());
        twowaylight screen = open(twowaylight.class, "SPL", "roomid", "1");
        ListView list = screen.findViewById(R.id.onewaylist);
        waitSent("READ,STATEBASE,2");
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        View hall = list.getChildAt(0);
        assertTrue(shows(hall.findViewById(R.id.twowaystate), R.drawable.state_pressed));
        assertTrue(shows(hall.findViewById(R.id.twowaybtn), R.drawable.light_open));
        assertFalse(shows(list.getChildAt(1).findViewById(R.id.twowaybtn), R.drawable.light_open));

        hall.findViewById(R.id.twowaybtn).performClick();
        // Tapping the lit light sends 0. The host has stored it by the time the line is seen, so
        // the record is checked without waiting.
        waitSent("CONTROL,SPL,6,0");
        assertEquals("0", StandInServer.host(HOST).devices.get("SPL,6")[1]);
        // The row redraws only after the host answers, hence the wait.
        waitFor(() -> shows(list.getChildAt(0).findViewById(R.id.twowaystate), R.drawable.state_normal));

        // The push turns SPL2,7 on without any tap, changing both its state dot and its button.
        push("0,SPL2,7,1");
        shadowOf(list).populateItems();
        assertTrue(shows(list.getChildAt(1).findViewById(R.id.twowaystate), R.drawable.state_pressed));
        assertTrue(shows(list.getChildAt(1).findViewById(R.id.twowaybtn), R.drawable.light_open));

        list.getChildAt(1).findViewById(R.id.twowayname).performLongClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_first).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edittextonevalue)).setText("Landing");
        edit.findViewById(R.id.edittextonesure).performClick();
        waitSent("ADD,SPL2,7,1,1,3,1," + CommonTools.strtounicode("Landing"));
        waitFor(() -> text(R.string.encrypt_password_open_success).equals(toast()));
        shadowOf(list).populateItems();
        assertEquals("Landing", ((TextView) list.getChildAt(1).findViewById(R.id.twowayname)).getText().toString());

        // Row 0 is still Hall after the rename of row 1, so this deletes SPL,6 and leaves one row.
        list.getChildAt(0).findViewById(R.id.twowayname).performLongClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_second).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitSent("DEL,SPL,6");
        waitFor(() -> list.getCount() == 1);
        assertEquals(0, LitePal.where("deviceid = ?", "6").find(TwoWayDevice.class).size());

        // A second screen opened for SPP shows the plug alone. No host record was put for it, and
        // its tap sends 1.
        ListView plugs = open(twowaylight.class, "SPP", "roomid", "1").findViewById(R.id.onewaylist);
        shadowOf(plugs).populateItems();
        assertEquals(1, plugs.getCount());
        plugs.getChildAt(0).findViewById(R.id.twowaybtn).performClick();
        waitSent("CONTROL,SPP,8,1");
    }
}
