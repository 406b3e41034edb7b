/*
 * Controls a music device over the network: power, playback, source selection and volume, with a
 * status read on start. onCreate reads the launch extras, builds the image buttons and the tv_4
 * pad, and then asks for the current state unless the screen is in scene-editing mode. Presses on
 * the images and the pad all go through Control, which either posts a command or returns it to the
 * caller as a scene step. A press can record its expected effect in result. When the JSON reply
 * confirms it, RcvNetDataInterface posts to the main-looper handler, which applies result to the
 * status and volume labels and then clears it.
 */
package devicefolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.Add_Screen;
import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;
import com.example.ekong.tv_4;

import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import org.json.JSONException;
import org.json.JSONObject;

public class bus_mus extends AppCompatActivity implements NetWork.RcvNetDataclass, tv_4.tv_4class {
    private String hostid;
    private String deviceid;
    private String roomname;
    private TextView state_music;
    private NetWork netWork;
    /**
     * Holds the pending effect of the last command awaiting a reply: 1 is volume up, 0 volume
     * down, 2 power on, 3 power off and -1 none. A command that leaves it at -1 still gets a
     * success toast on an OK reply.
     */
    private int result = -1;
    private String type;
    private TextView volume_music;
    /**
     * Holds the last known volume as text. It is taken from field 7 of a status reply and stepped
     * locally on confirmed volume changes, and it stays null until a status reply arrives.
     */
    private String volume_value;
    /**
     * Kept so that onDestroy can recycle the background bitmap.
     */
    private BitmapDrawable drawable;
    /**
     * Is -1 for live control when the command extra is empty and 0 for scene editing, where
     * Control returns the first command picked and closes the screen.
     */
    private int sceneflag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mus);
        Init();
        findview();
        // Read_state has to follow Init, which creates netWork and sets sceneflag.
        Read_state();
    }

    /**
     * Reads hostid, deviceid, roomname and type from the launching intent, registers this activity
     * as the NetWork reply listener and sets sceneflag from whether the command extra is empty.
     */
    private void Init() {
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        deviceid = intent.getStringExtra("deviceid");
        roomname = intent.getStringExtra("roomname");
        type = intent.getStringExtra("type");
        netWork = new NetWork();
        netWork.Interface(this);
        String flag = intent.getStringExtra("command");
        if (flag.equals("")) {
            sceneflag = -1;
        } else {
            sceneflag = 0;
        }
    }

    /**
     * Sends state 0 with value 0 as a status query; the twelve-field reply fills in power and
     * volume. It is skipped in scene mode, where Control would otherwise return this query as the
     * chosen step.
     */
    private void Read_state() {
        if (sceneflag == -1) {
            Control("0", "0", "");
        }
    }

    private void findview() {
        TextView title = (TextView) findViewById(R.id.mustitle);
        title.setText(roomname);
        Button back = (Button) findViewById(R.id.musback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        state_music = (TextView) findViewById(R.id.state_music);
        volume_music = (TextView) findViewById(R.id.volume_music);
        // The tv_4 pad reports presses to tv_4Interface as up, bottom, left, right or ok.
        tv_4 cmd_music = (tv_4) findViewById(R.id.muscmd);
        cmd_music.Interface(this);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.mus_linear);
        drawable = CommonTools.setbackground(bus_mus.this, R.drawable.pw_background, 1);
        linearLayout.setBackground(drawable);

        ImageView imageView = (ImageView) findViewById(R.id.open_music);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.musopen));
        // Each Ontouch carries the state and value strings it sends and a label that is used only
        // in scene mode. State 1 drives open_music and close_music, state 7 music_bf and music_zt,
        // and state 8 the remaining images.
        imageView.setOnTouchListener(new Ontouch("1", "1", "\u5f00"));
        imageView = (ImageView) findViewById(R.id.close_music);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.musclose));
        imageView.setOnTouchListener(new Ontouch("1", "0", "\u5173"));

        imageView = (ImageView) findViewById(R.id.music_bf);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.music_player));
        imageView.setOnTouchListener(new Ontouch("7", "1", "\u64ad\u653e"));
        imageView = (ImageView) findViewById(R.id.music_zt);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.music_zt));
        imageView.setOnTouchListener(new Ontouch("7", "2", "\u6682\u505c"));

        imageView = (ImageView) findViewById(R.id.music_lyk);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.lyk_n));
        imageView.setOnTouchListener(new Ontouch("8", "5", "\u6253\u5f00\u84dd\u7259"));
        imageView = (ImageView) findViewById(R.id.music_lyg);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.lyg_n));
        imageView.setOnTouchListener(new Ontouch("8", "6", "\u5173\u95ed\u84dd\u7259"));

        imageView = (ImageView) findViewById(R.id.music_ma);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.btn_music));
        imageView.setOnTouchListener(new Ontouch("8", "1", "MUSIC"));
        imageView = (ImageView) findViewById(R.id.music_card);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.btn_card));
        imageView.setOnTouchListener(new Ontouch("8", "2", "CARD"));
        imageView = (ImageView) findViewById(R.id.music_radio);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.btn_radio));
        imageView.setOnTouchListener(new Ontouch("8", "4", "RADIO"));
        imageView = (ImageView) findViewById(R.id.aux_on);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.btn_auxo));
        imageView.setOnTouchListener(new Ontouch("8", "7", "AUX-ON"));
        imageView = (ImageView) findViewById(R.id.usb);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.btn_usb));
        imageView.setOnTouchListener(new Ontouch("8", "3", "USB"));
        imageView = (ImageView) findViewById(R.id.aux_off);
        imageView.setImageBitmap(CommonTools.getBitmapStream(bus_mus.this, R.drawable.btn_ausof));
        imageView.setOnTouchListener(new Ontouch("8", "8", "AUX-OFF"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the background drawable and recycles its bitmap so the pixels are freed at
        // once; clearing the handler afterwards keeps a late reply from updating views after
        // destroy.
        if (drawable != null) {
            drawable.setCallback(null);
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Toggles on each ok press between sending state 5 with value 0 and state 5 with value 1. It
     * starts at 0, so the first press sends 5,0.
     */
    private int mus_ok = 0;

    /**
     * Gives each image its own listener, which darkens the image while it is pressed and sends the
     * command only on the down event, so holding or releasing does not repeat it.
     */
    public class Ontouch implements View.OnTouchListener {
        private String state_;
        private String value_;
        private String content_;

        private Ontouch(String state, String value, String content) {
            state_ = state;
            value_ = value;
            content_ = content;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                changeLight((ImageView) view, -80);
                Control(state_, value_, content_);
                // Only the power pair sets result, so the handler shows open (2) or close (3) once
                // the reply is OK.
                if (state_.equals("1")) {
                    if (value_.equals("1")) {
                        result = 2;
                    } else if (value_.equals("0")) {
                        result = 3;
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                changeLight((ImageView) view, 0);
            }
            // Returning true consumes the down event, so the up event also reaches this listener
            // and the brightness is restored.
            return true;
        }
    }

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // what 2 means a six-field OK reply, and the pending result decides which label
            // changes; for example, result 1 with volume 7 shows 8.
            if (message.what == 2) {
                if (result == 1 && volume_value != null) {
                    int value = Integer.valueOf(volume_value) + 1;
                    volume_value = String.valueOf(value);
                    volume_music.setText(String.valueOf(value));
                } else if (result == 0 && volume_value != null) {
                    int value = Integer.valueOf(volume_value) - 1;
                    volume_value = String.valueOf(value);
                    volume_music.setText(String.valueOf(value));
                } else if (result == 2) {
                    state_music.setText(getResources().getString(R.string.mus_open));
                } else if (result == 3) {
                    state_music.setText(getResources().getString(R.string.mus_close));
                }
                // Cleared after every confirmed reply so that a later OK for another command does
                // not repeat the change.
                result = -1;
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), bus_mus.this);
            } else if (message.what == 0) {
                state_music.setText(getResources().getString(R.string.mus_close));
                volume_music.setText(volume_value);
            } else if (message.what == 1) {
                state_music.setText(getResources().getString(R.string.mus_open));
                volume_music.setText(volume_value);
            }
        }
    };

    @Override
    public void RcvNetDataInterface(String data) {
        String msg = "";
        String code = "";
        if (data.indexOf("{") == 0) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                code = jsonObject.getString("code");
                msg = jsonObject.getString("msg");
                data = jsonObject.getString("data");
            } catch (JSONException e) {
                msg = "\u672a\u77e5\u9519\u8bef";
                code = "";
            }
            if (code.equals("0")) {
                // data is comma-separated, and only CONTROL,MUS replies are used. Length tells
                // them apart: six fields answer a command and twelve a status query, and in both
                // the last field is OK or ERROR.
                String flag[] = data.split(",");
                if (flag[0].equals("CONTROL")) {
                    if (flag[1].equals("MUS")) {
                        if (flag.length == 6) {
                            if (flag[flag.length - 1].equals("ERROR")) {
                                result = -1;
                                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), bus_mus.this);
                            } else if (flag[flag.length - 1].equals("OK")) {
                                handler.sendEmptyMessage(2);
                            }
                        } else if (flag.length == 12) {
                            if (flag[flag.length - 1].equals("ERROR")) {
                                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), bus_mus.this);
                            } else if (flag[flag.length - 1].equals("OK")) {
                                Message message = new Message();
                                // Field 6 of a status reply is the power flag and field 7 the
                                // volume. The volume is stored before the message is posted, so
                                // the handler can read it from volume_value.
                                if (flag[6].equals("1")) {//开
                                    message.what = 1;
                                } else {
                                    message.what = 0;
                                }
                                volume_value = flag[7];
                                message.obj = flag[7];
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            } else {
                ShowDialogOne showDialogOne = new ShowDialogOne(bus_mus.this, msg, getResources().getString(R.string.Reminder));
                showDialogOne.setCancelable(false);
                showDialogOne.show();
            }
        }
    }

    @Override
    public void tv_4Interface(String cmd) {
        if (cmd.equals("up")) {
            result = 1;
            Control("5", "2", getResources().getString(R.string.Buttonup));
        } else if (cmd.equals("bottom")) {
            // When the volume already reads 0, volume down is blocked so the local count does not
            // go below zero; if no status has arrived yet, the command is sent anyway.
            if (volume_value != null && Integer.valueOf(volume_value) == 0) {
                return;
            }
            result = 0;
            Control("5", "3", getResources().getString(R.string.Buttondown));
        } else if (cmd.equals("left")) {
            Control("7", "3", getResources().getString(R.string.Buttonleft));
        } else if (cmd.equals("right")) {
            Control("7", "4", getResources().getString(R.string.Buttonright));
        } else if (cmd.equals("ok")) {
            if (mus_ok == 0) {
                mus_ok = 1;
                Control("5", "0", getResources().getString(R.string.ButtonOK));
            } else if (mus_ok == 1) {
                mus_ok = 0;
                Control("5", "1", getResources().getString(R.string.ButtonOK));
            }

        }
    }

    /**
     * In live mode this posts CommonTools.data("CONTROL", type, deviceid, state, value) with this
     * activity as the listener. In scene mode it returns showlist as roomname:label and datalist
     * as type,deviceid,state,value with result code 2, then finishes.
     */
    private void Control(String state, String value, String showcontent) {
        if (sceneflag == -1) {
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("CONTROL", type, deviceid, state, value), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, bus_mus.this));
        } else {
            Intent intent = new Intent(bus_mus.this, Add_Screen.class);
            intent.putExtra("showlist", roomname + ":" + showcontent);
            intent.putExtra("datalist", type + "," + deviceid + "," + state + "," + value);
            setResult(2, intent);
            finish();
        }
    }

    /**
     * 更改图像亮度
     *
     * @param imageView
     * @param bright 负数时为调暗。正数时为调亮
     */
    private void changeLight(ImageView imageView, int bright) {
        // Adds bright to the red, green and blue offsets and leaves alpha unchanged. The -80 used
        // on press turns a red of 200 into 120, and 0 gives the identity matrix, which restores
        // the original colours.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, bright,
                        0, 1, 0, 0, bright,
                        0, 0, 1, 0, bright,
                        0, 0, 0, 1, 0,
                });
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }
}
