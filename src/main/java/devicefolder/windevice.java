/*
 * Shows the control screen for a fresh-air unit: touching an image button sends a state and value
 * pair for the device to the host or, in scene mode, returns that pair to the calling screen and
 * closes. In direct mode the screen sends a "0","0" request when it opens, so the reply fills in
 * the on/off status, the temperatures, the humidities and the reading shown in show. Replies
 * arrive in RcvNetDataInterface, which parses the JSON envelope and the comma-separated data field
 * and passes each value as a numbered message to a handler on the main looper; handleMessage
 * writes it into the matching TextView. scene_flag, set once from the command extra, decides
 * between sending and returning for every touch button.
 */
package devicefolder;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.Add_Screen;
import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;

import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import org.json.JSONException;
import org.json.JSONObject;

public class windevice extends AppCompatActivity  implements NetWork.RcvNetDataclass{
    /**
     * 新风器
     * */
    private String hostid,deviceid,roomname;
    /**
     * Filled only from handleMessage, through message codes 0 and 3 to 9.
     */
    private TextView show,online,Sn_wea,Sw_wea,Sn_sd,Sw_sd;
    private NetWork netWork;
    /**
     * -1 means buttons send to the host at once; 0 means the screen picks a command for a scene
     * and returns it through Control.
     */
    private int scene_flag = -1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_win);
        // Init_data must run first, because findview reads roomname for the title and scene_flag
        // for the opening request.
        Init_data();
        findview();
    }
    //初始化信息
    private void Init_data(){
       Intent intent = getIntent();
       hostid=intent.getStringExtra("hostid");
       deviceid=intent.getStringExtra("deviceid");
       roomname=intent.getStringExtra("roomname");
       netWork = new NetWork();
       netWork.Interface(this);
        String command =intent.getStringExtra("command");
        // Any non-empty command extra selects scene mode; an empty one selects direct control.
        if (!(command.equals(""))){
            scene_flag = 0;
        }else {
            scene_flag = -1;
        }
    }
    //找控件
    private void findview(){
        (findViewById(R.id.winback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windevice.this.finish();
            }
        });
        ((TextView)(findViewById(R.id.wintitle))).setText(roomname);
        ImageView xinf_open = (findViewById(R.id.xinf_open));
        xinf_open.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengopen));
        // Each Ontouch carries a state code, a value code and a label: state 1 is on (1) and off
        // (0), state 2 is fan speed with stop 0, low 1, medium 3 and high 5, and state 3 is the
        // mode with values 8, 9, 10, 11, 3 and 4.
        xinf_open.setOnTouchListener(new Ontouch("1","1","开"));
        ImageView xinf_close = (findViewById(R.id.xinf_close));
        xinf_close.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengclose));
        xinf_close.setOnTouchListener(new Ontouch("1","0","关"));
        show = (findViewById(R.id.pmz));
        online = (findViewById(R.id.xinfonline));
        Sn_wea= (findViewById(R.id.xinfshinei));
        Sw_wea = (findViewById(R.id.xinfshiwai));
        Sn_sd = (findViewById(R.id.xinfshineishi));
        Sw_sd = (findViewById(R.id.xinfshiwaishi));
        ImageView xinfeng_stop = (findViewById(R.id.xinfeng_stop));
        xinfeng_stop.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengstop));
        xinfeng_stop.setOnTouchListener(new Ontouch("2","0","停止"));
       ImageView xinfeng_ds =  (findViewById(R.id.xinfeng_ds));
       xinfeng_ds.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengds));
        xinfeng_ds.setOnTouchListener(new Ontouch("2","1","低速"));
       ImageView xinfeng_zs = (findViewById(R.id.xinfeng_zs));
       xinfeng_zs.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengzs));
        xinfeng_zs.setOnTouchListener(new Ontouch("2","3","中速"));
       ImageView xinfeng_gs = (findViewById(R.id.xinfeng_gs));
       xinfeng_gs.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfenggs));
        xinfeng_gs.setOnTouchListener(new Ontouch("2","5","高速"));
       ImageView xin_feng = (findViewById(R.id.xin_feng));
       xin_feng.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xingf));
        xin_feng.setOnTouchListener(new Ontouch("3","8","新风"));
       ImageView xinfeng_ntf = (findViewById(R.id.xinfeng_ntf));
       xinfeng_ntf.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengntf));
        xinfeng_ntf.setOnTouchListener(new Ontouch("3","9","内通风"));
       ImageView xinfeng_ncs = (findViewById(R.id.xinfeng_ncs));
       xinfeng_ncs.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengncs));
        xinfeng_ncs.setOnTouchListener(new Ontouch("3","10","内除湿"));
       ImageView xinfeng_cs = (findViewById(R.id.xinfeng_cs));
       xinfeng_cs.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengcs));
        xinfeng_cs.setOnTouchListener(new Ontouch("3","11","新风除湿"));
       ImageView xinf_auto = (findViewById(R.id.xinf_auto));
       xinf_auto.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengzidong));
        xinf_auto.setOnTouchListener(new Ontouch("3","3","自动"));
       ImageView xinf_sd = (findViewById(R.id.xinf_sd));
       xinf_sd.setImageBitmap(CommonTools.getBitmapStream(windevice.this,R.drawable.xinfengsd));
       xinf_sd.setOnTouchListener(new Ontouch("3","4","手动"));
       // Direct mode asks for the current status at once with state and value "0"; in scene mode
       // nothing is sent, because Control would then return a result and close the screen straight
       // away.
       if (scene_flag == -1){
           Control("0","0","");
       }
   }
   //控制 scene_flag = -1 执行， scene_flag != -1 存储在场景之内
   private void Control(String state_,String value_,String content_){
      if (scene_flag == -1){
          netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,hostid, CommonTools.data("CONTROL","WIN",deviceid,state_,value_),SystemValue.GetType, SystemValue.NORMOLTIMEOUT,this));
      }else {
          Intent intent = new Intent(windevice.this, Add_Screen.class);
          intent.putExtra("showlist",roomname+":"+content_);
          intent.putExtra("datalist","WIN,"+deviceid+","+state_+","+value_);
          setResult(2, intent);
          finish();
      }
   }
    //改变亮度
    private void changeLight(ImageView imageView, int brightness)
    {
        // A 4x5 colour matrix that keeps red, green, blue and alpha as they are and adds
        // brightness to the three colour channels, so -80 lowers each by 80 (results below 0 are
        // clamped) and 0 restores the original image.
        float[] array = new float[]{ 1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0};
        ColorMatrix cm = new ColorMatrix(array);
        imageView.setColorFilter(new ColorMatrixColorFilter(cm));
    }
    //取整数部分
    private static String intPart(String value){
        // With no dot the string is returned as is; otherwise only the text before the first dot
        // is kept, so "-3.7" gives "-3" and ".5" gives "".
        int dot = value.indexOf('.');
        return dot < 0 ? value : value.substring(0, dot);
    }
    /**
     * Sends the command on finger down rather than on release and dims the image while it is held.
     */
    public class Ontouch implements View.OnTouchListener{
       private String state_,value_,content_;

        private Ontouch(String state_, String value_, String content_) {
            this.state_ = state_;
            this.value_ = value_;
            this.content_ = content_;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_DOWN sends, so one press sends one command; move events are ignored.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                changeLight((ImageView) view, -80);
                Control(state_,value_,content_);
            } else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                changeLight((ImageView) view, 0);
            }
            // Returning true consumes the gesture, which is what lets the later ACTION_UP reach
            // this listener to undim the image.
            return true;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null){
            // Drops pending status messages so that a reply arriving during teardown does not
            // write into this activity's views.
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Bound to the main looper so the TextViews are written on the main thread. Message codes: 0
     * data error, 3 online and on, 4 online and off, 5 outdoor temperature, 6 indoor temperature,
     * 7 outdoor humidity, 8 indoor humidity, and 9 the raw reading for show; other codes are
     * ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    online.setText("设备状态:数据异常");
                    break;
                case 3:{
                    online.setText("设备状态:在线 开");
                    break;
                }
                case 4:{
                    online.setText("设备状态:在线 关");
                    break;
                }
                case 5:{
                    String open = String.valueOf(msg.obj);
                    Sw_wea.setText("室外温度:"+open+"°C");
                    break;
                }
                case 6:{
                    String open = String.valueOf(msg.obj);
                    Sn_wea.setText("室内温度:"+open+"°C");
                    break;
                }
                case 7:{
                    String open = String.valueOf(msg.obj);
                    Sw_sd.setText("室外湿度:"+open+"%RH");
                    break;
                }
                case 8:{
                    String open = String.valueOf(msg.obj);
                    Sn_sd.setText("室内湿度:"+open+"%RH");
                    break;
                }
                case 9:{
                    String open = String.valueOf(msg.obj);
                    show.setText(open);
                    break;
                }
            }
        }
    };
    @Override
    public void RcvNetDataInterface(String s) {
        // Only replies starting with "{" are parsed; any other reply is dropped without a message.
        if (s.indexOf("{") == 0) {
                String code = "" ;
                String data = "";
                String msg = "未知错误";
                // The fields are read in the order code, msg, data; if any is missing or the JSON
                // is malformed, code becomes empty and msg falls back to the unknown-error text,
                // so the reply ends in the dialog branch.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    data = jsonObject.getString("data");
                } catch (JSONException e) {
                    msg = "未知错误";
                    code = "";
                }
                // Code "0" means success; any other code, including the empty one from a parse
                // failure, shows msg in a dialog the user cannot cancel.
                if (code.equals("0")) {
                    // The data field is comma-separated: the first field must be CONTROL, and the
                    // last field picks the success or error path.
                    String[] list = data.split(",");
                    if (list[0].equals("CONTROL")){
                        if (list[list.length-1].equals("OK")){
                            // A 15-field reply carries the full status and is used only when field
                            // 5 is "0"; otherwise message 0 marks the data as abnormal. For
                            // example "CONTROL,a,b,c,d,0,1,e,f,18.6,23.5,40,55,35,OK" shows on,
                            // outdoor 18°C, indoor 23°C, humidities 40 and 55, and 35 in show. An
                            // OK reply with any other field count than 15 or 6 changes nothing.
                            if (list.length == 15){
                              if (list[5].equals("0")){
                                  // Field 6 sets the on/off status; any value other than "1" or
                                  // "0" leaves the status text as it was, while the readings are
                                  // still updated.
                                  if (list[6].equals("1")){
                                      handler.sendEmptyMessage(3);
                                  }else if ((list[6].equals("0"))){
                                      handler.sendEmptyMessage(4);
                                  }
                                  // Readings are cut at the decimal point, so "23.5"
                                  // shows as "23". Values of two characters or fewer, including
                                  // "", pass through unchanged.
                                  if (list[9].length() <= 2){
                                      Message message = new Message();
                                      message.what = 5;
                                      message.obj = list[9];
                                      handler.sendMessage(message);
                                  }else {
                                      String data_ = intPart(list[9]);
                                      Message message = new Message();
                                      message.what = 5;
                                      message.obj = data_;
                                      handler.sendMessage(message);
                                  }
                                  if (list[10].length() <= 2){
                                      Message message = new Message();
                                      message.what = 6;
                                      message.obj = list[10];
                                      handler.sendMessage(message);
                                  }else {
                                      String data_ = intPart(list[10]);
                                      Message message = new Message();
                                      message.what = 6;
                                      message.obj = data_;
                                      handler.sendMessage(message);
                                  }
                                  if (list[11].length() <= 2){
                                      Message message = new Message();
                                      message.what = 7;
                                      message.obj = list[11];
                                      handler.sendMessage(message);
                                  }else {
                                      String data_ = intPart(list[11]);
                                      Message message = new Message();
                                      message.what = 7;
                                      message.obj = data_;
                                      handler.sendMessage(message);
                                  }
                                  if (list[12].length() <= 2){
                                      Message message = new Message();
                                      message.what = 8;
                                      message.obj = list[12];
                                      handler.sendMessage(message);
                                  }else {
                                      String data_ = intPart(list[12]);
                                      Message message = new Message();
                                      message.what = 8;
                                      message.obj = data_;
                                      handler.sendMessage(message);
                                  }
                                  // Field 13 goes to show as it stands, without being cut at the
                                  // decimal point.
                                  Message message = new Message();
                                  message.what = 9;
                                  message.obj = list[13];
                                  handler.sendMessage(message);
                              }else {
                                  handler.sendEmptyMessage(0);
                              }
                            }else if (list.length == 6){
                                if (list[list.length-1].equals("OK")){
                                            if (list[3].equals("1")&&(list[4].equals("1"))){
                                                handler.sendEmptyMessage(3);
                                            }else if (list[3].equals("1")&&list[4].equals("0")){
                                                handler.sendEmptyMessage(4);
                                            }
                                            if (list[3].equals("1")){
                                                if (list[4].equals("1")){
                                                    handler.sendEmptyMessage(3);
                                                }else if (list[4].equals("0")){
                                                    handler.sendEmptyMessage(4);
                                                }
                                            }

                                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),windevice.this);
                                }else if (list[list.length-1].equals("ERROR")){
                                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),windevice.this);
                                }
                            }
                        } else if (list[list.length-1].equals("ERROR")){
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),windevice.this);
                        }
                    }
                }else {
                    ShowDialogOne dialog = new ShowDialogOne(windevice.this,msg,getResources().getString(R.string.Reminder));
                    dialog.setCancelable(false);
                    dialog.show();
                }
        }
    }
}
