/*
 * Drives the Wi-Fi setup flow end to end under Robolectric. It goes from the login screen into
 * DeviceWifiConifg, searches the shadowed scan results once location permission is granted, picks
 * a network from the list dialog and submits it with a password. The picked SSID and the password
 * must then arrive at the local HostConfigPort. After that, the confirmation dialog must lead back
 * to a login screen that still holds the typed user. The port and the ekong.hostconfig property
 * are process-wide, so both are set up before the flow and undone in the finally block.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import ekong.AppTest;
import ekong.fest.ekong.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.HostConfigPort;

public class DeviceWifiConifgTest extends AppTest {

    @Test
    public void pickedWifiAndPasswordReachTheHostsConfigPort() throws Exception {
        // Started before any activity is built, so the port is already listening when the page
        // submits its config.
        HostConfigPort.start(9999);
        // Set before the activities are built; it names the local machine, where HostConfigPort
        // was just started on port 9999.
        System.setProperty("ekong.hostconfig", "127.0.0.1");
        try {
            Context app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(StartActivity.class).setup();
            LoginActivity login = next(LoginActivity.class);
            // After start, the latest dialog is the agreement; Show_sure is clicked before any
            // login field is used.
            ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
            ((EditText) login.findViewById(R.id.user)).setText("demo");
            login.findViewById(R.id.configwifi).performClick();
            DeviceWifiConifg config = next(DeviceWifiConifg.class);
            // a key other than back leaves the page where it is
            config.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(config.isFinishing());

            ScanResult home = new ScanResult();
            home.SSID = "HomeNet";
            // The shadowed WifiManager returns this single result, so position 0 of the list
            // dialog is HomeNet.
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(home));
            // The search shows an AlertDialog, and its negative button is the one this flow takes
            // toward the permission request.
            config.findViewById(R.id.searchwifi).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // location is not granted yet: it is asked for, and once allowed the list is searched
            waitFor(() -> shadowOf(config).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest request = shadowOf(config).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
            // Granting on the application shadow does not call the page back, so
            // onRequestPermissionsResult is called by hand with the request's own code and
            // permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            config.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialogfolder.ShowWifilist);
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.wifilistview);
            shadowOf(list).performItemClick(0);
            assertEquals("HomeNet", ((EditText) config.findViewById(R.id.clientnetssid)).getText().toString());

            ((EditText) config.findViewById(R.id.clientnetpass)).setText("pass1234");
            config.findViewById(R.id.clientnetconfig).performClick();
            // Moves the main looper's clock on by two seconds, so work the page posts with a delay
            // runs before the test waits on the port.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> HostConfigPort.received().size() == 1);
            HostConfigPort.Config line = HostConfigPort.received().get(0);
            // The port's reading of the line must be valid and carry exactly the picked SSID and
            // the typed password.
            assertTrue(line.valid);
            assertEquals("HomeNet", line.ssid);
            assertEquals("pass1234", line.password);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialogfolder.ShowDialogOne);
            ShadowDialog.getLatestDialog().findViewById(R.id.showonechoose).performClick();
            LoginActivity back = next(LoginActivity.class);
            // The user typed before the config page was opened must survive the round trip.
            assertEquals("demo", ((EditText) back.findViewById(R.id.user)).getText().toString());
        } finally {
            HostConfigPort.stop();
            System.clearProperty("ekong.hostconfig");
        }
    }
}
