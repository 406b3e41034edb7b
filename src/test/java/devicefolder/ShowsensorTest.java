/*
 * Drives the showsensor screen against StandInServer. Each test puts a device line and a
 * nine-field state record on the host, syncs, opens the screen for one device id and waits for its
 * list to fill. Rows 0 and 1 show fixed strings, row 2 shows the reading, and later rows show
 * thresholds. The second test also edits a threshold through the row's dialog and checks both the
 * command sent and the host's record.
 */
package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class ShowsensorTest extends DeviceTest {

    /**
     * Reads the value text of row i. populateItems first lays out the ListView's children so that
     * getChildAt(i) has a view to return.
     */
    static String row(ListView list, int i) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(i).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void readingsOfEachSensorKind() {
        // Each entry holds the kind, the raw third field of the state record and the text row 2
        // must show. For example, GKWS 235 shows 23.5°C, GKZY 45 shows 4.5db and GKTR 400 shows
        // 40.0%RH.
        String[][] kinds = {{"GKWS", "235", "23.5°C"}, {"GKYW", "12", "12mm"}, {"GKYL", "101", "101kpa"},
                {"GKGZ", "300", "300Lux"}, {"GAS", "5", "5ppm"}, {"GKZY", "45", "4.5db"}, {"GKTR", "400", "40.0%RH"},
                {"PM25", "35", "35ug/m³"}, {"METER", "41200000", "10.000"}};
        for (int i = 0; i < kinds.length; i++) {
            // Device ids count up from 30 by index, GKWS 30 to METER 38, so each kind is its own
            // device.
            StandInServer.host(HOST).add(kinds[i][0] + "," + (30 + i) + ",1,1,1,1,1,0041");
            // Only METER, the last entry, gets "3F800000" in fields 3 to 5; every other kind gets
            // "10".
            String limit = i == kinds.length - 1 ? "3F800000" : "10";
            StandInServer.host(HOST).devices.put(kinds[i][0] + "," + (30 + i),
                    new String[]{"0", "0", kinds[i][1], limit, limit, limit, "0", "0", "0"});
        }
        sync();
        for (int i = 0; i < kinds.length; i++) {
            ListView list = open(showsensor.class, kinds[i][0], "deviceid", "" + (30 + i)).findViewById(R.id.sensor_list);
            // The reading arrives after a round trip to the host, so the wait is for row 2 to
            // exist and be non-empty, not just for the screen to open.
            waitFor(() -> list.getCount() > 2 && !row(list, 2).isEmpty());
            assertEquals(kinds[i][0], kinds[i][2], row(list, 2));
            assertEquals(text(R.string.zx), row(list, 0));
            assertEquals(text(R.string.zx1), row(list, 1));
        }
    }

    @Test
    public void alarmRowAndThresholdSetting() {
        sync("GKWS,40,1,1,1,1,1," + CommonTools.strtounicode("Climate"));
        // Field 1 is "1" here, against "0" in the other test. Fields 3 and 5 hold 300 and 550,
        // which rows 3 and 5 show as 30.0°C and 55.0%RH.
        StandInServer.host(HOST).devices.put("GKWS,40", new String[]{"0", "1", "312", "300", "100", "550", "800", "200", "0"});
        showsensor screen = open(showsensor.class, "GKWS", "deviceid", "40");
        ListView list = screen.findViewById(R.id.sensor_list);
        waitFor(() -> !row(list, 2).isEmpty());
        // With field 1 set, row 1 shows wdsxbj instead of zx1.
        assertEquals(text(R.string.wdsxbj), row(list, 1));
        assertEquals("30.0°C/可设置", row(list, 3));
        assertEquals("55.0%RH", row(list, 5));

        shadowOf(list).populateItems();
        // Row 6 shows field 6. Saving 85 in its dialog sends command code 11, and the host then
        // stores "85" in that field.
        list.performItemClick(list.getChildAt(6), 6, 6);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edittextonevalue)).setText("85");
        edit.findViewById(R.id.edittextonesure).performClick();
        waitSent("CONTROL,GKWS,40,11,85");
        waitFor(() -> "85%RH/可设置".equals(row(list, 6)));
        assertEquals("85", StandInServer.host(HOST).devices.get("GKWS,40")[6]);
    }
}
