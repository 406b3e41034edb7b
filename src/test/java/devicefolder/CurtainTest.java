/*
 * Tests the curtain screen for two types. For SPW, the selected button follows the state the host
 * pushes, not the key pressed. A PW screen sends only the key itself.
 */
package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import java.util.Arrays;

import org.junit.Test;

import server.StandInServer;

public class CurtainTest extends DeviceTest {

    @Test
    public void stateReadOpenStopClosePushes() {
        sync("SPW,11,1,1,7,1," + CommonTools.strtounicode("Blind"), "PW,14,1,1," + CommonTools.strtounicode("Drape"));
        // Nine "0" fields with index 1 set to "1"; the screen shows this by selecting up.
        String[] opened = new String[9];
        Arrays.fill(opened, "0");
        opened[1] = "1";
        StandInServer.host(HOST).devices.put("SPW,11", opened);
        curtain screen = open(curtain.class, "SPW", "deviceid", "11");
        View up = screen.findViewById(R.id.up);
        View stop = screen.findViewById(R.id.stop);
        View down = screen.findViewById(R.id.down);
        waitFor(up::isSelected);

        // The click sends 0 and shows the success toast, yet up stays selected until the push
        // "0,SPW,11,OK" moves the selection to down.
        down.performClick();
        waitSent("CONTROL,SPW,11,0");
        waitFor(() -> text(R.string.encrypt_password_open_success).equals(toast()));
        assertTrue(up.isSelected());
        push("0,SPW,11,OK");
        assertTrue(down.isSelected());
        assertFalse(up.isSelected());
        stop.performClick();
        waitSent("CONTROL,SPW,11,2");
        push("0,SPW,11,2");
        assertTrue(stop.isSelected());
        // A push for a device id not on this screen leaves the selection as it is.
        push("0,SPW,99,1");
        assertTrue(stop.isSelected());

        // The mark is taken before the drape opens. Opening it sends no read, so the up key is the
        // only request.
        int m = mark();
        curtain drape = open(curtain.class, "PW", "deviceid", "14");
        drape.findViewById(R.id.up).performClick();
        waitSent("CONTROL,PW,14,1");
        assertEquals(Arrays.asList("CONTROL,PW,14,1"), sent(m));
    }
}
