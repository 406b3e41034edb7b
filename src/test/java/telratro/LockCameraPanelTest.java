/*
 * Checks that a camera chosen on the lock screen shows its picture in the play2 panel and that the
 * choice outlasts the screen. A door camera wall is opened first and a camera is plugged into
 * NativeCaller. Lock_activity for host 100000001 is then opened three times: the first time the
 * camera is picked from the dialog, and the later times no choice is made.
 */
package telratro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.ekong.Lock_activity;

import devicefolder.CameraActivityTest;
import ekong.AppTest;
import ekong.fest.ekong.R;
import vstc2.nativecaller.NativeCaller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs with Robolectric's native graphics so the camera picture is drawn with real bitmaps.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockCameraPanelTest extends AppTest {

    static Lock_activity openLock() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lock_activity.class).putExtra("hostid", "100000001");
        return Robolectric.buildActivity(Lock_activity.class, intent).setup().get();
    }

    static void waitForPicture(Lock_activity lock) {
        FrameLayout panel = lock.findViewById(R.id.play2);
        // The picture counts as shown only once the panel's first child is an ImageView holding a
        // drawable, not merely once some view is added.
        waitFor(() -> panel.getChildCount() > 0 && panel.getChildAt(0) instanceof ImageView
                && ((ImageView) panel.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void chosenCameraPlaysInThePanelAndAgainWhenTheLockIsOpenedNextTime() {
        CameraActivityTest.openCameraWall(CameraActivityTest.DOOR);
        NativeCaller.Camera.plugIn("VSTC123456ABCDE", "admin", "888888");
        Lock_activity lock = openLock();
        lock.findViewById(R.id.lockaddcamera).performClick();
        GridView cameras = ShadowDialog.getLatestDialog().findViewById(R.id.cameralistview);
        assertEquals(1, cameras.getCount());
        // Picking the only grid entry both plays the camera now and saves the choice that the next
        // two openings use without any click.
        cameras.performItemClick(null, 0, 0);
        waitForPicture(lock);
        lock.findViewById(R.id.lockback).performClick();

        Lock_activity again = openLock();
        waitForPicture(again);
        again.findViewById(R.id.lockback).performClick();
        waitForPicture(openLock());
    }
}
