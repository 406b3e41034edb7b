/*
 * Checks that the device's more-information screen renders host status as fifteen text rows. The
 * test seeds environment values on the StandInServer host, opens the device screen, picks the menu
 * item and reads each row's value view from the info list.
 */
package controller;

import static controller.SingleDeviceTest.HOST;
import static controller.SingleDeviceTest.card;
import static controller.SingleDeviceTest.count;
import static controller.SingleDeviceTest.menu;
import static controller.SingleDeviceTest.open;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import ekong.AppTest;
import ekong.fest.ekong.R;

import org.junit.Test;

import server.StandInServer;

public class SingleInfoTest extends AppTest {

    /**
     * Returns the text of the value view inside the i-th card of the info list, so each assertion
     * compares a whole rendered row, label and value together.
     */
    static String row(SingleInfo info, int i) {
        return ((TextView) card(info, R.id.rv_info, i).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void hostInfoShowsTheFifteenRowsOfStatus() {
        // Key and value alternate, and the loop below steps by two, so the array length must stay
        // even. Numbers such as V 230 and A -1.5 are expected back formatted to three decimals,
        // 230.000 and -1.500.
        String[] env = {"armed", "1", "temp", "26.6", "hum", "55.5", "lux", "300", "co2", "800", "meter", "0", "V", "230",
                "A", "-1.5", "kW", "0.345", "kWh", "12.5", "waterstate", "0", "water", "12.34"};
        for (int i = 0; i < env.length; i += 2) {
            StandInServer.host(HOST).env.put(env[i], env[i + 1]);
        }
        SingleDevice device = open();
        menu(device, false, R.id.moreinformation);
        SingleInfo info = AppTest.next(SingleInfo.class);
        // The rows fill asynchronously, so the count and row checks wait until the first row shows
        // the hardware version.
        waitFor(() -> row(info, 0).equals("硬件版本: 1.2"));
        String[] rows = {"硬件版本: 1.2", "软件版本: 1.5", "任务结果:成功", "安防状态:设防", "当前温度(℃):26.6", "当前湿度(%):55.5",
                "当前光照(Lux):300", "Co2浓度(PPM):800", "电表状态:在线", "电压(V):230.000", "电流(A):-1.500", "功率(Kw):0.345",
                "累计电量(Kwh):12.500", "水表状态:正常", "累计用水量(m3):12.34"};
        assertEquals(15, count(info, R.id.rv_info));
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], row(info, i));
        }
    }
}
