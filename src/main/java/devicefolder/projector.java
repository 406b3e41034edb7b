/*
 * Controls one device, whose type comes from the "type" extra, through six fixed buttons and a
 * twelve-key grid. Each key carries a state code and a value, and every press goes through
 * Control. Control either posts these with the device type and id through NetWork or, when the
 * screen was opened with a non-empty "command" extra, returns them to the caller as a scene entry
 * and closes. Init must run before findview, because the title reads roomname and the listeners
 * rely on netWork, type and sceneflag. Replies arrive in RcvNetDataInterface, which does nothing
 * with them.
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

import ekong.fest.ekong.R;

public class projector extends AppCompatActivity implements NetWork.RcvNetDataclass {
    private String deviceid, hostid, roomname, type;
    private NetWork netWork;
    private BitmapDrawable backgroundbitmap;
    /**
     * -1 sends commands over the network; 0 means scene mode, where the chosen command is returned
     * to the caller instead.
     */
    private int sceneflag=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pro);
        Init();
        findview();
    }

    private void Init() {
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        deviceid = intent.getStringExtra("deviceid");
        roomname = intent.getStringExtra("roomname");
        // type is sent as the device field of every command and leads the scene datalist, so this
        // screen serves whatever type the caller passes.
        type = intent.getStringExtra("type");
        netWork = new NetWork();
        netWork.Interface(this);
        // Any non-empty command extra selects scene mode; only emptiness is tested.
        if (!intent.getStringExtra("command").equals("")) {
            sceneflag = 0;
        }else{
            sceneflag=-1;
        }
    }

    private void findview() {
        TextView txt = (TextView)findViewById(R.id.protitle);
        txt.setText(roomname);
        Button back = (Button)findViewById(R.id.proback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout bg_linear = (LinearLayout) findViewById(R.id.probj);
        // Decoded once here and recycled in onDestroy.
        backgroundbitmap = CommonTools.setbackground(this, R.drawable.hysbjt,1);
        bg_linear.setBackground(backgroundbitmap);
        ImageView open = (ImageView) findViewById(R.id.open_pro);
        open.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.musopen));
        // Each button gets its own Ontouch with state, value and label. Power uses state 1 with
        // value 1 for on and 0 for off, while the other four buttons use state 5 with values 2, 3,
        // 1 and 0.
        open.setOnTouchListener(new Ontouch("1", "1","开机"));
        ImageView close = (ImageView) findViewById(R.id.close_pro);
        close.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.musclose));
        close.setOnTouchListener(new Ontouch("1", "0","关机"));
        ImageView soundj = (ImageView) findViewById(R.id.soundj);
        soundj.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.pro1));
        soundj.setOnTouchListener(new Ontouch("5", "2","加"));
        ImageView soundjj = (ImageView) findViewById(R.id.soundjj);
        soundjj.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.pro2));
        soundjj.setOnTouchListener(new Ontouch("5", "3","减"));
        ImageView onpro = (ImageView) findViewById(R.id.open_);
        onpro.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.pro3));
        onpro.setOnTouchListener(new Ontouch("5", "1","ON"));
        ImageView offpro = (ImageView) findViewById(R.id.close_);
        offpro.setImageBitmap(CommonTools.getBitmapStream(this, R.drawable.pro4));
        offpro.setOnTouchListener(new Ontouch("5", "0","OFF"));
        GridView gridView = (GridView) findViewById(R.id.progrid);
        gridView.setAdapter(new My_Gird());
    }

    /**
     * Network mode sends "CONTROL", type, deviceid, state and value, and scene mode sends nothing.
     * With roomname "Hall", type "T" and deviceid "12", the close button returns showlist
     * "Hall:关机" and datalist "T,12,1,0" under result code 2, then the screen finishes.
     */
    private void Control(String state, String content_value,String nameall) {
        if(sceneflag==-1) {
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid,
                    CommonTools.data("CONTROL", type, deviceid, state, content_value), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
        }else {
            Intent intent = new Intent(this, Add_Screen.class);
            intent.putExtra("showlist", roomname + ":" + nameall);
            intent.putExtra("datalist", type + "," + deviceid+","+state+","+content_value);
            setResult(2, intent);
            finish();
        }
    }

    /**
     * Binds one fixed state, value and label to a view so that each button reuses the same touch
     * logic.
     */
    public class Ontouch implements View.OnTouchListener {
        private String state_, content_value_,nameall_;

        private Ontouch(String state, String content_value,String nameall) {
            state_ = state;
            content_value_ = content_value;
            nameall_=nameall;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The command goes out on ACTION_DOWN, once per press, and the key is darkened; only
            // ACTION_UP restores its normal brightness here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                changeLight((ImageView) v, -80);
                Control(state_, content_value_,nameall_);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                changeLight((ImageView) v, 0);
            }
            // Returning true claims the gesture, so the matching UP event is delivered to this
            // listener.
            return true;
        }
    }

    /**
     * Supplies one ImageView per entry in Icon; items and ids are just the position.
     */
    public class My_Gird extends BaseAdapter {
        private int Icon[] = {R.drawable.proj1, R.drawable.proj2, R.drawable.proj3, R.drawable.proj4, R.drawable.proj5,
                R.drawable.proj6, R.drawable.proj7, R.drawable.proj8, R.drawable.proj9, R.drawable.proj10
                , R.drawable.proj11, R.drawable.proj12};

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
            // Reused rows take their ImageView from the ViewHolder tag instead of inflating again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(projector.this, R.layout.layout_pa, null);
                holder.face = (ImageView) convertView.findViewById(R.id.pa_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.face.setImageBitmap(CommonTools.getBitmapStream(projector.this, Icon[position]));
            // A new listener is set on every bind, so a reused view acts on its current position.
            holder.face.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        changeLight((ImageView) v, -80);
                        // The first two keys use state 7 with values 1 and 2. The other ten use
                        // state 8 with the value equal to position minus 1, so position 6 sends
                        // state 8, value 5, labelled HDM1, and position 11 sends value 10.
                        switch (position) {
                            case 0:
                                Control("7", "1","播放");
                                break;
                            case 1:
                                Control("7", "2","暂停");
                                break;
                            case 2:
                                Control("8", "1","USB-A");
                                break;
                            case 3:
                                Control("8", "2","USB-B");
                                break;
                            case 4:
                                Control("8", "3","COM1");
                                break;
                            case 5:
                                Control("8", "4","COM2");
                                break;
                            case 6:
                                Control("8", "5","HDM1");
                                break;
                            case 7:
                                Control("8", "6","HDM2");
                                break;
                            case 8:
                                Control("8", "7","VIDEO");
                                break;
                            case 9:
                                Control("8", "8","S-VIDEO");
                                break;
                            case 10:
                                Control("8", "9","LAN");
                                break;
                            case 11:
                                Control("8", "10","DIV");
                                break;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // UP or CANCEL clears the darkening added on press.
                        changeLight((ImageView) v, 0);
                    }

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
     * Adds brightness to red, green and blue and leaves alpha alone; -80 darkens the key and 0
     * restores it.
     */
    private void changeLight(ImageView imageView, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawable is detached from its view before its bitmap is recycled, and the isRecycled
        // check keeps the bitmap from being recycled twice.
        backgroundbitmap.setCallback(null);
        Bitmap img_background = backgroundbitmap.getBitmap();
        if (img_background != null) {
            if (!img_background.isRecycled()) {
                img_background.recycle();
            }
        }

        System.gc();
    }

    /**
     * Replies to posted commands arrive here; the empty body means this screen gives no success or
     * error feedback.
     */
    @Override
    public void RcvNetDataInterface(String data_json) {

    }
}
