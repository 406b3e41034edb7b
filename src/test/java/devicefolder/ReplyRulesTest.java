/*
 * Tests how list screens handle host replies. A room of twelve SPL lights is read through
 * STATEBASE requests. Pushes change a row's state picture only when they carry this host id and a
 * state. A refused toggle shows its new picture at once and is set back after a later push. The
 * second test covers refusals for an unknown host and for an unknown device.
 */
package devicefolder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class ReplyRulesTest extends DeviceTest {

    @Test
    public void statebasePagesPushFiltersAndARefusedToggle() {
        // Twelve lights with ids 60 to 71; light i has i in its fifth field and the name "L" plus
        // i.
        String[] lights = new String[12];
        for (int i = 0; i < lights.length; i++) {
            lights[i] = "SPL," + (60 + i) + ",1,1," + i + ",1," + CommonTools.strtounicode("L" + i);
        }
        sync(lights);
        // Only the last light, id 71, starts on.
        StandInServer.host(HOST).devices.put("SPL,71", TwowaylightTest.on());
        twowaylight screen = open(twowaylight.class, "SPL", "roomid", "1");
        ListView list = screen.findViewById(R.id.onewaylist);
        // Opening this room of twelve lights sends READ,STATEBASE,3.
        waitSent("READ,STATEBASE,3");
        // The rows are rebuilt on each poll because the states arrive after the first layout.
        // Polling ends once all twelve rows exist and the last one shows state_pressed.
        waitFor(() -> {
            shadowOf(list).populateItems();
            return list.getChildCount() == 12 && shows(list.getChildAt(11).findViewById(R.id.twowaystate), R.drawable.state_pressed);
        });
        assertTrue(shows(list.getChildAt(0).findViewById(R.id.twowaystate), R.drawable.state_normal));

        // A push from another host, and one with no state field, leave row 0 at state_normal. A
        // push with state 2 turns it to state_error.
        push("100000002", "0,SPL,60,1");
        push("0,SPL,60");
        shadowOf(list).populateItems();
        assertTrue(shows(list.getChildAt(0).findViewById(R.id.twowaystate), R.drawable.state_normal));
        push("0,SPL,60,2");
        shadowOf(list).populateItems();
        assertTrue(shows(list.getChildAt(0).findViewById(R.id.twowaystate), R.drawable.state_error));

        // With SPL,61 removed, row 1's toggle is refused. The button shows light_open before the
        // fail toast, and after the next push for this host it shows light_close.
        StandInServer.host(HOST).remove("SPL,61");
        list.getChildAt(1).findViewById(R.id.twowaybtn).performClick();
        assertTrue(shows(list.getChildAt(1).findViewById(R.id.twowaybtn), R.drawable.light_open));
        waitFor(() -> text(R.string.encrypt_password_open_fail).equals(toast()));
        push("0,SPL,62,0");
        shadowOf(list).populateItems();
        assertTrue(shows(list.getChildAt(1).findViewById(R.id.twowaybtn), R.drawable.light_close));
    }

    /**
     * Returns an empty string while no dialog is showing, so waitFor can poll this before any
     * dialog exists.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.showonecontent)).getText().toString() : "";
    }

    @Test
    public void refusedRequestsShowTheServersMessageOrFail() {
        Intent other = new Intent(RuntimeEnvironment.getApplication(), curtain.class).putExtra("hostid", "999")
                .putExtra("type", "PW").putExtra("command", "").putExtra("roomname", "x").putExtra("deviceid", "14");
        Robolectric.buildActivity(curtain.class, other).setup().get().findViewById(R.id.up).performClick();
        waitFor(() -> "主机不存在".equals(dialogText()));

        Intent ac = new Intent(RuntimeEnvironment.getApplication(), airconditioner.class).putExtra("hostid", "999")
                .putExtra("type", "AC").putExtra("command", "").putExtra("roomname", "x").putExtra("deviceid", "16");
        Robolectric.buildActivity(airconditioner.class, ac).setup().get().findViewById(R.id.ac_on).performClick();
        waitFor(() -> "主机不存在".equals(dialogText()));

        // Device 99 is unknown on the default host. Opening the central air screen sends its read,
        // 0,0, which ends in the fail toast.
        open(air_mid.class, "CAC", "deviceid", "99");
        waitSent("CONTROL,CAC,99,0,0");
        waitFor(() -> text(R.string.encrypt_password_open_fail).equals(toast()));
    }
}
