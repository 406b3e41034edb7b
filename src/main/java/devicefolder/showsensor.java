/*
 * Shows one bus sensor's readings as a list of label and value rows, lets the user edit its limit
 * values, and can play a camera behind the list. onCreate reads the intent extras, picks the row
 * labels for the device type, and then either sends a status query or, when a non-empty "command"
 * extra is present, enters scene mode, where editing a row returns that setting to the caller
 * instead of sending it. Network replies arrive in RcvNetDataOnResponse, which parses the
 * comma-separated fields into sparseArray, keyed by row position, and refreshes the inner adapter,
 * which reads the same array. The camera choice is saved under the key "type,hostid,deviceid" and
 * restored in findview. The back button and the hardware back key both save it and stop every
 * player before finishing.
 */
package devicefolder;

import MyDataBase.BusDevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.Add_Screen;
import com.example.ekong.CommonTools;
import com.example.ekong.MyHttp;
import com.example.ekong.SystemValue;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import dialogfolder.CameraList_Seletor;
import dialogfolder.Display_Dialog;
import dialogfolder.OneEdittext;
import dialogfolder.ShowDialogOne;

import ekong.fest.ekong.R;

import ezcamera.EZPlayView;
import ezcamera.EZUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import telratro.Connect_ipcamer;
import telratro.showCammer;

import vstc2.nativecaller.NativeCaller;

/**
 * Registered with myHttp in Init_data as the receiver of the RcvNetDataOnResponse,
 * RcvNetDataOnResponseException and RcvNetDataOnFailure callbacks.
 */
public class showsensor extends AppCompatActivity implements MyHttp.Httpclass
{


