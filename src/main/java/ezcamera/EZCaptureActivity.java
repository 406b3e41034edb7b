/*
 * Adds a camera to the EZ cloud account and then to this app's server and local tables. onCreate
 * reads the room, host and name from the intent and launches a ZXing scan. onActivityResult takes
 * the serial and verify code from the scanned text and calls the SDK's addDevice on a worker
 * thread. Back on the UI thread it either posts an ADD CAMERAEZ record through NetWork or fails.
 * The server reply arrives in RcvNetDataInterface, which saves CameraAction and MidAction rows,
 * reloads the EZ camera list and closes the screen. The serial, verifycode and deviceid fields
 * carry values between these steps.
 */
package ezcamera;

import MyDataBase.CameraAction;
import MyDataBase.MidAction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import application.AppApplication;

import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.ScanActivity;
import com.example.ekong.SystemValue;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.videogo.exception.BaseException;

import dialogfolder.Mydialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ekong.fest.ekong.R;

/**
 * Adds an EZ camera: scans the device label, adds the device to the EZ account, then stores it on
 * the server (ADD CAMERAEZ) and in CameraAction/MidAction under the room from the intent.
 */
public class EZCaptureActivity extends AppCompatActivity implements NetWork.RcvNetDataclass {

    private String roomid, hostid, name;
    private String serial, verifycode, deviceid;
    private TextView state;
    private NetWork netWork;
    private Mydialog mydialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ezcaptureactivity);
        roomid = getIntent().getStringExtra("roomid");
        hostid = getIntent().getStringExtra("hostid");
        name = getIntent().getStringExtra("name");
        netWork = new NetWork();
        // Registers this activity to receive server replies in RcvNetDataInterface.
        netWork.Interface(this);
        state = (TextView) findViewById(R.id.ezcapture_state);
        ((Button) findViewById(R.id.ezcapture_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setBeepEnabled(true);
        integrator.setCaptureActivity(ScanActivity.class);
        // The scan starts at once, and its result comes back through onActivityResult.
        integrator.initiateScan();
    }

    /**
     * The device label holds the maker's site, the serial and the verify code, one per line.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Null means the result belongs to some other request, which is left alone.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result == null) {
            return;
        }
        // Contents are null when the user leaves the scanner without a code.
        if (result.getContents() == null) {
            CommonTools.Show_Toast(getResources().getString(R.string.caperror), this);
            finish();
            return;
        }
        // Splits on any of the three line endings. Lines after the third are ignored, and fewer
        // than three lines is a bad label.
        String[] lines = result.getContents().split("\r\n|\r|\n");
        if (lines.length < 3) {
            CommonTools.Show_Toast(getResources().getString(R.string.caperror), this);
            finish();
            return;
        }
        serial = lines[1];
        verifycode = lines[2];
        state.setText(serial);
        mydialog = new Mydialog(this, getResources().getString(R.string.PleaseWait1));
        // Not cancelable, so the user cannot dismiss the dialog while the device is being added.
        mydialog.setCancelable(false);
        mydialog.show();
        new Thread() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // addDevice is a network call, so it runs on this worker thread; an SDK
                    // exception counts as failure.
                    ok = AppApplication.getOpenSDK().addDevice(serial, verifycode);
                } catch (BaseException e) {
                    ok = false;
                }
                final boolean added = ok;
                // Switches back to the UI thread, where the dialog is dismissed and NetWork posts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (added) {
                            add_server();
                        } else {
                            fail();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Same record layout as the other cameras: id, "1", room, name, (no user), serial, verify code.
     */
    private void add_server() {
        // The id comes from Get_Maxid and is handed back to Updata_maxid before the post. deviceid
        // keeps it so the rows saved in RcvNetDataInterface use the same id.
        long Maxid = CommonTools.Get_Maxid(hostid);
        CommonTools.Updata_maxid(Maxid, hostid);
        deviceid = Maxid + "";
        // The name is sent in strtounicode form, the same form the local rows store.
        String data = CommonTools.data("ADD", "CAMERAEZ", deviceid, "1", roomid, CommonTools.strtounicode(name), "", serial, verifycode);
        netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, data, SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
    }

    private void fail() {
        mydialog.dismiss();
        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
        finish();
    }

    @Override
    public void RcvNetDataInterface(String content) {
        String code = "";
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            code = jsonObject.getString("code");
            data = jsonObject.getString("data");
        } catch (JSONException e) {
            code = "";
        }
        // Success needs code "0" and a data string whose last comma-separated field is OK.
        // Unparsable JSON leaves data empty; splitting that gives one empty field, which fails.
        String[] result = data.split(",");
        if (!code.equals("0") || !result[result.length - 1].equals("OK")) {
            fail();
            return;
        }
        // The local row mirrors the fields sent to the server, with the serial and verify code in
        // the second and third content slots.
        CameraAction cameraAction = new CameraAction();
        cameraAction.setType("CAMERAEZ");
        cameraAction.setDeviceid(deviceid);
        cameraAction.setHostid(hostid);
        cameraAction.setRoomid(roomid);
        cameraAction.setName(CommonTools.strtounicode(name));
        cameraAction.setContentone("");
        cameraAction.setContenttwo(serial);
        cameraAction.setContentthree(verifycode);
        cameraAction.save();

        MidAction midAction = new MidAction();
        midAction.setRoomid(roomid);
        midAction.setHostid(hostid);
        midAction.setType("CAMERAEZ");
        midAction.setDeviceid(deviceid);
        midAction.setName(CommonTools.strtounicode(name));
        midAction.save();

        // The screens find EZ cameras in SystemValue.EZresult, so the list is loaded again.
        new Thread() {
            @Override
            public void run() {
                SystemValue.EZresult = new ArrayList<>();
                AppApplication.getEZCameralist(0);
            }
        }.start();
        // The dialog is dismissed before finish so its window is not left on a finished activity.
        mydialog.dismiss();
        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
        finish();
    }
}
