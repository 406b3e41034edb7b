/*
 * Shows the one-way devices of one type in a room and host, read from LitePal, as a list whose
 * rows send on/off, rename and delete requests to the server. Each request is posted through
 * NetWork, and the reply comes back into RcvNetDataInterface. That handler updates the local
 * database and the row state map, then redraws the list. Pending work is carried in shared fields:
 * myposition and command are set by a row click, and deviceid_ is set by a long press. A camera
 * view, either EZ or native, can run above the list; its setting is saved under a per-room key on
 * exit and restored on the next open.
 */
package devicefolder;

import MyDataBase.MidAction;
import MyDataBase.OneWayDevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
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

public class onewaylight extends AppCompatActivity implements NetWork.RcvNetDataclass,MyPopuwindow.OnPopWindowClickListener {

    private String hostid;
    private  String roomid;
    private String type;
    private NetWork netWork;
    /**
     * Device picked by the last long press; the rename and delete replies act on it and then reset
     * it to empty.
     */
    private String deviceid_="";
    /**
     * On/off value of the pending control request ("0" or "1"), stored into state_map for row
     * myposition when the server answers OK.
     */
    private String command;
    private String roomname;
    /**
     * One map per list row, with keys type, deviceid, hostid, name and roomid; the list index is
     * the row position the adapter and state_map use.
     */
    private List<Map<String,String>> datalist=new ArrayList<>();
    OneWayDevice oneWayDevice;
    MidAction midAction;
    /**
     * Last known state per row position, "1" for on and "0" for off; rows with no entry show the
     * layout's default background.
     */
    private SparseArray<String> state_map=new SparseArray<>();
    private int myposition=-1;
    private Onewayadapter onewayadapter;
    /**
     * True while a camera is considered open; it decides what is saved under Camera_key on exit
     * and what the camera button does.
     */
    private boolean cameraexit=false;
    private SurfaceView backsuface;
    private EZPlayView ezPlayView;
    private BitmapDrawable drawable;
    private FrameLayout fl;
    private showCammer show;
    /**
     * Camera_key names the stored setting for this room; Camera_value is "type,id,pass,adminpass",
     * saved when leaving with a camera open.
     */
    private String Camera_key="";
    private String Camera_value="";
    /**
     * Non-empty only on the native camera path; exit and close use it to stop that stream.
     */
    private String camera_id="";
    Mydialog mydialog;
    private MyPopuwindow myPopuwindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_oneway);
        // Init_data must run first, because findView reads Camera_key, which Init_data builds.
        Init_data();
        findView();
    }

    private void Init_data() {
        Intent intent=getIntent();
        hostid=intent.getStringExtra("hostid");
        roomid=intent.getStringExtra("roomid");
        roomname=intent.getStringExtra("roomname");
        type=intent.getStringExtra("type");
        netWork=new NetWork();
        // Registers this activity as the receiver of every server reply, handled in
        // RcvNetDataInterface.
        netWork.Interface(this);
        get_data();
        onewayadapter=new Onewayadapter();
        ListView listView=findViewById(R.id.onewaylist);
        listView.setAdapter(onewayadapter);
       // Type "PL" selects the light key; for example, host H and room R give "onewaylight,H,R",
       // and any other type gives "onewaysocket,H,R".
       if (type.equals("PL")){
           Camera_key="onewaylight,"+hostid+","+roomid;
       }else {
           Camera_key="onewaysocket,"+hostid+","+roomid;
       }
    }

    private void get_data() {
        datalist.clear();
        // The query filters only by room and host; the loop below keeps just the rows whose type
        // matches this screen's type.
        List<OneWayDevice> oneWayDeviceList=LitePal.where("roomid = ? and hostid = ?",roomid,hostid).find(OneWayDevice.class);
        for (OneWayDevice oneWayDevice:oneWayDeviceList){
           String type_d=oneWayDevice.getType();
           if (type_d.equals(type)){
               Map<String,String> map=new HashMap<>();
               map.put("type",oneWayDevice.getType());
               map.put("deviceid",oneWayDevice.getDeviceid());
               map.put("hostid",oneWayDevice.getHostid());
               map.put("name",oneWayDevice.getName());
               map.put("roomid",oneWayDevice.getRoomid());
               datalist.add(map);
           }
        }
    }

    private void findView() {
        fl=findViewById(R.id.play2);
        TextView roomtextView=findViewById(R.id.onewaytitle);
        roomtextView.setText(roomname);
        final Button camera_bt=findViewById(R.id.onewaycamera);
        Button back_bt=findViewById(R.id.onewayback);
        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving the camera setting, or the string "null" when none is open, lets findView
                // reopen the same camera next time.
                if (cameraexit){
                    CommonTools.intoData(onewaylight.this,Camera_key,Camera_value);
                }else {
                    CommonTools.intoData(onewaylight.this,Camera_key,"null");
                }
                if ( ezPlayView!=null){
                    ezPlayView.stopRealPlay();
                }
                if (show!=null){
                    show.onDestroy();
                }
                // Native streams are stopped here only when camera_id was set; EZ playback is
                // stopped through ezPlayView instead.
                if (!camera_id.equals("")){
                    NativeCaller.StopPPPPLivestream(camera_id);
                    NativeCaller.StopPPPP(camera_id);
                }
                finish();
            }
        });
        backsuface=findViewById(R.id.surface);
        // The background is kept in a field so onDestroy can recycle its bitmap.
        drawable= CommonTools.setbackground(onewaylight.this,R.drawable.bg_kt,1);
        backsuface.setBackground(drawable);
        // A stored value other than "null" is a saved camera from the last visit, so it is
        // reopened at once.
        if (!CommonTools.getData(this,Camera_key).equals("null")){
            Start_Camera(CommonTools.getData(this,Camera_key));
        }
        camera_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraexit){
                    final Display_Dialog display_dialog=new Display_Dialog(onewaylight.this,"",getResources().getString(R.string.closecamerasure),"");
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
    }

    private void Start_Camera(String datacamera) {
        // Fields follow the Camera_value layout; for "CAMERA,abc,p1,p2", id is abc, pass is p1 and
        // adminpass is p2, and connect gets (p2, abc, p1), the same order watch_video uses.
        String[] info=datacamera.split(",");
        Camera_value=datacamera;
        String type=info[0];
        // For EZ cameras only the serial in info[1] is used, and cameraexit is set only if
        // watch_ezvideo finds a matching device.
        if (type.equals("CAMERAEZ")){
            watch_ezvideo(info[1]);
        }else if (type.equals("CAMERA")){
             // The native path marks the camera open before the connection result is known.
             cameraexit=true;
             camera_id = info[1];
            Connect_ipcamer   connect_ipcamer=new Connect_ipcamer(this,false,"one_light",this);
            connect_ipcamer.connect(info[3],info[1],info[2]);
        }
    }

    private void Choose_Camera() {
        CameraList_Seletor cameraList_seletor=new CameraList_Seletor(this,roomid,hostid);
        cameraList_seletor.show();
        cameraList_seletor.Set_listener(new CameraList_Seletor.back_cameradata() {
            @Override
            public void back(String type, String id, String pass,String adminpass) {
               // Built in the same field order that Start_Camera splits, so the stored value can
               // be replayed later.
               Camera_value=type+","+id+","+pass+","+adminpass;
                if (type.equals("CAMERAEZ")){
                    // Clearing camera_id keeps Close_Camera and the exit paths from issuing native
                    // stop calls for an EZ camera.
                    camera_id="";
                    watch_ezvideo(id);
                }else {
                    camera_id=id;
                    watch_video(adminpass,id,pass);
                }

            }
        });
    }

    /**
     * The EZ path stops playback, restores the background and clears the flag. The native camera path,
     * identified by a non-empty camera_id, also stops its stream and swaps the frame back for the
     * surface.
     */
    private void Close_Camera() {
        if (ezPlayView!=null){
            ezPlayView.stopRealPlay();
            ezPlayView=null;
            cameraexit=false;
            // Makes the background visible again after watch_ezvideo hid it by setting alpha to 0.
            backsuface.getBackground().setAlpha(255);
        }
        if (!camera_id.equals("")){
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
            if (show!=null){
                Log.d("telratro","coming");
                show.onDestroy();
                System.gc();
            }
            fl.setVisibility(View.GONE);
            cameraexit=false;
            backsuface.setVisibility(View.VISIBLE);
        }
    }
    private void watch_ezvideo(String deviceid) {
        // Only devices with exactly one camera and a serial equal to deviceid start playback;
        // otherwise nothing happens and cameraexit stays false.
        if (SystemValue.EZresult!=null){
            for (EZDeviceInfo deviceInfo:SystemValue.EZresult){
                if (deviceInfo.getCameraNum()==1&&deviceInfo.getCameraInfoList()!=null&&deviceInfo.getCameraInfoList().size()==1&&deviceid.equals(deviceInfo.getDeviceSerial())){
                    cameraexit=true;
                    // The background is made transparent so video drawn on the same surface can be
                    // seen.
                    backsuface.getBackground().setAlpha(0);
                    EZCameraInfo cameraInfo= EZUtils.getCameraInfoFromDevice(deviceInfo,0);
                    ezPlayView=new EZPlayView(this,backsuface);
                    ezPlayView.startEZplay(deviceInfo,cameraInfo);
                }
            }
        }
    }

    private void watch_video(String adminpass, String deviceid, String pass) {
        cameraexit=true;
        Connect_ipcamer   connect_ipcamer=new Connect_ipcamer(onewaylight.this,false,"one_light",this);
        connect_ipcamer.connect(adminpass,deviceid,pass);
    }
    /**
     * Swaps the background surface for the frame layout that holds the native video; Close_Camera
     * reverses this swap.
     */
    public void showcammer(String adminname,String adminpassword,String deviceid){
        fl.setVisibility(View.VISIBLE);
        show = new showCammer(fl,this);
        backsuface.setVisibility(View.GONE);
        show.showvidio(adminname,adminpassword);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key repeats the back button's save-and-stop steps before
                // finishing.
                if (cameraexit){
                    CommonTools.intoData(onewaylight.this,Camera_key,Camera_value);
                }else {
                    CommonTools.intoData(onewaylight.this,Camera_key,"null");
                }
                if ( ezPlayView!=null){
                    ezPlayView.stopRealPlay();
                }
                if (show!=null){
                    show.onDestroy();
                }
                if (!camera_id.equals("")){
                    NativeCaller.StopPPPPLivestream(camera_id);
                    NativeCaller.StopPPPP(camera_id);
                }
                finish();
                return super.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops only EZ playback; a native stream keeps running until Close_Camera or
        // onDestroy stops it.
        if (ezPlayView!=null){
            ezPlayView.stopRealPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawable's callback is cleared before its bitmap is recycled, so it no longer refers
        // to the view.
        drawable.setCallback(null);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        if ( ezPlayView!=null){
            ezPlayView.stopRealPlay();
        }
        if (show!=null){
            show.onDestroy();
        }
        if (!camera_id.equals("")){
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
        }
    }

    /**
     * 打开耗时dialog
     */
    private void Wait_dialog_Show(String text) {
        // One dialog is reused across requests; it cannot be cancelled, so the user waits until a
        // reply handler dismisses it.
        if (mydialog == null){
            mydialog=new Mydialog(this,text);
            mydialog.setCancelable(false);
            mydialog.show();
        }else {
            mydialog.Set_content(text);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }
    /**
     * 关闭耗时dialog
     */

    private void Wait_dialog_dismiss() {
        if (mydialog!= null){
            mydialog.dismiss();
        }
    }

    @Override
    public void onPopWindowClickListener(View view, int position) {
       // Rename: the new name is set on in-memory OneWayDevice and MidAction objects but is
       // written to the database only after the server replies OK to ADD.
       if (view.getId()==R.id.pop_first){
           final OneEdittext oneEdittext=new OneEdittext(this,"",getResources().getString(R.string.Reminder),getResources().getString(R.string.PleaseEntertheNameofDevice));
           oneEdittext.show();
           oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
               @Override
               public void Back_Result_cancle(View view1) {
                   oneEdittext.dismiss();
               }

               @Override
               public void Back_Result_ok(View view1, String text) {
                   Wait_dialog_Show(getResources().getString(R.string.PleaseWait));
                   if ( oneWayDevice==null) {
                       oneWayDevice = new OneWayDevice();
                       oneWayDevice.setName(CommonTools.strtounicode(text));
                   } else {
                       oneWayDevice.setName(CommonTools.strtounicode(text));
                   }
                   if (midAction==null){
                       midAction =new MidAction();
                       midAction.setName(CommonTools.strtounicode(text));
                   }else {
                       midAction.setName(CommonTools.strtounicode(text));
                   }
                   // The raw text is passed on, and Send_Http encodes it with strtounicode for the
                   // ADD payload.
                   Send_Http(type,deviceid_,"","change",text);
                   oneEdittext.dismiss();
               }
           });
           // The popup closes as soon as the follow-up dialog opens; deviceid_ still holds the
           // chosen device.
           setdismiss();
       }else if (view.getId()==R.id.pop_second){
           final Display_Dialog display_dialog=new Display_Dialog(this,"",getResources().getString(R.string.DelDevice));
           display_dialog.show();
           display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
               @Override
               public void doConfirm() {
                   Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                   Send_Http(type,deviceid_,"","del","");
                   display_dialog.dismiss();
               }

               @Override
               public void doCancel() {
                   display_dialog.dismiss();
               }
           });
           setdismiss();
       }else if (view.getId()==R.id.pop_cancel){
          setdismiss();
       }
    }
    private void setdismiss() {
        if (myPopuwindow!=null){
            myPopuwindow.dismiss();
        }
    }

    private void Send_Http(String type,String deviceid,String status,String action,String message) {
        // "ctr" sends CONTROL with the on/off status, "change" re-sends ADD with "1", the room and
        // the encoded name, and "del" sends DEL; any other action posts nothing.
        switch (action){
            case "ctr":
                netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid,
                        CommonTools.data("CONTROL", type, deviceid, status), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
                break;
            case "change":
                netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid,
                        CommonTools.data("ADD", type, deviceid,"1",roomid,CommonTools.strtounicode(message)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
                break;
            case "del":
                netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid,
                        CommonTools.data("DEL", type, deviceid), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
                break;
        }
    }

    @Override
    public void RcvNetDataInterface(String data) {
        // Only replies that begin with "{" are parsed; anything else just closes the wait dialog.
        if (data.indexOf("{")==0){
            String code = "";
            String data_inf = "";
            String msg = "未知错误";
            try {
                JSONObject json_cm = new JSONObject(data);
                // If any of code, msg or data is missing, the catch resets code to "", so the
                // error dialog below is shown with the default message.
                code = json_cm.getString("code");
                msg = json_cm.getString("msg");
                data_inf = json_cm.getString("data");
            } catch (JSONException e1) {
                code = "";
                msg = "未知错误";
            }
            if (code.equals("0")) {
                // The payload is comma-separated; CONTROL replies carry the result in field 1 and
                // ADD/DEL replies in field 2, for example "CONTROL,OK" or "DEL,x,OK".
                String[] dataset = data_inf.split(",");
                if (dataset[0].equals("CONTROL")) {
                    if (dataset[1].equals("OK")) {
                       // The row that was clicked takes the sent command, then the list redraws
                       // its indicator.
                       state_map.put(myposition,command);
                        command="";
                       changed_data();

                    } else if (dataset[1].equals("ERROR")) {
                        // A failed control marks the row as off ("0").
                        state_map.put(myposition,"0");
                        command="";
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), onewaylight.this);
                    }
                }else if (dataset[0].equals("ADD")) {
                    if (dataset[2].equals("OK")) {
                        Wait_dialog_dismiss();
                        if (oneWayDevice!=null){
                            // Saved rows matching this host and device get the new name that was
                            // set on the object.
                            oneWayDevice.updateAll("hostid = ? and deviceid = ?",hostid,deviceid_);
                        }
                        if (midAction!=null){
                            midAction.updateAll("hostid = ? and deviceid = ?",hostid,deviceid_);
                        }
                        deviceid_="";
                        // The list is reloaded from the database so the renamed row shows its new
                        // name.
                        get_data();
                        changed_data();

                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),onewaylight.this);
                    } else if (dataset[2].equals("ERROR")) {
                        Wait_dialog_dismiss();
                        // On failure the pending objects are dropped, so the next rename starts
                        // from new objects.
                        oneWayDevice=null;
                        midAction=null;
                        deviceid_="";

                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),onewaylight.this);
                    }
                }else if (dataset[0].equals("DEL")) {
                    if (dataset[2].equals("OK")) {
                        Wait_dialog_dismiss();
                        // shift_states must run before get_data, because it looks up the deleted
                        // row's index in the old datalist.
                        shift_states(deviceid_);
                        LitePal.deleteAll(MidAction.class, "deviceid = ? and hostid = ?", deviceid_, hostid);
                        LitePal.deleteAll(OneWayDevice.class, "deviceid = ? and hostid = ?", deviceid_, hostid);
                        deviceid_="";
                        get_data();
                        changed_data();

                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),onewaylight.this);
                    } else if (dataset[2].equals("ERROR")) {
                        Wait_dialog_dismiss();
                        deviceid_="";

                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),onewaylight.this);
                    }
                }
            }else {
                final ShowDialogOne showDialogOne=new ShowDialogOne(this,msg,getResources().getString(R.string.Reminder));
                showDialogOne.setCancelable(false);
                showDialogOne.show();
                Wait_dialog_dismiss();
            }

        }else {
            Wait_dialog_dismiss();
        }

    }
    private  void changed_data(){
        if (onewayadapter!=null){
            onewayadapter.notifyDataSetChanged();
        }
    }

    /**
     * Renumbers state_map after a row is deleted; removing row 1 from {0:"1",1:"0",2:"1"} gives
     * {0:"1",1:"1"}, and an unknown id leaves the map unchanged.
     */
    private void shift_states(String deviceid) {
        int removed=-1;
        for (int k=0;k<datalist.size();k++){
            if (deviceid.equals(datalist.get(k).get("deviceid"))){
                removed=k;
                break;
            }
        }
        if (removed<0){
            return;
        }
        SparseArray<String> shifted=new SparseArray<>();
        for (int k=0;k<state_map.size();k++){
            int key=state_map.keyAt(k);
            if (key<removed){
                shifted.put(key,state_map.valueAt(k));
            }else if (key>removed){
                shifted.put(key-1,state_map.valueAt(k));
            }
        }
        state_map=shifted;
    }

    /**
     * Row button listener that sends a control request; it records its row and command in shared
     * fields, so a second click before the reply overwrites the first.
     */
    public class click implements View.OnClickListener {
        int position_;
        String id;
        String cmd;
        private click(int position,String deviceid,String comd){
            position_=position;
            id=deviceid;
            cmd=comd;
        }
        @Override
        public void onClick(View view) {
            myposition=position_;
            command=cmd;
           Send_Http(type,id,command,"ctr","");
        }
    }

    /**
     * Name long-press listener that opens the edit popup and records which device the rename or
     * delete will target.
     */
    public class longclick implements View.OnLongClickListener {
        int postion_;
        String id_;
        private longclick(int postion,String id){
            postion_=postion;
            id_=id;
        }
        @Override
        public boolean onLongClick(View v) {
            if (!CommonTools.check_permissions(onewaylight.this)){
                // Without permission, the press is still consumed and no popup is shown.
                return true;
            }
            deviceid_=id_;
            String editinfor = getResources().getString(R.string.Editinfor);
            String rename = getResources().getString(R.string.ReName);
            String deldevice = getResources().getString(R.string.Deletedev);
            myPopuwindow = new MyPopuwindow(onewaylight.this, onewaylight.this, editinfor, rename, deldevice);
            myPopuwindow.setposion(postion_);
            myPopuwindow.show();
            return true;
        }
    }

    /**
     * Adapter that reads datalist directly; getItem and getItemId return placeholders, and the
     * rows are built entirely in getView.
     */
    public class Onewayadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view==null){
                view= LayoutInflater.from(onewaylight.this).inflate(R.layout.list_oneway,null);
                viewHolder=new ViewHolder();
                viewHolder.name=view.findViewById(R.id.onewayname);
                viewHolder.close=view.findViewById(R.id.onewayclose);
                viewHolder.open=view.findViewById(R.id.onewayopen);
                viewHolder.state=view.findViewById(R.id.onewaystate);
                // The first background of the state view is kept so a recycled row can return to
                // it when its position has no state.
                viewHolder.initial=viewHolder.state.getBackground();
                view.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder) view.getTag();
            }
            Map<String, String> map = datalist.get(i);
            String name = map.get("name");
            final String deviceid = map.get("deviceid");
            viewHolder.name.setText(CommonTools.unicodetostr(name));
            viewHolder.name.setTag("tv" + i);
            viewHolder.name.setOnLongClickListener(new longclick(i,deviceid));
            viewHolder.close.setTag("btn"+i);
            viewHolder.open.setTag("btn1"+i);
            // The close button sends status "0" and the open button sends "1"; both refer to this
            // row's position and device.
            viewHolder.close.setOnClickListener(new click(i,deviceid,"0"));
            viewHolder.open.setOnClickListener(new click(i,deviceid,"1"));
            // Rows with no recorded state show the row layout's original background.
            if (state_map.get(i)!=null){
               String state=state_map.get(i);
               if (state!=null){
                   if (state.equals("1")){
                       viewHolder.state.setBackground(CommonTools.setbackground(onewaylight.this,R.drawable.state_pressed,1));
                   }else if (state.equals("0")){
                       viewHolder.state.setBackground(CommonTools.setbackground(onewaylight.this,R.drawable.state_normal,1));
                   }
               }
            }else {
                viewHolder.state.setBackground(viewHolder.initial);
            }
            return view;
        }
    }

    /**
     * Holds a row's views and its original state background, stored as the row view's tag.
     */
    private class ViewHolder{
        TextView name;
        Button close;
        Button open;
        ImageView state;
        Drawable initial;
    }



}
