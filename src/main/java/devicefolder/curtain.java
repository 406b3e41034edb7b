/*
 * Controls one curtain device through its host: the up, stop and down buttons post CONTROL
 * requests with states 1, 2 and 0, and the matching button is marked selected only once a network
 * reply or a push confirms it. On start, unless type is "PW", it reads the host's STATEBASE table
 * page by page, asking for the next page after each reply until the host answers OVER. Network
 * replies arrive in RcvNetDataInterface and pushes in PushclassInterface; both end in
 * Init_drawable. One camera can play behind the controls, either an EZ camera drawn on the
 * background surface or a LAN camera in a frame. The chosen camera string is saved under a
 * per-host, per-device key when leaving and replayed on the next open.
 */
package devicefolder;

import MyDataBase.OneWayDevice;
import MyDataBase.TwoWayDevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import dialogfolder.CameraList_Seletor;
import dialogfolder.Display_Dialog;
import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import ezcamera.EZPlayView;
import ezcamera.EZUtils;

import getuiSDK.EkongIntentService;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import java.util.List;

import telratro.Connect_ipcamer;
import telratro.showCammer;

import vstc2.nativecaller.NativeCaller;

//窗帘控制器
public class curtain extends AppCompatActivity implements NetWork.RcvNetDataclass, EkongIntentService.Pushclass {
    private String hostid, deviceid, roomname, type;
    private FrameLayout fl;
    private NetWork netWork;
    private showCammer show;
    /**
     * Last state sent by Control. The initial 3 matches none of 0, 1 or 2, so a CONTROL reply
     * before any press selects no button.
     */
    private int data_state = 3;         //按钮状态
    private SurfaceView backsuface;
    private BitmapDrawable drawable;
    /**
     * Camera_key is "curtain,hostid,deviceid". Camera_value is "type,cameraid,password,hostid".
     * camera_id is set only for a LAN camera and is what the stop calls act on.
     */
    private String Camera_key = "", Camera_value = "", camera_id = "";         //摄像头
    /**
     * Decides on exit whether Camera_value or the string "null" is saved under Camera_key, so the
     * next open knows whether to restart a camera.
     */
    private boolean cameraexit = false;//摄像头是否正在显示
    private EZPlayView ezPlayView;
    private Button up, stop, down;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_curtain);
        Init_data();
        findview();
        if(!type.equals("PW")){
            getstate_light(1);
        }
    }
    /**获取状态*/
    private void getstate_light(int pepare) {
        netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,hostid,
                CommonTools.data("READ","STATEBASE",""+pepare),
                SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
    }
    /**
     * 初始化控件
     */
    private void findview() {
        fl=(FrameLayout)findViewById(R.id.play2);
        TextView title= (TextView) findViewById(R.id.cltitle);
        title.setText(roomname);
        Button back= (Button) findViewById(R.id.clback);
        // Saves the camera choice first, then releases both players and any LAN stream. The same
        // steps run on the hardware back key in onKeyDown.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraexit){
                    CommonTools.intoData(curtain.this,Camera_key,Camera_value);
                }else{
                    CommonTools.intoData(curtain.this,Camera_key,"null");
                }
                if(ezPlayView!=null){
                    ezPlayView.stopRealPlay();
                }
                if(show!=null){
                    show.onDestroy();
                }
                if(!camera_id.equals("")){
                    NativeCaller.StopPPPPLivestream(camera_id);
                    NativeCaller.StopPPPP(camera_id);
                }
                finish();
            }
        });
        up= (Button) findViewById(R.id.up);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Control(1);
            }
        });
        stop= (Button) findViewById(R.id.stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Control(2);
            }
        });
        down= (Button) findViewById(R.id.down);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Control(0);
            }
        });
        Button playcamera= (Button) findViewById(R.id.clcamera);
        backsuface= (SurfaceView) findViewById(R.id.surface);
        // The drawable is kept in a field so onDestroy can detach it and recycle its bitmap.
        drawable = CommonTools.setbackground(this, R.drawable.bg_kt, 1);
        backsuface.setBackground(drawable);
        //初始化摄像头
        if(!CommonTools.getData(this,Camera_key).equals("null")){
            Start_Camera(CommonTools.getData(this,Camera_key));
        }
        playcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraexit) {  //关闭摄像头
                    final Display_Dialog  display_dialog = new Display_Dialog(curtain.this, "", getResources().getString(R.string.closecamerasure), "");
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
     * 播放摄像头
     */
    private void Start_Camera( String Camera) {
            // The saved string has the field order built in Choose_Camera. For example
            // "CAMERA,X1,pw,H9" leads to connect("H9","X1","pw"), the same order watch_video uses.
            // For CAMERAEZ, camera_id stays empty, so the exit paths do not stop a LAN stream.
            String[] data_temp=Camera.split(",");
            // Stored before playback starts so the same choice is saved again when the screen is
            // left.
            Camera_value=Camera;
            if(data_temp[0].equals("CAMERAEZ")){
                watch_ezvideo(data_temp[1]);
            }else if(data_temp[0].equals("CAMERA")){
                cameraexit =true;
                camera_id = data_temp[1];
                new Connect_ipcamer(curtain.this,false,"curtain",this).connect(data_temp[3],data_temp[1],data_temp[2]);
            }
    }

    /**
     * 关闭摄像头
     */
    private void Close_Camera() {
        // The EZ branch restores full background opacity, undoing the alpha 0 set in
        // watch_ezvideo.
        if(ezPlayView!=null){
            ezPlayView.stopRealPlay();
            ezPlayView=null;
            cameraexit =false;
            backsuface.getBackground().setAlpha(255);
        }
        // camera_id is non-empty only for a LAN camera, picked here or restored from the saved
        // choice, so only then are the stream and the connection stopped and the frame hidden.
        if(!camera_id.equals("")){
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
            if(show!=null){
                show.onDestroy();
                show=null;
            }
            fl.setVisibility(View.GONE);
            cameraexit =false;
            backsuface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择要显示的摄像头
     */
    private void Choose_Camera() {
        // The room id comes from the local LitePal table that matches the device type, and the
        // selector lists cameras for that room. get(0) needs a stored row for this device and
        // host; an empty result throws.
        String roomId="";
        if(type.equals("PW")){
            List<OneWayDevice> list= LitePal.where("deviceid = ? and hostid = ?", deviceid,hostid).find(OneWayDevice.class);
            OneWayDevice oneWayDevice=list.get(0);
            roomId=oneWayDevice.getRoomid();
        }else{
            List<TwoWayDevice> list=LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(TwoWayDevice.class);
            TwoWayDevice twoWayDevice=list.get(0);
            roomId=twoWayDevice.getRoomid();
        }
        CameraList_Seletor cameraList_seletor=new CameraList_Seletor(curtain.this,roomId,hostid);
        cameraList_seletor.show();
        cameraList_seletor.Set_listener(new CameraList_Seletor.back_cameradata() {
            @Override
            public void back(String type, String cameraid, String password, String hostid) {
                // The callback's type and hostid parameters shadow the fields of the same names.
                // The value is joined in the order Start_Camera splits it.
                Camera_value=type+","+cameraid+","+password+","+hostid;
                if(type.equals("CAMERAEZ")){
                    // Cleared so the close and exit paths will not stop a LAN stream left over
                    // from an earlier choice.
                    camera_id="";
                    watch_ezvideo(cameraid);
                }else{
                    camera_id=cameraid;
                    watch_video(hostid,cameraid,password);
                }
            }
        });
    }
    /**播放局域网摄像头*/
    public void showcammer(String hostid, String camremrid, String password){
        // Destroys any earlier showCammer before building a new one in the frame, then hides the
        // background surface so the frame is what shows.
        fl.setVisibility(View.VISIBLE);
        if(show!=null){
            show.onDestroy();
        }
        show =new showCammer(fl,curtain.this);
        backsuface.setVisibility(View.GONE);
        show.showvidio(hostid,camremrid);
    }
    /**
     * 查看视频（网络摄像头）
     */
    private void watch_video( String hostid, String cameraid, String password) {
        // Set before connecting, so the choice is saved on exit even if the connection never
        // succeeds.
        cameraexit =true;
        new Connect_ipcamer(curtain.this,false,"curtain",this).connect(hostid,cameraid,password);
    }

    /**
     * 查看萤石摄像头
     */
    private void watch_ezvideo(String Camera) {
        // Scans the cached EZ device list, skipping devices that do not have exactly one camera.
        // Playback starts for the device whose serial equals the saved id. If the cache is null or
        // nothing matches, nothing plays and cameraexit is left unchanged.
        if(SystemValue.EZresult!=null){
            for (EZDeviceInfo ezDeviceInfo : SystemValue.EZresult) {
                if(ezDeviceInfo.getCameraNum()!=1){
                    continue;
                }
                List<EZCameraInfo> camerainfolist=ezDeviceInfo.getCameraInfoList();
                if(camerainfolist==null || camerainfolist.size()!=1){
                    continue;
                }
                if(Camera.equals(ezDeviceInfo.getDeviceSerial())){//获取对应的摄像头
                    cameraexit =true;
                    // Making the background transparent lets the video drawn on this same surface
                    // show through.
                    backsuface.getBackground().setAlpha(0); //背景设为透明
                    EZCameraInfo ezCameraInfo= EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
                    ezPlayView =new EZPlayView(curtain.this,backsuface);
                    ezPlayView.startEZplay(ezDeviceInfo,ezCameraInfo);
                }
            }
        }
    }
    /**
     * 控制窗帘开关
     */
    private void Control(int state) {
        // state 1 is up, 2 is stop and 0 is down. The buttons are not changed here; the state is
        // recorded so the reply or push can select the matching one.
        netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,hostid,
                CommonTools.data("CONTROL",type,deviceid,state+""),
                SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
        data_state =state;
    }

    /**
     * 初始化数据
     */
    private void Init_data() {
        // Registers this screen to receive both network replies and pushes. With hostid "H1" and
        // deviceid "D5", Camera_key becomes "curtain,H1,D5".
        Intent intent =getIntent();
        hostid=intent.getStringExtra("hostid");
        deviceid=intent.getStringExtra("deviceid");
        roomname=intent.getStringExtra("roomname");
        type=intent.getStringExtra("type");
        netWork=new NetWork();
        netWork.Interface(this);
        EkongIntentService.setPushInterface(this);
        Camera_key="curtain"+","+hostid+","+deviceid;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back button: it saves the camera choice, stops playback and
        // finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (cameraexit) {
                CommonTools.intoData(this,Camera_key,Camera_value);
            }else{
                CommonTools.intoData(this,Camera_key,"null");
            }
            if(ezPlayView!=null){
                ezPlayView.stopRealPlay();
            }
            if(show!=null){
                show.onDestroy();
            }
            if(!camera_id.equals("")){
                NativeCaller.StopPPPPLivestream(camera_id);
                NativeCaller.StopPPPP(camera_id);
            }
            finish();
            return super.onKeyDown(keyCode, event);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only EZ playback is stopped when the screen pauses; a LAN stream keeps running until
        // back or destroy.
        if(ezPlayView!=null){
            ezPlayView.stopRealPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is detached before the bitmap is recycled, so the view no longer refers to
        // the drawable.
        drawable.setCallback(null);
        Bitmap bitmap=drawable.getBitmap();
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            System.gc();
        }
        if(ezPlayView!=null){
            ezPlayView.stopRealPlay();
        }
        if(show!=null){
            show.onDestroy();
        }
        if(!camera_id.equals("")){
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
        }
    }

    @Override
    public void RcvNetDataInterface(String data) {
        // Only replies beginning with "{" are handled. If any of the three fields fails to parse,
        // code becomes "", so the reply falls through to the dialog showing "未知错误".
        if(data.indexOf("{")==0) {
            String code = "", msg = "", message = "";
            try {
                JSONObject json_root = new JSONObject(data);
                code = json_root.getString("code");
                msg = json_root.getString("msg");
                message = json_root.getString("data");
            } catch (JSONException e) {
                msg = "未知错误";
                code = "";
            }
            if(code.equals("0")){
                // The data field is comma-separated and its first item names the operation that
                // was answered.
                String[] data_temp=message.split(",");
                if(data_temp[0].equals("CONTROL")){
                    // A short reply such as "CONTROL,OK" only toasts the outcome. A longer reply
                    // toasts on ERROR in field 3, then selects the button for data_state.
                    if(data_temp.length<3){
                        if(data_temp[1].equals("OK")){
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),curtain.this);
                        }else if(data_temp[1].equals("ERROR")){
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),curtain.this);
                        }
                    }else{
                        if(data_temp[3].equals("ERROR")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), curtain.this);//开启失败
                        }
                        if(data_state ==1){
                            Init_drawable("1");
                        }else if(data_state ==2){
                            Init_drawable("2");
                        }else if(data_state ==0){
                            Init_drawable("0");
                        }
                    }
                }else if(data_temp[0].equals("READ")){
                    // A three-item reply is an empty page. For example "READ,STATEBASE,2" requests
                    // page 3.
                    if(data_temp.length==3){//空包,继续读取
                        getstate_light(Integer.parseInt(data_temp[2])+1);
                    }else if(data_temp.length>3){
                        if(data_temp[3].equals("OVER")){//读取完成
                            return;
                        }
                        if(data_temp[1].equals("STATEBASE")){
                            // After decoding, entries are separated by ';' and fields by ','. An
                            // SPW, DDM or SPW2 entry whose field 1 equals deviceid carries its
                            // state in field 4.
                            message=CommonTools.getdatabase(message);//获取解码后的内容
                            String[] allapp = message.split(";");//拆分成单个应用
                            for (int i = 0; i < allapp.length; i++) {
                                String[] app = allapp[i].split(",");//拆分成参数列表
                                if (app.length > 0) {
                                    if ((app[0].equals("SPW")||app[0].equals("DDM")||app[0].equals("SPW2"))&&app[1].equals(deviceid)) {//类型为窗帘
                                        if(app[4].equals("1")){
                                            Init_drawable("1");
                                        }else if(app[4].equals("0")){
                                            Init_drawable("0");
                                        }else if(app[4].equals("2")){
                                            Init_drawable("2");
                                        }
                                    }
                                }
                            }
                            // Paging continues after each processed page, and stops only when the
                            // host replies OVER.
                            getstate_light(Integer.parseInt(data_temp[2])+1);
                        }
                    }
                }
            }else{
                // The dialog is not cancelable, so the user has to acknowledge the host's message.
                ShowDialogOne dialog=new ShowDialogOne(this,msg,getResources().getString(R.string.Reminder));
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }
    /**
     * 初始化图标
     */
    private void Init_drawable(String data) {
        // All three buttons are cleared first, so at most one stays selected; a value other than
        // 0, 1 or 2 leaves none selected.
        up.setSelected(false);
        down.setSelected(false);
        stop.setSelected(false);
        if(data.equals("1")){
            up.setSelected(true);
        }else if(data.equals("2")){
            stop.setSelected(true);
        }else if(data.equals("0")){
            down.setSelected(true);
        }
    }

    @Override
    public void PushclassInterface(String data) {
        // Only pushes for this host are used. In the message, field 1 is the device type, field 2
        // the device id, and field 3 either OK or a state.
        String message="",hostid_temp="";
        if(data.indexOf("{")==0) {
            try {
                JSONObject json_root = new JSONObject(data);
                message = json_root.getString("message");
                hostid_temp = json_root.getString("hostid");
            } catch (JSONException e) {
                message = "";
            }
            if(hostid_temp.equals(hostid)){
                String[] push_temp=message.split(",");
                if (push_temp[1].equals("SPW")||push_temp[1].equals("DDM")||(push_temp[1].equals("SPW2"))){//收到的消息正确
                    // OK confirms the last command, so the button follows data_state. For example
                    // "x,SPW,D5,OK" with data_state 2 selects stop.
                    if ("OK".equals(push_temp[3]) && deviceid.equals(push_temp[2])) {//操作成功
                        if(data_state ==1){
                            Init_drawable("1");
                        }else if(data_state ==2){
                            Init_drawable("2");
                        }else if(data_state ==0){
                            Init_drawable("0");
                        }
                    } else if ("1".equals(push_temp[3]) && deviceid.equals(push_temp[2])) {
                        Init_drawable("1");
                    }
                    else if ("0".equals(push_temp[3]) && deviceid.equals(push_temp[2])) {
                        Init_drawable("0");
                    }
                    else if ("2".equals(push_temp[3]) && deviceid.equals(push_temp[2])) {
                        Init_drawable("2");
                    }
                }
            }
        }
    }
}
