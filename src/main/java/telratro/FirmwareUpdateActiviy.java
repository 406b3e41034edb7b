/*
 * Opens on the camera id from the intent, asks the camera for its status parameters and shows the
 * sysver value as the firmware version. The update button sends an upgrade request. Any status
 * result is shown as a toast and followed by a fresh status read, so the version line is refreshed
 * after an upgrade attempt. The native listener is registered in onCreate and removed in
 * onDestroy, where the camera session is also stopped.
 */
package telratro;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;

import java.util.Map;

import ekong.fest.ekong.R;
import vstc2.nativecaller.NativeCaller;

/**
 * Shows the camera's firmware version and asks the camera to install a newer one.
 */
public class FirmwareUpdateActiviy extends AppCompatActivity {

    private String cameraid;
    private TextView version;

    private NativeCaller.Callback callback = new NativeCaller.Callback() {
        @Override
        public void onParams(String did, int type, final Map<String, String> params) {
            // Callbacks can arrive for any camera and parameter set, so only this camera's status
            // is used, and the view is touched only on the UI thread.
            if (did.equals(cameraid) && type == NativeCaller.PARAM_STATUS) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        version.setText(getResources().getString(R.string.cam_version) + params.get("sysver"));
                    }
                });
            }
        }

        @Override
        public void onResult(String did, int type, final int result) {
            if (did.equals(cameraid) && type == NativeCaller.PARAM_STATUS) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result of 0 picks the success message; any other value picks
                        // cam_latest. The re-read then updates the version text.
                        CommonTools.Show_Toast(getResources().getString(result == 0 ? R.string.encrypt_password_open_success : R.string.cam_latest), FirmwareUpdateActiviy.this);
                        NativeCaller.PPPPGetParams(cameraid, NativeCaller.PARAM_STATUS);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.firmwareupdateactiviy);
        cameraid = getIntent().getStringExtra("cameraid");
        version = (TextView) findViewById(R.id.fw_version);
        ((Button) findViewById(R.id.fw_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.fw_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeCaller.PPPPUpgrade(cameraid);
            }
        });
        // Registered before the first request so that its reply has a listener.
        NativeCaller.addCallback(callback);
        NativeCaller.PPPPGetParams(cameraid, NativeCaller.PARAM_STATUS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the native side from calling into this activity once it is
        // destroyed; the session for cameraid is then closed.
        NativeCaller.removeCallback(callback);
        NativeCaller.StopPPPP(cameraid);
    }
}
