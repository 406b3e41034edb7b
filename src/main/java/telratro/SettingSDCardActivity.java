/*
 * Reads the camera's SD card parameters (total, free and record) and shows them. The record check
 * box switches recording to the card, and a button formats the card. Each PARAM_SDCARD result is
 * shown as a toast and followed by a fresh read, so the sizes and the record box show what the
 * camera now reports. The listener is added in onCreate and removed in onDestroy, which also ends
 * the camera session.
 */
package telratro;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;

import java.util.HashMap;
import java.util.Map;

import ekong.fest.ekong.R;
import vstc2.nativecaller.NativeCaller;

/**
 * Shows the camera's SD card size and free space, switches recording to the card and formats it.
 */
public class SettingSDCardActivity extends AppCompatActivity {

    private String cameraid;
    private TextView total, free;
    private CheckBox record;

    private NativeCaller.Callback callback = new NativeCaller.Callback() {
        @Override
        public void onParams(String did, int type, final Map<String, String> params) {
            if (did.equals(cameraid) && type == NativeCaller.PARAM_SDCARD) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A total of "0" is taken as no card: the no-card text is shown and the
                        // free line is blanked.
                        if (params.get("total").equals("0")) {
                            total.setText(R.string.cam_nosd);
                            free.setText("");
                        } else {
                            // Numbers are shown as received with MB appended; a total of "7580"
                            // gives the cam_sdtotal text followed by 7580MB.
                            total.setText(getResources().getString(R.string.cam_sdtotal) + params.get("total") + "MB");
                            free.setText(getResources().getString(R.string.cam_sdfree) + params.get("free") + "MB");
                        }
                        // The box is set from the camera on every read, so a change the camera did
                        // not take reverts after the re-read.
                        record.setChecked(params.get("record").equals("1"));
                    }
                });
            }
        }

        @Override
        public void onResult(String did, int type, final int result) {
            if (did.equals(cameraid) && type == NativeCaller.PARAM_SDCARD) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonTools.Show_Toast(getResources().getString(result == 0 ? R.string.encrypt_password_open_success : R.string.encrypt_password_open_fail), SettingSDCardActivity.this);
                        // The re-read keeps the screen in step with the camera after a record
                        // switch or a format.
                        NativeCaller.PPPPGetParams(cameraid, NativeCaller.PARAM_SDCARD);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settingsdcardactivity);
        cameraid = getIntent().getStringExtra("cameraid");
        total = (TextView) findViewById(R.id.sd_total);
        free = (TextView) findViewById(R.id.sd_free);
        record = (CheckBox) findViewById(R.id.sd_record);
        ((Button) findViewById(R.id.sd_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // OnClick fires after the box has toggled, so isChecked is the new state the user asked
        // for.
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> values = new HashMap<String, String>();
                values.put("record", record.isChecked() ? "1" : "0");
                NativeCaller.PPPPSetParams(cameraid, NativeCaller.PARAM_SDCARD, values);
            }
        });
        ((Button) findViewById(R.id.sd_format)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeCaller.PPPPFormatSD(cameraid);
            }
        });
        NativeCaller.addCallback(callback);
        NativeCaller.PPPPGetParams(cameraid, NativeCaller.PARAM_SDCARD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeCaller.removeCallback(callback);
        NativeCaller.StopPPPP(cameraid);
    }
}
