/*
 * Plays one EZ camera full screen. onCreate reads the camera info, device info and title from the
 * intent extras and finds the views. onResume creates a fresh EZPlayer on the SurfaceView holder
 * and starts live play, and onPause stops and releases it, so playback runs only while the
 * activity is in front. The player reports through the handler, which writes the playing or
 * failure text into the state label.
 */
package ezcamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import application.AppApplication;

import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import ekong.fest.ekong.R;

/**
 * Full screen live view of one EZ camera, playing while the screen is in front.
 */
public class EZRealPlayActivity extends AppCompatActivity {

    private EZDeviceInfo deviceInfo;
    private EZCameraInfo cameraInfo;
    private SurfaceView surfaceView;
    private TextView state;
    private EZPlayer player;

    /**
     * With no Looper given, the Handler binds to the thread that creates the activity, the main
     * thread, so it can set the label directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == EZPlayer.MSG_REALPLAY_PLAY_SUCCESS) {
                state.setText(R.string.cam_playing);
            } else if (msg.what == EZPlayer.MSG_REALPLAY_PLAY_FAIL) {
                state.setText(R.string.realplay_fail_device_not_exist);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ezrealplayactivity);
        cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        deviceInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
        ((TextView) findViewById(R.id.ezplay_title)).setText(getIntent().getStringExtra("devicename"));
        surfaceView = (SurfaceView) findViewById(R.id.ezplay_surface);
        state = (TextView) findViewById(R.id.ezplay_state);
        ((Button) findViewById(R.id.ezplay_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new player is created on every resume because onPause releases the previous one.
        player = AppApplication.getOpenSDK().createPlayer(deviceInfo.getDeviceSerial(), cameraInfo.getCameraNo());
        player.setHandler(handler);
        player.setSurfaceHold(surfaceView.getHolder());
        player.startRealPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.stopRealPlay();
        player.release();
        // Clears the status so an old message does not show when the screen returns, before the
        // new player reports.
        state.setText("");
    }
}
