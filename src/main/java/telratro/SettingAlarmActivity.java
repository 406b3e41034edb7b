/*
 * Reads the camera's alarm parameters into a motion check box and a sensitivity bar, and writes
 * both back when Save is pressed. The camera's result for PARAM_ALARM is shown as a toast. The bar
 * runs from 0 to 9 and the camera value from 1 to 10, so every read subtracts one and every write
 * adds one. The listener lives from onCreate to onDestroy, where the camera session is also
 * stopped.
 */
package telratro;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;

import java.util.HashMap;
import java.util.Map;

import ekong.fest.ekong.R;
import vstc2.nativecaller.NativeCaller;

/**
 * Switches the camera's motion alarm and sets its sensitivity (1 to 10).
 */
public class SettingAlarmActivity extends AppCompatActivity {

    private String cameraid;
    private CheckBox motion;
    private SeekBar sensitivity;

    private NativeCaller.Callback callback = new NativeCaller.Callback() {
        @Override
        public void onParams(String did, int type, final Map<String, String> params) {
            if (did.equals(cameraid) && type == NativeCaller.PARAM_ALARM) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A motion value of "1" means on; any other value unchecks the box.
                        motion.setChecked(params.get("motion").equals("1"));
                        // A camera value of 5 becomes progress 4, and 10 becomes the bar's end, 9.
                        sensitivity.setProgress(Integer.valueOf(params.get("sensitivity")) - 1);
                    }
                });
            }
        }

        @Override
        public void onResult(String did, int type, final int result) {
            if (did.equals(cameraid) && type == NativeCaller.PARAM_ALARM) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 0 picks the success message; any other value picks the failure one.
                        CommonTools.Show_Toast(getResources().getString(result == 0 ? R.string.encrypt_password_open_success : R.string.encrypt_password_open_fail), SettingAlarmActivity.this);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settingalarmactivity);
        cameraid = getIntent().getStringExtra("cameraid");
        motion = (CheckBox) findViewById(R.id.alarm_motion);
        sensitivity = (SeekBar) findViewById(R.id.alarm_sensitivity);
        // With a max of 9 the bar has ten steps, matching sensitivity 1 to 10.
        sensitivity.setMax(9);
        ((Button) findViewById(R.id.alarm_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.alarm_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> values = new HashMap<String, String>();
                values.put("motion", motion.isChecked() ? "1" : "0");
                // Progress 0 is sent as "1" and progress 9 as "10".
                values.put("sensitivity", String.valueOf(sensitivity.getProgress() + 1));
                NativeCaller.PPPPSetParams(cameraid, NativeCaller.PARAM_ALARM, values);
            }
        });
        NativeCaller.addCallback(callback);
        NativeCaller.PPPPGetParams(cameraid, NativeCaller.PARAM_ALARM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeCaller.removeCallback(callback);
        NativeCaller.StopPPPP(cameraid);
    }
}
