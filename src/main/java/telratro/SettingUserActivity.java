/*
 * Collects a new camera user name and password, checks that the name is not empty and that both
 * password fields match, and sends them to the camera. When the camera reports success, the camera
 * record is posted to the server as an ADD with the same device id. Once the server answers OK,
 * the local CameraAction rows for this device and host take the new user and password. A failure
 * from the camera, a failure from the server and an unreadable reply all end in the same failure
 * toast. The wait dialog opened before the post is closed when the reply arrives.
 */
package telratro;

import MyDataBase.CameraAction;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;

import dialogfolder.Mydialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ekong.fest.ekong.R;
import vstc2.nativecaller.NativeCaller;

/**
 * Changes the camera's login user and password. When the camera takes them, the camera record is
 * sent again to the server (ADD with the same id) and the local CameraAction row is updated.
 */
public class SettingUserActivity extends AppCompatActivity implements NetWork.RcvNetDataclass {

    /**
     * Taken from the intent in onCreate; deviceid, roomid, hostid and devicename only feed the
     * server record and the local update.
     */
    private String cameraid, deviceid, roomid, hostid, devicename;
    private EditText user, pwd, pwd2;
    private NetWork netWork;
    private Mydialog mydialog;

    private NativeCaller.Callback callback = new NativeCaller.Callback() {
        @Override
        public void onResult(String did, int type, final int result) {
            if (did.equals(cameraid) && type == NativeCaller.PARAM_USER) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a camera that took the change leads to the server update, so the
                        // server record follows the camera.
                        if (result == 0) {
                            save_server();
                        } else {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), SettingUserActivity.this);
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settinguseractivity);
        cameraid = getIntent().getStringExtra("cameraid");
        deviceid = getIntent().getStringExtra("STR_CAMERA_DEVICETID");
        roomid = getIntent().getStringExtra("STR_CAMERA_ROOMID");
        hostid = getIntent().getStringExtra("hostid");
        devicename = getIntent().getStringExtra("devicename");
        netWork = new NetWork();
        netWork.Interface(this);
        user = (EditText) findViewById(R.id.user_name);
        pwd = (EditText) findViewById(R.id.user_pwd);
        pwd2 = (EditText) findViewById(R.id.user_pwd2);
        // The fields start from the values passed in the intent; no read from the camera is made
        // here.
        user.setText(getIntent().getStringExtra("camera_name"));
        pwd.setText(getIntent().getStringExtra("camera_pwd"));
        ((Button) findViewById(R.id.user_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.user_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name must be set and the two password boxes must be equal; an empty password
                // passes when both boxes are empty.
                if (user.getText().toString().equals("")) {
                    CommonTools.Show_Toast(getResources().getString(R.string.PleaseEnterNewUsername), SettingUserActivity.this);
                } else if (!pwd.getText().toString().equals(pwd2.getText().toString())) {
                    CommonTools.Show_Toast(getResources().getString(R.string.NewPasswordisInconsistent), SettingUserActivity.this);
                } else {
                    Map<String, String> values = new HashMap<String, String>();
                    values.put("user", user.getText().toString());
                    values.put("pwd", pwd.getText().toString());
                    // The answer comes back in callback.onResult as PARAM_USER, and nothing is
                    // stored until then.
                    NativeCaller.PPPPSetParams(cameraid, NativeCaller.PARAM_USER, values);
                }
            }
        });
        // No initial read is requested; the listener only waits for the reply to a save.
        NativeCaller.addCallback(callback);
    }

    /**
     * Same record layout as MainFragment's ADD CAMERA: id, "1", room, name, user, uid, password.
     */
    private void save_server() {
        mydialog = new Mydialog(this, getResources().getString(R.string.PleaseWait1));
        // Not cancelable, so the wait stays up until RcvNetDataInterface closes it.
        mydialog.setCancelable(false);
        mydialog.show();
        // Fields in order: device id, "1", room, name, new user, camera uid, new password.
        String data = CommonTools.data("ADD", "CAMERA", deviceid, "1", roomid, devicename, user.getText().toString(), cameraid, pwd.getText().toString());
        netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, data, SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
    }

    @Override
    public void RcvNetDataInterface(String content) {
        // mydialog is still null if no post has been made.
        if (mydialog != null) {
            mydialog.dismiss();
        }
        String code = "";
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            code = jsonObject.getString("code");
            data = jsonObject.getString("data");
        } catch (JSONException e) {
            // Resetting code also covers a reply whose code parsed but whose data did not, so a
            // half-read reply counts as a failure.
            code = "";
        }
        // A data value of "ADD,CAMERA,OK" splits into three parts and the last one, OK, marks
        // success; an empty data gives one empty part, which fails the test.
        String[] result = data.split(",");
        if (code.equals("0") && result[result.length - 1].equals("OK")) {
            CameraAction cameraAction = new CameraAction();
            cameraAction.setContentone(user.getText().toString());
            cameraAction.setContentthree(pwd.getText().toString());
            // Rows are picked by device id and host id, and only the user (contentone) and the
            // password (contentthree) are set on them.
            cameraAction.updateAll("deviceid = ? and hostid = ?", deviceid, hostid);
            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
        } else {
            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeCaller.removeCallback(callback);
        NativeCaller.StopPPPP(cameraid);
    }
}
