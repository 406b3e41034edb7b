/*
 * Lets the user open a lock by sending a password for a host, and can also show a camera feed
 * alongside. The sure button posts a SYS_LOCK control command through NetWork. The JSON reply
 * arrives in RcvNetDataInterface, which dismisses the wait dialog and shows a toast or an error
 * dialog. A camera is either an EZ device that EZPlayView plays on the background surface, or a
 * device connected through Connect_ipcamer whose view showcammer places in the frame layout. The
 * choice is saved under a per-host key when leaving by back and is restored in findview.
 * cameraexit, camera_id, ezPlayView and show together decide what the close, back, pause and
 * destroy paths stop.
 */
package com.example.ekong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import dialogfolder.CameraList_Seletor;
import dialogfolder.Display_Dialog;
import dialogfolder.Mydialog;
import dialogfolder.ShowDialogOne;

import ezcamera.EZPlayView;
import ezcamera.EZUtils;

import org.json.JSONException;
import org.json.JSONObject;

import telratro.Connect_ipcamer;
import telratro.showCammer;

import vstc2.nativecaller.NativeCaller;

/**
 * 智能锁
 * */
public class Lock_activity extends AppCompatActivity implements NetWork.RcvNetDataclass, View.OnClickListener {
    /**
     * Delivers server replies to RcvNetDataInterface once it is registered through Interface(this)
     * in onCreate.
     */
    NetWork netWork;
    /**
     * Stays empty when there is no hostid extra. The password request then targets
     * SystemValue.HOST_ID instead.
     */
    String Now_hostid = "";
    EditText password;
    private EZPlayView ezPlayView;
    private SurfaceView backsuface;
    private FrameLayout fl;
    Mydialog mydialog;
    private BitmapDrawable drawable;

