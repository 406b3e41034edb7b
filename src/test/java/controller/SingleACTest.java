/*
 * Puts one air conditioner, channel 2, on the StandInServer host and opens the single-host page.
 * It then taps the card to reach SingleAC. Each remote button and the temperature bar are checked
 * against the requests received on /single and against the host's device record.
 */
package controller;

import static controller.SingleDeviceTest.HOST;
import static controller.SingleDeviceTest.card;
import static controller.SingleDeviceTest.open;
import static controller.SingleDeviceTest.sent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.AppTest;
import ekong.fest.ekong.R;

import org.junit.Test;

import server.StandInServer;

public class SingleACTest extends AppTest {

    @Test
    public void remoteSendsModesFanAndTemperature() {
        StandInServer.Host h = StandInServer.host(HOST);
        h.add("AC,2," + CommonTools.strtounicode("空调"));
        SingleDevice device = open();
        card(device, R.id.recyclerview, 0).performClick();
        SingleAC ac = AppTest.next(SingleAC.class);
        assertEquals("空调", ((TextView) ac.findViewById(R.id.actitle)).getText().toString());
        int[] buttons = {R.id.ac_on, R.id.ac_leng, R.id.ac_re, R.id.ac_choushi, R.id.ac_auto, R.id.ac_saofeng,
                R.id.ac_difeng, R.id.ac_zhongfeng, R.id.ac_gaofeng, R.id.ac_songfeng, R.id.ac_off};
        // Codes pair with buttons by index: ac_on sends AC,2,10,0 and ac_off sends AC,2,11,0.
        String[] codes = {"10", "2", "3", "4", "9", "1", "5", "6", "7", "8", "11"};
        for (int i = 0; i < buttons.length; i++) {
            ac.findViewById(buttons[i]).performClick();
            sent("AC,2," + codes[i] + ",0");
        }
        SeekBar bar = ac.findViewById(R.id.acseekbar);
        bar.setProgress(10);
        // The request goes out from the stop-tracking callback, which the test calls by hand;
        // progress 10 yields code 22 and the label 26°C.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        sent("AC,2,22,0");
        assertEquals("26°C", ((TextView) ac.findViewById(R.id.showacvalue)).getText().toString());
        // After ac_off and the bar, the host's record keeps 0 at index 1 and 22 at index 2.
        assertEquals("0", h.devices.get("AC,2")[1]);
        assertEquals("22", h.devices.get("AC,2")[2]);
    }
}
