/*
 * Lists the lights of one type in one room and host, read from the LitePal database, and controls
 * their on/off state, brightness and colour through CONTROL requests posted with MyHttp. Replies
 * arrive in RcvNetDataOnResponse and push messages in PushclassInterface. Both write the
 * per-device maps click_map, pro_state and valuestate, which Tgadapter reads whenever
 * notifyDataSetChanged redraws the list. When started with the command "NoRead", a control action
 * does not post; it returns a result intent and finishes. A long press on a name opens a popup
 * that posts ADD or DEL, and only an OK reply updates the database. A camera (EZ or IP) can play
 * behind the list, and the camera choice is saved under Camera_key when the screen is left, so the
 * next visit reopens it.
 */
package devicefolder;

import MyDataBase.MidAction;
import MyDataBase.TwoWayDevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.Add_Screen;
import com.example.ekong.CommonTools;
import com.example.ekong.MyHttp;
import com.example.ekong.MyPopuwindow;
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
 * Implements three callbacks: MyHttp replies and failures, push messages, and popup clicks. init
 * registers the first two, and the popup is created with this activity as its listener.
 */
public class tglight extends AppCompatActivity implements MyHttp.Httpclass, EkongIntentService.Pushclass, MyPopuwindow.OnPopWindowClickListener {
    private BitmapDrawable drawable;
    private MyPopuwindow myPopuwindow;
    private MyHttp myHttp;
    /**
     * Only deviceid_ starts as "". It holds the device last tapped or long-pressed and is the
     * target of ADD, DEL, find_netid and find_load; it is reset to "" after an ADD or DEL reply of
     * OK.
     */
    private String hostid, roomid, roomname, type, deviceid_ = "";
    /**
     * One flag shared by every row's seek bar: 1 while a drag is in progress, 0 otherwise, so the
     * value label is only updated during a user drag.
     */
    int seeekbarflag = 0;
    private Tgadapter tgadapter;
    private EZPlayView ezPlayView;
    private FrameLayout fl;
    /**
     * midAction and twoWayDevice are created on the first rename and then reused; they carry the
     * new name until an ADD reply of OK writes it to the rows of deviceid_ with updateAll.
     */
    MidAction midAction;
    TwoWayDevice twoWayDevice;
    private showCammer show;
    //场景标识，确定是否是添加场景
    int scene_flag = -1;
    /**
     * When not empty, get_data loads only this device instead of every device of the room.
     */
    private String screen_deviceid = "";

