/*
 * Tests the RGB strip screen. On open it reads status with one all-zero CONTROL. Effect keys, the
 * brightness bar and the colour picker each send five values: a command, the brightness and three
 * colour values. A second test opens a strip whose record the host has dropped.
 */
package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class RgbdevTest extends DeviceTest {

    @Test
    public void statusPresetsEffectsBrightnessAndPickedColour() {
        sync("RGB,10,1,1,6,1," + CommonTools.strtounicode("Strip"));
        // Index 2 holds the brightness, 40, which the bar shows as its progress.
        StandInServer.host(HOST).devices.put("RGB,10", new String[]{"0", "1", "40", "0", "128", "255", "0", "0", "0"});
        int m = mark();
        rgbdev screen = open(rgbdev.class, "RGB", "deviceid", "10");
        SeekBar seek = screen.findViewById(R.id.seekBarrgb);
        waitFor(() -> seek.getProgress() == 40);
        // The status read is the only request made on open.
        assertEquals(Arrays.asList("CONTROL,RGB,10,0,0,0,0,0"), sent(m));

        GridView grid = screen.findViewById(R.id.rgbgridview);
        // Pairs of grid position and expected command: position 5 sends 1, 1 sends 5 and 8 sends
        // 11. Each goes out with brightness 40 and the colour at zero.
        int[][] keys = {{5, 1}, {1, 5}, {8, 11}};
        for (int[] k : keys) {
            // Only ACTION_DOWN is dispatched, so each key sends on the finger going down.
            touch(grid.getAdapter().getView(k[0], null, grid).findViewById(R.id.pa_image), MotionEvent.ACTION_DOWN, 1, 1);
            waitSent("CONTROL,RGB,10," + k[1] + ",40,0,0,0");
        }
        assertEquals("0", StandInServer.host(HOST).devices.get("RGB,10")[1]);
        assertEquals("11", StandInServer.host(HOST).devices.get("RGB,10")[6]);

        seek.setProgress(70);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitSent("CONTROL,RGB,10,3,70,0,0,0");

        // The tap position comes from the picker's size, so it must already be laid out with a
        // width.
        View picker = ((LinearLayout) screen.findViewById(R.id.rgb_ll)).getChildAt(0);
        assertTrue(picker.getWidth() > 0);
        tap(picker, picker.getWidth(), picker.getHeight() / 2f);
        waitSent("CONTROL,RGB,10,4,70,255,0,0");
        waitFor(() -> text(R.string.encrypt_password_open_success).equals(toast()));
        assertEquals("255", StandInServer.host(HOST).devices.get("RGB,10")[3]);
    }

    @Test
    public void stripTheHostNoLongerHoldsIsRefused() {
        sync("RGB,10,1,1,6,1," + CommonTools.strtounicode("Strip"));
        StandInServer.host(HOST).records.remove("RGB,10");
        open(rgbdev.class, "RGB", "deviceid", "10");
        waitFor(() -> ShadowToast.showedToast(text(R.string.realplay_fail_device_not_exist)));
        assertTrue(ShadowToast.showedToast(text(R.string.encrypt_password_open_fail)));
    }
}
