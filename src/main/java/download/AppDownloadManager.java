/*
 * Downloads an APK through the system DownloadManager into a fixed file in the app's external
 * cache, then opens the package installer on it once the download succeeds. downloadApk keeps the
 * id that enqueue returns. A ContentObserver on the downloads provider feeds that id's byte counts
 * to the OnUpdateListener. A receiver for the completion broadcast checks the id and the status
 * before installing. resume() registers both and onPause() unregisters them, guarded by the
 * listening flag, so progress and install only happen between those calls.
 */
package download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import application.AppApplication;

import ekong.fest.ekong.R;

import java.io.File;

/**
 * Downloads the new app version with the system DownloadManager into the external cache, reports
 * progress while resumed, and opens the installer when the file is complete. resume() and
 * onPause() start and stop the listening.
 */
public class AppDownloadManager {

    private static final String APK_NAME = "ekong.apk";
    private Activity activity;
    private DownloadManager downloadManager;
    private ContentObserver observer;
    private BroadcastReceiver receiver;
    private OnUpdateListener updateListener;
    /**
     * -1 until downloadApk runs; the receiver ignores completion broadcasts for every other id.
     */
    private long downloadId = -1;
    private boolean listening = false;

    public AppDownloadManager(Activity activity) {
        this.activity = activity;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The Handler on the main looper makes updateProgress and the listener run on the UI
        // thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                updateProgress();
            }
        };
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The completion broadcast is sent for any finished download, so the id is matched
                // first. A download that ends in failure also sends it, hence the status check.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId && isDownloadSuccessful()) {
                    installApk();
                }
            }
        };
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Starts the download of url, replacing any earlier file.
     */
    public void downloadApk(String url) {
        // The same path is used on every run and read back by installApk, so an earlier file is
        // deleted before the new download writes there.
        File file = new File(activity.getExternalCacheDir(), APK_NAME);
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(activity.getString(R.string.app_name));
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationUri(Uri.fromFile(file));
        downloadId = downloadManager.enqueue(request);
    }

    public void resume() {
        if (listening) {
            return;
        }
        // Passing true also delivers changes to child URIs, so updates to each download's own row
        // reach onChange.
        activity.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The broadcast comes from the download provider, another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        listening = true;
    }

    /**
     * Safe to call more than once; the fragment calls it on every pause.
     */
    public void onPause() {
        // unregisterReceiver throws for a receiver that is not registered, so the flag gates both
        // unregister calls.
        if (!listening) {
            return;
        }
        activity.getContentResolver().unregisterContentObserver(observer);
        activity.unregisterReceiver(receiver);
        listening = false;
    }

    private void updateProgress() {
        // onChange fires for changes to any download under the watched URI; filtering by
        // downloadId reads only this one.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst() && updateListener != null) {
            int current = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // The system reports a total of -1 until the size is known, so the listener can
            // receive update(-1, n) early on.
            int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            updateListener.update(total, current);
        }
        cursor.close();
    }

    private boolean isDownloadSuccessful() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return false;
        }
        boolean successful = cursor.moveToFirst()
                && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        cursor.close();
        return successful;
    }

    private void installApk() {
        File file = new File(activity.getExternalCacheDir(), APK_NAME);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Same provider authorities as the photo captures.
            uri = FileProvider.getUriForFile(activity, AppApplication.isneutral ? "ehostn.fileProvider" : "ekong.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public interface OnUpdateListener {
        void update(int totalSize, int currentSize);
    }
}
