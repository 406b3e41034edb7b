/*
 * Drives one air conditioner from a screen of mode and fan buttons plus a temperature slider. Each
 * command is either sent straight to the host or, in scene-editing mode, handed back to the
 * calling screen. onCreate reads the launch extras and then wires the views. Every button and
 * every slider release ends in Control_device, which picks the path from sceneflag. Slider events
 * pass through the main-looper handler, which shows the temperature while dragging and sends it on
 * release, and replies come back through the MyHttp.Httpclass callbacks as toasts or a dialog.
 */
package devicefolder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

public class airconditioner extends AppCompatActivity implements View.OnClickListener, MyHttp.Httpclass {
    private String hostid;
    private String deviceid;
    /**
     * Holds either CONTROL or STUDY and is sent as the first field of every command, so toggling
     * the study button changes what all the other buttons send.
     */
    private String state_ctr;
    private String roomname;
    private TextView show;
    /**
     * Is -1 when the launch extra command is empty, which means commands are posted live; 0 means
     * scene editing, where the first command picked is returned and the screen closes.
     */
    private int sceneflag = -1;
    private MyHttp myHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ac);
        // Init_data has to run before findview, because findview puts roomname into the title.
        Init_data();
        findview();
    }

    /**
     * Reads hostid, deviceid and roomname from the launching intent and registers this activity as
     * the MyHttp reply listener. It starts in CONTROL mode and sets sceneflag from whether the
     * command extra is empty.
     */
    private void Init_data() {
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        deviceid = intent.getStringExtra("deviceid");
        roomname = intent.getStringExtra("roomname");
        myHttp = new MyHttp();
        myHttp.Interface(this);
        state_ctr = "CONTROL";
        String flag = intent.getStringExtra("command");
        if (flag.equals("")) {
            sceneflag = -1;
        } else {
            sceneflag = 0;
        }
    }

    private void findview() {
        Button bt = (Button) findViewById(R.id.acback);
        bt.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.actitle);
        title.setText(roomname);
        bt = (Button) findViewById(R.id.ac_on);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_off);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_study);
        // The study button starts with the ekong_ac_study1 image, which onClick restores when
        // leaving STUDY, so the image shows which mode is active.
        Drawable myback = CommonTools.setbackground(airconditioner.this, R.drawable.ekong_ac_study1, 1);
        bt.setBackground(myback);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_leng);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_re);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_choushi);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_difeng);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_zhongfeng);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_gaofeng);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_songfeng);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_saofeng);
        bt.setOnClickListener(this);
        bt = (Button) findViewById(R.id.ac_auto);
        bt.setOnClickListener(this);
        show = (TextView) findViewById(R.id.showacvalue);
        SeekBar seekBar = (SeekBar) findViewById(R.id.acseekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Every progress change, including changes not made by the user, posts a what=1
                // message, which the handler only uses to update the shown temperature.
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
                // Only releasing the thumb posts what=2, so a drag sends one command instead of
                // one per step.
                Message message = new Message();
                message.what = 2;
                message.obj = seekBar.getProgress();
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued slider messages so the handler neither touches views nor sends a
            // command after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acback:
                finish();
                break;
            case R.id.ac_on:
                // Each button sends a fixed value string alongside state_ctr; the third argument
                // is a label that is used only in scene mode.
                Control_device(state_ctr, "10", getResources().getString(R.string.On));
                break;
            case R.id.ac_off:
                Control_device(state_ctr, "11", getResources().getString(R.string.Off));
                break;
            case R.id.ac_study:
                // The mode flips only when check_permissions passes; otherwise the tap does
                // nothing.
                if (CommonTools.check_permissions(airconditioner.this)) {
                    if (state_ctr.equals("CONTROL")) {
                        state_ctr = "STUDY";
                        Drawable myback = CommonTools.setbackground(airconditioner.this, R.drawable.ekong_ac_study, 1);
                        view.setBackground(myback);
                    } else if (state_ctr.equals("STUDY")) {
                        state_ctr = "CONTROL";
                        Drawable out = CommonTools.setbackground(airconditioner.this, R.drawable.ekong_ac_study1, 1);
                        view.setBackground(out);
                    }
                }
                break;
            case R.id.ac_leng:
                Control_device(state_ctr, "2", getResources().getString(R.string.refrigeration));
                break;
            case R.id.ac_re:
                Control_device(state_ctr, "3", getResources().getString(R.string.heating));
                break;
            case R.id.ac_choushi:
                Control_device(state_ctr, "4", getResources().getString(R.string.dehumidification));
                break;
            case R.id.ac_difeng:
                Control_device(state_ctr, "5", getResources().getString(R.string.weakwind));
                break;
            case R.id.ac_zhongfeng:
                Control_device(state_ctr, "6", getResources().getString(R.string.apoplexy));
                break;
            case R.id.ac_gaofeng:
                Control_device(state_ctr, "7", getResources().getString(R.string.strongwind));
                break;
            case R.id.ac_songfeng:
                Control_device(state_ctr, "8", getResources().getString(R.string.Sendwind));
                break;
            case R.id.ac_saofeng:
                Control_device(state_ctr, "1", getResources().getString(R.string.Sweepwind));
                break;
            case R.id.ac_auto:
                Control_device(state_ctr, "9", getResources().getString(R.string.automatic));
                break;
        }
    }

    /**
     * In live mode this posts CommonTools.data(state, "AC", deviceid, value) to
     * SystemValue.MainURL with this activity as the listener. In scene mode it returns showlist as
     * roomname:label and datalist as AC,deviceid,value with result code 2, then finishes, so only
     * one command can be picked per visit.
     */
    private void Control_device(String state, String value, String showcontent) {
        if (sceneflag == -1) {
            myHttp.post(airconditioner.this, SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data(state, "AC", deviceid, value), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, airconditioner.this));
        } else {
            Intent intent = new Intent(airconditioner.this, Add_Screen.class);
            intent.putExtra("showlist", roomname + ":" + showcontent);
            intent.putExtra("datalist", "AC," + deviceid + "," + value);
            airconditioner.this.setResult(2, intent);
            finish();
        }
    }

    // 处理温度滑块消息：1 为显示温度，其他为发送温度控制
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                // Slider progress is offset by 16 for display, so progress 10 shows 26°C.
                String showstr = String.valueOf(Integer.valueOf(String.valueOf(message.obj)) + 16) + "\u00b0C";
                show.setText(showstr);
            } else {
                int result = Integer.valueOf(String.valueOf(message.obj));
                // The sent value is progress plus 12, four below the shown temperature: progress
                // 10 sends value 22, labelled with the Temperature string followed by 26.
                Control_device(state_ctr, String.valueOf(result + 12), getResources().getString(R.string.Temperature) + String.valueOf(result + 16));
            }
        }
    };

    @Override
    public void RcvNetDataOnResponse(String url, String channelId, String data) {
        // Splits the comma-separated reply; only replies whose first field is CONTROL lead to a
        // toast.
        String flag[] = data.split(",");
        if (flag[0].equals("CONTROL")) {
            // Short replies carry the status in field 1 and longer ones in field 3; a status other
            // than OK or ERROR produces nothing.
            if (flag.length < 4) {
                if (flag[1].equals("OK")) {
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), airconditioner.this);
                } else if (flag[1].equals("ERROR")) {
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), airconditioner.this);
                }
            } else {
                if (flag[3].equals("OK")) {
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), airconditioner.this);
                } else if (flag[3].equals("ERROR")) {
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), airconditioner.this);
                }
            }

        }
    }

    @Override
    public void RcvNetDataOnFailure(String url, String ch, Map<String, String> headers) {

    }

    @Override
    public void RcvNetDataOnResponseException(String data) {
        // Shows the exception text in a dialog that back presses and outside taps cannot dismiss,
        // because of setCancelable(false).
        ShowDialogOne showDialogOne = new ShowDialogOne(airconditioner.this, data, getResources().getString(R.string.Reminder));
        showDialogOne.setCancelable(false);
        showDialogOne.show();
    }
}
