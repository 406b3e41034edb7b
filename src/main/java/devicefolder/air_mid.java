/*
 * Control screen for one air-conditioning device ("CAC") in a room, identified by the hostid,
 * deviceid and roomname extras. Every button and the temperature slider go through Control_device
 * with an action code (0 status, 1 power, 2 wind speed, 3 mode, 4 temperature) and a value. In
 * live mode it posts an encoded CONTROL request via MyHttp. In scene mode, set by a non-empty
 * "command" extra, it returns a label and a command string to the caller and closes. Replies
 * arrive in RcvNetDataOnResponse, which splits the comma-separated text and either sets button
 * pressed states directly or forwards text updates to the main-looper handler as numbered
 * messages.
 */
package devicefolder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.Add_Screen;
import com.example.ekong.CommonTools;
import com.example.ekong.MyHttp;
import com.example.ekong.SystemValue;

import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import java.util.Map;

public class air_mid extends AppCompatActivity implements MyHttp.Httpclass, View.OnClickListener {
    /**
     * Read from the launching Intent in Init_data; deviceid and hostid go into every request, and
     * roomname goes into the title and scene labels.
     */
    private String hostid,deviceid,roomname;
    private TextView show,online,sd_wea,dq_wea;
    private Button cac_leng,cac_re,cac_choushi,cac_difeng,cac_zhongfeng,cac_gaofeng,cac_songfeng,cac_auto;
    private MyHttp myHttp;
    private SeekBar seekbar;
    /**
     * -1 means live control over the network; 0 means scene mode, where a choice is handed back to
     * the caller instead of being sent.
     */
    private int sceneflag = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
        setContentView(R.layout.activity_cac);
        Init_data();
        findview();
    }

    private void Init_data(){
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        deviceid = intent.getStringExtra("deviceid");
        roomname = intent.getStringExtra("roomname");
        myHttp = new MyHttp();
        myHttp.Interface(this);
        // Any non-empty "command" extra, whatever its text, switches to scene mode.
        if(!intent.getStringExtra("command").equals("")){
            sceneflag = 0;
        }else {
            sceneflag = -1;
        }
    }

    private void findview(){
        Button cac_on = findViewById(R.id.cac_on);
        Button cacback = findViewById(R.id.cacback);
        cacback.setOnClickListener(this);
        TextView cactitle = findViewById(R.id.cactitle);
        cactitle.setText(roomname);
        cac_on.setOnClickListener(this);
        Button cac_off = findViewById(R.id.cac_off);
        cac_off.setOnClickListener(this);
        cac_leng = findViewById(R.id.cac_leng);
        cac_leng.setOnClickListener(this);
        cac_re = findViewById(R.id.cac_re);
        cac_re.setOnClickListener(this);
        cac_choushi = findViewById(R.id.cac_choushi);
        cac_choushi.setOnClickListener(this);
        cac_difeng = findViewById(R.id.cac_difeng);
        cac_difeng.setOnClickListener(this);
        cac_zhongfeng = findViewById(R.id.cac_zhongfeng);
        cac_zhongfeng.setOnClickListener(this);
        cac_gaofeng = findViewById(R.id.cac_gaofeng);
        cac_gaofeng.setOnClickListener(this);
        cac_songfeng = findViewById(R.id.cac_songfeng);
        cac_songfeng.setOnClickListener(this);
        Button cac_saofeng = findViewById(R.id.cac_saofeng);
        cac_saofeng.setOnClickListener(this);
        cac_auto = findViewById(R.id.cac_auto);
        cac_auto.setOnClickListener(this);
        show = findViewById(R.id.showcacvalue);
        online = findViewById(R.id.online);
        sd_wea = findViewById(R.id.sd_wea);
        dq_wea = findViewById(R.id.dq_wea);
        seekbar = findViewById(R.id.cacseekbar);
        // In live mode a status query (action 0, value 0) is sent as soon as the views exist, so
        // its reply can set the buttons and temperatures; scene mode skips it.
        if(sceneflag == -1)
            Control_device("0","0","");
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Message message = new Message();
                message.what = 1;
                message.obj = seekBar.getProgress();
                handler.sendMessage(message);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Message message = new Message();
                message.what = 2;
                message.obj = seekBar.getProgress();
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case maps to an action code and value for Control_device, plus a resource label
        // used only in scene mode. For example, cac_leng sends action 3 value 2, and cac_gaofeng
        // sends action 2 value 5.
        switch (v.getId()){
            case R.id.cacback://回退
                finish();
                break;
            case R.id.cac_on://开机
                Control_device("1","1",getResources().getString(R.string.On));
                break;
            case R.id.cac_off://关机
                Control_device("1","0",getResources().getString(R.string.Off));
                break;
            case R.id.cac_leng://制冷
                Control_device("3","2",getResources().getString(R.string.refrigeration));
                break;
            case R.id.cac_re://制热
                Control_device("3","1",getResources().getString(R.string.heating));
                break;
            case R.id.cac_choushi://抽湿
                Control_device("3","7",getResources().getString(R.string.dehumidification));
                break;
            case R.id.cac_difeng://弱风
                Control_device("2","1",getResources().getString(R.string.weakwind));
                break;
            case R.id.cac_zhongfeng://中风
                Control_device("2","3",getResources().getString(R.string.apoplexy));
                break;
            case R.id.cac_gaofeng://强风
                Control_device("2","5",getResources().getString(R.string.strongwind));
                break;
            case R.id.cac_songfeng://送风
                Control_device("3","0",getResources().getString(R.string.Sendwind));
                break;
            case R.id.cac_saofeng://扫风
                // This button sends no command; it only shows a toast.
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),this);
                break;
            case R.id.cac_auto://自动
                Control_device("3","3",getResources().getString(R.string.automatic));
                break;
        }
    }

    /**
     * comment is the action code, command is its value, and lable is the text shown for a scene
     * entry.
     */
    private void Control_device(String comment,String command,String lable){
        //0:获取状态，1:开关操作，2:风速，3:模式，4：温度调节
        if(sceneflag == -1){
            // CommonTools.Encode builds the request body from the channel id, host id and a
            // CONTROL/CAC data string. The reply comes back to RcvNetDataOnResponse because
            // Init_data registered this activity with myHttp.Interface.
            myHttp.post(this,
                    SystemValue.MainURL,
                    CommonTools.Encode(SystemValue.channelId,
                    hostid, CommonTools.data("CONTROL","CAC",deviceid,comment,command),
                    SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
        }else {
            // Scene mode returns result code 2 with "showlist" as "room:label" and "datalist" as
            // "CAC,deviceid,action,value". For example, after the slider is set to 26 degrees the
            // value part is "4,260". The screen then closes without contacting the device.
            Intent intent = new Intent(this, Add_Screen.class);
            intent.putExtra("showlist",roomname+ ":"+lable);
            intent.putExtra("datalist","CAC," + deviceid + "," + comment + "," + command);
            setResult(2, intent);
            finish();
        }
    }
    /**
     * Arguments are low, medium and high; every call here presses exactly one of the three
     * wind-speed buttons.
     */
    private void Init_icon(boolean one , boolean two , boolean three){//风速值
        cac_difeng.setPressed(one);
        cac_zhongfeng.setPressed(two);
        cac_gaofeng.setPressed(three);
    }

    /**
     * Main-looper handler for text and slider updates. msg.what 0 shows an error status, 3 and 4
     * the two online states, 5 the set temperature and 6 the current temperature; 1 and 2 come
     * from the slider.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = "";
            switch (msg.what) {
                case 0:
                    online.setText("\u8bbe\u5907\u72b6\u6001:\u6570\u636e\u5f02\u5e38");
                    break;
                case 1:
                    // Progress 0 shows 16°C; progress 10 shows 26°C.
                    value = String.valueOf(Integer.valueOf(String.valueOf(msg.obj))+16)+"\u00b0C";
                    show.setText(value);
                    break;
                case 2:
                    // The command value is ten times the degrees: progress 10 gives 26 degrees, so
                    // the value is "260" and the label is Temperature followed by "260".
                    int changevalue = Integer.valueOf(String.valueOf(msg.obj));//拖动完后插入执行命令
                    Control_device("4",String.valueOf(10*(changevalue+16)),getResources().getString(R.string.Temperature)+String.valueOf(10*(changevalue+16)));
                    break;
                case 3:
                    online.setText("\u8bbe\u5907\u72b6\u6001:\u5728\u7ebf \u5f00");
                    break;
                case 4:
                    online.setText("\u8bbe\u5907\u72b6\u6001:\u5728\u7ebf \u5173");
                    break;
                case 5:
                    value = String.valueOf(msg.obj);
                    sd_wea.setText("\u8bbe\u5b9a\u6e29\u5ea6:"+value+"\u00b0C");
                    // Inverse of the slider mapping: a set temperature of "26" moves the slider to
                    // progress 10, which in turn fires message 1 and refreshes the displayed
                    // value.
                    seekbar.setProgress(Integer.valueOf(value)-16);
                    break;
                case 6:
                    value = String.valueOf(msg.obj);
                    dq_wea.setText("\u5f53\u524d\u6e29\u5ea6:"+value+"\u00b0C");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so a late reply does not update views of a closed screen.
        super.onDestroy();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void RcvNetDataOnResponse(String sourceIP, String ETH, String result) {
        //0:获取状态，1:开关操作，2:风速，3:模式，4：温度调节
        //CAC,Controller device_ID Action 0 on or off 1 wind 2 model 3 temperature 4
        String[] revicecandata = result.split(",");//回馈的是数据，不是单纯的OK或者ERROR
        if (revicecandata[0].equals("CONTROL")) {
            if (revicecandata[revicecandata.length - 1].equals("OK")) {
                if (revicecandata.length == 15) {//查询数据返回
                    // A status reply with field 5 "0" carries power, wind speed, mode, set
                    // temperature and current temperature in fields 6 to 10. Any other field 5
                    // shows the error status via message 0.
                    if(revicecandata[5].equals("0")){
                        String fs = revicecandata[7];
                        String ms = revicecandata[8];
                        // Wind values 1–2 press the low button, 3–4 the medium one and 5 the high
                        // one; other values leave the buttons as they are.
                        if(fs.equals("1")||fs.equals("2")){
                            Init_icon(true,false,false);
                        }else if(fs.equals("3")||fs.equals("4")){
                            Init_icon(false,true,false);
                        }else if(fs.equals("5")){
                            Init_icon(false,false,true);
                        }
                        // Mode codes match those the buttons send: 0 fan, 1 heat, 2 cool, 3 auto,
                        // 7 dehumidify. Each known code leaves exactly one mode button pressed,
                        // and an unknown code changes nothing.
                        if(ms.equals("0")){//送风
                            cac_leng.setPressed(false);
                            cac_re.setPressed(false);
                            cac_songfeng.setPressed(true);
                            cac_auto.setPressed(false);
                            cac_choushi.setPressed(false);
                        }else if(ms.equals("1")){//制热
                            cac_leng.setPressed(false);
                            cac_re.setPressed(true);
                            cac_songfeng.setPressed(false);
                            cac_auto.setPressed(false);
                            cac_choushi.setPressed(false);
                        }else if(ms.equals("2")){//制冷
                            cac_leng.setPressed(true);
                            cac_re.setPressed(false);
                            cac_songfeng.setPressed(false);
                            cac_auto.setPressed(false);
                            cac_choushi.setPressed(false);
                        }else if(ms.equals("3")){//自动
                            cac_leng.setPressed(false);
                            cac_re.setPressed(false);
                            cac_songfeng.setPressed(false);
                            cac_auto.setPressed(true);
                            cac_choushi.setPressed(false);
                        }else if(ms.equals("7")){//抽湿
                            cac_leng.setPressed(false);
                            cac_re.setPressed(false);
                            cac_songfeng.setPressed(false);
                            cac_auto.setPressed(false);
                            cac_choushi.setPressed(true);
                        }
                        if(revicecandata[6].equals("1")){
                            handler.sendEmptyMessage(3);
                        }else if(revicecandata[6].equals("0")){
                            handler.sendEmptyMessage(4);
                        }
                        // Temperatures are cut to their first two characters, so "265" shows as
                        // "26" and moves the slider to progress 10; shorter values pass unchanged.
                        if(revicecandata[9].length()<=2){
                            Message message = new Message();
                            message.what = 5;
                            message.obj = revicecandata[9];
                            handler.sendMessage(message);
                        }else {
                            String value = revicecandata[9].substring(0,2);
                            Message message = new Message();
                            message.what = 5;
                            message.obj = value;
                            handler.sendMessage(message);
                        }
                        if(revicecandata[10].length()<=2){
                            Message message = new Message();
                            message.what = 6;
                            message.obj = revicecandata[10];
                            handler.sendMessage(message);
                        }else {
                            String value = revicecandata[10].substring(0,2);
                            Message message = new Message();
                            message.what = 6;
                            message.obj = value;
                            handler.sendMessage(message);
                        }
                    }else {
                        handler.sendEmptyMessage(0);
                    }
                } else if (revicecandata.length == 6) {//控制命令回馈ON 或 OFF
                    // An acknowledgement echoes the action in field 3 and the value in field 4.
                    // Action 1 updates the online text, 2 the wind buttons, 3 the mode buttons and
                    // 4 the set-temperature text.
                    if (revicecandata[revicecandata.length - 1].equals("OK")) {
                        if (revicecandata[3].equals("1") && revicecandata[4].equals("1")) {
                            handler.sendEmptyMessage(3);
                        } else if (revicecandata[3].equals("1") && revicecandata[4].equals("0")) {
                            handler.sendEmptyMessage(4);
                        }
                        if (revicecandata[3].equals("2")) {
                            if (revicecandata[4].equals("1")) {
                                Init_icon(true,false,false);
                            }else if (revicecandata[4].equals("3")) {
                                Init_icon(false,true,false);
                            } else if (revicecandata[4].equals("5")) {
                                Init_icon(false,false,true);
                            }
                        } else if (revicecandata[3].equals("3")) {
                            if (revicecandata[4].equals("0")) {
                                cac_leng.setPressed(false);
                                cac_re.setPressed(false);
                                cac_songfeng.setPressed(true);
                                cac_auto.setPressed(false);
                                cac_choushi.setPressed(false);
                            } else if (revicecandata[4].equals("1")) {
                                cac_leng.setPressed(false);
                                cac_re.setPressed(true);
                                cac_songfeng.setPressed(false);
                                cac_auto.setPressed(false);
                                cac_choushi.setPressed(false);
                            } else if (revicecandata[4].equals("2")) {
                                cac_leng.setPressed(true);
                                cac_re.setPressed(false);
                                cac_songfeng.setPressed(false);
                                cac_auto.setPressed(false);
                                cac_choushi.setPressed(false);
                            } else if (revicecandata[4].equals("3")) {
                                cac_leng.setPressed(false);
                                cac_re.setPressed(false);
                                cac_songfeng.setPressed(false);
                                cac_auto.setPressed(true);
                                cac_choushi.setPressed(false);
                            }else if (revicecandata[4].equals("7")) {
                                cac_leng.setPressed(false);
                                cac_re.setPressed(false);
                                cac_songfeng.setPressed(false);
                                cac_auto.setPressed(false);
                                cac_choushi.setPressed(true);
                            }
                        } else if (revicecandata[3].equals("4")) {
                            // A value of exactly two characters is shown as a number, and a longer
                            // one such as "260" keeps its first two characters, "26". A
                            // one-character value updates nothing.
                            if(revicecandata[4].length()==2){
                                int value = Integer.valueOf(revicecandata[4]);
                                sd_wea.setText("\u8bbe\u5b9a\u6e29\u5ea6:"+value+"\u00b0C");
                            }else if(revicecandata[4].length()>2){
                                String value = revicecandata[4].substring(0,2);
                                sd_wea.setText("\u8bbe\u5b9a\u6e29\u5ea6:"+value+"\u00b0C");
                            }
                        }
                        // The success toast follows any OK acknowledgement, including action codes
                        // not handled above.
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),this);
                    } else if (revicecandata[revicecandata.length - 1].equals("ERROR")) {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),this);
                    }
                }
            } else if (revicecandata[revicecandata.length - 1].equals("ERROR")) {
                // Reached when a CONTROL reply ends in ERROR; replies with any other first field
                // get no reaction.
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
            }
        }
    }

    @Override
    public void RcvNetDataOnFailure(String ip, String body, Map<String, String> headers) {

    }

    @Override
    public void RcvNetDataOnResponseException(String exception) {
        // A network exception is shown as a reminder dialog carrying the exception text.
        ShowDialogOne showDialogOne = new ShowDialogOne(this,exception, getResources().getString(R.string.Reminder));
        showDialogOne.setCancelable(false);//阻断空白处点击
        showDialogOne.show();
    }

}
