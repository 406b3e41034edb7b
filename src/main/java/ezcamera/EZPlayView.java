/*
 * Wraps one EZPlayer for a SurfaceView owned by another screen. startEZplay creates the player for
 * a device serial and camera number, attaches the surface holder and a main-thread handler, and
 * starts live play. stopRealPlay stops and releases the player and clears the field, so a second
 * call does nothing.
 */
package ezcamera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import application.AppApplication;

import com.example.ekong.CommonTools;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import ekong.fest.ekong.R;

/**
 * Plays an EZ camera's live view on a screen's SurfaceView; a failed start shows a toast.
 */
public class EZPlayView {

    private Activity activity;
    private SurfaceView surfaceView;
    private EZPlayer player;

    /**
     * On the main looper so the toast runs on the UI thread; every message other than a play
     * failure is consumed without action.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == EZPlayer.MSG_REALPLAY_PLAY_FAIL) {
                CommonTools.Show_Toast(activity.getResources().getString(R.string.realplay_fail_device_not_exist), activity);
            }
            return true;
        }
    });

    public EZPlayView(Activity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public void startEZplay(EZDeviceInfo deviceInfo, EZCameraInfo cameraInfo) {
        // Each start creates a new player and keeps only the newest one in the field.
        player = AppApplication.getOpenSDK().createPlayer(deviceInfo.getDeviceSerial(), cameraInfo.getCameraNo());
        player.setHandler(handler);
        player.setSurfaceHold(surfaceView.getHolder());
        player.startRealPlay();
    }

    public void stopRealPlay() {
        if (player != null) {
            player.stopRealPlay();
            player.release();
            player = null;
        }
    }
}