    /**
     * Backing rows for Tgadapter, one map per device with the keys type, deviceid, hostid, name,
     * roomid, netid and load.
     */
    private List<Map<String, String>> datalist = new ArrayList<>();
    //每个设备的点击状态，关闭为 0，打开为 1，超时或错误为 2
    private HashMap<String, String> click_map = new HashMap<>();
    /**
     * Brightness per device id, kept as the text that was received or sent; getView parses it into
     * the seek bar.
     */
    private HashMap<String, String> pro_state = new HashMap<String, String>();
    /**
     * Colour code per device id; getView highlights one of the three colour buttons from it.
     */
    private HashMap<String, String> valuestate = new HashMap<String, String>();
    /**
     * Shows the room background drawable and also serves as the surface for EZ playback, whose
     * background alpha is switched between 0 and 255.
     */
    private SurfaceView backsuface;
    //监控状态
    private boolean cameraexit;
    /**
     * Preference key of the form "tglight,hostid,roomid", built in Init_data, so each room and
     * host remembers its own camera.
     */
    private String Camera_key = "";
    /**
     * Camera description "type,id,password,host", the same layout that Start_Camera splits.
     */
    private String Camera_value = "";
    /**
     * Not empty only for an IP camera; every stop path uses it to end the native stream and
     * connection.
     */
    private String camera_id = "";
    private Mydialog mydialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_oneway);
        cameraexit = false;
        init();
        Init_data();
        findview();
    }


    /**
     * Registers this activity for HTTP results and push messages; without it neither
     * RcvNetDataOnResponse nor PushclassInterface would be called.
     */
    private void init() {
        myHttp = new MyHttp();
        myHttp.Interface(this);
        EkongIntentService.setPushInterface(this);
    }


    /**
     * Reads the room and device type from the intent, loads the list and binds the adapter. A
     * missing or empty command reads state page 1 for all devices; "NoRead" limits the list to the
     * given device, also reads page 1 and turns on scene mode. Any other command reads no state
     * and leaves scene mode off.
     */
    private void Init_data() {
        Intent in_intent = getIntent();
        hostid = in_intent.getStringExtra("hostid");
        roomid = in_intent.getStringExtra("roomid");
        roomname = in_intent.getStringExtra("roomname");
        type = in_intent.getStringExtra("type");
        // The null check comes first because getStringExtra returns null when the extra is absent.
        if (in_intent.getStringExtra("command") == null || in_intent.getStringExtra("command").equals("")) {
            getstate_light(1);
        } else if (in_intent.getStringExtra("command").equals("NoRead")) {
            screen_deviceid = in_intent.getStringExtra("deviceid");
            getstate_light(1);
            scene_flag = 0;
        }
        get_data();
        tgadapter = new Tgadapter();
        ListView onewaylist = findViewById(R.id.onewaylist);
        onewaylist.setAdapter(tgadapter);
        // Runs after get_data so that every listed device has a "0" state before any reply; a READ
        // reply or a push message later overwrites these.
        Init_timeout();
        tgadapter.notifyDataSetChanged();
        Camera_key = "tglight" + "," + hostid + "," + roomid;
    }

    //初始化超时的点击状态
    private void Init_timeout() {
        // Every row needs a click_map entry, because click.onClick does nothing for a device
        // without one. Ids that are null are skipped.
        for (int i = 0; i < datalist.size(); i++) {
            String deviceid = datalist.get(i).get("deviceid");
            if (deviceid != null) click_map.put(deviceid, "0");
        }
    }

    //从数据库读取设备
    private void get_data() {
        // Always rebuilds datalist from scratch, so it can be called again after ADD or DEL. The
        // two branches differ only in the extra deviceid filter; the type is matched in Java after
        // the query.
        datalist.clear();
        Map<String, String> onedevice;
        if (screen_deviceid.equals("")) {
            for (TwoWayDevice oneway1 : LitePal.where("roomid = ? and hostid = ?", roomid, hostid).find(TwoWayDevice.class)) {
                if (oneway1.getType().equals(type)) {
                    onedevice = new HashMap<>();
                    onedevice.put("type", oneway1.getType());
                    onedevice.put("deviceid", oneway1.getDeviceid());
                    onedevice.put("hostid", oneway1.getHostid());
                    onedevice.put("name", oneway1.getName());
                    onedevice.put("roomid", oneway1.getRoomid());
                    onedevice.put("netid", oneway1.getNetid());
                    onedevice.put("load", oneway1.getLoad());
                    datalist.add(onedevice);
                }
            }
        } else {
            for (TwoWayDevice oneway1 : LitePal.where("deviceid = ? and roomid = ? and hostid = ?", screen_deviceid, roomid, hostid).find(TwoWayDevice.class)) {
                if (oneway1.getType().equals(type)) {
                    onedevice = new HashMap<>();
                    onedevice.put("type", oneway1.getType());
                    onedevice.put("deviceid", oneway1.getDeviceid());
                    onedevice.put("hostid", oneway1.getHostid());
                    onedevice.put("name", oneway1.getName());
                    onedevice.put("roomid", oneway1.getRoomid());
                    onedevice.put("netid", oneway1.getNetid());
                    onedevice.put("load", oneway1.getLoad());
                    datalist.add(onedevice);
                }
            }
        }
    }

    /**
     * Asks for one page of stored device state. RcvNetDataOnResponse requests page read_count+1
     * after each page, so starting at 1 walks every page until a reply carries "OVER".
     */
    private void getstate_light(int read_count) {
        //读取设备状态，参数为读取页
        myHttp.post(this, SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID, CommonTools.data("READ", "STATEBASE", read_count + ""), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
    }

    /**
     * Wires the title, the back button and the camera button, sets the background, and reopens a
     * saved camera.
     */
    private void findview() {
        fl = findViewById(R.id.play2);
        TextView title = findViewById(R.id.onewaytitle);
        title.setText(roomname);
        Button back = findViewById(R.id.onewaycamera);
        backsuface = findViewById(R.id.surface);
        Button back_ = findViewById(R.id.onewayback);
        // Does the same as the hardware back key in onKeyDown: save the camera choice, stop every
        // open stream, then finish.
        back_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraexit) {//有摄像头退出
                    CommonTools.intoData(tglight.this, Camera_key, Camera_value);
                } else {
                    CommonTools.intoData(tglight.this, Camera_key, "null");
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
                tglight.this.finish();
            }
        });

        // Kept in a field so that onDestroy can recycle its bitmap.
        drawable = CommonTools.setbackground(this, R.drawable.bg_kt,1);
        backsuface.setBackground(drawable);

        //已经领取上次的摄像头，默认显示
        if (!CommonTools.getData(tglight.this, Camera_key).equals("null")) {
            Start_Camera(CommonTools.getData(tglight.this, Camera_key));
        }

        // With a camera open it asks for confirmation before Close_Camera; otherwise it opens the
        // camera chooser.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraexit) {
                    final Display_Dialog display_dialog_2 = new Display_Dialog(tglight.this, "", getResources().getString(R.string.closecamerasure), "");
                    display_dialog_2.show();
                    display_dialog_2.setClicklistener(new Display_Dialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            display_dialog_2.dismiss();
                            Close_Camera();
                        }

                        @Override
                        public void doCancel() {
                            display_dialog_2.dismiss();
                        }
                    });
                } else {
                    Choose_Camera();
                }
            }
        });
    }

    /**
     * Splits a saved Camera_value. For example, "CAMERA,abc,pw,host" connects with
     * connect("host","abc","pw"), the same argument order as watch_video. "CAMERAEZ,serial" uses
     * only the second field, and cameraexit is set inside watch_ezvideo only if a matching device
     * is found.
     */
    private void Start_Camera(String data_str) {
        String[] ahex = data_str.split(",");
        Camera_value = data_str;
        if (ahex[0].equals("CAMERAEZ")) {
            watch_ezvideo(ahex[1]);
        } else if (ahex[0].equals("CAMERA")) {
            cameraexit = true;//打开了摄像头
            camera_id = ahex[1];
            Connect_ipcamer connect_ipcamer_ = new Connect_ipcamer(tglight.this, false, "tglight", this);
            connect_ipcamer_.connect(ahex[3], ahex[1], ahex[2]);
        }
    }

    /**
     * The chooser callback builds Camera_value in the same layout Start_Camera reads. camera_id is
     * cleared for an EZ camera so the native stop calls in the exit paths are skipped for it.
     */
    private void Choose_Camera() {
        CameraList_Seletor cameraList_seletor = new CameraList_Seletor(tglight.this, roomid, hostid);
        cameraList_seletor.show();
        cameraList_seletor.Set_listener(new CameraList_Seletor.back_cameradata() {
            @Override
            public void back(String type, String id, String password, String host) {
                Camera_value = type + "," + id + "," + password + "," + host;
                //萤石摄像头
                if (type.equals("CAMERAEZ")) {
                    camera_id = "";
                    watch_ezvideo(id);
                } else {
                    //IPCAMERA
                    camera_id = id;
                    watch_video(host, id, password);
                }
            }
        });
    }

    /**
     * Replaces any earlier showCammer with a new one on the frame layout and hides the background
     * surface; Close_Camera reverses both.
     */
    public void showcammer(String host, String id, String password) {
        fl.setVisibility(View.VISIBLE);
        if (show != null) {
            show.onDestroy();
        }
        show = new showCammer(fl, tglight.this);
        backsuface.setVisibility(View.GONE);
        show.showvidio(host, id);
    }

    /**
     * cameraexit is set before the connection result is known, so an exit right after choosing
     * still saves this camera.
     */
    private void watch_video(final String host, final String id, final String password) {
        cameraexit = true;
        Connect_ipcamer connect_ipcamer = new Connect_ipcamer(tglight.this, false, "tglight", this);
        connect_ipcamer.connect(host, id, password);
    }

    /**
     * The two branches are independent. The EZ branch restores the background alpha that
     * watch_ezvideo set to 0, and the IP branch stops the native stream, removes the video view
     * and shows the background surface again.
     */
    private void Close_Camera() {
        if (ezPlayView != null) {
            cameraexit = false;
            ezPlayView.stopRealPlay();
            ezPlayView = null;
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

    /**
     * Looks through SystemValue.EZresult for a device with exactly one camera whose serial equals
     * ID. A device with getCameraNum of 2, for example, is skipped even when its serial matches.
     * If nothing matches, nothing plays and cameraexit is left unchanged.
     */
    private void watch_ezvideo(final String ID) {
        if (SystemValue.EZresult != null) {
            for (EZDeviceInfo info : SystemValue.EZresult) {
                int number = info.getCameraNum();
                //判断是否为一个摄像头的情况
                if (number == 1 && info.getCameraInfoList() != null && info.getCameraInfoList().size() == 1) {
                    if (ID.equals(info.getDeviceSerial())) {
                        cameraexit = true;
                        // Alpha 0 makes the background drawable transparent so the EZ video on the
                        // same surface can be seen.
                        backsuface.getBackground().setAlpha(0);
                        EZCameraInfo ezCameraInfo = EZUtils.getCameraInfoFromDevice(info, 0);
                        ezPlayView = new EZPlayView(tglight.this, backsuface);
                        ezPlayView.startEZplay(info, ezCameraInfo);
                    }
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Repeats the back-button logic so both ways of leaving save the camera choice and release
        // the streams.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cameraexit) {//有摄像头退出
                CommonTools.intoData(tglight.this, Camera_key, Camera_value);
            } else {
                CommonTools.intoData(tglight.this, Camera_key, "null");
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
            tglight.this.finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the EZ stream is stopped on pause; an IP camera stream keeps running until the
        // screen is left or destroyed.
        if (ezPlayView != null) {//监控处于打开状态
            ezPlayView.stopRealPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // drawable was set in findview during onCreate. Detaching the callback before recycling
        // its bitmap stops the drawable from referring back to the view it was drawn in.
        drawable.setCallback(null);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        // These stops can run a second time after the back paths have already called them.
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
    public void PushclassInterface(String bundle) {
        if(bundle.indexOf("{")==0){
            JSONObject jsonObject;
            String message = "";
            String push_hostid = "";
            try {
                jsonObject = new JSONObject(bundle);
                message = jsonObject.getString("message");
                push_hostid = jsonObject.getString("hostid");
            } catch (JSONException e) {
                message = "";
            }
            //过滤同推广此手机号下的主机
            if (push_hostid.equals(SystemValue.HOST_ID)) {
                // The message is read as "x,SPD,deviceid,state". For example, "x,SPD,12,2" sets
                // click_map["12"] to "2", which shows the error icon. Messages with fewer than
                // four fields are dropped, and a state other than 0, 1 or 2 changes nothing but
                // still redraws the list.
                String[] message_Info = message.split(",");
                if (message_Info.length < 4) return;
                if (message_Info[1].equals("SPD")) {
                    if ("1".equals(message_Info[3])) {//开
                        click_map.put(message_Info[2], "1");
                    } else if ("0".equals(message_Info[3])) {
                        click_map.put(message_Info[2], "0");
                    } else if ("2".equals(message_Info[3])) {//超时
                        click_map.put(message_Info[2], "2");
                    }
                    tgadapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * One dialog is reused. It is not cancelable, so the screen waits until the ADD/DEL reply,
     * a network exception or a network failure dismisses it.
     */
    private void Wait_dialog_Show(String content) {
        if (mydialog == null) {
            mydialog = new Mydialog(this, content);
            mydialog.setCancelable(false);
            mydialog.show();
        } else {
            // Reuses the existing dialog and only swaps its text, so repeated requests never stack
            // dialogs.
            mydialog.Set_content(content);
            mydialog.setCancelable(false);
            mydialog.show();
        }

    }

    private void Wait_dialog_dismiss() {
        // Does nothing if no wait dialog was ever created, so every reply and failure path can
        // call it.
        if (mydialog != null) mydialog.dismiss();
    }

    //弹窗的点击监听
    @Override
    public void onPopWindowClickListener(View v, int position) {
        if (v.getId() == R.id.pop_first) {
            final OneEdittext dialog_edittext = new OneEdittext(tglight.this, "", getResources().getString(R.string.Reminder), getResources().getString(R.string.PleaseEntertheNameofDevice));
            dialog_edittext.show();
            dialog_edittext.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View q) {
                    dialog_edittext.dismiss();
                }

                @Override
                public void Back_Result_ok(View q, final String one) {
                    // The wait dialog shown here stays up until the ADD reply or a network error
                    // dismisses it.
                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait));
                    if (twoWayDevice == null) {
                        twoWayDevice = new TwoWayDevice();
                        // Names are stored after strtounicode, and getView turns them back with
                        // unicodetostr.
                        twoWayDevice.setName(CommonTools.strtounicode(one));
                    } else {
                        twoWayDevice.setName(CommonTools.strtounicode(one));
                    }
                    if (midAction == null) {
                        midAction = new MidAction();
                        midAction.setName(CommonTools.strtounicode(one));
                    } else {
                        midAction.setName(CommonTools.strtounicode(one));
                    }
                    // The ADD SPD request carries deviceid_, "1", roomid, and the netid and load
                    // read from the database, then the encoded name. find_netid and find_load
                    // return "" if the device row is missing.
                    myHttp.post(tglight.this, SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,
                            SystemValue.HOST_ID, CommonTools.data("ADD", "SPD", deviceid_ + "", "1", roomid, find_netid(), find_load(),
                                    CommonTools.strtounicode(one)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, tglight.this));
                    dialog_edittext.dismiss();
                }
            });
            // The popup is closed right away, whatever happens in the dialog afterwards.
            setdismiss();
        } else if (v.getId() == R.id.pop_second) {
            final Display_Dialog display_dialog_2 = new Display_Dialog(tglight.this, "", getResources().getString(R.string.DelDevice));
            display_dialog_2.show();
            display_dialog_2.setClicklistener(new Display_Dialog.DisplayInterface() {
                @Override
                public void doConfirm() {
                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                    // DEL SPD carries only deviceid_; the database rows are removed later, when
                    // the reply is OK.
                    myHttp.post(tglight.this, SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,
                            CommonTools.data("DEL", "SPD", deviceid_ + ""), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, tglight.this));
                    display_dialog_2.dismiss();
                }

                @Override
                public void doCancel() {
                    display_dialog_2.dismiss();
                }
            });
            setdismiss();
        } else if (v.getId() == R.id.pop_cancel) {
            setdismiss();
        }
    }
    /**
     * Returns the netid of the first row matching deviceid_ and hostid (roomid is not part of the
     * query), or "" when no row exists.
     */
    private String find_netid() {
        Iterator<TwoWayDevice> iterator = LitePal.where("deviceid = ? and hostid = ?", deviceid_, hostid).find(TwoWayDevice.class).iterator();
        if (iterator.hasNext()) {
            TwoWayDevice towaydevice = iterator.next();
            return towaydevice.getNetid();
        } else return "";
    }

    /**
     * Same lookup as find_netid but returns the load field.
     */
    private String find_load() {
        Iterator<TwoWayDevice> iterator = LitePal.where("deviceid = ? and hostid = ?", deviceid_, hostid).find(TwoWayDevice.class).iterator();
        if (iterator.hasNext()) {
            TwoWayDevice towaydevice = iterator.next();
            return towaydevice.getLoad();
        } else return "";
    }
    private void setdismiss() {
        if (myPopuwindow != null) {
            myPopuwindow.dismiss();
        }
    }

    @Override
    public void RcvNetDataOnResponse(String url, String theConversationNetMessageSecondStr, String conversationNetMsg) {
        String[] message = conversationNetMsg.split(",");
        String cmd = message[0];
        if (cmd.equals("CONTROL")) {
            if (message[1].equals("SPD")) {
                // A CONTROL SPD reply needs at least 10 fields, and its last field tells OK from
                // ERROR.
                if (message.length < 10) return;
                if (message[message.length - 1].equals("OK")) {//单片机回复的OK
                    // Only a device whose state is "1" or "0" is updated; one in state "2" keeps
                    // it. For example, "CONTROL,SPD,12,5,a,b,80,c,d,OK" with device 12 at "1" sets
                    // valuestate["12"]="5" and pro_state["12"]="80". Fields 3 and 6 are copied as
                    // they arrive.
                    if (click_map.get(message[2]) != null) {
                        String value = click_map.get(message[2]);
                        if (value != null) {
                            if (value.equals("1")) {
                                // Only colour codes 4, 5 and 6 replace the stored colour. The
                                // codes 1, 2 and 3, sent for off, on and brightness, leave it as
                                // it was.
                                if (message[3].equals("4") || message[3].equals("5") || message[3].equals("6")
                                )
                                    valuestate.put(message[2], message[3]);

                                pro_state.put(message[2], message[6]);
                                click_map.put(message[2], "1");
                            } else if (value.equals("0")) {
                                if (message[3].equals("4") || message[3].equals("5") || message[3].equals("6")
                                )
                                    valuestate.put(message[2], message[3]);
                                pro_state.put(message[2], message[6]);
                                click_map.put(message[2], "0");
                            }
                        }
                    }
                    tgadapter.notifyDataSetChanged();
                } else if (message[message.length - 1].equals("ERROR")) {
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
                }
            }
        } else if (cmd.equals("READ")) {
            // A three-field reply such as "READ,STATEBASE,3" still requests the next page, here
            // page 4.
            if (message.length == 3) {
                getstate_light(Integer.parseInt(message[2]) + 1);
            } else if (message.length > 3) {//读取数据成功
                // "OVER" ends the paging. This is the only READ path that redraws the list, so the
                // state of earlier pages shows once the last page arrives.
                if (message[3].equals("OVER")) {//读取最后一条数据
                    tgadapter.notifyDataSetChanged();
                } else {
                    if (message[1].equals("STATEBASE")) {
                        // Each ";"-separated record is read as
                        // "SPD,deviceid,x,x,state,brightness,colour". For example,
                        // "SPD,12,a,b,1,60,5" sets click "1", brightness "60" and colour "5".
                        // Records with fewer than five fields are ignored, and brightness and
                        // colour are only taken when present.
                        String[] state_lists = CommonTools.getdatabase(conversationNetMsg).split(";");
                        for (int i = 0; i < state_lists.length; i++) {
                            String[] new_info = state_lists[i].split(",");
                            if (new_info.length > 0) {
                                if (new_info[0].equals("SPD")) {
                                    if (new_info[1] != null) {
                                        if (new_info.length >= 5) {
                                            if ("1".equals(new_info[4])) {//开
                                                click_map.put(new_info[1], "1");
                                                if (new_info.length > 5) {
                                                    pro_state.put(new_info[1], new_info[5]);
                                                    if (new_info.length > 6) valuestate.put(new_info[1], new_info[6]);
                                                }
                                            } else if ("0".equals(new_info[4])) {
                                                click_map.put(new_info[1], "0");
                                                if (new_info.length > 5) {
                                                    pro_state.put(new_info[1], new_info[5]);
                                                    if (new_info.length > 6) valuestate.put(new_info[1], new_info[6]);
                                                }
                                            } else if ("2".equals(new_info[4])) {
                                                click_map.put(new_info[1], "2");
                                                if (new_info.length > 5) {
                                                    pro_state.put(new_info[1], new_info[5]);
                                                    if (new_info.length > 6) valuestate.put(new_info[1], new_info[6]);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The next page is requested only for STATEBASE records; any other table
                        // name ends the read.
                        getstate_light(Integer.parseInt(message[2]) + 1);
                    }
                }
            }
        } else if (cmd.equals("DEL")) {
            if (message[2].equals("OK")) {
                Wait_dialog_dismiss();
                // Removes the device from both tables before reloading, so the list and any stored
                // actions drop it together.
                LitePal.deleteAll(TwoWayDevice.class, "deviceid = ? and hostid = ?", deviceid_, hostid);
                LitePal.deleteAll(MidAction.class, "deviceid = ? and hostid = ?", deviceid_, hostid);
                deviceid_ = "";
                get_data();
                tgadapter.notifyDataSetChanged();
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
            } else {
                Wait_dialog_dismiss();
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
            }
        } else if (cmd.equals("ADD")) {
            if (message[2].equals("OK")) {
                Wait_dialog_dismiss();
                // Writes the pending name held by twoWayDevice and midAction to the rows of
                // deviceid_, then reloads the list to show it.
                if (twoWayDevice != null) twoWayDevice.updateAll("hostid = ? and deviceid = ?", hostid, deviceid_);
                if (midAction != null) midAction.updateAll("hostid = ? and deviceid = ?", hostid, deviceid_);
                deviceid_ = "";
                get_data();
                tgadapter.notifyDataSetChanged();
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
            } else {
                Wait_dialog_dismiss();
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
            }
        }
    }

    @Override
    public void RcvNetDataOnResponseException(String exception) {
        // Network exceptions close the wait dialog and show the message in a dialog the user must
        // dismiss.
        Wait_dialog_dismiss();
        ShowDialogOne house_Dialog = new ShowDialogOne(tglight.this, exception, getResources().getString(R.string.Reminder));
        house_Dialog.setCancelable(false);
        house_Dialog.show();
    }

    /**
     * Failures close an open wait dialog and show a failure message.
     */
    @Override
    public void RcvNetDataOnFailure(String url, String exception, Map<String, String> params) {
        Wait_dialog_dismiss();
        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
    }

    /**
     * Rows come straight from datalist. getView reads the three state maps, so a
     * notifyDataSetChanged after any map change redraws the buttons, seek bars and colour icons.
     */
    public class Tgadapter extends BaseAdapter {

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
            // Only inflates and looks up child views for a new row; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(tglight.this).inflate(R.layout.list_tg, null);
                holder = new ViewHolder();
                holder.name_ = convertView.findViewById(R.id.tg_name);
                holder.showseek_ = convertView.findViewById(R.id.showvalue);
                holder.button = convertView.findViewById(R.id.tg_btn);
                holder.white = convertView.findViewById(R.id.tg_white);
                holder.neutral = convertView.findViewById(R.id.tg_zx);
                holder.yellow = convertView.findViewById(R.id.tg_ruan);
                holder.seek = convertView.findViewById(R.id.tg_seek);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> one_info = datalist.get(position);
            final String name = one_info.get("name");
            final String deviceid = one_info.get("deviceid");
            holder.name_.setText(CommonTools.unicodetostr(name));
            holder.name_.setTag("tv" + position);
            // New listeners are attached on every bind, so a recycled row always acts on the
            // device now shown in it.
            holder.name_.setOnLongClickListener(new longclick(position, deviceid));
            holder.seek.setTag("seek" + position);
            holder.seek.setOnSeekBarChangeListener(new changeclick(position, holder.showseek_, deviceid));
            holder.button.setTag("im" + position);
            holder.button.setOnClickListener(new click(position, deviceid));
            holder.white.setTag("im1" + position);
            holder.white.setOnTouchListener(new touch(position, "one", deviceid));
            holder.neutral.setTag("im2" + position);
            holder.neutral.setOnTouchListener(new touch(position, "two", deviceid));
            holder.yellow.setTag("im3" + position);
            holder.yellow.setOnTouchListener(new touch(position, "three", deviceid));

            // Picks the on, off or error image from click_map; a device with no entry keeps the
            // background the view already has.
            if (click_map.get(deviceid) != null) {
                String value = click_map.get(deviceid);
                if (value != null) {
                    if (value.equals("1")) {
                        holder.button.setBackground(CommonTools.setbackground(tglight.this, R.drawable.light_open, 1));
                    } else if (value.equals("0")) {//关
                        holder.button.setBackground(CommonTools.setbackground(tglight.this, R.drawable.light_close, 1));
                    } else if (value.equals("2")) {//超时的状态，无回应
                        holder.button.setBackground(CommonTools.setbackground(tglight.this, R.drawable.lightbtnerror, 1));
                    }
                }
            }
            if (pro_state.get(deviceid) != null) {
                String value = pro_state.get(deviceid);
                if (value != null) {
                    // Brightness text that is not a number sets the seek bar to 5. This
                    // setProgress does not change the label, because seeekbarflag is 0 outside a
                    // drag.
                    try {
                        holder.seek.setProgress(Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        holder.seek.setProgress(5);
                    }

                }
            }
            if (valuestate.get(deviceid) != null) {
                if (!valuestate.get(deviceid).equals("")) {
                    // Colour codes 0 to 4 all highlight the white button, 5 the neutral one and 6
                    // the yellow one; any other value leaves the icons unchanged.
                    if (valuestate.get(deviceid).equals("0")||
                            valuestate.get(deviceid).equals("1")||
                            valuestate.get(deviceid).equals("2")||
                            valuestate.get(deviceid).equals("3")||
                            valuestate.get(deviceid).equals("4")) {
                        holder.white.setBackgroundResource(R.drawable.iconwhite1);
                        holder.neutral.setBackgroundResource(R.drawable.iconcenter);
                        holder.yellow.setBackgroundResource(R.drawable.iconruan);
                    } else if (valuestate.get(deviceid).equals("5")) {
                        holder.white.setBackgroundResource(R.drawable.iconwhite);
                        holder.neutral.setBackgroundResource(R.drawable.iconcenter1);
                        holder.yellow.setBackgroundResource(R.drawable.iconruan);
                    } else if (valuestate.get(deviceid).equals("6")) {
                        holder.white.setBackgroundResource(R.drawable.iconwhite);
                        holder.neutral.setBackgroundResource(R.drawable.iconcenter);
                        holder.yellow.setBackgroundResource(R.drawable.iconruan1);
                    }
                }
            }
            return convertView;
        }
    }

    private class ViewHolder {
        TextView name_, showseek_;
        Button white, neutral, yellow;
        Button button;
        SeekBar seek;
    }


    /**
     * Toggles a light and shows the new image before any reply comes back. State "0" becomes "1"
     * and sends command 2; "1" becomes "0" and sends command 1; the error state "2" is treated
     * like off. Each sends the value "0".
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
            // Recorded so the ADD and DEL paths know the last device touched.
            deviceid_ = id;
            String value = click_map.get(id);
            if (value != null) {
                if (value.equals("0")) {
                    v.setBackground(CommonTools.setbackground(tglight.this,R.drawable.light_open,1));
                    click_map.put(id, "1");
                    Control_Device(id, "2", "0", "开");
                } else if (value.equals("1")) {
                    v.setBackground(CommonTools.setbackground(tglight.this,R.drawable.light_close,1));
                    click_map.put(id, "0");
                    Control_Device(id, "1", "0", "关");
                } else if (value.equals("2")) {
                    click_map.put(id, "1");
                    v.setBackground(CommonTools.setbackground(tglight.this,R.drawable.light_open,1));
                    Control_Device(id, "2", "0", "开");
                }
            }
        }
    }

    /**
     * Finger down highlights a colour button and sends command 4, 5 or 6 with the device's current
     * brightness; finger up restores the icon and calls performClick. Returning true takes all
     * touch events of the button.
     */
    public class touch implements View.OnTouchListener {
        int position;
        String command, id;

        private touch(int position, String command, String id) {
            this.position = position;
            this.command = command;
            this.id = id;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下 手指会施加压力
                if (command.equals("one")) {
                    v.setBackgroundResource(R.drawable.iconwhite1);
                    // pro_state may have no entry yet; Control_Device then sends "10" as the
                    // value.
                    Control_Device(id, "4", pro_state.get(id), "白光");
                } else if (command.equals("two")) {
                    v.setBackgroundResource(R.drawable.iconcenter1);
                    Control_Device(id, "5", pro_state.get(id), "中性光");
                } else if (command.equals("three")) {
                    v.setBackgroundResource(R.drawable.iconruan1);
                    Control_Device(id, "6", pro_state.get(id), "黄光");
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) { //抬起 手指会脱离
                if (command.equals("one")) {
                    v.setBackgroundResource(R.drawable.iconwhite);
                } else if (command.equals("two")) {
                    v.setBackgroundResource(R.drawable.iconcenter);
                } else if (command.equals("three")) {
                    v.setBackgroundResource(R.drawable.iconruan);
                }
                v.performClick();
            }
            return true;
        }
    }

    /**
     * The view passed in is the row's value label, and findViewById on it returns the label itself
     * because it has the id showvalue.
     */
    public class changeclick implements SeekBar.OnSeekBarChangeListener {
        int seek_position;
        String devid;
        View view;

        private changeclick(int seek_position, View view, String devid) {
            this.seek_position = seek_position;
            this.view = view;
            this.devid = devid;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seeekbarflag == 1) {
                TextView textView = view.findViewById(R.id.showvalue);
                textView.setText(String.valueOf(seekBar.getProgress()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seeekbarflag == 0) {
                seeekbarflag = 1;
                TextView textView = view.findViewById(R.id.showvalue);
                textView.setText(String.valueOf(seekBar.getProgress()));
            }
        }

        /**
         * Releasing the bar clears the label, stores the new brightness and sends command 3. For
         * example, a drag to 70 posts CONTROL,SPD,id,3,70,0,0,0.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            TextView textView = view.findViewById(R.id.showvalue);
            textView.setText("");
            seeekbarflag = 0;
            pro_state.put(devid, seekBar.getProgress() + "");
            Control_Device(devid, "3", seekBar.getProgress() + "", "亮度:" + seekBar.getProgress());
        }
    }

    /**
     * Opens the rename and delete popup only when CommonTools.check_permissions allows it. The
     * popup is created once and shown again for later long presses.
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
            if (CommonTools.check_permissions(tglight.this)) {
                deviceid_ = id;
                if (myPopuwindow == null) {
                    String one = getResources().getString(R.string.Editinfor);
                    String two = getResources().getString(R.string.ReName);
                    String three = getResources().getString(R.string.Deletedev);
                    myPopuwindow = new MyPopuwindow(tglight.this, tglight.this, one, two, three);
                    myPopuwindow.show();
                } else {
                    myPopuwindow.show();
                }
            }
            return true;
        }
    }

    //命令的发送
    private void Control_Device(String deviceid, String cmd, String value, String send_message) {
        if (scene_flag == -1) {
            if (value == null) {
                myHttp.post(tglight.this, SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,
                        SystemValue.HOST_ID, CommonTools.data("CONTROL", "SPD", deviceid, cmd, "10",
                                "0", "0", "0"), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
            } else {
                myHttp.post(tglight.this, SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,
                        SystemValue.HOST_ID, CommonTools.data("CONTROL", "SPD", deviceid, cmd, value,
                                "0", "0", "0"), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
            }
        } else {
            // type,devid,cmd,value,0,0,0
            Intent back_intent = new Intent(tglight.this, Add_Screen.class);
            back_intent.putExtra("showlist", roomname + ":" + send_message);
            back_intent.putExtra("datalist", type + "," + deviceid + "," + cmd + "," + (value == null ? "10" : value) + "," + "0,0,0");
            setResult(2, back_intent);
            finish();
        }
    }

}
