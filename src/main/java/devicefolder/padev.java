/*
 * Controls one device of type "PA" from a screen of four buttons and a twenty-key grid, where each
 * key maps to an integer value. Every press goes through Control. In direct mode Control posts the
 * value to SystemValue.MainURL through NetWork, and the reply comes back in RcvNetDataInterface.
 * In scene mode, chosen by a non-empty "command" extra, Control returns the choice to the caller
 * as a result and closes. The study toggle switches the state field sent with each command between
 * "CONTROL" and "STUDY". Init_data must run before findView, because the title reads roomname and
 * the listeners rely on netWork and sceneflag.
 */
package devicefolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class padev extends AppCompatActivity implements NetWork.RcvNetDataclass {
    private ImageView study;
    /**
     * state is the first field of the command data; it starts as "CONTROL" and becomes "STUDY"
     * while study_flag is true.
     */
    private String hostid, deviceid, state, roomname;
    private boolean study_flag = false;
    private NetWork netWork;
    /**
     * Both are decoded once in findView and recycled in onDestroy; backgroundbitmap is set on two
     * layouts but is recycled only once.
     */
    private BitmapDrawable backgroundbitmap, backgroundbitmap1;
    /**
     * -1 means commands are sent over the network; 0 means the screen was opened with a non-empty
     * "command" extra and hands the chosen command back instead.
     */
    private int sceneflag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pa);
        Init_data();
        findView();
    }

    private void Init_data() {
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        deviceid = intent.getStringExtra("deviceid");
        roomname = intent.getStringExtra("roomname");
        // The activity registers itself as the receiver, so replies to its posts arrive in
        // RcvNetDataInterface.
        netWork = new NetWork();
        netWork.Interface(this);
        state = "CONTROL";
        // Any non-empty command extra switches to scene mode whatever its content; only emptiness
        // is tested.
        if (!intent.getStringExtra("command").equals("")) {
            sceneflag = 0;
        } else {
            sceneflag = -1;
        }
    }

    private void findView() {
        Button back = (Button) findViewById(R.id.paback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.patitle);
        title.setText(roomname);
        study = (ImageView) findViewById(R.id.pastudy);
        study.setBackground(CommonTools.setbackground(this, R.drawable.irstudyoff, 1));
        study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag, the icon and the state together so the three stay in
                // step; the new state applies to the next command sent.
                if (!study_flag) {
                    study_flag = true;
                    study.setBackground(CommonTools.setbackground(padev.this, R.drawable.irstudyon, 1));
                    state = "STUDY";
                } else {
                    study_flag = false;
                    study.setBackground(CommonTools.setbackground(padev.this, R.drawable.irstudyoff, 1));
                    state = "CONTROL";
                }
            }
        });

        Button lightAdd = (Button) findViewById(R.id.lightadd);
        Button lightJj = (Button) findViewById(R.id.lightjj);
        Button irdaOn = (Button) findViewById(R.id.irdaon);
        Button irdaOff = (Button) findViewById(R.id.irdaoff);
        // Brightness up and down send 1 and 2 and share the scene label 亮度调节; on and off send 3
        // and 4, which leaves 5 onwards for the grid keys.
        lightAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Control(1, "亮度调节");
            }
        });
        lightJj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Control(2, "亮度调节");
            }
        });
        irdaOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Control(3, "Open");
            }
        });
        irdaOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Control(4, "Close");
            }
        });

        //背景图片
        LinearLayout leftbackgro = (LinearLayout) findViewById(R.id.leftbackg);
        LinearLayout rightbackgro = (LinearLayout) findViewById(R.id.rightbackg);
        LinearLayout bigbackgro = (LinearLayout) findViewById(R.id.bigbackg);
        backgroundbitmap = CommonTools.setbackground(this, R.drawable.smallblack, 1);
        backgroundbitmap1 = CommonTools.setbackground(this, R.drawable.bigblack, 1);
        leftbackgro.setBackground(backgroundbitmap);
        rightbackgro.setBackground(backgroundbitmap);
        bigbackgro.setBackground(backgroundbitmap1);
        GridView gridView = (GridView) findViewById(R.id.choseirda);
        gridView.setAdapter(new My_Gird());
    }

    /**
     * In network mode the payload is state, "PA", deviceid and the value as text, e.g. value 3 in
     * control mode becomes data("CONTROL","PA",deviceid,"3"). In scene mode nothing is sent: with
     * roomname "Hall" and deviceid "12", the off button returns showlist "Hall:Close" and datalist
     * "PA,12,4" under result code 2. The study state is not part of datalist.
     */
    private void Control(int value, String content) {
        if (sceneflag == -1) {
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid,
                    CommonTools.data(state, "PA", deviceid, "" + value), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
        } else {
            Intent intent = new Intent(this, Add_Screen.class);
            intent.putExtra("showlist", roomname + ":" + content);
            intent.putExtra("datalist", "PA," + deviceid + "," + value);
            setResult(2, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each drawable is detached from its views before its bitmap is recycled, and the
        // isRecycled check keeps a bitmap from being recycled twice.
        backgroundbitmap.setCallback(null);
        Bitmap img_background = backgroundbitmap.getBitmap();
        if (img_background != null) {
            if (!img_background.isRecycled()) {
                img_background.recycle();
            }
        }
        backgroundbitmap1.setCallback(null);
        Bitmap img_background1 = backgroundbitmap1.getBitmap();
        if (img_background1 != null) {
            if (!img_background1.isRecycled()) {
                img_background1.recycle();
            }
        }
        System.gc();
    }

    /**
     * Supplies one ImageView per entry in Icon; items and ids are simply the position.
     */
    public class My_Gird extends BaseAdapter {
        private int Icon[] = {R.drawable.irda1, R.drawable.irda2, R.drawable.irda3, R.drawable.irda4, R.drawable.irda5,
                R.drawable.irda6, R.drawable.irda7, R.drawable.irda8, R.drawable.irda9, R.drawable.irda10
                , R.drawable.irda11, R.drawable.irda12, R.drawable.irda13, R.drawable.irda14, R.drawable.irda15,
                R.drawable.irda16, R.drawable.irda17, R.drawable.irda18, R.drawable.irda19, R.drawable.irda20};

        @Override
        public int getCount() {
            return Icon.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Reused rows keep their ImageView in a ViewHolder tag, so they skip inflating and
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(padev.this, R.layout.layout_pa, null);
                holder.face = (ImageView) convertView.findViewById(R.id.pa_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new listener replaces the old one on every bind, so a reused view sends the code
            // for its current position.
            holder.face.setImageBitmap(CommonTools.getBitmapStream(padev.this, Icon[position]));
            holder.face.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The key darkens and its command goes out on ACTION_DOWN, so one press sends
                    // one command; UP or CANCEL restores the image. Position 0 sends 5 and
                    // position 19 sends 24.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        changeLight((ImageView) v, -80);
                        Control(position + 5, "红外按键:");
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        changeLight((ImageView) v, 0);
                    }
                    // Returning true claims the gesture, so the later UP and CANCEL events reach
                    // this listener.
                    return true;
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        ImageView face;
    }

    /**
     * The matrix keeps each colour channel and adds brightness to red, green and blue, leaving
     * alpha alone: -80 lowers every pixel by 80 of 255, and 0 restores the plain image.
     */
    private void changeLight(ImageView imageView, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    public void RcvNetDataInterface(String data_json) {
        String msg, code, data = "";
        // Only replies that start with "{" are parsed; anything else is ignored.
        if (data_json.indexOf("{") == 0) {
            try {
                JSONObject jsonObject = new JSONObject(data_json);
                code = jsonObject.getString("code");
                msg = jsonObject.getString("msg");
                data = jsonObject.getString("data");
            } catch (JSONException e) {
                msg = "未知错误";
                code = "";
            }
            if (code.equals("0")) {
                // data is a comma list, and only replies whose first field is CONTROL are checked.
                // Short ones such as "CONTROL,ERROR" carry the status in field 1, and longer ones
                // such as "CONTROL,PA,12,ERROR" carry it in field 3. An ERROR shows a toast; any
                // other status stays silent.
                String[] data_array = data.split(",");
                if (data_array[0].equals("CONTROL")) {
                    if (data_array.length < 4) {
                        //成功的消息
                        if (data_array[1].equals("ERROR")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
                        }
                    } else {
                        //失败的消息
                        if (data_array[3].equals("ERROR")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
                        }
                    }
                }
            } else {
                // A non-zero code shows the server's msg in a dialog that cannot be dismissed with
                // back or an outside tap.
                ShowDialogOne dialog = new ShowDialogOne(this, msg, getResources().getString(R.string.Reminder));
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }
}