    /**
     * Read from the intent in Init_data; hostid and deviceid address every request and form part
     * of Camera_key.
     */
    private String hostid;
    private String deviceid;
    private String roomname;
    /**
     * Row labels for the current type; its length is the adapter's row count, and each position is
     * both the sparseArray key and the position tested by the row click handler.
     */
    private String[] Item;
    private MyHttp myHttp;
    /**
     * Value text per row position, filled by RcvNetDataOnResponse; a row with no entry gets no
     * value text set in getView.
     */
    private SparseArray<String> sparseArray;
    private sensor sensor_;
    /**
     * Carries the background image and is also the surface the EZ player draws on, which is why
     * watch_ezvideo makes the background transparent.
     */
    private SurfaceView backsuface;
    /**
     * Non-null once an EZ camera has started; stopped in onPause, on back and in onDestroy.
     */
    private EZPlayView ezPlayView;
    /**
     * Device type code from the intent; it selects the label set, the units shown, and the
     * parameter index each editable row sends.
     */
    private String type;
    /**
     * Set to 0 in Init_data when the "command" extra is non-empty; Control_device branches on it.
     */
    private int sceneflag = -1;//0是选择情景，-1是普通配置
    /**
     * Set true by both camera start paths and false by Close_Camera; on back it decides whether
     * Camera_value or "null" is saved.
     */
    private boolean cameraexit = false;//判断是否有摄像机播放
    /**
     * Background bitmap drawable; onDestroy detaches its callback and recycles its bitmap.
     */
    private BitmapDrawable drawable;
    /**
     * Native camera renderer inside fl, rebuilt on each showcammer call.
     */
    private showCammer show;
    /**
     * Frame that holds native video; made visible by showcammer and hidden by Close_Camera.
     */
    private FrameLayout fl;
    /**
     * Camera_value has the form "cameratype,id,name,pws", written by Choose_Camera or Start_Camera
     * and split again by Start_Camera on the next visit.
     */
    private String Camera_key = "", Camera_value = "";//摄像机名称键值和配置
    /**
     * Non-empty only for a native camera; every teardown path checks it before calling the
     * NativeCaller stop methods.
     */
    private String camera_id = "";
    /**
     * "index,value" of the last setting write, kept so a later 6-field confirmation can update the
     * matching row.
     */
    private String Temporarydata = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Init_data must run before findview, because findview needs Item for the adapter,
        // roomname for the title and Camera_key to restore the camera.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sensor);
        Init_data();
        findview();
    }

    private void Init_data()
    {
        // Extras are read without defaults, so "type" and "command" must be supplied by the
        // caller.
        Intent d = getIntent();
        hostid = d.getStringExtra("hostid");
        deviceid = d.getStringExtra("deviceid");
        roomname = d.getStringExtra("roomname");
        type = d.getStringExtra("type");
        myHttp = new MyHttp();
        myHttp.Interface(this);
        sparseArray = new SparseArray<>();
        // Row 0 is always device state and row 1 alarm state; the rest are readings and limits.
        // GKWS and PM25 have 8 rows, METER 6, GKTR 9, and the other types 5; these counts match
        // the highest sparseArray keys written for each type in RcvNetDataOnResponse.
        if (type.equals("GKWS"))
        {
            Item = new String[]{getResources().getString(R.string.devicestate), getResources().getString(R.string.bjstate), getResources().getString(R.string.TemperatureNow)
                    , getResources().getString(R.string.wdceiling), getResources().getString(R.string.wdlower)
                    , getResources().getString(R.string.HumidityNow), getResources().getString(R.string.sdceiling), getResources().getString(R.string.sdlower)};
        } else if (type.equals("PM25"))
            Item = new String[]{getResources().getString(R.string.devicestate), getResources().getString(R.string.bjstate), getResources().getString(R.string.pmerwu)
                    , getResources().getString(R.string.pmerwusx), getResources().getString(R.string.pmerwuxx), getResources().getString(R.string.pms)
                    , getResources().getString(R.string.pmssx), getResources().getString(R.string.pmsxx)};
        else if (type.equals("GKYW"))
        {
            Item = new String[]{getResources().getString(R.string.devicestate), getResources().getString(R.string.bjstate), getResources().getString(R.string.dqyw)
                    , getResources().getString(R.string.ywsx), getResources().getString(R.string.ywxx)};
        } else if (type.equals("GKYL"))
        {
            Item = new String[]{getResources().getString(R.string.devicestate), getResources().getString(R.string.bjstate), getResources().getString(R.string.dqyl)
                    , getResources().getString(R.string.ylsx), getResources().getString(R.string.ylxx)};
        } else if (type.equals("GKGZ"))
        {
            Item = new String[]{getResources().getString(R.string.devicestate), getResources().getString(R.string.bjstate), getResources().getString(R.string.dqgz)
                    , getResources().getString(R.string.gzsx), getResources().getString(R.string.gzxx)};
        } else if (type.equals("GAS"))
        {
            Item = new String[]{getResources().getString(R.string.devicestate), getResources().getString(R.string.bjstate), getResources().getString(R.string.qtrd)
                    , getResources().getString(R.string.rdsx), getResources().getString(R.string.rdxx)};
        } else if (type.equals("METER"))
        {
            Item = new String[]{getResources().getString(R.string.devicestate), getResources().getString(R.string.bjstate), getResources().getString(R.string.dy)
                    , getResources().getString(R.string.dl), getResources().getString(R.string.gl), getResources().getString(R.string.d_value)};
        } else if (type.equals("GKZY"))
        {
            Item = new String[]{getResources().getString(R.string.devicestate), getResources().getString(R.string.bjstate), getResources().getString(R.string.dqzy)
                    , getResources().getString(R.string.zysx), getResources().getString(R.string.zyxx)};
        } else if (type.equals("GKTR"))
        {
            Item = new String[]{getResources().getString(R.string.devicestate), getResources().getString(R.string.bjstate), getResources().getString(R.string.trsd), getResources().getString(R.string.trwd), getResources().getString(R.string.ddl)
                    , getResources().getString(R.string.wdceiling), getResources().getString(R.string.wdlower)
                    , getResources().getString(R.string.sdceiling), getResources().getString(R.string.sdlower)};
        }

        // In normal mode the list is filled by sending index "0" with value "0", which the
        // response handler answers with a 15-field status reply.
        if (!d.getStringExtra("command").equals(""))
            sceneflag = 0;
        else
            Control_device("0", "0", "");

        // Built only after type, hostid and deviceid are read; findview looks up the saved camera
        // with it.
        Camera_key = type + "," + hostid + "," + deviceid;
    }


    /**
     * In normal mode it posts a CONTROL request built from the channel id, host and data fields.
     * In scene mode it returns the setting to the caller with result code 2. For example, type
     * GKWS, deviceid "5", index "9" and value "30" give the datalist "GKWS,5,9,30". Because
     * Set_Value passes an empty name, showlist becomes "roomname:".
     */
    private void Control_device(String itemindex, String itemvalue, String name)
    {
        if (sceneflag == -1)
        {
            myHttp.post(this, SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("CONTROL", type, deviceid, itemindex, itemvalue)
                    , SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
            // Index "0" is the status read, so only real setting writes are remembered for the
            // confirmation handler.
            if (!itemindex.equals("0"))
                Temporarydata = itemindex + "," + itemvalue;
        } else
        {

            Intent back = new Intent(this, Add_Screen.class);
            back.putExtra("showlist", roomname + ":" + name);
            back.putExtra("datalist", type + "," + deviceid + "," + itemindex + "," + itemvalue);
            // finish follows immediately, so in scene mode nothing is sent to the device from this
            // screen.
            setResult(2, back);

            finish();
        }
    }

    private void findview()
    {

        // fl and backsuface swap visibility: fl for native video, backsuface for the background
        // and EZ video.
        fl = (FrameLayout) findViewById(R.id.play2);
        Button back = (Button) findViewById(R.id.sensorback);
        TextView sensortitle = (TextView) findViewById(R.id.sensortitle);
        final Button sensorcamera = (Button) findViewById(R.id.sensorcamera);
        backsuface = (SurfaceView) findViewById(R.id.surface);
        ListView sensor_list = (ListView) findViewById(R.id.sensor_list);
        sensor_ = new sensor();
        sensor_list.setAdapter(sensor_);

        // The same drawable object is kept in a field so its alpha can be changed for EZ playback
        // and its bitmap recycled on destroy.
        drawable = CommonTools.setbackground(this, R.drawable.bg_kt, 1);
        backsuface.setBackground(drawable);
        sensortitle.setText(roomname);
        // Performs the same save and teardown as onKeyDown for the back key.
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                //返回前把摄像机的配置存储起来
                if (cameraexit)
                    CommonTools.intoData(showsensor.this, Camera_key, Camera_value);
                else
                    CommonTools.intoData(showsensor.this, Camera_key, "null");

                // Players are stopped before finish so no stream keeps running after the screen
                // closes.
                if (ezPlayView != null)
                    ezPlayView.stopRealPlay();

                if (show != null)
                    show.onDestroy();
                // Native live stream is stopped before its connection is dropped; for EZ cameras
                // camera_id is empty, so this is skipped.
                if (!camera_id.equals(""))
                {
                    NativeCaller.StopPPPPLivestream(camera_id);
                    NativeCaller.StopPPPP(camera_id);
                }

                finish();
            }
        });

        // "null" is written on back when no camera was playing; any other saved value is the
        // "cameratype,id,name,pws" string of the last camera and is replayed.
        if (!CommonTools.getData(this, Camera_key).equals("null"))//如果不是空，就要启动上次的摄像机
        {
            Start_Camera(CommonTools.getData(this, Camera_key));

        }


        // Acts as a toggle: while a camera plays it asks for confirmation and then calls
        // Close_Camera; otherwise it opens the camera selector.
        sensorcamera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cameraexit)
                {

                    final Display_Dialog display_dialog = new Display_Dialog(showsensor.this, "", getResources().getString(R.string.closecamerasure), "");
                    display_dialog.show();
                    display_dialog.setClicklistener(new Display_Dialog.DisplayInterface()
                    {
                        @Override
                        public void doConfirm()
                        {
                            display_dialog.dismiss();
                            Close_Camera();
                        }

                        @Override
                        public void doCancel()
                        {
                            display_dialog.dismiss();
                        }
                    });

                } else
                    Choose_Camera();
            }
        });

        // Maps a clicked row to the parameter index it edits; only limit rows respond. For
        // example, a GKWS click on row 3 sends "9", and GKTR rows 5 to 8 reuse indices 9 to 12 for
        // the same temperature and humidity limits. METER rows and reading rows are ignored.
        sensor_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {

                if (type.equals("GKWS"))
                {
                    if (position == 3)
                        Set_Value("9");
                    else if (position == 4)
                        Set_Value("10");
                    else if (position == 6)
                        Set_Value("11");
                    else if (position == 7)
                        Set_Value("12");
                } else if (type.equals("PM25"))
                {
                    if (position == 3)
                        Set_Value("21");
                    else if (position == 4)
                        Set_Value("22");
                    else if (position == 6)
                        Set_Value("23");
                    else if (position == 7)
                        Set_Value("24");
                } else if (type.equals("GKYW"))
                {
                    if (position == 3)
                        Set_Value("17");
                    else if (position == 4)
                        Set_Value("18");

                } else if (type.equals("GKYL"))
                {
                    if (position == 3)
                        Set_Value("19");
                    else if (position == 4)
                        Set_Value("20");
                } else if (type.equals("GKGZ"))
                {
                    if (position == 3)
                        Set_Value("13");
                    else if (position == 4)
                        Set_Value("14");
                } else if (type.equals("GAS"))
                {
                    if (position == 3)
                        Set_Value("25");
                    else if (position == 4)
                        Set_Value("26");
                } else if (type.equals("GKZY"))
                {
                    if (position == 3)
                        Set_Value("15");
                    else if (position == 4)
                        Set_Value("16");
                } else if (type.equals("GKTR"))
                {
                    if (position == 5)
                        Set_Value("9");
                    else if (position == 6)
                        Set_Value("10");
                    else if (position == 7)
                        Set_Value("11");
                    else if (position == 8)
                        Set_Value("12");
                }
            }

        });
    }

    /**
     * Asks for one value in a dialog and passes the entered text unchanged to Control_device
     * together with the index; cancel sends nothing.
     */
    private void Set_Value(final String index)
    {

        final OneEdittext oneEdittext = new OneEdittext(this, "", getResources().getString(R.string.Reminder), getResources().getString(R.string.qsrxgdz));
        oneEdittext.show();
        oneEdittext.setClicklistener(new OneEdittext.valuebackone()
        {
            @Override
            public void Back_Result_cancle(View view)
            {
                oneEdittext.dismiss();
            }

            @Override
            public void Back_Result_ok(View view, String data)
            {
                oneEdittext.dismiss();
                Control_device(index, data, "");
            }
        });
    }

    /**
     * Splits the saved "cameratype,id,name,pws" string and keeps it as Camera_value, so it is
     * saved again on the next back.
     */
    private void Start_Camera(String devicedata)
    {
        String[] cameradata = devicedata.split(",");
        Camera_value = devicedata;
        // An EZ camera is played by its serial in field 1 alone; the other fields are not read.
        if (cameradata[0].equals("CAMERAEZ"))
            watch_ezvideo(cameradata[1]);//萤石云摄像机,直接用S/N
        else if (cameradata[0].equals("CAMERA"))
        {
            cameraexit = true;
            camera_id = cameradata[1];
            // Arguments are passed as pws, id, name, the same order watch_video uses, so a
            // restored camera connects like a freshly chosen one.
            new Connect_ipcamer(this, false, "showsensor", this).connect(cameradata[3], cameradata[1], cameradata[2]);
        }
    }

    private void Choose_Camera()
    {
        // Looks up the sensor's own BusDevice row to find its room, so the selector lists that
        // room's cameras; at least one matching row must exist for get(0).
        List<BusDevice> busDevice = LitePal.where("deviceid = ? and hostid = ?", deviceid, hostid).find(BusDevice.class);
        String roomid = busDevice.get(0).getRoomid();
        CameraList_Seletor cameraList_seletor = new CameraList_Seletor(showsensor.this, roomid, hostid);
        cameraList_seletor.show();
        cameraList_seletor.Set_listener(new CameraList_Seletor.back_cameradata()
        {
            @Override
            public void back(String type, String deviceid, String name, String pws)
            {
                Camera_value = type + "," + deviceid + "," + name + "," + pws;
                if (type.equals("CAMERAEZ"))
                {
                    // EZ playback clears camera_id so the native stop calls in teardown are
                    // skipped.
                    camera_id = "";
                    watch_ezvideo(deviceid);
                } else
                {
                    camera_id = deviceid;
                    watch_video(pws, deviceid, name);
                }
            }
        });
    }

    /**
     * Shows native video: makes fl visible, destroys any earlier renderer so only one draws into
     * fl, hides the background surface, then starts video with ip and psw.
     */
    public void showcammer(String ip, String psw, String mac)
    {
        fl.setVisibility(SurfaceView.VISIBLE);
        if (show != null)
        {
            show.onDestroy();
        }
        show = new showCammer(fl, this);
        backsuface.setVisibility(SurfaceView.GONE);
        show.showvidio(ip, psw);
    }


    /**
     * Marks a camera as present before the connection finishes; the video itself appears only once
     * showcammer is called.
     */
    private void watch_video(String decud, String ipcameraID, String userName)
    {
        cameraexit = true;
        new Connect_ipcamer(this, false, "showsensor", this).connect(decud, ipcameraID, userName);

    }

    /**
     * The EZ branch stops the player, clears the flag and restores the background opacity. The native branch
     * stops the stream before dropping the connection, then swaps the views back.
     */
    private void Close_Camera()
    {
        if (ezPlayView != null)
        {
            ezPlayView.stopRealPlay();
            cameraexit = false;
            backsuface.getBackground().setAlpha(255);
        }

        if (!camera_id.equals(""))
        {
            //关闭视频流
            NativeCaller.StopPPPPLivestream(camera_id);
            //删除连接
            NativeCaller.StopPPPP(camera_id);
            if (show != null)
            {
                show.onDestroy();
                show = null;
            }

            fl.setVisibility(SurfaceView.GONE);
            cameraexit = false;
            backsuface.setVisibility(SurfaceView.VISIBLE);
        }
    }

    //播放萤石云摄像机
    private void watch_ezvideo(String serialNo)
    {
        if (SystemValue.EZresult != null)
            for (EZDeviceInfo deviceInfo : SystemValue.EZresult)
            {
                if (deviceInfo.getCameraNum() == 1 && deviceInfo.getCameraInfoList() != null && deviceInfo.getCameraInfoList().size() == 1)
                {
                    if (serialNo.equals(deviceInfo.getDeviceSerial()))
                    {
                        cameraexit = true;
                        // The alpha of 0 makes the background image transparent, so the EZ video
                        // drawn on the same surface is visible.
                        backsuface.getBackground().setAlpha(0);
                        // Index 0 is the device's only camera, guaranteed by the single-camera
                        // check above.
                        EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
                        ezPlayView = new EZPlayView(this, backsuface);
                        ezPlayView.startEZplay(deviceInfo, cameraInfo);
                    }
                }
            }
    }

    /**
     * The hardware back key repeats the back button's camera save and teardown; all other keys go
     * straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            //返回前把摄像机的配置存储起来
            if (cameraexit)
                CommonTools.intoData(this, Camera_key, Camera_value);
            else
                CommonTools.intoData(this, Camera_key, "null");

            if (ezPlayView != null)
                ezPlayView.stopRealPlay();
            if (show != null)
                show.onDestroy();
            if (!camera_id.equals(""))
            {
                NativeCaller.StopPPPPLivestream(camera_id);
                NativeCaller.StopPPPP(camera_id);
            }
            this.finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only EZ playback is stopped on pause; a native stream keeps running until back or destroy.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (ezPlayView != null)
            ezPlayView.stopRealPlay();
    }

    /**
     * Also runs when the activity is destroyed without a back press, so it repeats the player
     * teardown; after a back press, the same stop calls run a second time because the fields are
     * not cleared.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //彻底释放背景资源
        drawable.setCallback(null);
        /*背景图片是否回收掉*/
        Bitmap bm = drawable.getBitmap();
        // The bitmap is recycled only once and only if still live; the callback is cleared first
        // so the drawable holds no reference to the view.
        if (bm != null && !bm.isRecycled())
        {
            bm.recycle();
            System.gc();
        }

        if (ezPlayView != null)
            ezPlayView.stopRealPlay();
        if (show != null)
        {
            show.onDestroy();
        }
        if (!camera_id.equals(""))
        {
            NativeCaller.StopPPPPLivestream(camera_id);
            NativeCaller.StopPPPP(camera_id);
        }
    }


    /**
     * Adapter over Item and sparseArray: the row count is Item.length, and the item and id are
     * just the position.
     */
    private class sensor extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return Item.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // Rows are inflated once and reused afterwards through the ViewHolder stored in the
            // view's tag.
            if (convertView == null)
            {
                convertView = View.inflate(showsensor.this, R.layout.list_sensor, null);
                viewHolder = new ViewHolder();
                viewHolder.fixed = (TextView) convertView.findViewById(R.id.fixed);
                viewHolder.value = (TextView) convertView.findViewById(R.id.value);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.fixed.setText(Item[position]);
            // A recycled row's value view is changed only when sparseArray holds text for this
            // position.
            if (sparseArray.get(position) != null)
                viewHolder.value.setText(sparseArray.get(position));
            return convertView;
        }

    }


    /**
     * Caches the label and value views of a row so reused rows skip findViewById.
     */
    private class ViewHolder
    {
        private TextView fixed;
        private TextView value;
    }

    /**
     * The hex string is the raw IEEE-754 bit pattern of a float, formatted to three decimals. For
     * example "41200000" gives 10.0, shown as "10.000", and "3F800000" gives "1.000".
     */
    private String Get_SmartMeter(String data)
    {
        // The hex string is parsed as a long and cast to int so patterns with the sign bit set,
        // 80000000 and above, are accepted; Integer.parseInt with radix 16 would reject them.
        Float aFloat = Float.intBitsToFloat((int) Long.parseLong(data, 16));
        // DecimalFormat rounds with HALF_EVEN and uses the default locale's decimal separator.
        DecimalFormat decimalFormat = new DecimalFormat("0.000");//小数不足3位时以0补足
        String p = decimalFormat.format(aFloat);//format 返回的是字符串
        return p;
    }


    /**
     * Replies are comma lists starting with "CONTROL" and ending with "OK" or "ERROR". A 15-field
     * reply is a status read: [5] is the online flag, [6] the alarm code, [7] the current value,
     * [8] and [9] the upper and lower limits, and [10] to [13] extra readings. A 6-field reply
     * acknowledges a setting write.
     */
    @Override
    public void RcvNetDataOnResponse(String url, String host, String data)
    {
        String[] sensorkey = data.split(",");
        if (sensorkey[0].equals("CONTROL"))
        {
            if (sensorkey[sensorkey.length - 1].equals("OK"))
            {
                if (sensorkey.length == 15)//控制指令
                {
                    // "0" means online; any other value leaves only row 0 changed, to the offline
                    // text.
                    if (sensorkey[5].equals("0"))//在线
                    {
                        sparseArray.put(0, getResources().getString(R.string.zx));
                        // Alarm code 0 means no alarm; 1 and 2 are mapped only for GKWS, GKTR and
                        // PM25; 4 and 8 are mapped per type. Any other code, or a type with no
                        // text for that code, leaves row 1 as it was.
                        if (sensorkey[6].equals("0"))
                            sparseArray.put(1, getResources().getString(R.string.zx1));
                        else if (sensorkey[6].equals("1"))
                        {
                            if (type.equals("GKWS") || type.equals("GKTR"))
                                sparseArray.put(1, getResources().getString(R.string.wdsxbj));
                            else if (type.equals("PM25"))
                                sparseArray.put(1, getResources().getString(R.string.pmerwusxbj));
                        } else if (sensorkey[6].equals("2"))
                        {
                            if (type.equals("GKWS") || type.equals("GKTR"))
                                sparseArray.put(1, getResources().getString(R.string.wdxxbj));
                            else if (type.equals("PM25"))
                                sparseArray.put(1, getResources().getString(R.string.pmerwuxxbj));

                        } else if (sensorkey[6].equals("4"))
                        {
                            if (type.equals("GKWS") || type.equals("GKTR"))
                                sparseArray.put(1, getResources().getString(R.string.sdsxbj));
                            else if (type.equals("GKYW"))
                                sparseArray.put(1, getResources().getString(R.string.ywsxbj));
                            else if (type.equals("GKYL"))
                                sparseArray.put(1, getResources().getString(R.string.ylsxbj));
                            else if (type.equals("GKGZ"))
                                sparseArray.put(1, getResources().getString(R.string.gzsxbj));
                            else if (type.equals("GAS"))
                                sparseArray.put(1, getResources().getString(R.string.qtrdsxbj));
                            else if (type.equals("GKZY"))
                                sparseArray.put(1, getResources().getString(R.string.zysxbj));
                            else if (type.equals("PM25"))
                                sparseArray.put(1, getResources().getString(R.string.pmssxbj));
                            else if (type.equals("METER"))
                                sparseArray.put(1, getResources().getString(R.string.glsxbj));


                        } else if (sensorkey[6].equals("8"))
                        {
                            if (type.equals("GKWS") || type.equals("GKTR"))
                                sparseArray.put(1, getResources().getString(R.string.sdxxbj));
                            else if (type.equals("GKYW"))
                                sparseArray.put(1, getResources().getString(R.string.ywxxbj));
                            else if (type.equals("GKYL"))
                                sparseArray.put(1, getResources().getString(R.string.ylxxbj));
                            else if (type.equals("GKGZ"))
                                sparseArray.put(1, getResources().getString(R.string.gzxxbj));
                            else if (type.equals("GAS"))
                                sparseArray.put(1, getResources().getString(R.string.qtrdxxbj));
                            else if (type.equals("GKZY"))
                                sparseArray.put(1, getResources().getString(R.string.zyxxbj));
                            else if (type.equals("PM25"))
                                sparseArray.put(1, getResources().getString(R.string.pmsxxbj));
                            else if (type.equals("METER"))
                                sparseArray.put(1, getResources().getString(R.string.glxxbj));

                        }


                        // METER rows 2 to 5 hold hex float bit patterns; the other types send
                        // decimal text.
                        if (type.equals("METER"))
                        {

                            sparseArray.put(2, Get_SmartMeter(sensorkey[7]));
                        }
                        else
                        {
                            // Parsed for every non-METER type even where the raw text is shown, so
                            // a non-numeric field throws NumberFormatException here. GKWS, GKZY
                            // and GKTR show tenths: "235" becomes 23.5f and is displayed as
                            // "23.5°C".
                            float kongqi = Float.parseFloat(sensorkey[7]) / 10;
                            if (type.equals("GKWS"))
                                sparseArray.put(2, kongqi + "°C");
                            else if (type.equals("GKYW"))
                                sparseArray.put(2, sensorkey[7] + "mm");
                            else if (type.equals("GKYL"))
                                sparseArray.put(2, sensorkey[7] + "kpa");
                            else if (type.equals("GKGZ"))
                                sparseArray.put(2, sensorkey[7] + "Lux");
                            else if (type.equals("GAS"))
                                sparseArray.put(2, sensorkey[7] + "ppm");
                            else if (type.equals("GKZY"))
                                sparseArray.put(2, kongqi + "db");
                            else if (type.equals("GKTR"))
                                sparseArray.put(2, kongqi + "%RH");
                            else if (type.equals("PM25"))
                                sparseArray.put(2, sensorkey[7] + "ug/m³");
                        }


                        //设置上限
                        if (type.equals("METER"))
                        {

                            sparseArray.put(3, Get_SmartMeter(sensorkey[8]));
                        }
                        else
                        {
                            // The upper limit follows the same scaling rules as the current value;
                            // the "/可设置" suffix marks rows the click handler can edit.
                            float kongqi1 = Float.parseFloat(sensorkey[8]) / 10;
                            if (type.equals("GKWS"))
                                sparseArray.put(3, kongqi1 + "°C/可设置");
                            else if (type.equals("GKYW"))
                                sparseArray.put(3, sensorkey[8] + "mm/可设置");
                            else if (type.equals("GKYL"))
                                sparseArray.put(3, sensorkey[8] + "kpa/可设置");
                            else if (type.equals("GKGZ"))
                                sparseArray.put(3, sensorkey[8] + "Lux/可设置");
                            else if (type.equals("GAS"))
                                sparseArray.put(3, sensorkey[8] + "ppm/可设置");
                            else if (type.equals("GKZY"))
                                sparseArray.put(3, kongqi1 + "db/可设置");
                            else if (type.equals("GKTR"))
                                sparseArray.put(3, kongqi1 + "°C");
                            else if (type.equals("PM25"))
                                sparseArray.put(3, sensorkey[8] + "ug/m³/可设置");
                        }

                        //设置下限
                        if (type.equals("METER"))
                        {

                            sparseArray.put(4, Get_SmartMeter(sensorkey[9]));
                        }
                        else
                        {
                            // The lower limit uses the same scaling; GKTR row 4 is shown raw with
                            // "S/m".
                            float kongqi2 = Float.parseFloat(sensorkey[9]) / 10;
                            if (type.equals("GKWS"))
                                sparseArray.put(4, kongqi2 + "°C/可设置");
                            else if (type.equals("GKYW"))
                                sparseArray.put(4, sensorkey[9] + "mm/可设置");
                            else if (type.equals("GKYL"))
                                sparseArray.put(4, sensorkey[9] + "kpa/可设置");
                            else if (type.equals("GKGZ"))
                                sparseArray.put(4, sensorkey[9] + "Lux/可设置");
                            else if (type.equals("GAS"))
                                sparseArray.put(4, sensorkey[9] + "ppm/可设置");
                            else if (type.equals("GKZY"))
                                sparseArray.put(4, kongqi2 + "db/可设置");
                            else if (type.equals("GKTR"))
                                sparseArray.put(4, sensorkey[9] + "S/m");
                            else if (type.equals("PM25"))
                                sparseArray.put(4, sensorkey[9] + "ug/m³/可设置");
                        }


                        // Fields 10 to 12, and 13 for GKTR, are read only by the types with more
                        // than 5 rows; for 5-row types they are ignored.
                        if (type.equals("GKWS"))
                        {
                            float kongqi3 = Float.parseFloat(sensorkey[10]) / 10;
                            sparseArray.put(5, kongqi3 + "%RH");
                            float kongqi4 = Float.parseFloat(sensorkey[11]) / 10;
                            sparseArray.put(6, kongqi4 + "%RH/可设置");
                            float kongqi5 = Float.parseFloat(sensorkey[12]) / 10;
                            sparseArray.put(7, kongqi5 + "%RH/可设置");
                        } else if (type.equals("PM25"))
                        {
                            sparseArray.put(5, sensorkey[10] + "ug/m³");
                            sparseArray.put(6, sensorkey[11] + "ug/m³/可设置");
                            sparseArray.put(7, sensorkey[12] + "ug/m³/可设置");
                        } else if (type.equals("GKTR"))
                        {
                            float kongqi3 = Float.parseFloat(sensorkey[10]) / 10;
                            sparseArray.put(5, kongqi3 + "°C/可设置");
                            float kongqi4 = Float.parseFloat(sensorkey[11]) / 10;
                            sparseArray.put(6, kongqi4 + "°C/可设置");
                            float kongqi5 = Float.parseFloat(sensorkey[12]) / 10;
                            sparseArray.put(7, kongqi5 + "%RH/可设置");
                            float kongqi6 = Float.parseFloat(sensorkey[13]) / 10;
                            sparseArray.put(8, kongqi6 + "%RH/可设置");
                        } else if (type.equals("METER"))
                        {
                            // Same hex bit-pattern to three-decimal conversion as Get_SmartMeter,
                            // written inline for the fifth METER value.
                            Float ts2 = Float.intBitsToFloat((int) Long.parseLong(sensorkey[10], 16));
                            DecimalFormat df1 = new DecimalFormat("0.000");//小数不足3位时以0补足
                            String p2 = df1.format(ts2);//format 返回的是字符串
                            sparseArray.put(5, p2);


                        }


                        // Refreshed once after all rows are written, so the list redraws a single
                        // time.
                        sensor_.notifyDataSetChanged();
                    } else//不在线
                    {
                        // Only the state row changes; values from an earlier online reply stay
                        // visible.
                        sparseArray.put(0, getResources().getString(R.string.bzx));
                        sensor_.notifyDataSetChanged();
                    }

                } else if (sensorkey.length == 6)//设置指令
                {
                    if (sensorkey[sensorkey.length - 1].equals("OK"))
                    {
                        // Uses the remembered "index,value" to pick the row: 9 and 10 go to rows 3
                        // and 4 for GKWS and rows 5 and 6 for GKTR; 11 and 12 go to rows 7 and 8
                        // for GKTR and rows 6 and 7 for any other type; 13 to 26 each go to one
                        // row of one type. The typed text is shown unscaled. For example, "9,30"
                        // on GKWS puts "30°C/可设置" in row 3.
                        if (!Temporarydata.equals(""))
                        {
                            String[] keydata = Temporarydata.split(",");
                            if (keydata[0].equals("9"))
                            {
                                if (type.equals("GKWS"))
                                    sparseArray.put(3, keydata[1] + "°C/可设置");
                                else if (type.equals("GKTR"))
                                    sparseArray.put(5, keydata[1] + "°C/可设置");
                            } else if (keydata[0].equals("10"))
                            {
                                if (type.equals("GKWS"))
                                    sparseArray.put(4, keydata[1] + "°C/可设置");
                                else if (type.equals("GKTR"))
                                    sparseArray.put(6, keydata[1] + "°C/可设置");
                            } else if (keydata[0].equals("11"))
                                if (type.equals("GKTR"))
                                    sparseArray.put(7, keydata[1] + "%RH/可设置");
                                else
                                    sparseArray.put(6, keydata[1] + "%RH/可设置");
                            else if (keydata[0].equals("12"))
                                if (type.equals("GKTR"))
                                    sparseArray.put(8, keydata[1] + "%RH/可设置");
                                else
                                    sparseArray.put(7, keydata[1] + "%RH/可设置");
                            else if (keydata[0].equals("13"))
                            {
                                if (type.equals("GKGZ"))
                                    sparseArray.put(3, keydata[1] + "Lux/可设置");
                            } else if (keydata[0].equals("14"))
                            {
                                if (type.equals("GKGZ"))
                                    sparseArray.put(4, keydata[1] + "Lux/可设置");
                            } else if (keydata[0].equals("15"))
                            {
                                if (type.equals("GKZY"))
                                    sparseArray.put(3, keydata[1] + "db/可设置");
                            } else if (keydata[0].equals("16"))
                            {
                                if (type.equals("GKZY"))
                                    sparseArray.put(4, keydata[1] + "db/可设置");
                            } else if (keydata[0].equals("17"))
                            {
                                if (type.equals("GKYW"))
                                    sparseArray.put(3, keydata[1] + "mm/可设置");
                            } else if (keydata[0].equals("18"))
                            {
                                if (type.equals("GKYW"))
                                    sparseArray.put(4, keydata[1] + "mm/可设置");
                            } else if (keydata[0].equals("19"))
                            {
                                if (type.equals("GKYL"))
                                    sparseArray.put(3, keydata[1] + "kpa/可设置");
                            } else if (keydata[0].equals("20"))
                            {
                                if (type.equals("GKYL"))
                                    sparseArray.put(4, keydata[1] + "kpa/可设置");
                            } else if (keydata[0].equals("21"))
                            {
                                if (type.equals("PM25"))
                                    sparseArray.put(3, keydata[1] + "ug/m³/可设置");
                            } else if (keydata[0].equals("22"))
                            {
                                if (type.equals("PM25"))
                                    sparseArray.put(4, keydata[1] + "ug/m³/可设置");
                            } else if (keydata[0].equals("23"))
                            {
                                if (type.equals("PM25"))
                                    sparseArray.put(6, keydata[1] + "ug/m³/可设置");
                            } else if (keydata[0].equals("24"))
                            {
                                if (type.equals("PM25"))
                                    sparseArray.put(7, keydata[1] + "ug/m³/可设置");
                            } else if (keydata[0].equals("25"))
                            {
                                if (type.equals("GAS"))
                                    sparseArray.put(3, keydata[1] + "ppm/可设置");
                            } else if (keydata[0].equals("26"))
                            {
                                if (type.equals("GAS"))
                                    sparseArray.put(4, keydata[1] + "ppm/可设置");
                            }
                        }
                        sensor_.notifyDataSetChanged();
                        // The success toast appears after every OK acknowledgement, even when no
                        // row matched the index.
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
                    } else if (sensorkey[sensorkey.length - 1].equals("ERROR"))
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
                }

            } else
            {
                // For a non-OK reply, a status reply updates only the offline state, while an
                // online one changes nothing; a setting reply shows the failure toast.
                if (sensorkey.length == 15)//控制指令
                {

                    if (!sensorkey[5].equals("0"))//不在线
                    {
                        sparseArray.put(0, getResources().getString(R.string.bzx));
                        sensor_.notifyDataSetChanged();
                    }
                } else if (sensorkey.length == 6)//设置指令
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
            }


        }
    }

    @Override
    public void RcvNetDataOnResponseException(String data)
    {
        // The exception text is shown as the dialog body, and the back key cannot dismiss the
        // dialog.
        ShowDialogOne showDialogOne = new ShowDialogOne(this, data, getResources().getString(R.string.Reminder));
        showDialogOne.setCancelable(false);//设置按返回键不能取消
        showDialogOne.show();
    }

    /**
     * Failures are ignored, so the rows keep their last values and nothing is shown to the user.
     */
    @Override
    public void RcvNetDataOnFailure(String httperror, String netdata, Map<String, String> map)
    {

    }





}
