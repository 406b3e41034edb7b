package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import MyDataBase.OneWayDevice;
import ekong.fest.ekong.R;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class OnewaylightTest extends DeviceTest {

    @Test
    public void lightsSwitchRenameAndDelete() {
        sync("PL,3,1,1," + CommonTools.strtounicode("Lamp"), "PL,4,1,1," + CommonTools.strtounicode("Desk"),
                "PP,5,1,1," + CommonTools.strtounicode("Plug"));
        // Tile 1 opens this screen with type PL. There are two PL records and one PP, so the list
        // holds the two lights.
        onewaylight screen = tile(1, onewaylight.class);
        assertEquals("PL", screen.getIntent().getStringExtra("type"));
        ListView list = screen.findViewById(R.id.onewaylist);
        // populateItems has the adapter build the rows, so getChildAt returns them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("Lamp", ((TextView) list.getChildAt(0).findViewById(R.id.onewayname)).getText().toString());

        list.getChildAt(0).findViewById(R.id.onewayopen).performClick();
        waitSent("CONTROL,PL,3,1");
        assertEquals("1", StandInServer.host(HOST).devices.get("PL,3")[1]);

        list.getChildAt(1).findViewById(R.id.onewayname).performLongClick();
        // A long press on a name opens a popup; pop_first leads to the rename dialog and
        // pop_second to the delete confirmation.
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_first).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edittextonevalue)).setText("Reading");
        edit.findViewById(R.id.edittextonesure).performClick();
        // A rename resends the whole record in the shape sync used: type, id, the two 1 fields and
        // the new encoded name.
        waitSent("ADD,PL,4,1,1," + CommonTools.strtounicode("Reading"));
        waitFor(() -> text(R.string.encrypt_password_open_success).equals(toast()));
        shadowOf(list).populateItems();
        assertEquals("Reading", ((TextView) list.getChildAt(1).findViewById(R.id.onewayname)).getText().toString());

        list.getChildAt(0).findViewById(R.id.onewayname).performLongClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_second).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitSent("DEL,PL,3");
        waitFor(() -> list.getCount() == 1);
        assertEquals(0, LitePal.where("deviceid = ?", "3").find(OneWayDevice.class).size());
        assertNull(StandInServer.host(HOST).records.get("PL,3"));

        // Opened by roomid with type PP, the screen lists only the plug; its onewayclose sends 0.
        ListView plugs = open(onewaylight.class, "PP", "roomid", "1").findViewById(R.id.onewaylist);
        shadowOf(plugs).populateItems();
        assertEquals(1, plugs.getCount());
        plugs.getChildAt(0).findViewById(R.id.onewayclose).performClick();
        waitSent("CONTROL,PP,5,0");
    }
}
