// Stand-in for the EZVIZ Open SDK's EZPlayer: live view of one camera of the account, reported to
// the handler as MSG_REALPLAY_PLAY_SUCCESS or MSG_REALPLAY_PLAY_FAIL.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.openapi.bean.EZDeviceInfo;

public class EZPlayer {

    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102, MSG_REALPLAY_PLAY_FAIL = 103;

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder holder;
    private boolean playing;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        this.holder = holder;
        return true;
    }

    /** Plays when the device is in the account, online and has this camera. */
    public boolean startRealPlay() {
        EZDeviceInfo info = sdk.find(deviceSerial);
        playing = holder != null && info != null && info.getStatus() == 1
                && cameraNo >= 1 && cameraNo <= info.getCameraNum();
        if (handler != null) {
            handler.sendEmptyMessage(playing ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL);
        }
        return playing;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    public void release() {
        playing = false;
        handler = null;
        holder = null;
    }
}
