/*
 * Tests LoginActivity's agreement dialog, its password checks, its network failure paths and its
 * scanned login. Each test starts at StartActivity and takes the LoginActivity that it opens.
 * Requests recorded by StandInServer on /main show what the screen sent, and toasts show how it
 * handled the answer. SystemValue.MainURL is static and shared, so the test that points it
 * elsewhere puts it back in a finally block.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.ekong.CommonTools;
import com.example.ekong.ScanActivity;
import com.example.ekong.SystemValue;
import com.google.zxing.client.android.Intents;
import com.sun.net.httpserver.HttpServer;

import ekong.AppTest;
import ekong.fest.ekong.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class LoginActivityTest extends AppTest {

    /**
     * Builds and sets up StartActivity, which must open LoginActivity, and returns that activity
     * with the agreement as the latest dialog.
     */
    private LoginActivity start() {
        Robolectric.buildActivity(StartActivity.class).setup();
        return next(LoginActivity.class);
    }

    @Test
    public void declinedAgreementIsStoredAndItsLinksOpenTheBrowser() {
        LoginActivity login = start();
        Dialog agreement = ShadowDialog.getLatestDialog();
        SystemValue.brand = "易控";
        // Each link must start a view intent whose data begins with http; the intents are read in
        // click order from the application's started-activity queue.
        for (int link : new int[] {R.id.watchxy, R.id.watchgetui, R.id.watchzxing, R.id.watchvoice, R.id.watchys}) {
            agreement.findViewById(link).performClick();
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().startsWith("http"));
        }
        // Declining stores NoAgree under the Agreement key and confirms it with a toast.
        agreement.findViewById(R.id.Show_exit).performClick();
        assertEquals("NoAgree", CommonTools.getData(login, "Agreement"));
        assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badPasswordFormatIsRefusedAndAWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = start();
        // a toast from a thread without a looper, as the login's replies come, shows and the
        // thread goes on
        Thread worker = new Thread(() -> login.showToast("网络异常"));
        worker.start();
        // The join is bounded to five seconds, so a thread still alive afterwards means the toast
        // call held it up.
        worker.join(5000);
        assertFalse(worker.isAlive());
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));

        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        ((EditText) login.findViewById(R.id.user)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("12 34");
        // A space in the password fails the format check before any request goes out, which the
        // empty /main record confirms.
        login.findViewById(R.id.land).performClick();
        assertEquals(login.getString(R.string.WrongFormatofPassword), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.received("/main").size());

        ((EditText) login.findViewById(R.id.password)).setText("654321");
        login.findViewById(R.id.land).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The user goes through CommonTools.strtounicode and the password is sent as typed, as in
        // LOGIN,HOST_APP,<encoded demo>,654321; a refused login starts no activity.
        assertEquals(Arrays.asList("LOGIN,HOST_APP," + CommonTools.strtounicode("demo") + ",654321"),
                StandInServer.received("/main"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        String url = SystemValue.MainURL;
        // A path other than /main on the same server makes the request fail; the test needs both
        // the toast and the closed progress dialog, which show the failure handling ran to its
        // end.
        SystemValue.MainURL = url + "/none";
        try {
            ((EditText) login.findViewById(R.id.password)).setText("123456");
            login.findViewById(R.id.land).performClick();
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());

            // A second local server from htmlPage answers this time, and its reply must end in a
            // different toast and again in a closed dialog.
            HttpServer page = htmlPage();
            SystemValue.MainURL = "http://127.0.0.1:" + page.getAddress().getPort() + "/main";
            login.findViewById(R.id.land).performClick();
            waitFor(() -> "未知错误".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
            page.stop(0);
        } finally {
            // Restored even when an assertion fails, since MainURL is static and later tests rely
            // on it.
            SystemValue.MainURL = url;
        }
    }

    @Test
    public void scannedHostAndItsPasswordFillTheLogin() {
        LoginActivity login = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        // Camera permission is granted beforehand, and the scan button must then start
        // ScanActivity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login.findViewById(R.id.landsys).performClick();
        Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text 100000001 is sent as the host id once a password has been typed into
        // the dialog that follows.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "100000001"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialogfolder.OneEdittext);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edittextonevalue)).setText("123456");
        password.findViewById(R.id.edittextonesure).performClick();
        // The user name comes from the server's answer to GETINFOR, so the test waits for it; the
        // password field keeps what was typed in the dialog.
        waitFor(() -> ((EditText) login.findViewById(R.id.user)).getText().toString().equals("demo"));
        assertEquals("123456", ((EditText) login.findViewById(R.id.password)).getText().toString());
        assertEquals(Arrays.asList("GETINFOR,HOST_APP,100000001,123456"), StandInServer.received("/main"));
    }
}
