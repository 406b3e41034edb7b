/*
 * Lets the user send mode, fan and temperature commands for one device, either straight to the
 * host over HTTP or, when opened with a non-empty "command" extra, back to the calling screen as a
 * scene entry. onCreate reads the intent extras first, then wires the buttons and the seek bar.
 * Every command button and the released seek bar end in Control_device, which picks the path from
 * sceneflag. Seek bar events pass through a main-looper Handler: message 1 only refreshes the
 * temperature label, while message 2 sends a command. Pending handler messages are dropped in
 * onDestroy.
 */
package controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;
import com.example.ekong.MyHttp;
import com.example.ekong.SystemValue;

import ekong.fest.ekong.R;

public class SingleAC extends AppCompatActivity implements View.OnClickListener, MyHttp.HttpPost
{
    private MyHttp myHttp;

    private String hostid;
    private String deviceid;
    private String roomname;

    /**
     * -1 means live control over HTTP; 0 means the chosen command is returned to the caller as a
     * scene item instead. It is set once, in Init_data.
     */
    private int sceneflag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ac);
        // Init_data must run before findview, because findview puts roomname into the title and
        // needs the extras already read.
        Init_data();
        findview();
    }

    private void Init_data()
    {
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        deviceid = intent.getStringExtra("deviceid");
        roomname = intent.getStringExtra("roomname");
        myHttp = new MyHttp();
        myHttp.setOnResponse(SingleAC.this);

        // The study button toggles this between "CONTROL" and "STUDY"; starting at "CONTROL" means
        // the first accepted press switches it to "STUDY".
        state_ctr = "CONTROL";
        String mtr_cmd = intent.getStringExtra("command");
        // Any non-empty "command" extra selects scene mode; its content is not read beyond this
        // check.
        if(mtr_cmd.equals(""))
        {
            sceneflag = -1;
        }
        else
        {
            sceneflag = 0;
        }
    }

    private void findview()
    {
        ((Button)findViewById(R.id.acback)).setOnClickListener(this);
        ((TextView)findViewById(R.id.actitle)).setText(roomname);
        ((Button)findViewById(R.id.ac_on)).setOnClickListener(this);
        ((Button)findViewById(R.id.ac_off)).setOnClickListener(this);
        Button ac_study = (Button)findViewById(R.id.ac_study);
        // The study button stays hidden here, but it still gets the background that matches
        // "CONTROL" and a click listener.
        ac_study.setVisibility(View.INVISIBLE);
        Drawable drawable = CommonTools.setbackground(SingleAC.this,R.drawable.ekong_ac_study1,1);
        ac_study.setBackground(drawable);
        ac_study.setOnClickListener(this);
        ((Button)findViewById(R.id.ac_leng)).setOnClickListener(this);
        ((Button)findViewById(R.id.ac_re)).setOnClickListener(this);
        ((Button)findViewById(R.id.ac_choushi)).setOnClickListener(this);
        ((Button)findViewById(R.id.ac_difeng)).setOnClickListener(this);
        ((Button)findViewById(R.id.ac_zhongfeng)).setOnClickListener(this);
        ((Button)findViewById(R.id.ac_gaofeng)).setOnClickListener(this);
        ((Button)findViewById(R.id.ac_songfeng)).setOnClickListener(this);
        ((Button)findViewById(R.id.ac_saofeng)).setOnClickListener(this);
        ((Button)findViewById(R.id.ac_auto)).setOnClickListener(this);

        show = (TextView) findViewById(R.id.showacvalue);
        SeekBar ac_seekbar = (SeekBar)findViewById(R.id.acseekbar);
        ac_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress change posts message 1, whether or not the user made it, so only
                // the label updates while dragging and no command is sent.
                Message message = new Message();
                message.what = 1;
                message.obj = seekBar.getProgress();
                handler.sendMessage(message);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb posts message 2, which sends exactly one temperature command
                // for the final position.
                Message message = new Message();
                message.what = 2;
                message.obj = seekBar.getProgress();
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (handler != null)
        {
            // Clears queued seek bar messages so that none of them update the label or send a
            // command after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private String state_ctr;
    @Override
    public void onClick(View v)
    {
        // Each command case passes a fixed command code string and a localized label; the label is
        // used only in scene mode.
        switch (v.getId())
        {
            case R.id.acback:
                finish();
                break;
            case R.id.ac_on:
                Control_device(state_ctr,"10",getResources().getString(R.string.On));
                break;
            case R.id.ac_off:
                Control_device(state_ctr,"11",getResources().getString(R.string.Off));
                break;
            case R.id.ac_study:
                // The mode flips only when CommonTools.check_permissions returns true; otherwise
                // the press does nothing.
                if(CommonTools.check_permissions(SingleAC.this))
                {
                    if(state_ctr.equals("CONTROL"))
                    {
                        state_ctr = "STUDY";
                        Drawable drawable0 = CommonTools.setbackground(SingleAC.this,R.drawable.ekong_ac_study,1);
                        v.setBackground(drawable0);
                    }else if(state_ctr.equals("STUDY"))
                    {
                        state_ctr = "CONTROL";
                        Drawable drawable1 = CommonTools.setbackground(SingleAC.this,R.drawable.ekong_ac_study1,1);
                        v.setBackground(drawable1);
                    }
                }
                break;
            case R.id.ac_auto:
                Control_device(state_ctr,"9",getResources().getString(R.string.automatic));
                break;
            case R.id.ac_leng:
                Control_device(state_ctr,"2",getResources().getString(R.string.refrigeration));
                break;
            case R.id.ac_re:
                Control_device(state_ctr,"3",getResources().getString(R.string.heating));
                break;
            case R.id.ac_choushi:
                Control_device(state_ctr,"4",getResources().getString(R.string.dehumidification));
                break;
            case R.id.ac_difeng:
                Control_device(state_ctr,"5",getResources().getString(R.string.weakwind));
                break;
            case R.id.ac_zhongfeng:
                Control_device(state_ctr,"6",getResources().getString(R.string.apoplexy));
                break;
            case R.id.ac_gaofeng:
                Control_device(state_ctr,"7",getResources().getString(R.string.strongwind));
                break;
            case R.id.ac_songfeng:
                Control_device(state_ctr,"8",getResources().getString(R.string.Sendwind));
                break;
            case R.id.ac_saofeng:
                Control_device(state_ctr,"1",getResources().getString(R.string.Sweepwind));
                break;
        }
    }

    private void Control_device(String ctr_state, String cmd,String dat)
    {
        // Live path: posts the encoded "AC" command for this host and device to SingleMainURL,
        // with replies and errors coming back through the HttpPost callbacks below.
        if(sceneflag == -1)
        {
            Log.e("TAG", "Control_device: "+cmd+"--"+hostid+"--"+deviceid);
            myHttp.post(SingleAC.this, SystemValue.SingleMainURL,
                    CommonTools.Encode(SystemValue.channelId,
                            hostid,
                            CommonTools.data("AC",deviceid,cmd,"0"),
                            SystemValue.GetType,
                            SystemValue.NORMOLTIMEOUT,
                            SingleAC.this));
        }
        else
        {
            // Scene path: returns result code 2 with a display entry "roomname:label" and a data
            // entry such as "AC,<deviceid>,6,0;" for the caller to collect, then closes. setResult
            // only hands the extras back, so the SingleScene component set on the intent does not
            // start anything.
            Intent intent = new Intent(SingleAC.this,SingleScene.class);
            intent.putExtra("showlist",roomname+":"+dat);
            intent.putExtra("datalist","AC,"+deviceid+","+cmd+","+"0"+";");
            setResult(2,intent);
            finish();
        }
    }

    @Override
    public void RcvNetDataOnResponse(String address, String data, String state, String type)
    {

    }


    @Override
    public void RcvNetDataOnResponseException(String err, String IP)
    {
        // Network failures are only logged; the screen shows nothing.
        Log.e("TAG", "RcvNetDataOnResponseException: "+err+"--"+IP);
    }

    private TextView show;
    /**
     * Built on the main looper, so handleMessage can update the TextView directly.
     */
    Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == 1)
            {
                // msg.obj holds the boxed progress int, which is read back through its string
                // form.
                int num = Integer.valueOf(String.valueOf(msg.obj));
                // Progress is offset by 16 for display, so progress 10 shows "26°C".
                int data = num + 16;
                String str = String.valueOf(data)+"°C";
                show.setText(str);
            }
            else
            {
                // Any message other than 1 (only 2 is ever sent) becomes a command whose code is
                // progress + 12, while its label shows progress + 16. For example, progress 10
                // sends code "22" labelled with 26.
                int num = Integer.valueOf(String.valueOf(msg.obj));
                Control_device(state_ctr,String.valueOf(num + 12),
                        getResources().getString(R.string.Temperature)+String.valueOf(num + 16));
            }
        }
    };
}
