/*
 * Checks the camera header on the one-way light screen. pick opens the camera list dialog and
 * picks a cell, and playing waits until the header frame shows an image while the plain surface is
 * hidden. The choice is saved under an app-data key built from the screen name, host and device
 * id, as a comma list starting with the record type and serial, and is restored on each reopen
 * until it is cleared, which stores the text null.
 */
package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import application.AppApplication;
import com.example.ekong.CommonTools;
import com.example.ekong.SystemValue;

import ekong.fest.ekong.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import vstc2.nativecaller.NativeCaller;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraHeaderTest extends DeviceTest {

    /**
     * Key under which the screen saves its chosen camera for device 1 of the test host.
     */
    static final String KEY = "onewaylight," + HOST + ",1";

    static void pick(onewaylight screen, int position) {
        screen.findViewById(R.id.onewaycamera).performClick();
        GridView cameras = ShadowDialog.getLatestDialog().findViewById(R.id.cameralistview);
        cameras.performItemClick(null, position, position);
    }

    static void playing(onewaylight screen) {
        FrameLayout frame = screen.findViewById(R.id.play2);
        waitFor(() -> frame.getVisibility() == View.VISIBLE && frame.getChildCount() > 0
                && frame.getChildAt(0) instanceof ImageView && ((ImageView) frame.getChildAt(0)).getDrawable() != null);
        assertEquals(View.GONE, screen.findViewById(R.id.surface).getVisibility());
    }

    @Test
    public void pickedCameraPlaysIsSavedRestoredAndClosed() throws Exception {
        NativeCaller.Camera.plugIn("VSTC123456ABCDE", "admin", "888");
        sync("PL,3,1,1," + CommonTools.strtounicode("Lamp"),
                "CAMERA,50,1,1," + CommonTools.strtounicode("Yard") + ",admin,VSTC123456ABCDE,888");
        onewaylight screen = open(onewaylight.class, "PL", "roomid", "1");
        pick(screen, 0);
        playing(screen);
        screen.findViewById(R.id.onewayback).performClick();
        assertEquals("CAMERA,VSTC123456ABCDE,888,admin", CommonTools.getData(RuntimeEnvironment.getApplication(), KEY));

        // Two more reopen and close rounds check that the saved choice keeps playing on every
        // restore, not only the first.
        for (int visit = 0; visit < 2; visit++) {
            screen = open(onewaylight.class, "PL", "roomid", "1");
            playing(screen);
            screen.findViewById(R.id.onewayback).performClick();
        }
        screen = open(onewaylight.class, "PL", "roomid", "1");
        playing(screen);
        // Tapping the camera button while a camera plays asks to clear it; confirming hides the
        // frame, and closing then saves the text null.
        screen.findViewById(R.id.onewaycamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.play2).getVisibility());
        screen.findViewById(R.id.onewayback).performClick();
        assertEquals("null", CommonTools.getData(RuntimeEnvironment.getApplication(), KEY));
    }

    @Test
    public void ezvizCameraPlaysOnTheHeaderSurface() throws Exception {
        // Registering C60001 and loading page 0 of the list lets the SDK know the serial before
        // the screen picks it.
        AppApplication.getOpenSDK().addDevice("C60001", "ABCDEF");
        SystemValue.EZresult = new ArrayList<>();
        AppApplication.getEZCameralist(0);
        sync("PL,3,1,1," + CommonTools.strtounicode("Lamp"), "CAMERAEZ,51,1,1," + CommonTools.strtounicode("Gate") + ",x,C60001,ABCDEF");
        onewaylight screen = open(onewaylight.class, "PL", "roomid", "1");
        pick(screen, 0);
        // Background alpha 0 on the surface is what the test checks after a cloud camera is
        // picked, and again after reopening.
        assertEquals(0, screen.findViewById(R.id.surface).getBackground().getAlpha());
        // The condition holds at once, so this call only gives pending work a chance to run before
        // the check that no device-not-found toast appeared.
        waitFor(() -> true);
        assertNotEquals(text(R.string.realplay_fail_device_not_exist), toast());
        screen.findViewById(R.id.onewayback).performClick();
        // For the cloud camera the saved list carries the serial, an empty user field and verify
        // code ABCDEF.
        assertEquals("CAMERAEZ,C60001,,ABCDEF", CommonTools.getData(RuntimeEnvironment.getApplication(), KEY));
        screen = open(onewaylight.class, "PL", "roomid", "1");
        assertEquals(0, screen.findViewById(R.id.surface).getBackground().getAlpha());
    }
}
