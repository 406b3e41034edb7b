/*
 * Tests the push path from the SDK's deliver call to what the app does with each payload. deliver
 * only starts service intents; runPushService then drains them and runs EkongIntentService on
 * each, so every push is handled before the assertions. The payloads cover logging the client id
 * with an update offered from StandInServer, an alarm that is stored, rung, vibrated and notified,
 * and a device event that is stored without any alarm message.
 */
package getuiSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.example.ekong.CommonTools;
import com.example.ekong.ShowDevicePage;
import com.example.ekong.SystemValue;
import com.example.ekong.show_sms;
import com.igexin.sdk.PushManager;

import MyDataBase.MessageSms;
import MyDataBase.MidAction;
import dialogfolder.ShowDialogOne;
import ekong.AppTest;
import ekong.fest.ekong.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;

public class PushTest extends AppTest {

    static final String HOST = "100000001";

    @Before
    public void noUpdateKnown() {
        // service_version is shared static state. The first test waits for it to leave "" as the
        // sign that the version check has run.
        SystemValue.service_version = "";
    }

    /** Runs the push service on the intents the stand-in SDK has started (client id, payloads). */
    static void runPushService() {
        // Loops until no started service is left, so a service started while handling another is
        // run too.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // handleIntent runs the service's work on this thread instead of a worker thread.
            Robolectric.buildIntentService(EkongIntentService.class, i).create().handleIntent();
        }
    }

    static void push(String message, String hostid) {
        // The payload is JSON built by concatenation, so the message goes in already encoded by
        // strtounicode.
        PushManager.deliver(RuntimeEnvironment.getApplication(),
                ("{\"message\":\"" + message + "\",\"hostid\":\"" + hostid + "\"}").getBytes(StandardCharsets.UTF_8));
        runPushService();
    }

    @Test
    public void clientIdIsLoggedAndANewerVersionIsOfferedAndDownloaded() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/hosts.txt"));
        // The extra update line, with an APK URL beside the log URL, is loaded by restarting the
        // server with the extended list, since the Before method started it with the plain file.
        lines.add("update 2 " + SystemValue.logURL.replace("/log", "/ekong.apk"));
        StandInServer.start(StandInServer.settingPort(), lines);
        runPushService();
        waitFor(() -> !SystemValue.service_version.equals(""));
        // The first line logged to /log is the client id, which is 32 characters long.
        assertEquals(SystemValue.channelId, StandInServer.received("/log").get(0));
        assertEquals(32, SystemValue.channelId.length());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        loginAndSync("demo", "123456", ShowDevicePage.class);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Checktothelatestversion),
                ((android.widget.TextView) offer.findViewById(R.id.ShowContent)).getText().toString());
        offer.findViewById(R.id.Show_sure).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Confirming the offer queues exactly one download, from app_downloadurl into a file named
        // ekong.apk.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(SystemValue.app_downloadurl, shadowOf(request).getUri().toString());
        assertTrue(SystemValue.app_downloadurl.endsWith("/ekong.apk"));
        assertEquals("ekong.apk", shadowOf(request).getDestination().getLastPathSegment());
        // the download provider reports progress, then the end
        shadowOf(request).setTotalSize(100);
        shadowOf(request).setBytesSoFar(40);
        // 40 of 100 bytes plus a change on the downloads URI for id 0 make the app show its
        // ShowDialogOne progress dialog.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowDialogOne);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Completion is a successful status plus the system broadcast for id 0. The app answers by
        // starting an activity typed as an Android package archive.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void alarmIsStoredRungVibratedAndNotifiedOpeningTheHistory() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created is captured, so the last one is the alarm's. The info provider
        // gives any source empty media info so the player can be prepared.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Application app = RuntimeEnvironment.getApplication();
        // The mc setting picks the ringtone: "0" plays normalls and "1" plays jdls.
        CommonTools.intoData(app, "mc", "0");
        push("1,ARMSMS,5," + CommonTools.strtounicode("有人闯入"), HOST);
        waitFor(() -> LitePal.findAll(MessageSms.class).size() == 1);
        assertEquals(R.raw.normalls, players.get(players.size() - 1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // the ringtone chosen next is the one the next alarm plays
        CommonTools.intoData(app, "mc", "1");
        push("1,ARMSMS,5," + CommonTools.strtounicode("有人闯入"), HOST);
        waitFor(() -> LitePal.findAll(MessageSms.class).size() == 2);
        assertEquals(R.raw.jdls, players.get(players.size() - 1).getSourceResId());
        MessageSms sms = LitePal.findAll(MessageSms.class).get(0);
        // The stored message is decoded back from its strtounicode form, and the host id comes
        // from the payload's hostid.
        assertEquals("有人闯入", sms.getMessage());
        assertEquals(HOST, sms.getHostid());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Each alarm gets its own notification, and tapping the first one opens show_sms.
        assertEquals(2, shown.size());
        assertEquals("有人闯入", shadowOf(shown.get(0)).getContentText().toString());
        assertEquals(show_sms.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertArrayEquals(new long[]{100, 1000, 100, 1000}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void otherPayloadsReachTheOpenScreen() {
        loginAndSync("demo", "123456", ShowDevicePage.class);
        push("1,RF1,7,1,0," + CommonTools.strtounicode("门铃"), HOST);
        // An RF1 payload, with the same leading 1 as the alarm, stores a MidAction for device 7
        // and no alarm message.
        waitFor(() -> LitePal.where("deviceid = ?", "7").find(MidAction.class).size() == 1);
        assertEquals(0, LitePal.findAll(MessageSms.class).size());
    }
}
