package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import org.junit.Test;

import server.StandInServer;

public class ClimateTest extends DeviceTest {

    /**
     * setProgress does not fire onStopTrackingTouch, so the listener is called by hand, as a
     * lifted finger would; the temperature request is awaited after this call.
     */
    static void slide(SeekBar seek, int progress) {
        seek.setProgress(progress);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    static String shown(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void airConditionerKeysTemperatureAndLearning() {
        sync("AC,16,1,1,2," + CommonTools.strtounicode("Cool"));
        airconditioner screen = open(airconditioner.class, "AC", "deviceid", "16");
        screen.findViewById(R.id.ac_on).performClick();
        // Keys are matched by exact params: ac_on sends 10, ac_leng 2 and ac_gaofeng 7.
        waitSent("CONTROL,AC,16,10");
        waitFor(() -> text(R.string.encrypt_password_open_success).equals(toast()));
        screen.findViewById(R.id.ac_leng).performClick();
        waitSent("CONTROL,AC,16,2");
        screen.findViewById(R.id.ac_gaofeng).performClick();
        waitSent("CONTROL,AC,16,7");
        // Progress 10 sends key 22 and shows 26°C.
        slide(screen.findViewById(R.id.acseekbar), 10);
        waitSent("CONTROL,AC,16,22");
        assertEquals("26\u00b0C", shown(screen, R.id.showacvalue));

        screen.findViewById(R.id.ac_study).performClick();
        screen.findViewById(R.id.ac_off).performClick();
        waitSent("STUDY,AC,16,11");
        assertTrue(StandInServer.host(HOST).learned.contains("AC,16,11"));
    }

    @Test
    public void centralAirStatusPowerModesWindAndTemperature() {
        sync("CAC,17,1,1,1,1,1," + CommonTools.strtounicode("Office"));
        // Index 1 is power ("1" is on), and indexes 4 and 5 hold the set and current temperature
        // in tenths. Index 3 holds 2, the value cac_leng carries in its scene entry CAC,17,3,2.
        StandInServer.host(HOST).devices.put("CAC,17", new String[]{"0", "1", "3", "2", "260", "245", "0", "0", "0"});
        air_mid screen = open(air_mid.class, "CAC", "deviceid", "17");
        // 260 shows as 26 and 245 as 24°C, so the tenths are dropped, not rounded; the bar starts
        // at 10, which is 26 minus 16.
        waitFor(() -> shown(screen, R.id.sd_wea).contains("26"));
        assertEquals("\u8bbe\u5907\u72b6\u6001:\u5728\u7ebf \u5f00", shown(screen, R.id.online));
        assertEquals("\u5f53\u524d\u6e29\u5ea6:24\u00b0C", shown(screen, R.id.dq_wea));
        assertEquals(10, ((SeekBar) screen.findViewById(R.id.cacseekbar)).getProgress());
        assertTrue(screen.findViewById(R.id.cac_zhongfeng).isPressed());
        assertTrue(screen.findViewById(R.id.cac_leng).isPressed());

        screen.findViewById(R.id.cac_off).performClick();
        waitFor(() -> shown(screen, R.id.online).endsWith("\u5173"));
        assertEquals("0", StandInServer.host(HOST).devices.get("CAC,17")[1]);
        // Pressing cac_re releases cac_leng, so only one mode button is pressed at a time.
        screen.findViewById(R.id.cac_re).performClick();
        waitFor(() -> screen.findViewById(R.id.cac_re).isPressed());
        assertFalse(screen.findViewById(R.id.cac_leng).isPressed());
        screen.findViewById(R.id.cac_gaofeng).performClick();
        waitFor(() -> screen.findViewById(R.id.cac_gaofeng).isPressed());
        // Progress 12 goes out as 280, which is (16 + 12) × 10; the shown set temperature then
        // becomes 28.
        slide(screen.findViewById(R.id.cacseekbar), 12);
        waitSent("CONTROL,CAC,17,4,280");
        waitFor(() -> shown(screen, R.id.sd_wea).contains("28"));
    }

    @Test
    public void floorHeatingStatusPowerModesAndTemperature() {
        sync("HEA,19,1,1,1,1,1," + CommonTools.strtounicode("Bath"));
        // Power index 1 is "0" here; 220 shows as 22°C and 198 as 19°C.
        StandInServer.host(HOST).devices.put("HEA,19", new String[]{"0", "0", "0", "3", "220", "198", "0", "0", "0"});
        headevice screen = open(headevice.class, "HEA", "deviceid", "19");
        waitFor(() -> "设定温度:22°C".equals(shown(screen, R.id.sd_wea)));
        assertEquals("设备状态:在线 关", shown(screen, R.id.online));
        assertEquals("当前温度:19°C", shown(screen, R.id.dq_wea));

        tap(screen.findViewById(R.id.hea_on));
        waitFor(() -> "设备状态:在线 开".equals(shown(screen, R.id.online)));
        tap(screen.findViewById(R.id.dinuan_ls));
        waitSent("CONTROL,HEA,19,3,5");
        slide(screen.findViewById(R.id.heaseekbar), 9);
        waitFor(() -> "设定温度:25°C".equals(shown(screen, R.id.sd_wea)));
        assertEquals("250", StandInServer.host(HOST).devices.get("HEA,19")[4]);
    }

    @Test
    public void freshAirStatusPowerSpeedAndModes() {
        sync("WIN,20,1,1,1,1,1," + CommonTools.strtounicode("Hall"));
        // Index 1 is power. Indexes 4 and 6 feed the xinfshiwai views and 5 and 7 the xinfshinei
        // views. Index 8 is shown as given in pmz.
        StandInServer.host(HOST).devices.put("WIN,20", new String[]{"0", "1", "3", "8", "31", "24", "60", "45", "PM2.5:35", "0"});
        windevice screen = open(windevice.class, "WIN", "deviceid", "20");
        waitFor(() -> "PM2.5:35".equals(shown(screen, R.id.pmz)));
        assertEquals("设备状态:在线 开", shown(screen, R.id.xinfonline));
        assertTrue(shown(screen, R.id.xinfshiwai).contains("31"));
        assertTrue(shown(screen, R.id.xinfshinei).contains("24"));
        assertEquals("室外湿度:60%RH", shown(screen, R.id.xinfshiwaishi));
        assertEquals("室内湿度:45%RH", shown(screen, R.id.xinfshineishi));

        tap(screen.findViewById(R.id.xinf_close));
        waitFor(() -> "设备状态:在线 关".equals(shown(screen, R.id.xinfonline)));
        tap(screen.findViewById(R.id.xinfeng_gs));
        waitSent("CONTROL,WIN,20,2,5");
        tap(screen.findViewById(R.id.xinfeng_ncs));
        waitSent("CONTROL,WIN,20,3,10");
        waitFor(() -> "10".equals(StandInServer.host(HOST).devices.get("WIN,20")[3]));
    }
}
