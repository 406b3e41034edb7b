/*
 * Shows the one-way RF devices of one type for a given room and host, with an optional live camera
 * view above them. The device list comes from LitePal and fills a GridView. A tap sends a CONTROL
 * command and a confirmed long press sends a DEL command through NetWork. Every reply returns
 * through RcvNetDataInterface, which shows a toast and, after a successful DEL, removes the local
 * rows. The camera choice is saved per host and room under Camera_key when leaving by the back
 * button or back key, and restored in findview. The fields cameraexit, Camera_value, camera_id and
 * deviceid_ carry state between the click handlers, the camera methods and the network reply.
 */
package devicefolder;

import MyDataBase.MidAction;
import MyDataBase.OneWayDevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;
import com.example.ekong.MyBaseAdapter;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import dialogfolder.CameraList_Seletor;
import dialogfolder.Display_Dialog;
import dialogfolder.Mydialog;
import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import ezcamera.EZPlayView;
import ezcamera.EZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import telratro.Connect_ipcamer;
import telratro.showCammer;

import vstc2.nativecaller.NativeCaller;

public class rfdevice extends AppCompatActivity implements NetWork.RcvNetDataclass {

    /**
     * Holds the IP camera view; showcammer makes it visible and Close_Camera hides it again.
     */
    private FrameLayout frameLayout;
    private EZPlayView ezPlayView;
    private SurfaceView backsuface;
    /**
     * All four come from the launching Intent; type decides which of the room's devices are
     * listed.
     */
    private String hostid,roomid,roomname,type;
    private BitmapDrawable drawable;
    private showCammer show;
    private NetWork netWork;
    /**
     * Device id of the pending delete, set just before the DEL post and read when the reply
     * arrives; a second long press before that reply overwrites it.
     */
    private String deviceid_;
    private Mydialog mydialog;
    /**
     * getdata clears and refills this same list object and returns it, and both grid listeners
     * index into it by position.
     */
    private List<Map<String, String>> datalist = new ArrayList<>();
    private MyBaseAdapter adapter_rf;
    /**
     * Set to true as soon as a camera start is requested; it decides whether leaving saves
     * Camera_value or "null", and whether the camera button offers close or choose.
     */
    private boolean cameraexit = false;
    /**
     * Built in Init_data as "rfdevice,<hostid>,<roomid>", so each host and room pair keeps its own
     * saved camera.
     */
    private String Camera_key = "";
    /**
     * Comma-separated "type,id,pwd,ipuid", the same layout that Start_Camera splits when
     * restoring.
     */
    private String Camera_value = "";
    /**
     * Non-empty only for an IP camera, and used to stop its native stream; EZ cameras leave it "".
     */
    private String camera_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rf);
        // Must run before findview, because findview reads Camera_key to restore the saved camera.
        Init_data();
        findview();
    }

    private void Init_data(){
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        roomid = intent.getStringExtra("roomid");
        roomname = intent.getStringExtra("roomname");
        type = intent.getStringExtra("type");
        netWork=new NetWork();
        netWork.Interface(this);
        Camera_key = "rfdevice,"+hostid+","+roomid;
    }

    private List<Map<String, String>> getdata(){
        datalist.clear();
        // The query matches room and host only, and the loop below keeps just the rows whose type
        // equals the Intent's type.
        List<OneWayDevice> devs = LitePal.where("roomid = ? and hostid = ?",roomid,hostid).find(OneWayDevice.class);
        for (OneWayDevice one: devs) {
            if(one.getType().equals(type)){
                // Each row is a map whose keys are read by the "rf_page" adapter and by the click
                // handlers ("deviceid").
                Map<String, String> gg = new HashMap<>();
                gg.put("type", one.getType());
                gg.put("deviceid", one.getDeviceid());
                gg.put("hostid", one.getHostid());
                gg.put("name", one.getName());
                gg.put("roomid", one.getRoomid());
                datalist.add(gg);
            }
        }
        return datalist;
    }

    private void findview(){
        frameLayout = (FrameLayout) findViewById(R.id.play2);
        GridView rf1_gridview=(GridView)findViewById(R.id.rf1_gridview);
        Button rfback = (Button)findViewById(R.id.rfback);
        Button rfcamera = (Button)findViewById(R.id.rfcamera);
        TextView rftitle = (TextView)findViewById(R.id.rftitle);
        backsuface = (SurfaceView) findViewById(R.id.surface);
        // Kept in a field so onDestroy can detach its callback and recycle its bitmap.
        drawable = CommonTools.setbackground(this,R.drawable.bg_kt,1);
        backsuface.setBackground(drawable);
        // The literal string "null" in storage means no camera was chosen; any other value is
        // replayed through Start_Camera.
        if(!CommonTools.getData(this,Camera_key).equals("null")) {
            Start_Camera(CommonTools.getData(this, Camera_key));
        }

        // The button toggles: with a camera active it asks to close it, otherwise it opens the
        // camera selector.
        rfcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cameraexit){
                    Display_Dialog display_dialog = new Display_Dialog(rfdevice.this, "",getResources().getString(R.string.closecamerasure),"");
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
                }else {
                    Choose_Camera();
                }
            }
        });

        rfback.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // Saves the current choice for the next visit, then
                                          // stops every kind of stream that may be running before
                                          // finishing.
                                          if (cameraexit) {
                                              CommonTools.intoData(rfdevice.this,Camera_key,Camera_value);
                                          }else {
                                              CommonTools.intoData(rfdevice.this,Camera_key,"null");
                                          }
                                          if (ezPlayView != null) {
                                              ezPlayView.stopRealPlay();
                                          }
                                          if (show != null) {
                                              show.onDestroy();
                                          }
                                          if(!camera_id.equals("")) {
                                              NativeCaller.StopPPPPLivestream(camera_id);
                                              NativeCaller.StopPPPP(camera_id);
                                          }
                                          finish();
                                      }
                                  }


        );
        rftitle.setText(roomname);
        // findview runs once from onCreate, so adapter_rf is null here and the first branch is the
        // one taken.
        if (adapter_rf == null) {
            //1.创建MyBaseAdapter
            adapter_rf = new MyBaseAdapter(this, getdata(), "rf_page");
            rf1_gridview.setAdapter(adapter_rf);
        }else {
            adapter_rf.setChangedData(getdata());
        }
        adapter_rf.notifyDataSetChanged();
        rf1_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches datalist indices because the adapter was built from the list
                // getdata returns.
                if(datalist != null) {
                    if (datalist.get(position).get("deviceid") != null) {
                        String deviceid = datalist.get(position).get("deviceid");
                        if (deviceid != null) {
                            Control_dev(deviceid);
                        }
                    }
                }
            }
        });

        rf1_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion is offered only when the permission check passes; returning true
                // consumes the long press, so onItemClick does not also fire.
                if (CommonTools.check_permissions(rfdevice.this)) {
                    Display_Dialog display_dialog = new Display_Dialog(rfdevice.this, "",getResources().getString(R.string.DelDevice));
                    display_dialog.show();
                    display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            // The wait dialog stays up until RcvNetDataInterface dismisses it on
                            // the server's reply.
                            Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                            if(datalist != null) {
                                String deviceid = datalist.get(position).get("deviceid");
                                if (deviceid != null) {
                                    deviceid_ = deviceid;
                                    // The reply handler deletes local rows by deviceid_, which is
                                    // why that field is set before posting.
                                    netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("DEL", "RF1", deviceid), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, rfdevice.this));
                                }
                            }
                            display_dialog.dismiss();
                        }
                        @Override
                        public void doCancel() {
                            display_dialog.dismiss();
                        }
                    });
                }
                return true;
            }
        });
    }

    private void Start_Camera(String data){
        // "CAMERAEZ,serial,..." goes to watch_ezvideo(serial). "CAMERA,id,pwd,ipuid" calls
        // connect(ipuid, id, pwd), taking indices 3, 1 and 2.
        String[] camdata = data.split(",");
        // Restored so that leaving again saves the same value instead of "".
        Camera_value = data;
        if (camdata[0].equals("CAMERAEZ")) {
            watch_ezvideo(camdata[1]);
        } else if (camdata[0].equals("CAMERA")) {
            cameraexit = true;
            camera_id = camdata[1];
            Connect_ipcamer connect_ipcamer = new Connect_ipcamer(this, false, "rfdevice", this);
            connect_ipcamer.connect(camdata[3], camdata[1], camdata[2]);
        }
    }

    private void Choose_Camera(){
        CameraList_Seletor cameraList_seletor =  new CameraList_Seletor(this,roomid,hostid);
        cameraList_seletor.show();
        cameraList_seletor.Set_listener(new CameraList_Seletor.back_cameradata() {
            @Override
            public void back(String type, String id, String pwd, String ipuid) {

                // Stored in the layout Start_Camera expects, for example "CAMERA,abc,123,uid".
                Camera_value = type+","+id+","+pwd+","+ipuid;
                if (type.equals("CAMERAEZ")) {
                    // Cleared so the native stop calls on exit are skipped for an EZ camera.
                    camera_id = "";
                    watch_ezvideo(id);
                }else {
                    camera_id = id;
                    watch_video(ipuid,id,pwd);
                }
            }
        });
    }

    /**
     * Destroys any earlier showCammer before making a new one, then swaps the background surface
     * for the camera frame.
     */
    public void showcammer(String id,String pwd,String ip) {
        frameLayout.setVisibility(View.VISIBLE);
        if (show != null) {
            show.onDestroy();
        }
        show = new showCammer(frameLayout, this);
        backsuface.setVisibility(View.GONE);
        show.showvidio(id, pwd);
    }

    private void watch_video(final String ipuid,String id,String pwd) {
        // Marked active before the connection result is known, so exit saves this choice even if
        // the connection fails.
        cameraexit = true;
        Connect_ipcamer connect_ipcamer = new Connect_ipcamer(this, false, "rfdevice", this);
        connect_ipcamer.connect(ipuid,id,pwd);
    }

    /**
     * Handles both kinds of camera. The EZ branch restores the background alpha that watch_ezvideo
     * set to 0. The IP branch stops the native stream and swaps the frame back for the background
     * surface.
     */
    private void Close_Camera(){
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();
            cameraexit = false;
            backsuface.getBackground().setAlpha(255);
        }
        if(!camera_id.equals("")) {
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
            if (show != null) {
                show.onDestroy();
                show = null;
            }
            frameLayout.setVisibility(View.GONE);
            cameraexit = false;
            backsuface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches SystemValue.EZresult for a device with exactly one camera and one camera info whose
     * serial equals exid, and plays its channel 0 on backsuface. Without a match nothing starts
     * and cameraexit is left unchanged.
     */
    private void watch_ezvideo(String exid) {
        if (SystemValue.EZresult != null) {
            for (EZDeviceInfo result : SystemValue.EZresult) {
                if (result.getCameraNum() == 1) {
                    if (result.getCameraInfoList() != null && result.getCameraInfoList().size() == 1) {  //设备只有有一个通道才行。
                        if (exid.equals(result.getDeviceSerial())) {   //找到要登录的设备deviceSerial;
                            cameraexit = true;
                            // Makes the background transparent so the video drawn on the surface
                            // is visible.
                            backsuface.getBackground().setAlpha(0);
                            EZCameraInfo info = EZUtils.getCameraInfoFromDevice(result, 0);
                            ezPlayView = new EZPlayView(this, backsuface);
                            ezPlayView.startEZplay(result, info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reuses one Mydialog, updating only its text; it is not cancelable, so the user waits for the
     * reply.
     */
    private void Wait_dialog_Show(String showme){
        if (mydialog == null) {
            mydialog = new Mydialog(this, showme);
            mydialog.setCancelable(false);
            mydialog.show();
        }else {
            mydialog.Set_content(showme);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    private void Wait_dialog_dismiss(){
        if (mydialog != null) {
            mydialog.dismiss();
        }
    }

    /**
     * Sends "CONTROL","RF1",id,"1" for the tapped device; the result arrives in
     * RcvNetDataInterface as "CONTROL,OK" or "CONTROL,ERROR".
     */
    private void Control_dev(String IDorIP){
        netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("CONTROL","RF1",IDorIP,"1"), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
    }

    /**
     * The back key repeats the back button's save-and-stop sequence, then still passes the event
     * to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 保存摄像头选择并关闭页面
                if (cameraexit) {
                    CommonTools.intoData(this,Camera_key,Camera_value);
                }else {
                    CommonTools.intoData(this,Camera_key,"null");
                }
                if (ezPlayView != null) {
                    ezPlayView.stopRealPlay();
                }
                if (show != null) {
                    show.onDestroy();
                }
                if(!camera_id.equals("")) {
                    NativeCaller.StopPPPPLivestream(camera_id);
                    NativeCaller.StopPPPP(camera_id);
                }
                finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only EZ playback is stopped on pause; an IP camera stream keeps running until exit or
     * onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();
        }
    }

    /**
     * Recycles the background bitmap and stops all streams again, covering exits that did not go
     * through the back handlers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除背景回调
        drawable.setCallback(null);
        //回收背景位图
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
    }

    /**
     * Every reply dismisses the wait dialog first, and only text starting with "{" is parsed. A
     * JSON error leaves code "" and the fallback message "未知错误", which ends in the reminder dialog
     * below.
     */
    @Override
    public void RcvNetDataInterface(String data) {
        Wait_dialog_dismiss();
        if (data.indexOf("{") == 0) {
            String code="";
            String message="";
            String great_data="";
            try {
                JSONObject json = new JSONObject(data);
                code = json.getString("code");
                message = json.getString("msg");
                great_data = json.getString("data");
            } catch (JSONException e) {
                message = "未知错误";
                code = "";
            }
            // "data" is comma-separated. CONTROL replies carry their status at index 1, and DEL
            // replies at index 2, for example "DEL,<x>,OK".
            if (code.equals("0")) {
                String[] value = great_data.split(",");
                if(value[0].equals("CONTROL")) {
                    if (value[1].equals("OK")) {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
                    } else if (value[1].equals("ERROR")) {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
                    }
                }else if (value[0].equals("DEL")){
                    if (value[2].equals("OK")) {
                        // Removes the device and its MidAction rows for this host, then reloads
                        // datalist and refreshes the grid.
                        LitePal.deleteAll(OneWayDevice.class, "deviceid = ? and hostid = ?", deviceid_,hostid);
                        LitePal.deleteAll(MidAction.class, "deviceid = ? and hostid = ?", deviceid_,hostid);
                        deviceid_ = "";
                        getdata();
                        if (adapter_rf != null) {
                            adapter_rf.notifyDataSetChanged();
                        }
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
                    } else if (value[2].equals("ERROR")) {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
                    }
                }
            } else {
                // Any non-"0" code shows the server's message in a dialog the user must close
                // explicitly.
                ShowDialogOne showDialogOne = new ShowDialogOne(this, message,getResources().getString(R.string.Reminder));
                showDialogOne.setCancelable(false);
                showDialogOne.show();
            }
        }
    }
}
