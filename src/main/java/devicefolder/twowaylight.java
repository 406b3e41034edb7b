/*
 * Shows the two-way lights or sockets of one room on one host, each as a list row with a toggle
 * button and a state indicator, and can play one camera behind the list. Rows come from LitePal,
 * and the type extra picks which device types are listed. Commands (CONTROL, ADD, DEL, READ) go
 * out through NetWork. Replies arrive in RcvNetDataInterface and push messages in
 * PushclassInterface. Both update click_map, which drives the button image, and state_map, which
 * drives the indicator, partly through the main-thread handler. On leaving, the camera choice is
 * saved under Camera_key so it restarts on the next visit.
 */
package devicefolder;

import MyDataBase.MidAction;
import MyDataBase.TwoWayDevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;
import com.example.ekong.MyPopuwindow;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import dialogfolder.CameraList_Seletor;
import dialogfolder.Display_Dialog;
import dialogfolder.Mydialog;
import dialogfolder.OneEdittext;
import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import ezcamera.EZPlayView;
import ezcamera.EZUtils;

import getuiSDK.EkongIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import telratro.Connect_ipcamer;
import telratro.showCammer;

import vstc2.nativecaller.NativeCaller;

/**
 * 说明：  双向灯控界面
 */
public class twowaylight extends AppCompatActivity implements NetWork.RcvNetDataclass, MyPopuwindow.OnPopWindowClickListener, EkongIntentService.Pushclass {
    /**
     * Value ("1" or "0") of the last toggle sent. Handler case 0 copies it into state_map for
     * deviceid_ once the host confirms.
     */
    private String command = "";
    private String roomid;
    private String type;
    private String hostid;
    private String roomname;
    private NetWork netWork;
    private EZPlayView ezPlayView;
    private BitmapDrawable drawable;//背景图片的绘制
    private SurfaceView backsuface;
    private showCammer show;

    private FrameLayout fl;
    /**
     * Device of the operation in flight. It is set by a row click or long click, read by the
     * handler cases and find_netid/find_load, and reset to "" after each reply.
     */
    private String deviceid_ = "";
    /**
     * One map per listed device with the keys type, deviceid, hostid, name, roomid, netid and
     * load. The adapter reads only name and deviceid.
     */
    private List<Map<String, String>> datalist = new ArrayList<>();
    /**
     * Per device id, the on/off value that picks the button image: "1" shows it open; "0" or "2"
     * shows it closed.
     */
    private HashMap<String, String> click_map = new HashMap<>();
    /**
     * Per device id, the indicator value: "1" is pressed, "0" is normal and "2" is error.
     */
    private HashMap<String, String> state_map = new HashMap<>();

    Mydialog mydialog;
    private MyPopuwindow myPopuwindow;

    private boolean cameraexit = false;//有摄像头是true 没有是false
    private String Camera_key = "";//摄像头的标记
    /**
     * Stored as "kind,serial,code,review", the same comma order Choose_Camera builds and
     * Start_Camera splits.
     */
    private String Camera_value = "";//摄像头的内容
    private String camera_id = "";//摄像头的序列号
    /**
     * Pending rename objects. Back_Result_ok fills their names; handler case 2 writes them to the
     * database, and case 3 drops them.
     */
    TwoWayDevice twoWayDevice;
    MidAction midAction;

