/*
 * Displays one EZ device passed in the intent and lets the user switch its defence state on the EZ
 * cloud. onCreate reads the EZDeviceInfo from the "Bundle" extra, fills the name, serial and
 * online labels, and sets the check box from getDefence. Each tap sends the box's new value
 * through set_defence. deviceInfo holds the device's known state: it changes only after the SDK
 * call succeeds, and the box is reset from it either way.
 */
package ezcamera;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import application.AppApplication;

import com.example.ekong.CommonTools;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import ekong.fest.ekong.R;

/**
 * Shows an EZ device (name, serial, online state) and arms or disarms it on the EZ cloud.
 */
public class EZDeviceSettingActivity extends AppCompatActivity {

    private EZDeviceInfo deviceInfo;
    private CheckBox defence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ezdevicesettingactivity);
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        // The caller must put the device info in this bundle, because every label below reads it.
        deviceInfo = bundle.getParcelable("com.videogo.EXTRA_DEVICE_INFO");
        ((TextView) findViewById(R.id.ezset_name)).setText(CommonTools.unicodetostr(getIntent().getStringExtra("devicename")));
        ((TextView) findViewById(R.id.ezset_serial)).setText(deviceInfo.getDeviceSerial());
        ((TextView) findViewById(R.id.ezset_state)).setText(deviceInfo.getStatus() == 1 ? R.string.zx : R.string.bzx);
        ((Button) findViewById(R.id.ezset_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        defence = (CheckBox) findViewById(R.id.ezset_defence);
        defence.setChecked(deviceInfo.getDefence() == 1);
        defence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked is the requested
                // state: checked sends 1, unchecked sends 0.
                set_defence(defence.isChecked() ? 1 : 0);
            }
        });
    }

    /**
     * The cloud call runs on its own thread; on failure the box goes back to the device's state.
     */
    private void set_defence(final int value) {
        new Thread() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // setDefence is a cloud call, so it runs on this thread; an SDK exception
                    // counts as failure.
                    ok = AppApplication.getOpenSDK().setDefence(deviceInfo.getDeviceSerial(), value);
                } catch (BaseException e) {
                    ok = false;
                }
                final boolean done = ok;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            deviceInfo.setDefence(value);
                        }
                        // After a failure deviceInfo still has the old value, so a tap from 0 to 1
                        // that fails unchecks the box again.
                        defence.setChecked(deviceInfo.getDefence() == 1);
                        CommonTools.Show_Toast(getResources().getString(done ? R.string.encrypt_password_open_success : R.string.encrypt_password_open_fail), EZDeviceSettingActivity.this);
                    }
                });
            }
        }.start();
    }
}
