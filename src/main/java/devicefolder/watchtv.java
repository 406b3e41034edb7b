/*
 * Shows a TV remote screen whose keys either send a command for one device to the host over HTTP
 * or, when opened to pick a command for a scene, hand the chosen key back to the calling screen
 * instead. Init_data reads the host, device, room and type extras and sets scene_flag from the
 * command extra; findview then wires the numbered keys, the back and study buttons, and the three
 * key-pad views tv_1, tv_2 and tv_3 to this activity. Numbered keys and key-pad callbacks all end
 * in Control_dev with a key code and a display label. The state field decides whether a sent
 * command goes out in CONTROL or STUDY mode.
 */
package devicefolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.Add_Screen;
import com.example.ekong.CommonTools;
import com.example.ekong.MyHttp;
import com.example.ekong.SystemValue;
import com.example.ekong.tv_1;
import com.example.ekong.tv_2;
import com.example.ekong.tv_3;

import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import java.util.Map;

public class watchtv extends AppCompatActivity implements MyHttp.Httpclass,View.OnClickListener, tv_1.tv_1class, tv_2.tv_2class, tv_3.tv_3class {
    /**
     * 电视界面
     * */
    private String hostid,deviceid,roomname,type;
    /**
     * Mode sent with each command; it starts as CONTROL in Init_data and flips between CONTROL and
     * STUDY each time the study button is pressed with permissions granted.
     */
    private String state;
    /**
     * Kept in a field so onDestroy can detach it and recycle the bitmap behind the layout
     * background.
     */
    private BitmapDrawable backgroundbitmap;
    private MyHttp myHttp;
    /**
     * -1 means key presses are sent to the host at once; 0 means the screen was opened to pick a
     * command, and Control_dev returns it as a result instead of sending it.
     */
    private int scene_flag = -1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tv);
        // Init_data must run before findview, because findview puts roomname into the title.
        Init_data();
        findview();
    }
    //初始化信息
    private void Init_data(){
        Intent intent = getIntent();
        hostid=intent.getStringExtra("hostid");
        deviceid=intent.getStringExtra("deviceid");
        roomname=intent.getStringExtra("roomname");
        type=intent.getStringExtra("type");
        myHttp = new MyHttp();
        // Registers this activity as the receiver of the HTTP callbacks at the end of the class.
        myHttp.Interface(this);
        state = "CONTROL";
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
        (findViewById(R.id.tvback)).setOnClickListener(this);
        ((TextView)(findViewById(R.id.tvtitle))).setText(roomname);
        (findViewById(R.id.tv_study)).setOnClickListener(this);
        LinearLayout linearLayout = findViewById(R.id.TV_linearlayout);
        // The background is built from a resource bitmap and held so it can be released when the
        // activity is destroyed.
        backgroundbitmap = (CommonTools.setbackground(watchtv.this,R.drawable.pw_background,1));
        linearLayout.setBackground(backgroundbitmap);
        ((Button)(findViewById(R.id.tv_study))).setBackground(CommonTools.setbackground(watchtv.this,R.drawable.tv_study,1));
        (findViewById(R.id.tv1)).setOnClickListener(this);
        (findViewById(R.id.tv2)).setOnClickListener(this);
        (findViewById(R.id.tv3)).setOnClickListener(this);
        (findViewById(R.id.tv4)).setOnClickListener(this);
        (findViewById(R.id.tv5)).setOnClickListener(this);
        (findViewById(R.id.tv6)).setOnClickListener(this);
        (findViewById(R.id.tv7)).setOnClickListener(this);
        (findViewById(R.id.tv8)).setOnClickListener(this);
        (findViewById(R.id.tv9)).setOnClickListener(this);
        (findViewById(R.id.tv10)).setOnClickListener(this);
        (findViewById(R.id.tv11)).setOnClickListener(this);
        (findViewById(R.id.tv12)).setOnClickListener(this);
        (findViewById(R.id.tv13)).setOnClickListener(this);
        (findViewById(R.id.tv14)).setOnClickListener(this);
        (findViewById(R.id.tv15)).setOnClickListener(this);
        (findViewById(R.id.tv16)).setOnClickListener(this);
        (findViewById(R.id.tv17)).setOnClickListener(this);
        (findViewById(R.id.tv_ok)).setOnClickListener(this);
        ((tv_1)(findViewById(R.id.tv_1))).Interface(this);
        ((tv_2)(findViewById(R.id.tv_2))).Interface(this);
        ((tv_3)(findViewById(R.id.tv_3))).Interface(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared before the bitmap is recycled so the drawable no longer refers
        // back to this activity's views; the check skips a bitmap that is missing or already
        // recycled.
        backgroundbitmap.setCallback(null);
        Bitmap bitmap = backgroundbitmap.getBitmap();
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
        System.gc();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvback:{
                finish();
                break;}
            case R.id.tv_study:{
                // The study toggle changes mode and swaps the button image only when
                // CommonTools.check_permissions returns true; otherwise the press does nothing.
                if (CommonTools.check_permissions(watchtv.this)){
                    if (state.equals("CONTROL")){
                        state = "STUDY";
                        view.setBackground(CommonTools.setbackground(watchtv.this,R.drawable.tv_study1,1));
                    }else {
                        state = "CONTROL";
                        view.setBackground(CommonTools.setbackground(watchtv.this,R.drawable.tv_study,1));
                    }
                }
                break;
            }
            // The code sent is the button's own number, not the channel digit: tv5 sends "5" with
            // the label Channel plus "1", tv4 sends "4" for channel 4, tv17 sends "17" for channel
            // 8, and tv12 sends "12" for channel 0.
            case R.id.tv1:{
                Control_dev("1",getResources().getString(R.string.Switch));
                break;
            }
            case R.id.tv2:{
                Control_dev("2","开/关");
                break;
            }
            case R.id.tv3:{
                Control_dev("3",getResources().getString(R.string.back));
                break;
            }
            case R.id.tv4:{
                Control_dev("4",getResources().getString(R.string.Channel)+"4");
                break;
            }
            case R.id.tv5:{
                Control_dev("5",getResources().getString(R.string.Channel)+"1");
                break;
            }
            case R.id.tv6:{
                Control_dev("6",getResources().getString(R.string.Channel)+"2");
                break;
            }
            case R.id.tv7:{
                Control_dev("7",getResources().getString(R.string.Channel)+"3");
                break;
            }
            case R.id.tv8:{
                Control_dev("8",getResources().getString(R.string.Channel)+"5");
                break;
            }
            case R.id.tv9:{
                Control_dev("9",getResources().getString(R.string.Channel)+"6");
                break;
            }
            case R.id.tv10:{
                Control_dev("10",getResources().getString(R.string.Channel)+"7");
                break;
            }
            case R.id.tv11:{
                Control_dev("11",getResources().getString(R.string.Channel)+"9");
                break;
            }
            case R.id.tv12:{
                Control_dev("12",getResources().getString(R.string.Channel)+"0");
                break;
            }
            case R.id.tv13:{
                Control_dev("13","-/--");
                break;
            }
            case R.id.tv14:{
                Control_dev("14",getResources().getString(R.string.Mute));
                break;
            }
            case R.id.tv15:{
                Control_dev("15",getResources().getString(R.string.Menu));
                break;
            }
            case R.id.tv16:{
                Control_dev("16",getResources().getString(R.string.More));
                break;
            }
            case R.id.tv17:{
                Control_dev("17",getResources().getString(R.string.Channel)+"8");
                break;
            }
            case R.id.tv_ok:{
                // The OK key sends code 26, right after the direction codes 22 to 25 that arrive
                // through tv_1Interface.
                Control_dev("26",getResources().getString(R.string.ButtonOK));
                break;
            }
        }
    }
    //控制
    @Override
    public void tv_1Interface(String value){
        // The tv_1 key pad reports codes 22 to 25 for up, down, left and right; any other value is
        // ignored.
        if (value.equals("22")){
            Control_dev(value,getResources().getString(R.string.Buttonup));
        }else if (value.equals("23")){
            Control_dev(value,getResources().getString(R.string.Buttondown));
        }else if (value.equals("24")){
            Control_dev(value,getResources().getString(R.string.Buttonleft));
        }else if (value.equals("25")){
            Control_dev(value,getResources().getString(R.string.Buttonright));
        }
    }
    @Override
    public void tv_2Interface(String value){
        // The tv_2 key pad reports 18 for plus and 19 for minus on the volume label; other values
        // are ignored.
        if (value.equals("18")){
            Control_dev(value,getResources().getString(R.string.volicevalue)+"+");
        }else if (value.equals("19")){
            Control_dev(value,getResources().getString(R.string.volicevalue)+"-");
        }
    }
    @Override
    public void tv_3Interface(String value){
        // The tv_3 key pad uses codes 20 and 21 but the same labels as tv_2, so in a scene list
        // both pads show the same text.
        if (value.equals("20")){
            Control_dev(value,getResources().getString(R.string.volicevalue)+"+");
        }else if (value.equals("21")){
            Control_dev(value,getResources().getString(R.string.volicevalue)+"-");
        }
    }
    /**
     * In direct mode this posts to SystemValue.MainURL a request built from state, type, deviceid
     * and the key code; in scene mode it returns result code 2 and closes. For example, room
     * "Lounge", type "TV", device "7" and the OK key give showlist "Lounge:" plus the OK label and
     * datalist "TV,7,26". The datalist carries no state, so a stored key does not record CONTROL
     * or STUDY.
     */
    private void  Control_dev(String value,String content){
        if (scene_flag == -1){
            myHttp.post(watchtv.this,SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,hostid,CommonTools.data(state,type,deviceid,value),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
        }else {
            Intent intent = new Intent(watchtv.this, Add_Screen.class);
            intent.putExtra("showlist",roomname+":"+content);
            intent.putExtra("datalist",type+","+deviceid+","+value);
            setResult(2, intent);
            finish();
        }
    }
    @Override
    public void RcvNetDataOnResponse(String url, String tag, String s) {
        s.split(",")[0].equals("CONTROL");
    }
    @Override
    public void RcvNetDataOnFailure(String url, String tag, Map<String, String> map) {
    }

    /**
     * HTTP errors are shown in a dialog titled with the Reminder string; setCancelable(false)
     * keeps the back key and outside taps from closing it.
     */
    @Override
    public void RcvNetDataOnResponseException(String s) {
        ShowDialogOne dialog = new ShowDialogOne(watchtv.this,s,getResources().getString(R.string.Reminder));
        dialog.setCancelable(false);
        dialog.show();
    }
}
