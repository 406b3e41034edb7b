/*
 * Reads the Wi-Fi network name and key the camera uses into two edit fields and sends edited
 * values back on Save. An empty name is refused before anything is sent. The camera's result for
 * PARAM_WIFI is shown as a toast, with 0 meaning success. The listener is added in onCreate and
 * removed in onDestroy, which also closes the camera session.
 */
package telratro;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;

import java.util.HashMap;
import java.util.Map;

import ekong.fest.ekong.R;
import vstc2.nativecaller.NativeCaller;

/**
 * Reads and changes the Wi-Fi network (name and password) the camera joins.
 */
public class SettingWifiActivity extends AppCompatActivity {

    private String cameraid;
    private EditText ssid, key;

    private NativeCaller.Callback callback = new NativeCaller.Callback() {
        @Override
        public void onParams(String did, int type, final Map<String, String> params) {
            if (did.equals(cameraid) && type == NativeCaller.PARAM_WIFI) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are filled from the camera's answer, so the key shown is what
                        // the camera returned.
                        ssid.setText(params.get("ssid"));
                        key.setText(params.get("key"));
                    }
                });
            }
        }

        @Override
        public void onResult(String did, int type, final int result) {
            if (did.equals(cameraid) && type == NativeCaller.PARAM_WIFI) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonTools.Show_Toast(getResources().getString(result == 0 ? R.string.encrypt_password_open_success : R.string.encrypt_password_open_fail), SettingWifiActivity.this);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settingwifiactivity);
        cameraid = getIntent().getStringExtra("cameraid");
        ssid = (EditText) findViewById(R.id.wifi_ssid);
        key = (EditText) findViewById(R.id.wifi_key);
        ((Button) findViewById(R.id.wifi_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.wifi_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required; an empty key is sent as it is.
                if (ssid.getText().toString().equals("")) {
                    CommonTools.Show_Toast(getResources().getString(R.string.nonull), SettingWifiActivity.this);
                    return;
                }
                Map<String, String> values = new HashMap<String, String>();
                values.put("ssid", ssid.getText().toString());
                values.put("key", key.getText().toString());
                // Both values go in one request, and the outcome arrives in onResult.
                NativeCaller.PPPPSetParams(cameraid, NativeCaller.PARAM_WIFI, values);
            }
        });
        // Added before the read so that its answer reaches this listener.
        NativeCaller.addCallback(callback);
        NativeCaller.PPPPGetParams(cameraid, NativeCaller.PARAM_WIFI);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeCaller.removeCallback(callback);
        // The listener is dropped first, then the session for cameraid is closed as the screen
        // goes away.
        NativeCaller.StopPPPP(cameraid);
    }
}
