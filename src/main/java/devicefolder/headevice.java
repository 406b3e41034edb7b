/*
 * Screen that controls one device of type HEA on a host: it turns the device on or off, switches
 * among four modes and sets a target temperature with a seek bar. onCreate reads the intent extras
 * in Init_data, then findview wires the buttons and the seek bar; every action goes through
 * Control. When not opened from scene editing, Control posts a command through NetWork, and
 * replies come back to RcvNetDataInterface. There the comma-separated reply is parsed and Message
 * objects are posted to handler, which updates the status and temperature texts. When opened from
 * scene editing, Control returns the chosen command to the caller as an activity result and closes
 * the screen.
 */
package devicefolder;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.Add_Screen;
import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;

import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import org.json.JSONException;
import org.json.JSONObject;

public class headevice extends AppCompatActivity implements NetWork.RcvNetDataclass{

    private String hostid;//主机id
    private String deviceid;//子设备id
    private String roomname;
    /**
     * Registered in Init_data with this activity as receiver, so server replies arrive in
     * RcvNetDataInterface.
     */
    private NetWork netWork;
    private TextView online;
    private TextView sd_wea;//手动模式下显示设置温度
    private TextView dq_wea;//当前的温度
    private int sceneflag=-1;//等于-1 说明是不是场景过来的 0说明是场景过来的
    private SeekBar seekbar;
    private TextView show;//拖动时显示的温度

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hea);
        // Init_data must run before findview, because findview reads roomname for the title and
        // sceneflag to decide whether to query the device.
        Init_data();
        findview();
    }
    //挂载控件
    private void findview() {
        Button hue_back=(Button)findViewById(R.id.heaback);
        hue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.heatitle)).setText(roomname);
        ImageView heaopen = (ImageView) findViewById(R.id.hea_on);
        heaopen.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.xinfengopen));
        // Each Ontouch carries the state and value codes that Control sends: state "1" with value
        // "1" or "0" switches power, and state "3" with values "3" to "6" picks a mode. The last
        // argument is the label used only in scene mode.
        heaopen.setOnTouchListener(new Ontouch("1","1","开"));
        ImageView hea_off = (ImageView) findViewById(R.id.hea_off);
        hea_off.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.xinfengclose));
        hea_off.setOnTouchListener(new Ontouch("1","0","关"));
        show = (TextView) findViewById(R.id.showheavalue);

        online = (TextView) findViewById(R.id.online);
        sd_wea = (TextView) findViewById(R.id.sd_wea);
        dq_wea=(TextView) findViewById(R.id.dq_wea);
        seekbar = (SeekBar) findViewById(R.id.heaseekbar);
        ImageView dinuan_auto = (ImageView) findViewById(R.id.dinuan_auto);
        dinuan_auto.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.xinfengzidong));
        dinuan_auto.setOnTouchListener(new Ontouch("3","3","自动"));
        ImageView dinuan_sd = (ImageView) findViewById(R.id.dinuan_sd);
        dinuan_sd.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.xinfengsd));
        dinuan_sd.setOnTouchListener(new Ontouch("3","4","手动"));
        ImageView dinuan_ls = (ImageView) findViewById(R.id.dinuan_ls);
        dinuan_ls.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.dinuanls));
        dinuan_ls.setOnTouchListener(new Ontouch("3","5","临时"));
        ImageView dinuan_suod = (ImageView) findViewById(R.id.dinuan_suod);
        dinuan_suod.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.dinuansd));
        dinuan_suod.setOnTouchListener(new Ontouch("3","6","锁定"));
        // The status query (state "0", value "0") is sent only outside scene mode, because in
        // scene mode Control would return that query as the result and finish the screen at once.
        if(sceneflag==-1){
            Control("0","0","");//用于获取设备状态
        }
        //拖动设备
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Message message = new Message();
                message.what = 1;
                message.obj = seekBar.getProgress();
                handler.sendMessage(message);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only the end of a user drag sends a new temperature, so intermediate positions are
            // previewed but never sent.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Message message = new Message();
                message.what = 2;
                message.obj = seekBar.getProgress();
                handler.sendMessage(message);
            }
        });
    }
    private void Init_data() {
        Intent intent=getIntent();
        hostid=intent.getStringExtra("hostid");
        deviceid=intent.getStringExtra("deviceid");
        roomname = intent.getStringExtra("roomname");
        netWork= new NetWork();
        netWork.Interface(this);
        // Any non-empty "command" extra marks the screen as opened from scene editing (sceneflag
        // 0).
        if(!intent.getStringExtra("command").equals("")){
            sceneflag=0;
        }else{
            sceneflag=-1;
        }
    }
    /**
     * On ACTION_DOWN the image is darkened and the command is sent at once; ACTION_UP restores the
     * brightness. Returning true consumes the gesture, so the later ACTION_UP still reaches this
     * listener.
     */
    public class Ontouch implements View.OnTouchListener {
        private String state_;
        private String value_;
        private String content_;
        private Ontouch(String state_, String value_,String content) {
            this.state_ = state_;
            this.value_ = value_;
            this.content_=content;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                changeLight((ImageView) v, -80);
                Control(state_,value_,content_);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                changeLight((ImageView) v, 0);
            }
            return true;
        }
    }
    /**
     * In scene mode nothing is sent to the server. For example, roomname "Bedroom" with the on
     * button gives showlist "Bedroom:开" and datalist "HEA,<deviceid>,1,1", returned with result
     * code 2.
     */
    private void Control(String state,String value,String content){
        if(sceneflag==-1){
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,hostid,CommonTools.data("CONTROL",
                    "HEA",deviceid,state,value), SystemValue.GetType,SystemValue.NORMOLTIMEOUT,headevice.this));
        }else{
            Intent intent = new Intent(headevice.this,Add_Screen.class);
            intent.putExtra("showlist",roomname+":"+content);
            intent.putExtra("datalist","HEA,"+deviceid+","+state+","+value);
            setResult(2,intent);
            finish();
        }
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:   //数据异常
                    online.setText("设备状态:"+"数据异常");
                    break;
                case 1:
                    // The bar's progress is an offset from 16°C, so progress 0 shows 16°C and
                    // progress 10 shows 26°C.
                    String wenStr1= String.valueOf(Integer.valueOf(String.valueOf(msg.obj))+16)+"°C";
                    show.setText(wenStr1);
                    break;
                case 2: //结束拖动，发送温度给服务器
                    int poi=Integer.valueOf(String.valueOf(msg.obj));

                    // The temperature is sent multiplied by ten with state "4". For example,
                    // progress 10 gives 26, which is sent as value "260".
                    int indexWendu =poi+16 ;
                    String index = String.valueOf(indexWendu*10);
                    Control("4",index,"");
                    break;
                case 3: //在线开
                    online.setText("设备状态:在线 开");

                    break;
                case 4://在线 关
                    online.setText("设备状态:在线 关");

                    break;
                //设置温度
                case 5:
                    String setw=String.valueOf(msg.obj);
                    sd_wea.setText("设定温度:"+setw+"°C");
                    // Reverses the 16°C offset: a setpoint of "26" puts the bar at progress 10,
                    // which in turn refreshes the preview text through case 1.
                    seekbar.setProgress(Integer.valueOf(setw)-16);
                    break;
                case 6:
                    String powerWenStr = String.valueOf(msg.obj);
                    dq_wea.setText("当前温度:"+powerWenStr+"°C");
                    break;
            }
        }
    };
    private void changeLight(ImageView imageView, int brightness) {
        // 直接改变光照
        ColorMatrix cMatrix = new ColorMatrix();
        // The fifth column adds brightness to the red, green and blue channels. -80 darkens the
        // image while it is pressed, and 0 gives the identity matrix, which restores it.
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0,
                brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));// 设置颜色
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops messages still queued so that no view is updated after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void RcvNetDataInterface(String netdata) {
        String rcv = netdata;
        String code;
        String msg;
        String data="";
        // Only text that starts with "{" is handled; anything else is ignored. If parsing fails,
        // code becomes "" and the error dialog shows "未知错误".
        if(rcv.indexOf("{")==0) {
            try {
                JSONObject json = new JSONObject(rcv);
                code = json.getString("code");
                msg = json.getString("msg");
                data = json.getString("data");
            } catch (JSONException e) {
                msg = "未知错误";
                code = "";
            }
            if (code.equals("0")) {
                // The reply data is a comma-separated record: field 0 names the command type, and
                // the last field is "OK" or "ERROR".
                String[] datas = data.split(",");

                if(datas[0].equals("CONTROL"))//控制命令的回复
                {

                    if(datas[datas.length-1].equals("OK")){
                        // A 15-field reply answers the status query. Field 5 "0" means the data is
                        // valid, field 6 holds the power state, field 9 the setpoint and field 10
                        // the current temperature.
                        if(datas.length==15){     //获取设备状态返回值长度是15
                            if(datas[5].equals("0")) { //数据无异常返回在线与关
                                if (datas[6].equals("1")) { //在线
                                    handler.sendEmptyMessage(3);

                                } else if (datas[6].equals("0")) {// 关
                                    handler.sendEmptyMessage(4);

                                }
                                if(datas[9].length()<=2){ //设定温度
                                    Message message = new Message();
                                    message.what = 5;
                                    message.obj = datas[9];
                                    handler.sendMessage(message);
                                }else{
                                    // Values longer than two characters are cut to their first
                                    // two. For example, "265" is shown as "26".
                                    String wenStr = datas[9].substring(0, 2);
                                    Message message = new Message();
                                    message.what = 5;
                                    message.obj = wenStr;
                                    handler.sendMessage(message);
                                }
                                if(datas[10].length()<=2){ //当前温度
                                    Message message = new Message();
                                    message.what = 6;
                                    message.obj = datas[10];
                                    handler.sendMessage(message);
                                }else{
                                    String wenStr = datas[10].substring(0, 2);
                                    Message message = new Message();
                                    message.what = 6;
                                    message.obj = wenStr;
                                    handler.sendMessage(message);
                                }
                            }else{
                                handler.sendEmptyMessage(0);
                            }
                        }else if(datas.length==6){
                            if(datas[datas.length-1].equals("OK")){
                                    if (datas[3].equals("1") && datas[4].equals("1")) { //在线
                                        handler.sendEmptyMessage(3);

                                    } else if (datas[3].equals("1") && datas[4].equals("0")) {// 关
                                        handler.sendEmptyMessage(4);
                                    }
                                // An echoed temperature command updates the setpoint text
                                // directly. A one-character value leaves the text unchanged.
                                if(datas[3].equals("4")) { //温度模式
                                    if(datas[4].length()==2){
                                        int flit=Integer.valueOf(datas[4]);
                                        sd_wea.setText("设定温度:"+flit + "°C");
                                    }else if(datas[4].length()>2){
                                        String wenStr = datas[4].substring(0, 2);
                                        sd_wea.setText("设定温度:"+wenStr + "°C");
                                    }

                                }
                                // The success toast is shown for every OK 6-field reply, whatever
                                // command it echoes.
                                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),this);
                            }else if(datas[datas.length-1].equals("ERROR")){
                                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),this);
                            }
                        }

                    }
                    else if(datas[datas.length-1].equals("ERROR")){
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),this);
                    }
                }

            } else {
                // A non-"0" code shows the server's msg in a dialog that cannot be dismissed by
                // cancelling.
                ShowDialogOne clientqrcode = new ShowDialogOne(this, msg, getResources().getString(R.string.Reminder));
                clientqrcode.setCancelable(false);
                clientqrcode.show();
            }
        }
    }
}
