/*
 * Activity for controlling one RGB light on a host through a color picker, a brightness seek bar
 * and a grid of ten preset buttons, each turned into a numeric command code by Control_dev. In
 * normal mode the command is encoded and posted to the server, and replies come back through
 * RcvNetDataInterface, which shows the result and syncs the seek bar and picker with the reported
 * state. When the launching intent carries a non-empty "command" extra, the activity is in scene
 * mode: the first command is packed into a label and a data string, returned with result code 2,
 * and the activity finishes. An optional camera feed can run behind the controls, either an EZ
 * cloud camera drawn on the background surface or an IP camera shown in a frame layout. On exit
 * the chosen camera is saved under a per-device key, and it is restarted on the next open.
 */
package devicefolder;

import MyDataBase.TwoWayDevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.Add_Screen;
import com.example.ekong.ColorPickerView;
import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import dialogfolder.CameraList_Seletor;
import dialogfolder.Display_Dialog;
import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import ezcamera.EZPlayView;
import ezcamera.EZUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import java.util.List;
import java.util.Map;

import telratro.Connect_ipcamer;
import telratro.showCammer;

import vstc2.nativecaller.NativeCaller;

/**
 * Brightness and color values are kept in the RGB_* fields and sent with every command, so a
 * preset button also carries the last picked color and brightness.
 */
