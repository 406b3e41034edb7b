/*
 * Tests device screens opened for scene editing with command "NoRead". Each returns its first
 * pressed key as a scene entry instead of sending it. The screen finishes with result code 2, a
 * label in "showlist" and the device params in "datalist". Across nine key screens, a sensor row
 * and an SPD list, the only requests sent are STATEBASE reads.
 */
package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SceneModeTest extends DeviceTest {

    /** Opens the screen as Add_Screen.Intent_class does. */
    static <T extends Activity> T scene(Class<T> screen, String type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("roomname", "Hall->" + type)
                .putExtra("hostid", HOST).putExtra("type", type).putExtra("command", "NoRead").putExtra("deviceid", id)
                .putExtra("roomid", "1");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * showlist is the roomname extra, a colon and the label; for the TV it is "Hall->TV:" plus the
     * ButtonOK text.
     */
    static void picked(Activity screen, String label, String data) {
        assertTrue(screen.isFinishing());
        assertEquals(2, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Hall->" + screen.getIntent().getStringExtra("type") + ":" + label, result.getStringExtra("showlist"));
        assertEquals(data, result.getStringExtra("datalist"));
    }

    @Test
    public void firstPressReturnsTheSceneEntryAndSendsNothing() {
        // Only SPD,9 is synced; the other screens still return entries for ids the host never
        // received.
        sync("SPD,9,1,1,5,1," + CommonTools.strtounicode("Lounge"));
        int m = mark();
        watchtv tv = scene(watchtv.class, "TV", "21");
        tv.findViewById(R.id.tv_ok).performClick();
        // The entry matches the CONTROL params without their prefix: RemoteTest sees
        // CONTROL,TV,21,26 for tv_ok, and here the data is TV,21,26.
        picked(tv, text(R.string.ButtonOK), "TV,21,26");
        airconditioner ac = scene(airconditioner.class, "AC", "16");
        ac.findViewById(R.id.ac_on).performClick();
        picked(ac, text(R.string.On), "AC,16,10");
        air_mid cac = scene(air_mid.class, "CAC", "17");
        cac.findViewById(R.id.cac_leng).performClick();
        picked(cac, text(R.string.refrigeration), "CAC,17,3,2");
        headevice hea = scene(headevice.class, "HEA", "19");
        tap(hea.findViewById(R.id.hea_on));
        picked(hea, "开", "HEA,19,1,1");
        windevice win = scene(windevice.class, "WIN", "20");
        tap(win.findViewById(R.id.xinfeng_gs));
        picked(win, "高速", "WIN,20,2,5");
        padev pa = scene(padev.class, "PA", "22");
        pa.findViewById(R.id.irdaon).performClick();
        picked(pa, "Open", "PA,22,3");
        projector pro = scene(projector.class, "PRO", "23");
        tap(pro.findViewById(R.id.open_pro));
        picked(pro, "开机", "PRO,23,1,1");
        bus_mus mus = scene(bus_mus.class, "MUS", "24");
        tap(mus.findViewById(R.id.open_music));
        picked(mus, "\u5f00", "MUS,24,1,1");
        rgbdev rgb = scene(rgbdev.class, "RGB", "10");
        GridView grid = rgb.findViewById(R.id.rgbgridview);
        tap(grid.getAdapter().getView(0, null, grid).findViewById(R.id.pa_image));
        picked(rgb, "ON", "RGB,10,2,0,0,0,0");

        // Sensor row 3 opens a value dialog, and entering 30 returns GKWS,40,9,30 with an empty
        // label.
        showsensor sensor = scene(showsensor.class, "GKWS", "40");
        ListView rows = sensor.findViewById(R.id.sensor_list);
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edittextonevalue)).setText("30");
        edit.findViewById(R.id.edittextonesure).performClick();
        picked(sensor, "", "GKWS,40,9,30");

        tglight tg = scene(tglight.class, "SPD", "9");
        ListView lights = tg.findViewById(R.id.onewaylist);
        shadowOf(lights).populateItems();
        assertEquals(1, lights.getCount());
        // The SPD list first reads its one light, which is why READ,STATEBASE,1 is awaited below.
        lights.getChildAt(0).findViewById(R.id.tg_btn).performClick();
        picked(tg, "开", "SPD,9,2,0,0,0,0");
        waitSent("READ,STATEBASE,1");
        // Every request since the mark is a STATEBASE read, so no pressed key reached the host as
        // CONTROL.
        assertTrue(sent(m).stream().allMatch(p -> p.startsWith("READ,STATEBASE,")));
    }
}