    Twowayadapter twowayadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_oneway);
        // Init_data must run before findview, because findview reads the saved camera under
        // Camera_key, which Init_data sets.
        Init_data();
        findview();
    }

    private void Init_data() {
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        roomid = intent.getStringExtra("roomid");
        roomname = intent.getStringExtra("roomname");
        type = intent.getStringExtra("type");

        netWork = new NetWork();
        netWork.Interface(this);
        EkongIntentService.setPushInterface(this);

        // The device list is loaded before the adapter is attached, so the first layout already
        // has the rows.
        get_data();
        twowayadapter = new Twowayadapter();
        ListView listView = findViewById(R.id.onewaylist);
        listView.setAdapter(twowayadapter);

        // Every row starts as button off and indicator error until the first STATEBASE reply or a
        // push overwrites it. Running this before the state request keeps later replies from being
        // overwritten.
        Init_timeout();
        twowayadapter.notifyDataSetChanged();
        // Starts the paged state read at page 1. Each READ reply asks for the next page until the
        // host answers OVER.
        getstate_light(1);

        // With a type other than SPL or SPP, Camera_key stays "" and no rows are listed.
        if (type.equals("SPL")) {
            Camera_key = "twowaylight," + hostid + "," + roomid;
        } else if (type.equals("SPP")) {
            Camera_key = "twowaysocket," + hostid + "," + roomid;
        }
    }

    /**
     * Sends READ,STATEBASE,index to the host. The reply is handled asynchronously in
     * RcvNetDataInterface, which chains the next index.
     */
    private void getstate_light(int index) {
        Map<String, String> http = CommonTools.Encode(SystemValue.channelId, hostid,
                CommonTools.data("READ", "STATEBASE", index + ""), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, twowaylight.this);
        netWork.post(SystemValue.MainURL, http);
    }

    /**
     * Rebuilds datalist from the TwoWayDevice rows of this room and host. An SPP screen keeps only
     * SPP rows; an SPL screen keeps both SPL and SPL2 rows.
     */
    private void get_data() {
        datalist.clear();
        List<TwoWayDevice> deviceList = LitePal.where("roomid = ? and hostid = ?", roomid, hostid).find(TwoWayDevice.class);
        for (TwoWayDevice tp2 : deviceList) {
            if (type.equals("SPP")) {
                if (tp2.getType().equals("SPP")) {
                    Map<String, String> data = new HashMap<>();
                    data.put("type", tp2.getType());
                    data.put("deviceid", tp2.getDeviceid());
                    data.put("hostid", tp2.getHostid());
                    data.put("name", tp2.getName());
                    data.put("roomid", tp2.getRoomid());
                    data.put("netid", tp2.getNetid());
                    data.put("load", tp2.getLoad());
                    datalist.add(data);
                }
            } else if (type.equals("SPL")) {
                if (tp2.getType().equals("SPL") || tp2.getType().equals("SPL2")) {
                    Map<String, String> data = new HashMap<>();
                    data.put("type", tp2.getType());
                    data.put("deviceid", tp2.getDeviceid());
                    data.put("hostid", tp2.getHostid());
                    data.put("name", tp2.getName());
                    data.put("roomid", tp2.getRoomid());
                    data.put("netid", tp2.getNetid());
                    data.put("load", tp2.getLoad());
                    datalist.add(data);
                }
            }
        }
    }

    private void findview() {
        fl=(FrameLayout) findViewById(R.id.play2);

        TextView tv = findViewById(R.id.onewaytitle);
        tv.setText(roomname);
        Button back = findViewById(R.id.onewayback);
        Button camera = findViewById(R.id.onewaycamera);

        back.setOnClickListener(new View.OnClickListener() {
            // Before finishing, saves the camera choice (Camera_value while a camera is running,
            // else the text "null") and stops every player that may be active.
            @Override
            public void onClick(View v) {
                if (cameraexit) {
                    CommonTools.intoData(twowaylight.this, Camera_key, Camera_value);
                } else {
                    CommonTools.intoData(twowaylight.this, Camera_key, "null");
                }

                if (ezPlayView != null) {
                    ezPlayView.stopRealPlay();
                }
                if (show!=null){
                    show.onDestroy();
                }

                if (!camera_id.equals("")) {
                    NativeCaller.StopPPPPLivestream(camera_id);
                    NativeCaller.StopPPPP(camera_id);
                }

                finish();
            }
        });
        backsuface = findViewById(R.id.surface);
        drawable = CommonTools.setbackground(twowaylight.this, R.drawable.bg_kt, 1);
        backsuface.setBackground(drawable);

        // A stored value other than "null" restarts the camera chosen on the last visit. The local
        // variable shadows the field, and Start_Camera then stores it into the field.
        if (!CommonTools.getData(twowaylight.this, Camera_key).equals("null")) {
            String Camera_value = CommonTools.getData(twowaylight.this, Camera_key);
            Start_Camera(Camera_value);
        }

        camera.setOnClickListener(new View.OnClickListener() {
            // With a camera running, the button asks for confirmation and closes it; otherwise it
            // opens the camera selector.
            @Override
            public void onClick(View v) {
                if (cameraexit) {
                    Display_Dialog display_dialog = new Display_Dialog(twowaylight.this, "", getResources().getString(R.string.closecamerasure), "");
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
            }
        });


    }

    /**
     * Splits "kind,serial,code,review". CAMERAEZ plays by serial through the EZ account list.
     * CAMERA connects by review, serial and code, the same argument order watch_video uses. Any
     * other kind does nothing.
     */
    private void Start_Camera(String Camera_value) {
        String[] distemp = Camera_value.split(",");
        this.Camera_value = Camera_value;
        if (distemp[0].equals("CAMERAEZ")) {//萤石
            watch_ezvideo(distemp[1]);
        } else if (distemp[0].equals("CAMERA")) {//vstc普通ip
            cameraexit = true;
            camera_id = distemp[1];
            // Only this branch sets camera_id. The EZ branch leaves it unchanged, so the native
            // stop calls do not run for an EZ camera opened here.
            new Connect_ipcamer(twowaylight.this,false,"twowaylight", twowaylight.this).connect(distemp[3], distemp[1], distemp[2]);
        }

    }

    /**
     * The selector's callback replaces Camera_value and starts the chosen camera. camera_id is
     * cleared for EZ and set to the serial for IP cameras, and the close and exit paths use it to
     * stop the native stream.
     */
    private void Choose_Camera() {
        CameraList_Seletor cameraList_seletor = new CameraList_Seletor(twowaylight.this, roomid, hostid);
        cameraList_seletor.show();
        cameraList_seletor.Set_listener(new CameraList_Seletor.back_cameradata() {
            @Override
            public void back(String kind, String camera_serial_, String code, String rewiew) {
                Camera_value = kind + "," + camera_serial_ + "," + code + "," + rewiew;
                if (kind.equals("CAMERAEZ")) {
                    camera_id = "";
                    watch_ezvideo(camera_serial_);
                } else {
                    camera_id = camera_serial_;
                    watch_video(rewiew, camera_serial_, code);
                }
            }
        });
    }

    /**
     * Any earlier showCammer is destroyed before a new one is built, so only one player holds the
     * frame. The background surface is hidden while the frame shows the video.
     */
    public void showcammer(String camera_code, final String camera_id, final String rewiew) {
        fl.setVisibility(View.VISIBLE);
        if (show != null) {
            show.onDestroy();
        }
        show = new showCammer(fl,this);
        backsuface.setVisibility(View.GONE);
        show.showvidio(camera_code,camera_id);
    }

    private void watch_video(String rewiew, String camera_id, String code) {
        // cameraexit is set before the connection finishes, so the camera counts as open even
        // while connecting.
        cameraexit = true;
        new Connect_ipcamer(twowaylight.this,false,"twowaylight", this).connect(rewiew, camera_id, code);
    }

    private void Close_Camera() {
        // For EZ this stops playback and resets the flag and the background alpha.
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();
            cameraexit = false;
            backsuface.getBackground().setAlpha(255);
        }
        // An IP camera is detected by a non-empty camera_id. Its stream and connection are
        // stopped, and the frame gives way to the background surface again.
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

    /**
     * Plays only an EZ device that has exactly one camera, a one-element camera list and a serial
     * equal to b. Its background is made transparent so the video drawn on backsuface shows. With
     * no match, or with no EZresult, cameraexit stays false, and leaving then saves "null".
     */
    private void watch_ezvideo(String b) {
        if (SystemValue.EZresult != null) {
            Iterator<EZDeviceInfo> ezDeviceInfoIt = SystemValue.EZresult.iterator();
            while (ezDeviceInfoIt.hasNext()) {
                EZDeviceInfo ezDeviceInfo = ezDeviceInfoIt.next();
                int cameranum = ezDeviceInfo.getCameraNum();
                if (cameranum == 1) {
                    List<EZCameraInfo> cameralist = ezDeviceInfo.getCameraInfoList();
                    if (cameralist != null) {
                        if (cameralist.size() == 1) {
                            if (b.equals(ezDeviceInfo.getDeviceSerial())) {
                                cameraexit = true;

                                backsuface.getBackground().setAlpha(0);//设置背景透明

                                EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
                                ezPlayView = new EZPlayView(this, backsuface);
                                ezPlayView.startEZplay(ezDeviceInfo, cameraInfo);
                            }

                        }
                    }
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same save-and-stop work as the back button, then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cameraexit) {
                CommonTools.intoData(twowaylight.this, Camera_key, Camera_value);
            } else {
                CommonTools.intoData(twowaylight.this, Camera_key, "null");
            }

            if (ezPlayView != null) {
                ezPlayView.stopRealPlay();
            }
            if (show!=null){
                show.onDestroy();
            }

            if (!camera_id.equals("")) {
                NativeCaller.StopPPPPLivestream(camera_id);
                NativeCaller.StopPPPP(camera_id);
            }

            finish();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onPause() {
        // Only EZ playback is stopped on pause; IP camera streams keep running until close or
        // destroy.
        super.onPause();
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();
        }
    }

    private void Wait_dialog_Show(String showmessage) {
        // A single wait dialog is reused. It is non-cancelable so the user waits for the ADD or
        // DEL reply. Handler cases 2 to 5, a non-zero reply code or a non-JSON reply close it.
        if (mydialog == null) {
            mydialog = new Mydialog(this, showmessage);
            mydialog.setCancelable(false);
            mydialog.show();
        } else {
            mydialog.Set_content(showmessage);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    private void Wait_dialog_dismiss() {//取消等待界面
        if (mydialog != null) {
            mydialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the callback before recycling keeps the drawable from referring back to the
        // destroyed views. The bitmap is recycled only once.
        drawable.setCallback(null);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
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
        // Pending messages are removed so no handler case touches the adapter or the dialogs after
        // destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void PushclassInterface(String data) {
        if (data.indexOf("{") == 0) {
            String msg = "";
            String idd = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                msg = jsonObject.getString("message");
                idd = jsonObject.getString("hostid");
            } catch (
                    JSONException e) {
                msg = "";
            }
            if (idd.equals(hostid)) {
                String miantemp[] = msg.split(",");
                // Fewer than four fields cannot name a device and a value.
                if (miantemp.length<4){
                    return;
                }
                if (miantemp[1].equals("SPL")||miantemp[1].equals("SPL2")||miantemp[1].equals("SPP")) {
                    //0 state 1 spl 2 deviceid 3 状态
                    if (miantemp[miantemp.length-1].equals("OK")) {
                        click_map.put(miantemp[2], click_map.get(miantemp[2]));
                        state_map.put(miantemp[2], click_map.get(miantemp[2]));
                    } else if (miantemp[miantemp.length-1].equals("ERROR")) {
                        handler.sendEmptyMessage(1);
                    } else if ("1".equals(miantemp[3])) {
                        click_map.put(miantemp[2], "1");
                        state_map.put(miantemp[2], "1");
                    } else if ("0".equals(miantemp[3])) {
                        click_map.put(miantemp[2], "0");
                        state_map.put(miantemp[2], "0");
                    } else if ("2".equals(miantemp[3])) {
                        click_map.put(miantemp[2], "0");
                        state_map.put(miantemp[2], "2");
                    }
                    twowayadapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void RcvNetDataInterface(String data) {//网络数据回调
        if (data.indexOf("{") == 0) {
            String code_f = "";
            String msg = "";
            String msgdata_ = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                code_f = jsonObject.getString("code");
                msg = jsonObject.getString("msg");
                msgdata_ = jsonObject.getString("data");
            } catch (
                    JSONException e) {
                msg = "\u672a\u77e5\u9519\u8bef";
                code_f = "";
            }
            if (code_f.equals("0")) {
                String MsgData[] = msgdata_.split(",");
                if (MsgData[0].equals("CONTROL")) {//控制返回
                    // For a device type, only a fourth field of OK confirms the toggle, via case
                    // 0; other values send no message. A second field of ERROR or OK is a short
                    // reply and is answered the same way.
                    if (MsgData[1].equals("SPL")||MsgData[1].equals("SPL2")||MsgData[1].equals("SPP")) {
                        if (MsgData[3].equals("OK")) {
                            handler.sendEmptyMessage(0);
                        }
                    } else if (MsgData[1].equals("ERROR")) {
                        handler.sendEmptyMessage(1);
                    } else if (MsgData[1].equals("OK")) {
                        handler.sendEmptyMessage(0);
                    }

                } else if (MsgData[0].equals("ADD")) {//ADD返回
                    if (MsgData[2].equals("OK")) {
                        handler.sendEmptyMessage(2);
                    } else if (MsgData[2].equals("ERROR")) {
                        handler.sendEmptyMessage(3);
                    }
                } else if (MsgData[0].equals("DEL")) {//del 返回
                    if (MsgData[2].equals("OK")) {
                        handler.sendEmptyMessage(4);
                    } else if (MsgData[2].equals("ERROR")) {
                        handler.sendEmptyMessage(5);
                    }
                } else if (MsgData[0].equals("READ")) {//READ 返回
                    // Paged state read: "READ,STATEBASE,n,..." applies page n and requests page
                    // n+1. A fourth field of OVER ends the chain and refreshes the list once. A
                    // reply of three fields or fewer skips straight to the next page.
                    if (MsgData.length > 3) {
                        if (!MsgData[3].equals("OVER")) {
                            if (MsgData[1].equals("STATEBASE")) {

                                // The records come out of CommonTools.getdatabase, separated by
                                // ";". Each record is "TYPE,deviceid,..,..,value" and is used only
                                // with exactly five fields. For example, "SPL,12,a,b,2" sets
                                // device 12 to button off with an error indicator.
                                String datatemp = CommonTools.getdatabase(msgdata_);
                                String datas[] = datatemp.split(";");
                                for (int i = 0; i < datas.length; i++) {//将新的灯状态绘制出来
                                    String temp[] = datas[i].split(",");
                                    if (temp.length > 0) {
                                        if (temp[0].equals("SPL")||temp[0].equals("SPL2")||temp[0].equals("SPP")) {
                                            for (int j = 0; j < datalist.size(); j++) {
                                                String deviceid_ = datalist.get(j).get("deviceid");
                                                if (temp.length == 5 && deviceid_ != null && deviceid_.equals(temp[1])) {

                                                    if ("1".equals(temp[4])) {
                                                        click_map.put(deviceid_, "1");
                                                        state_map.put(deviceid_, "1");
                                                    } else if ("0".equals(temp[4])) {
                                                        click_map.put(deviceid_, "0");
                                                        state_map.put(deviceid_, "0");
                                                    } else if ("2".equals(temp[4])) {
                                                        click_map.put(deviceid_, "0");
                                                        state_map.put(deviceid_, "2");
                                                    }

                                                }

                                            }
                                        }
                                    }
                                }
                                // The maps change here, but the list is only redrawn when OVER
                                // arrives.
                                getstate_light(Integer.parseInt(MsgData[2]) + 1);

                            }
                        } else {
                            twowayadapter.notifyDataSetChanged();
                        }
                    } else {
                        getstate_light(Integer.parseInt(MsgData[2]) + 1);
                    }
                }

            } else {
                Wait_dialog_dismiss();
                ShowDialogOne showDialogOne = new ShowDialogOne(this, msg, getResources().getString(R.string.Reminder));
                showDialogOne.setCancelable(false);
                showDialogOne.show();

            }
        } else {
            Wait_dialog_dismiss();
        }
    }

    /**
     * Runs on the main looper because the network and push callbacks need not be on the UI thread.
     * Every case works on the device in deviceid_ and clears it afterwards.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A confirmed toggle moves the requested command into the indicator, so the
                    // indicator changes only after the host agrees.
                    state_map.put(deviceid_, command);
                    twowayadapter.notifyDataSetChanged();

                    deviceid_ = "";
                    command = "";
                    break;
                case 1://控制返回 错误
                    // Undoes the optimistic flip made in click. For example, after clicking an off
                    // light, click_map holds "1"; ERROR puts it back to "0".
                    if (click_map.get(deviceid_) != null) {
                        String command_ = click_map.get(deviceid_);
                        if (command_ != null) {
                            if (command_.equals("0")) {
                                click_map.put(deviceid_, "1");
                            } else if (command_.equals("1")) {
                                click_map.put(deviceid_, "0");
                            }
                        }
                    }
                    twowayadapter.notifyDataSetChanged();
                    deviceid_ = "";
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), twowaylight.this);
                    break;
                case 2://添加成功
                    Wait_dialog_dismiss();
                    // Writes the name set in Back_Result_ok onto the stored rows matching this
                    // host and device, then reloads datalist so the new name shows.
                    if (twoWayDevice != null) {
                        twoWayDevice.updateAll("hostid = ? and deviceid = ?", hostid, deviceid_);
                    }
                    if (midAction != null) {
                        midAction.updateAll("hostid = ? and deviceid = ?", hostid, deviceid_);
                    }
                    deviceid_ = "";
                    get_data();
                    changed_data();
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), twowaylight.this);
                    break;
                case 3://添加失败
                    Wait_dialog_dismiss();
                    twoWayDevice = null;
                    midAction = null;
                    deviceid_ = "";
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), twowaylight.this);
                    break;
                case 4://del成功
                    Wait_dialog_dismiss();
                    // The device is removed from both tables locally only after the host confirms
                    // the delete.
                    LitePal.deleteAll(MidAction.class, "deviceid = ? and hostid = ?", deviceid_, hostid);
                    LitePal.deleteAll(TwoWayDevice.class, "deviceid = ? and hostid = ?", deviceid_, hostid);
                    deviceid_ = "";
                    get_data();
                    changed_data();
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), twowaylight.this);

                    break;
                case 5://del失败
                    Wait_dialog_dismiss();
                    deviceid_ = "";
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), twowaylight.this);
                    break;
            }

        }
    };

    /**
     * Walks datalist, so it must run after get_data. Rows without a deviceid get no entry and keep
     * their inflated indicator background.
     */
    private void Init_timeout() {
        for (int i = 0; i < datalist.size(); i++) {
            String deviceid_ = datalist.get(i).get("deviceid");
            if (deviceid_ != null) {
                click_map.put(deviceid_, "0");
                state_map.put(deviceid_, "2");
            }
        }
    }

    private void changed_data() {
        if (twowayadapter != null) {
            twowayadapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the type of the first stored row for this device id and host, or "" when none
     * exists.
     */
    private String find_type(String deviceid) {
        List<TwoWayDevice> deviceList = LitePal.where("deviceid = ? and hostid = ?", deviceid, hostid).find(TwoWayDevice.class);
        for (TwoWayDevice tp2 : deviceList) {
            return tp2.getType();
        }
        return "";
    }

    /**
     * Reads deviceid_, not a parameter, so deviceid_ must be set before an ADD is built.
     */
    private String find_netid() {
        List<TwoWayDevice> deviceList = LitePal.where("deviceid = ? and hostid = ?", deviceid_, hostid).find(TwoWayDevice.class);
        for (TwoWayDevice tp2 : deviceList) {
            return tp2.getNetid();
        }
        return "";
    }

    private String find_load() {
        List<TwoWayDevice> deviceList = LitePal.where("deviceid = ? and hostid = ?", deviceid_, hostid).find(TwoWayDevice.class);
        for (TwoWayDevice tp2 : deviceList) {
            return tp2.getLoad();
        }
        return "";
    }

    /**
     * Builds one command and posts it. ctr sends CONTROL,type,id,value. change sends ADD with the
     * fixed field "1", the room, the stored netid and load, and the unicode-encoded name. del
     * sends DEL,type,id. Any other kind sends nothing, and every reply arrives in
     * RcvNetDataInterface.
     */
    private void http_ctr(String httpkind, String deviceiddd, String type_, String name) {//发送网络命令
        if (httpkind.equals("ctr")) {//智能控制命令
            Map<String, String> http = CommonTools.Encode(
                    SystemValue.channelId,
                    hostid,
                    CommonTools.data(
                            "CONTROL",
                            type_,
                            deviceiddd,
                            name
                    ),
                    SystemValue.GetType, SystemValue.NORMOLTIMEOUT,
                    twowaylight.this);

            netWork.post(SystemValue.MainURL, http);
        } else if (httpkind.equals("change")) {//添加和修改命令
            Map<String, String> http = CommonTools.Encode(
                    SystemValue.channelId,
                    hostid,
                    CommonTools.data(
                            "ADD",
                            type_,
                            deviceiddd,
                            "1",
                            roomid,
                            find_netid(),
                            find_load(),
                            CommonTools.strtounicode(name)
                    ),
                    SystemValue.GetType, SystemValue.NORMOLTIMEOUT,
                    twowaylight.this);

            netWork.post(SystemValue.MainURL, http);
        } else if (httpkind.equals("del")) {
            Map<String, String> http = CommonTools.Encode(
                    SystemValue.channelId,
                    hostid,
                    CommonTools.data(
                            "DEL",
                            type_,
                            deviceiddd
                    ),
                    SystemValue.GetType, SystemValue.NORMOLTIMEOUT,
                    twowaylight.this);

            netWork.post(SystemValue.MainURL, http);
        }
    }

    /**
     * Row button listener, created anew on each bind so that it carries the row's current device
     * id.
     */
    public class click implements View.OnClickListener {
        int position;
        String id;

        private click(int position, String id) {
            this.position = position;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // deviceid_ is set first so the reply handler knows which device the CONTROL belongs
            // to. Only stored values "0" and "1" send anything.
            deviceid_ = id;
            if (click_map.get(id) != null) {
                String presstype = click_map.get(id);
                if (presstype != null) {
                    // The toggle is optimistic: the image and click_map change before any reply.
                    // Handler case 1 reverts click_map if the host answers ERROR. Case 1 then
                    // refreshes the adapter so the button image is redrawn.
                    if (presstype.equals("0")) {
                        v.setBackground(CommonTools.setbackground(twowaylight.this, R.drawable.light_open, 1));
                        click_map.put(id, "1");
                        command = "1";
                        http_ctr("ctr", id,find_type(id), "1");
                    } else if (presstype.equals("1")) {
                        v.setBackground(CommonTools.setbackground(twowaylight.this, R.drawable.light_close, 1));
                        click_map.put(id, "0");
                        command = "0";
                        http_ctr("ctr", id,find_type(id), "0");
                    }
                }
            }
        }
    }

    /**
     * Row name long-press listener. It opens the edit popup only when check_permissions passes,
     * and returns true so the long press is consumed.
     */
    public class longclick implements View.OnLongClickListener {
        int position;
        String id;

        private longclick(int position, String id) {
            this.position = position;
            this.id = id;
        }

        @Override
        public boolean onLongClick(View v) {
            if (CommonTools.check_permissions(twowaylight.this)) {
                deviceid_ = id;
                // The popup is built once and reused. The popup callback relies on deviceid_ to
                // know the device.
                if (myPopuwindow == null) {
                    myPopuwindow = new MyPopuwindow(twowaylight.this,
                            twowaylight.this,
                            getResources().getString(R.string.Editinfor),
                            getResources().getString(R.string.ReName),
                            getResources().getString(R.string.Deletedev)
                    );
                    myPopuwindow.show();
                } else {
                    myPopuwindow.show();
                }
            }
            return true;
        }
    }

    @Override
    public void onPopWindowClickListener(View v, int pos) {
        // pop_first renames, pop_second deletes and pop_cancel only closes. The popup is closed
        // right after a dialog opens, and the dialog keeps its own callbacks.
        if (v.getId() == R.id.pop_first) {
            final OneEdittext popone = new OneEdittext(this,
                    "",
                    getResources().getString(R.string.Reminder),
                    getResources().getString(R.string.PleaseEntertheNameofDevice));

            popone.show();
            popone.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View v) {
                    popone.dismiss();
                }

                @Override
                public void Back_Result_ok(View v, String name) {
                    // The stored names are unicode-encoded for the local rows. The raw name goes
                    // to http_ctr, which encodes it itself for the ADD command.
                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait));
                    if (twoWayDevice == null) {
                        twoWayDevice = new TwoWayDevice();
                        twoWayDevice.setName(CommonTools.strtounicode(name));
                    } else {
                        twoWayDevice.setName(CommonTools.strtounicode(name));
                    }
                    if (midAction == null) {
                        midAction = new MidAction();
                        midAction.setName(CommonTools.strtounicode(name));
                    } else {
                        midAction.setName(CommonTools.strtounicode(name));
                    }
                    http_ctr("change", deviceid_,find_type(deviceid_), name);
                    popone.dismiss();
                }
            });

            setdismiss();
        } else if (v.getId() == R.id.pop_second) {//删除
            final Display_Dialog display_dialog = new Display_Dialog(this, "", getResources().getString(R.string.DelDevice));
            display_dialog.show();
            display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                @Override
                public void doConfirm() {
                    // The wait dialog stays up until handler case 4 or 5, or an error reply,
                    // closes it.
                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                    http_ctr("del", deviceid_, find_type(deviceid_), "");
                    display_dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    display_dialog.dismiss();
                }
            });

            setdismiss();
        } else if (v.getId() == R.id.pop_cancel) {
            setdismiss();
        }
    }

    private void setdismiss() {
        if (myPopuwindow != null) {
            myPopuwindow.dismiss();
        }
    }

    /**
     * Adapter over datalist that draws each row from click_map and state_map. getItem and
     * getItemId are not used for lookup and return null and 0.
     */
    public class Twowayadapter extends BaseAdapter {


        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // On first inflation, the indicator's own background is kept in the holder so a
                // recycled row can be reset to it.
                convertView = LayoutInflater.from(twowaylight.this).inflate(R.layout.list_twoway, null);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.twowayname);
                holder.btn = convertView.findViewById(R.id.twowaybtn);
                holder.state = convertView.findViewById(R.id.twowaystate);
                holder.initial = holder.state.getBackground();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> data = datalist.get(position);
            String name_ = data.get("name");
            String deviceid = data.get("deviceid");

            holder.name.setText(CommonTools.unicodetostr(name_));
            holder.name.setTag("tv" + position);
            holder.btn.setTag("btn" + position);

            holder.btn.setOnClickListener(new click(position, deviceid));
            holder.name.setOnLongClickListener(new longclick(position, deviceid));
            // With no state entry, the indicator gets back the background it was inflated with, so
            // a recycled row does not show another device's state.
            if (state_map.get(deviceid) != null) {//设置网络连接状态
                String presstype = state_map.get(deviceid);
                if (presstype != null) {
                    if (presstype.equals("1")) {
                        holder.state.setBackground(CommonTools.setbackground(twowaylight.this, R.drawable.state_pressed, 1));
                    } else if (presstype.equals("0")) {
                        holder.state.setBackground(CommonTools.setbackground(twowaylight.this, R.drawable.state_normal, 1));
                    } else if (presstype.equals("2")) {
                        holder.state.setBackground(CommonTools.setbackground(twowaylight.this, R.drawable.state_error, 1));
                    }
                }
            } else {
                holder.state.setBackground(holder.initial);
            }
            // A missing click_map entry leaves the recycled button image unchanged.
            if (click_map.get(deviceid) != null) {//灯的亮暗
                String presstype = click_map.get(deviceid);
                if (presstype != null) {
                    if (presstype.equals("1")) {
                        holder.btn.setBackground(CommonTools.setbackground(twowaylight.this, R.drawable.light_open, 1));
                    } else if (presstype.equals("0") || presstype.equals("2")) {
                        holder.btn.setBackground(CommonTools.setbackground(twowaylight.this, R.drawable.light_close, 1));
                    }
                }
            }

            return convertView;
        }


    }

    /**
     * Cached row views. initial is the indicator background as inflated, used when a device has no
     * state entry.
     */
    private class ViewHolder {
        TextView name;
        Button btn;
        ImageView state;
        Drawable initial;
    }


}
