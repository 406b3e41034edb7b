/*
 * Tests the RF1 grid of a room. A click sends the device's key. A confirmed long press deletes the
 * device from the host, LitePal and the grid. A delete the host refuses shows the fail toast and
 * keeps the item.
 */
package devicefolder;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.example.ekong.CommonTools;

import MyDataBase.OneWayDevice;
import ekong.fest.ekong.R;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class RfdeviceTest extends DeviceTest {

    @Test
    public void sendsAndDeletesAndReportsAFailedDelete() {
        sync("RF1,12,1,1," + CommonTools.strtounicode("Gate"), "RF1,13,1,1," + CommonTools.strtounicode("Door"));
        rfdevice screen = open(rfdevice.class, "RF1", "roomid", "1");
        GridView grid = screen.findViewById(R.id.rf1_gridview);
        assertEquals(2, grid.getCount());
        // Position 1 is the second record, id 13, and the click sends 1.
        grid.performItemClick(null, 1, 0);
        waitSent("CONTROL,RF1,13,1");
        waitFor(() -> text(R.string.encrypt_password_open_success).equals(toast()));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitSent("DEL,RF1,12");
        waitFor(() -> grid.getCount() == 1);
        // The deleted device is gone from LitePal too, not just from the grid.
        assertEquals(0, LitePal.where("deviceid = ?", "12").find(OneWayDevice.class).size());

        // the host no longer knows the device: the delete fails and says so
        StandInServer.host(HOST).remove("RF1,13");
        // After the first delete, position 0 is id 13, and the grid keeps its single item when DEL
        // is refused.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitFor(() -> text(R.string.encrypt_password_open_fail).equals(toast()));
        assertEquals(1, grid.getCount());
    }
}