    /**
     * True while a camera counts as shown. It decides whether leaving saves Camera_value or the
     * text null, and whether the add-camera button offers to close a camera or to choose one.
     */
    private boolean cameraexit = false;
    /**
     * Camera_key is lockdevice,<hostid>, set in findview. Camera_value holds the current camera as
     * comma-separated type,name,password,hostid, the same layout that Start_Camera splits.
     */
    private String Camera_key = "";
    private String Camera_value = "";
    private showCammer show;
    /**
     * Non-empty only for a non-EZ camera. It marks that the native stream for this id must be
     * stopped on close, back and destroy.
     */
    private String camera_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);
        Intent intent = getIntent();
        if (intent.getStringExtra("hostid") != null) {
            Now_hostid = intent.getStringExtra("hostid");
        }
        netWork = new NetWork();
        netWork.Interface(this);
        findview();

    }

    private void findview() {
        fl=findViewById(R.id.play2);
        Button back = findViewById(R.id.lockback);
        back.setOnClickListener(this);
        Button lockaddcamera=findViewById(R.id.lockaddcamera);
        lockaddcamera.setOnClickListener(this);
        password = findViewById(R.id.lock_password);
        Button clear = findViewById(R.id.lock_clear);
        clear.setOnClickListener(this);
        Button sure = findViewById(R.id.lock_sure);
        sure.setOnClickListener(this);

        mydialog = new Mydialog(this, getResources().getString(R.string.PleaseWait));
        // Built after onCreate has read the hostid extra, so each host keeps its own saved camera.
        // For example, host H1 gives lockdevice,H1.
        Camera_key = "lockdevice" + "," + Now_hostid;
        backsuface = findViewById(R.id.surface);
        drawable = CommonTools.setbackground(Lock_activity.this, R.drawable.bg_kt, 1);
        backsuface.setBackground(drawable);
        // The text null is what the exit paths write when no camera is active, so only a real
        // saved value restarts a camera.
        if (!CommonTools.getData(Lock_activity.this, Camera_key).equals("null")) {
            Camera_value = CommonTools.getData(Lock_activity.this, Camera_key);
            Start_Camera(CommonTools.getData(Lock_activity.this, Camera_key));
        }

    }

    private void Start_Camera(String s) {
        // Fields follow the saved layout type,name,password,hostid. For example,
        // CAMERA,cam01,pw,H1 becomes connect(H1, cam01, pw), the same argument order that
        // watch_video uses. For CAMERAEZ only the serial in the second field is used.
        String[] send = s.split(",");
        if (send[0].equals("CAMERAEZ")) {
            watch_ezvideo(send[1]);
        } else if (send[0].equals("CAMERA")) {
            cameraexit = true;
            camera_id = send[1];
            Connect_ipcamer connect_ipcamer = new Connect_ipcamer(this, false, "Lock_activity", this);
            connect_ipcamer.connect(send[3], send[1], send[2]);
        }
    }

    private void Choose_Camera() {
        CameraList_Seletor camera = new CameraList_Seletor(this, "", Now_hostid);
        camera.show();
        camera.Set_listener(new CameraList_Seletor.back_cameradata() {
            @Override
            public void back(String type, String name, String passw, String hostid) {
                // Rebuilt on every choice so that a later exit saves the camera in the layout
                // Start_Camera reads.
                Camera_value = type + "," + name + "," + passw + "," + hostid;
                if (type.equals("CAMERAEZ")) {
                    // Cleared for EZ cameras so the close and exit paths skip the native stop
                    // calls.
                    camera_id = "";
                    watch_ezvideo(name);
                } else {
                    camera_id = name;
                    watch_video(hostid, name, passw);
                }
            }
        });
    }

    public void showcammer(String camname, String id, String pass) {
        fl.setVisibility(View.VISIBLE);
        // Any earlier showCammer is destroyed before a new one is bound to the same frame. The
        // background surface stays hidden while the frame shows the stream.
        if (show != null) {
            show.onDestroy();
        }
        show=new showCammer(fl, this);
    backsuface.setVisibility(View.GONE);
        show.showvidio(camname, id);
    }

    private void watch_video(String hostid, String id, String pass) {
        cameraexit = true;
        Connect_ipcamer connect_ipcamer = new Connect_ipcamer(this, false, "Lock_activity", this);
        connect_ipcamer.connect(hostid, id, pass);

    }

    /**
     * The two branches are independent. An EZ player is stopped and the background alpha is
     * restored to 255, undoing the 0 set by watch_ezvideo. A non-EZ camera has its native live
     * stream and connection stopped and its view destroyed, and the frame is swapped back for the
     * surface.
     */
    private void Close_Camera() {
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();
            cameraexit = false;
            backsuface.getBackground().setAlpha(255);

        }
        if (!camera_id.equals("")) {
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
            if (show != null) {
                show.onDestroy();
                show = null;
            }
            fl.setVisibility(View.GONE);
            cameraexit = false;
            backsuface.setVisibility(View.VISIBLE);

        }
    }

    private void watch_ezvideo(String id) {
        // Only devices with exactly one camera and a one-entry camera list are matched against the
        // serial. If SystemValue.EZresult is null or nothing matches, no playback starts and
        // cameraexit keeps its old value.
        if (SystemValue.EZresult != null) {
            for (EZDeviceInfo device : SystemValue.EZresult) {
                if (device.getCameraNum() == 1 && device.getCameraInfoList() != null && device.getCameraInfoList().size() == 1) {
                   if(id.equals(device.getDeviceSerial())){
                       cameraexit = true;
                       // The surface background is made transparent while EZ playback runs on that
                       // same surface.
                       backsuface.getBackground().setAlpha(0);
                       EZCameraInfo camer = EZUtils.getCameraInfoFromDevice(device, 0);
                       ezPlayView = new EZPlayView(Lock_activity.this, backsuface);
                       ezPlayView.startEZplay(device, camer);

                   }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the camera choice before stopping playback, so reopening the screen for this
        // host restarts the same camera through findview.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cameraexit) {
                CommonTools.intoData(Lock_activity.this, Camera_key, Camera_value);
            } else {
                CommonTools.intoData(Lock_activity.this, Camera_key, "null");
            }
            if (ezPlayView != null) {
                ezPlayView.stopRealPlay();
            }
            if(show!=null){
                show.onDestroy();
            }
            if (!camera_id.equals("")) {
                NativeCaller.StopPPPPLivestream(camera_id);
                NativeCaller.StopPPPP(camera_id);
            }
            finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only EZ playback is stopped here; a non-EZ stream keeps running until close, back or
        // destroy.
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();

        }
    }

    @Override
    public void RcvNetDataInterface(String s) {
        // Replies that do not start with { are ignored, and the wait dialog stays open.
        if (s.indexOf("{") == 0) {
            String code = "";
            String msg = "未知错误";
            String data = "";
            // A parse failure at any key falls back to an empty code and the default message,
            // which leads to the error dialog below.
            try {
                JSONObject jsonObject = new JSONObject(s);
                code = jsonObject.getString("code");
                msg = jsonObject.getString("msg");
                data = jsonObject.getString("data");
            } catch (JSONException e) {
                code = "";
                msg = "未知错误";
            }
            if (mydialog != null) {
                mydialog.dismiss();
            }
            if (code.equals("0")) {
                // data is comma-separated. For example, CONTROL,SYS_LOCK,1,OK shows the success
                // toast and CONTROL,SYS_LOCK,1,ERROR shows the failure toast. Sub-command 9 maps
                // to the same two messages, and other sub-commands or results show nothing.
                String[] first = data.split(",");
                if (first[0].equals("CONTROL") && first[1].equals("SYS_LOCK")) {
                    if (first[2].equals("9")) {
                        if (first[3].equals("OK")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
                        } else if (first[3].equals("ERROR")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
                        }
                    } else if (first[2].equals("1")) {
                        if (first[3].equals("OK")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
                        } else if (first[3].equals("ERROR")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
                        }

                    }
                }

            } else {
                // Any code other than 0 shows the server message in a dialog that the user must
                // dismiss with its own control.
                ShowDialogOne showDialogOne = new ShowDialogOne(Lock_activity.this, msg, getResources().getString(R.string.Reminder));
                showDialogOne.setCancelable(false);
                showDialogOne.show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is detached before the bitmap is recycled, and a bitmap that is already
        // recycled is skipped.
        drawable.setCallback(null);
        Bitmap oldBitmap = drawable.getBitmap();
        if ((oldBitmap != null) && (!oldBitmap.isRecycled())) {
            oldBitmap.recycle();
            System.gc();
        }
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();
        }
        if (show != null) {
            show.onDestroy();
        }
        if (!camera_id.equals("")) {
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lockback:
                // Runs the same save-and-stop sequence as the back key.
                if (cameraexit) {
                    CommonTools.intoData(Lock_activity.this, Camera_key, Camera_value);
                } else {
                    CommonTools.intoData(Lock_activity.this, Camera_key, "null");
                }
                if (ezPlayView != null) {
                    ezPlayView.stopRealPlay();
                }
                if(show!=null){
                    show.onDestroy();
                }
                if (!camera_id.equals("")) {
                    NativeCaller.StopPPPPLivestream(camera_id);
                    NativeCaller.StopPPPP(camera_id);
                }
                finish();
                break;
            case R.id.lockaddcamera:
                // The button toggles. With a camera active it asks for confirmation and then
                // closes the camera; otherwise it opens the camera picker.
                if (cameraexit) {
                    Display_Dialog display_dialog = new Display_Dialog(this, "", getResources().getString(R.string.closecamerasure), "");
                    display_dialog.show();
                    display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            display_dialog.dismiss();
                            Close_Camera();
                        }

                        @Override
                        public void doCancel() {
                            display_dialog.dismiss();
                        }
                    });
                } else {
                    Choose_Camera();
                }
                break;
            case R.id.lock_clear:
                password.setText("");
                break;
            case R.id.lock_sure:
                // The wait dialog opened here is dismissed when a JSON reply reaches
                // RcvNetDataInterface.
                if (!password.getText().toString().equals("")) {
                    if (mydialog != null) {
                        mydialog.show();
                    }
                    // CommonTools.data receives CONTROL, SYS_LOCK, 1 and the typed password. The
                    // reply handler matches the same 1 in the third field of data.
                    if (Now_hostid.equals("")) {
                        netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,SystemValue.HOST_ID, CommonTools.data("CONTROL", "SYS_LOCK", "1", password.getText().toString()), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));

                    } else {
                        netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,Now_hostid, CommonTools.data("CONTROL", "SYS_LOCK", "1", password.getText().toString()), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));

                    }
                } else {
                    CommonTools.Show_Toast(getResources().getString(R.string.Pleaseenterthepassword), this);
                }
                break;
            default:
                break;
        }

    }
}