public class rgbdev extends AppCompatActivity implements NetWork.RcvNetDataclass {
    private BitmapDrawable drawable;
    private LinearLayout linearLayout;
    private ColorPickerView colorPickerView;
    private SeekBar seekbar;
    private String hostid;
    private String deviceid;
    private String roomname;
    private NetWork netWork;
    /**
     * Brightness taken from the seek bar progress as it moves.
     */
    int RGB_W = 0;
    int RGB_R = 0;
    int RGB_G = 0;
    int RGB_B = 0;
    /**
     * Stays 0 until the user picks a color, after which server replies stop redrawing the picker.
     */
    int RGB_Flag = 0;
    /**
     * -1 means commands go to the server; 0 means scene mode, where the first command is returned
     * to the caller.
     */
    int sceneflag = -1;
    private SurfaceView backsuface;
    private FrameLayout fl;
    private showCammer show;
    /**
     * True while a camera feed is selected or playing; it decides whether Camera_value or "null"
     * is saved on exit.
     */
    private boolean cameraexit = false;
    /**
     * Storage key built as "rgbdevice,hostid,deviceid" in Init_data.
     */
    private String Camera_key = "";
    /**
     * Camera selection in the form "style,id,pwd,lanip", as built in Choose_Camera and split in
     * Start_Camera.
     */
    private String Camera_value = "";
    private EZPlayView ezPlayView;
    /**
     * Non-empty only for IP cameras; it gates the NativeCaller stop calls, and EZ cameras reset it
     * to "".
     */
    private String camera_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rgb);
        // Init_data must run first because findView reads Camera_key and roomname.
        Init_data();
        findView();
        // In normal mode, command "0" is sent at startup; the reply fills the seek bar and picker
        // with the light's current state.
        if (sceneflag == -1) {
            Control_dev("0");
        }

    }

    private void Init_data() {
        Intent it = getIntent();
        hostid = it.getStringExtra("hostid");
        deviceid = it.getStringExtra("deviceid");
        roomname = it.getStringExtra("roomname");
        netWork = new NetWork();
        netWork.Interface(this);
        String sc = it.getStringExtra("command");
        // Any non-empty "command" extra switches to scene mode; its content is not used otherwise.
        if (!sc.equals("")) {
            sceneflag = 0;
        } else {
            sceneflag = -1;
        }
        Camera_key = "rgbdevice" + "," + hostid + "," + deviceid;
    }

    private void findView() {
        fl = findViewById(R.id.play2);
        TextView textmain = findViewById(R.id.rgbtitle);
        Button camera = findViewById(R.id.rgbcamera);
        linearLayout = findViewById(R.id.rgb_ll);
        backsuface = findViewById(R.id.surface);
        Button back = findViewById(R.id.rgbback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved value is what findView reads on the next open; the string "null" marks
                // that no camera was chosen.
                if (cameraexit) {
                    CommonTools.intoData(rgbdev.this, Camera_key, Camera_value);
                } else {
                    CommonTools.intoData(rgbdev.this, Camera_key, "null");
                }
                if (ezPlayView != null) {
                    ezPlayView.stopRealPlay();
                }
                if (show != null) {
                    show.onDestroy();
                }
                if (!camera_id.equals("")) {
                    NativeCaller.StopPPPPLivestream(camera_id);
                    NativeCaller.StopPPPP(camera_id);
                }
                finish();
            }
        });
        seekbar = findViewById(R.id.seekBarrgb);
        textmain.setText(roomname);
        drawable = CommonTools.setbackground(rgbdev.this, R.drawable.bg_kt, 1);
        backsuface.setBackground(drawable);
        // A saved value other than "null" restarts the camera chosen in the last session.
        String cid = CommonTools.getData(this, Camera_key);
        if (!cid.equals("null")) {
            Start_Camera(cid);
        }
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button either asks to close the running camera or opens the camera
                // chooser.
                if (cameraexit) {
                    Display_Dialog dialog = new Display_Dialog(rgbdev.this, "", getResources().getString(R.string.closecamerasure), "");
                    dialog.show();
                    dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            dialog.dismiss();
                            Close_Camera();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                } else {
                    Choose_Camera();
                }
            }
        });
        colorPickerView = new ColorPickerView(this);
        linearLayout.addView(colorPickerView);
        // Each color callback sends command "4" at once with the new components, so dragging
        // across the picker can send many requests.
        colorPickerView.setOnColorBackListener(new ColorPickerView.OnColorBackListener() {
            @Override
            public void onColorBack(int color, final int r, final int g, final int b) {
                RGB_Flag = 1;
                RGB_R = r;
                RGB_G = g;
                RGB_B = b;
                Control_dev("4");
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar paramSeekBar) {
                // Only the release of the seek bar sends command "3", so a drag produces one
                // request carrying the last progress value.
                Control_dev("3");
            }

            @Override
            public void onStartTrackingTouch(SeekBar paramSeekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar paramSeekBar, int paramInt,
                                          boolean paramBoolean) {
                RGB_W = paramSeekBar.getProgress();
            }
        });
        GridView gridView = findViewById(R.id.rgbgridview);
        gridView.setAdapter(new My_Gird());
    }

    private void Start_Camera(String cid) {
        String str = cid;
        String[] ids = str.split(",");
        Camera_value = cid;
        // EZ cameras need only the serial in field 1; cameraexit is set inside watch_ezvideo only
        // when a matching device is found.
        if (ids[0].equals("CAMERAEZ")) {
            watch_ezvideo(ids[1]);
        } else if (ids[0].equals("CAMERA")) {
            cameraexit = true;
            camera_id = ids[1];
            Connect_ipcamer connect_ipcamer = new Connect_ipcamer(this, false, "rgbdev", rgbdev.this);
            connect_ipcamer.connect(ids[3], ids[1], ids[2]);
        }
    }

    /**
     * Undoes whichever feed is active: for EZ, the background opacity that watch_ezvideo cleared
     * is restored; for IP, the native stream is stopped and the frame is swapped back for the
     * surface.
     */
    private void Close_Camera() {
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();
            cameraexit = false;
            backsuface.getBackground().setAlpha(255);
        }
        if (!camera_id.equals("")) {
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
            if (show != null) {
                show.onDestroy();
                show = null;
            }
            fl.setVisibility(View.GONE);
            cameraexit = false;
            backsuface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the room of this device from the local database so the chooser can list cameras for
     * that room, then starts the chosen one and records it in Camera_value.
     */
    private void Choose_Camera() {
        List<TwoWayDevice> twoWayDevices = LitePal.where("deviceid = ? and hostid = ?", deviceid, hostid).find(TwoWayDevice.class);
        TwoWayDevice twoWayDevice = twoWayDevices.get(0);
        String rid = twoWayDevice.getRoomid();
        CameraList_Seletor seletordialog = new CameraList_Seletor(rgbdev.this, rid, hostid);
        seletordialog.show();
        seletordialog.Set_listener(new CameraList_Seletor.back_cameradata() {
            @Override
            public void back(String style, String id, String pwd, String lanip) {
                Camera_value = style + "," + id + "," + pwd + "," + lanip;
                if (style.equals("CAMERAEZ")) {
                    // Clearing camera_id keeps the native IP stop calls from running for an EZ
                    // feed.
                    camera_id = "";
                    watch_ezvideo(id);
                } else {
                    camera_id = id;
                    watch_video(lanip, id, pwd);
                }
            }
        });
    }


    /**
     * Shows an IP camera stream in the frame layout, replacing any earlier showCammer instance so
     * only one renders, and hides the background surface beneath it.
     */
    public void showcammer(String cid, String aa, String bb) {
        fl.setVisibility(View.VISIBLE);
        if (show != null) {
            show.onDestroy();
        }
        show = new showCammer(fl, this);
        backsuface.setVisibility(View.GONE);
        show.showvidio(cid, aa);
    }

    /**
     * Marks the camera as present before the connection result is known, so leaving the screen
     * saves this choice even if the connection later fails.
     */
    private void watch_video(String lanip, String deviceid, String pwd) {
        cameraexit = true;
        Connect_ipcamer connect_ipcamer = new Connect_ipcamer(this, false, "rgbdev", rgbdev.this);
        connect_ipcamer.connect(lanip, deviceid, pwd);
    }

    /**
     * Searches the cached EZ device list for a single-camera device whose serial matches; on a
     * match the background alpha is set to 0 so the video on the surface shows through, and
     * playback starts on that surface.
     */
    private void watch_ezvideo(String deviceid) {
        if (SystemValue.EZresult != null) {
            for (EZDeviceInfo epi : SystemValue.EZresult) {
                if (epi.getCameraNum() == 1) {
                    if (epi.getCameraInfoList() != null && epi.getCameraInfoList().size() == 1) {
                        if (deviceid.equals(epi.getDeviceSerial())) {
                            cameraexit = true;
                            backsuface.getBackground().setAlpha(0);
                            EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(epi, 0);
                            ezPlayView = new EZPlayView(this, backsuface);
                            ezPlayView.startEZplay(epi, cameraInfo);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key repeats the back button's steps: save the camera choice, stop any
        // feed, then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cameraexit) {
                CommonTools.intoData(rgbdev.this, Camera_key, Camera_value);
            } else {
                CommonTools.intoData(rgbdev.this, Camera_key, "null");
            }
            if (ezPlayView != null) {
                ezPlayView.stopRealPlay();
            }
            if (show != null) {
                show.onDestroy();
            }
            if (!camera_id.equals("")) {
                NativeCaller.StopPPPPLivestream(camera_id);
                NativeCaller.StopPPPP(camera_id);
            }
            finish();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only EZ playback is stopped when the activity pauses; the IP stream and its view are
     * released in onDestroy or on exit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();
        }
    }

    /**
     * Caches the icon view of a grid cell so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView face;
    }

    /**
     * Supplies the ten preset icons; a cell's position picks its command code in the touch
     * handler.
     */
    public class My_Gird extends BaseAdapter {

        /**
         * Order matters: positions 0 to 9 map to on, red, green, blue, white, off, flash, strobe,
         * fade and smooth, matching the labels built in Control_dev.
         */
        private int[] Icon = {R.drawable.rgb_on, R.drawable.rgb_r,
                R.drawable.rgb_g, R.drawable.rgb_b, R.drawable.rgb_w,
                R.drawable.rgb_off, R.drawable.rgb_flash, R.drawable.rgb_strobe,
                R.drawable.rgb_fade, R.drawable.rgb_smoo};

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {

                holder = new ViewHolder();
                view = View.inflate(rgbdev.this, R.layout.layout_pa, null);
                holder.face = view.findViewById(R.id.pa_image);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.face.setImageBitmap(CommonTools.getBitmapStream(rgbdev.this, Icon[position]));
            // The listener is set again on every bind so it captures the current position, even
            // when the cell view is recycled.
            holder.face.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Pressing darkens the icon and sends the command at once; lifting or
                        // cancelling restores it.
                        changeLight((ImageView) v, -80);
                        switch (position) {
                            // Codes do not follow position order, for example position 0 sends "2"
                            // (on) and position 5 sends "1" (off).
                            case 0:
                                Control_dev("2");
                                break;
                            case 1:
                                Control_dev("5");
                                break;
                            case 2:
                                Control_dev("6");
                                break;
                            case 3:
                                Control_dev("7");
                                break;
                            case 4:
                                Control_dev("8");
                                break;
                            case 5:
                                Control_dev("1");
                                break;
                            case 6:
                                Control_dev("9");
                                break;
                            case 7:
                                Control_dev("10");
                                break;
                            case 8:
                                Control_dev("11");
                                break;
                            case 9:
                                Control_dev("12");
                                break;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        changeLight((ImageView) v, 0);
                    }
                    // Returning true consumes the whole touch sequence so the cell keeps getting
                    // the UP or CANCEL event that resets the tint.
                    return true;
                }
            });
            return view;
        }
    }

    /**
     * Adds the brightness offset to the red, green and blue channels and leaves alpha unchanged;
     * with -80 a channel of 200 becomes 120 and values below 80 clamp to 0, while 0 gives the
     * identity matrix.
     */
    private void changeLight(ImageView imageView, int brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1,
                0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});


        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    /**
     * The command code goes with the current brightness and RGB values either to the server or, in
     * scene mode, back to the calling screen.
     */
    private void Control_dev(String data) {
        if (sceneflag == -1) {
            String cmd = CommonTools.data("CONTROL", "RGB", deviceid, data,
                    "" + RGB_W, "" + RGB_R, "" + RGB_G, "" + RGB_B);

            Map<String, String> message = CommonTools.Encode(SystemValue.channelId, hostid, cmd,
                    SystemValue.GetType, SystemValue.NORMOLTIMEOUT, rgbdev.this);
            netWork.post(SystemValue.MainURL, message);
        } else {
            Intent intent = new Intent(rgbdev.this, Add_Screen.class);
            // Codes without a label leave showlist unset, but datalist is always attached.
            String ba = null;
            if (data.equals("1")) {
                ba = roomname + ":OFF";
            } else if (data.equals("2")) {
                ba = roomname + ":ON";
            } else if (data.equals("3")) {
                // Labels stay in Chinese as written: brightness (亮度) with its value, color (调色)
                // with R,G,B, and red, green, blue and white for the color presets.
                ba = roomname + ":亮度:" + RGB_W;
            } else if (data.equals("4")) {
                ba = roomname + ":调色:"
                        + RGB_R + "," + RGB_G + "," + RGB_B;
            } else if (data.equals("5")) {
                ba = roomname + ":红色";
            } else if (data.equals("6")) {
                ba = roomname + ":绿色";
            } else if (data.equals("7")) {
                ba = roomname + ":蓝色";
            } else if (data.equals("8")) {
                ba = roomname + ":白色";
            } else if (data.equals("9")) {
                ba = roomname + ":Flash";
            } else if (data.equals("10")) {
                ba = roomname + ":Strobe";
            } else if (data.equals("11")) {
                ba = roomname + ":Fade";
            } else if (data.equals("12")) {
                ba = roomname + ":Smooth";
            }
            if (ba != null) {
                intent.putExtra("showlist", ba);
            }
            // For example code "3" with brightness 40 and color 255,0,0 gives
            // "RGB,<deviceid>,3,40,255,0,0", and the label becomes roomname followed by ":亮度:40".
            String bb = "RGB" + "," + deviceid + "," + data + "," + RGB_W
                    + "," + RGB_R + "," + RGB_G + "," + RGB_B;
            intent.putExtra("datalist", bb);
            // Result code 2 returns the scene entry to the caller; finishing right away means
            // scene mode records exactly one command.
            rgbdev.this.setResult(2, intent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawable's callback is detached before its bitmap is recycled, so the recycled
        // bitmap is not drawn again.
        drawable.setCallback(null);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        if (ezPlayView != null) {
            ezPlayView.stopRealPlay();
        }
        if (show != null) {
            show.onDestroy();
        }
        if (!camera_id.equals("")) {
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
        }
    }

    /**
     * Only replies starting with "{" are parsed, so any other text is ignored without a message.
     */
    @Override
    public void RcvNetDataInterface(String data) {

        if (data.indexOf("{") == 0) {
            JSONObject jsonObject;
            String code = "";
            String msg = "";
            String content = "";
            try {
                jsonObject = new JSONObject(data);
                code = jsonObject.getString("code");
                msg = jsonObject.getString("msg");
                content = jsonObject.getString("data");

            } catch (JSONException e) {
                msg = "未知错误";
                code = "";
            }
            if (code.equals("0")) {
                String[] s = content.split(",");
                // The result toast depends on the last comma-separated field being "OK".
                if (s[0].equals("CONTROL") && s[1].equals("RGB")) {
                    if (s[s.length - 1].equals("OK")) {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
                    } else {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
                    }
                    // When field index 4 is "0", indices 6 to 9 hold brightness, red, green and
                    // blue; otherwise a device-not-found message is shown.
                    if (s[4].equals("0")) {
                        int value1 = Integer.valueOf(s[6]);
                        seekbar.setProgress(value1);
                        int red = Integer.valueOf(s[7]);
                        int green = Integer.valueOf(s[8]);
                        int blue = Integer.valueOf(s[9]);
                        String colorstr;
                        colorstr = toHex(red, green, blue);
                        // The picker is rebuilt from the reply only while RGB_Flag is 0, so once
                        // the user has picked a color the server's value no longer overwrites it.
                        if (!colorstr.equals("") && RGB_Flag == 0) {
                            linearLayout.removeAllViews();
                            if (colorPickerView != null) {
                                colorPickerView.Change_Color(colorstr);
                            } else {
                                colorPickerView = new ColorPickerView(this, colorstr);
                            }
                            linearLayout.addView(colorPickerView);
                        }
                    } else {
                        CommonTools.Show_Toast(getResources().
                                        getString(R.string.realplay_fail_device_not_exist)
                                , this);
                    }
                }
            } else {
                ShowDialogOne sd = new ShowDialogOne(this, msg, getResources().
                        getString(R.string.Reminder));
                sd.setCancelable(false);
                sd.show();
            }

        }
    }

    /**
     * Pads each component to two lowercase hex digits; for example (255, 8, 0) gives "ff", "08"
     * and "00", so the result is "#ff0800".
     */
    private String toHex(int r, int g, int b) {
        String re = Integer.toHexString(r);
        String gr = Integer.toHexString(g);
        String bl = Integer.toHexString(b);
        if (re.length() == 1) {
            re = "0" + re;
        }
        if (gr.length() == 1) {
            gr = "0" + gr;
        }
        if (bl.length() == 1) {
            bl = "0" + bl;
        }
        String res = "#" + re + gr + bl;
        return res;

    }


}
