/*
 * Lists the cameras stored for the main host and its child users in a one-row grid, and plays,
 * configures or deletes the one the user picks. Tapping a plain camera connects through
 * Connect_ipcamer and NativeCaller, with deviceId recording the camera that is streaming so that
 * switching, the back paths, onPause and onDestroy can stop it. Tapping an EZ camera looks it up
 * in SystemValue.EZresult and opens the EZ player or a channel picker. Deleting posts a request
 * through NetWork and keeps the item's key in Temporarydata; RcvNetDataInterface removes the local
 * records and rebuilds the list and grid only after a DEL reply ending in OK.
 */
package devicefolder;

import MyDataBase.CameraAction;
import MyDataBase.Childuser;
import MyDataBase.MidAction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import application.AppApplication;

import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import dialogfolder.Display_Dialog;
import dialogfolder.Mydialog;
import dialogfolder.SceneChoose;

import ekong.fest.ekong.R;

import ezcamera.EZDeviceSettingActivity;
import ezcamera.EZRealPlayActivity;
import ezcamera.EZUtils;
import ezcamera.SelectCameraDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import telratro.Connect_ipcamer;
import telratro.showCammer;
import telratro.vssetting;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements NetWork.RcvNetDataclass so that the NetWork object created in findview can pass
 * server replies to RcvNetDataInterface.
 */
public class CameraActivity extends AppCompatActivity implements NetWork.RcvNetDataclass {

    /**
     * Frame that the showCammer player draws into; it is hidden whenever a stream is stopped and
     * shown again on connect or on a tap of the camera already chosen.
     */
    private FrameLayout fl;
    /**
     * Player for the current plain camera; it stays null until showcammer runs, so every use
     * checks it first.
     */
    private showCammer show;
    NetWork netWork;
    Mydialog mydialog;
    private ImageButton set_talk, set_talk1;
    private SurfaceView surfaceView;
    GridView gridView;
    List<CameraAction> cameraActionList;
    /**
     * Click counters whose parity picks the toggle state: vs_flag for audio, vs_flag1 for talk and
     * vs_flag2 for the tour button. Only vs_flag is reset to 0 when a stream is stopped.
     */
    int vs_flag = 0, vs_flag1 = 0, vs_flag2 = 0;
    /**
     * Uid of the plain camera being streamed, or empty when none is. Stop calls are skipped while
     * it is empty.
     */
    private String deviceId = "";
    /**
     * Pending deletion stored as "type,deviceid,hostid", for example "CAMERA,12,h1", and read back
     * by RcvNetDataInterface. Only one pending deletion is kept, so a second delete before the
     * reply replaces the first.
     */
    private String Temporarydata = "";
    /**
     * Touch-down and touch-up coordinates of the latest swipe on the video surface.
     */
    float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        // Views and listeners are set up first, then Set_Data fills cameraActionList. Set_Adapter
        // must run last because it sizes the grid from that list.
        findview();
        Set_Data();
        Set_Adapter();
    }

    private void findview() {
        netWork = new NetWork();
        // Registers this activity as the callback, so replies to the delete request posted in
        // Del_Device come back to RcvNetDataInterface.
        netWork.Interface(this);
        gridView = findViewById(R.id.show_camera);
        fl = findViewById(R.id.play_all);
        findViewById(R.id.ptz_vert_tour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends the same control command for the current camera. Nothing is
                // sent before a camera has been chosen, because deviceId is empty until then.
                vs_flag2++;
                if (vs_flag2 % 2 == 0) {
                    if (!deviceId.equals("")) {
                        NativeCaller.PPPPCameraControl(deviceId, 5, 0);
                    }
                } else {
                    if (!deviceId.equals("")) {
                        NativeCaller.PPPPCameraControl(deviceId, 5, 0);
                    }
                }
            }
        });
        surfaceView = findViewById(R.id.playSurface);
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            // A swipe on the video turns the camera in the swiped direction
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The start point is saved on touch-down and compared with the end point on
                // touch-up. The gesture counts only when it moves more than 50 pixels along one
                // axis.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    y2 = event.getY();
                    // Vertical movement is tested before horizontal, so a diagonal swipe takes the
                    // vertical code. For example, down at (100,300) and up at (180,200) gives
                    // y1-y2 = 100 > 50, so code 0 is sent even though x also moved 80.
                    if (y1 - y2 > 50) {
                        NativeCaller.PPPPPTZControl(deviceId, 0);
                    } else if (y2 - y1 > 50) {
                        NativeCaller.PPPPPTZControl(deviceId, 2);
                    } else if (x1 - x2 > 50) {
                        NativeCaller.PPPPPTZControl(deviceId, 4);
                    } else if (x2 - x1 > 50) {
                        NativeCaller.PPPPPTZControl(deviceId, 6);
                    }
                }
                // Returning true consumes the touch-down event, which the view needs in order to
                // receive the later touch-up that triggers the command.
                return true;
            }
        });

        set_talk = findViewById(R.id.camera_sound);
        set_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vs_flag++;
                // The first click makes vs_flag odd, which turns audio off. Each later click flips
                // it, so an even count means audio on.
                if (vs_flag % 2 == 0) {
                    set_talk.setImageResource(R.drawable.ptz_audio_on);
                    if (show != null) {
                        show.StartAudio();
                    }
                } else {
                    set_talk.setImageResource(R.drawable.ptz_audio_off);
                    if (show != null) {
                        show.StopAudio();
                    }
                }
            }
        });
        set_talk1 = findViewById(R.id.camera_talk);
        set_talk1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vs_flag1++;
                // Talk starts on odd counts: the first click shows now_talk and calls StartTalk,
                // and the second click stops it again.
                if (vs_flag1 % 2 == 0) {
                    set_talk1.setImageResource(R.drawable.normal_talk);
                    if (show != null) {
                        show.StopTalk();
                    }
                } else {
                    set_talk1.setImageResource(R.drawable.now_talk);
                    if (show != null) {
                        show.StartTalk();
                    }
                }
            }
        });

        findViewById(R.id.camera_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called before the stream is stopped. The live stream is stopped first,
                // then the connection, then the player is released.
                finish();
                if (!deviceId.equals("")) {
                    NativeCaller.StopPPPPLivestream(deviceId);
                    NativeCaller.StopPPPP(deviceId);
                    if (show != null) {
                        show.onDestroy();
                    }
                }
            }
        });
    }

    /**
     * Reloads the EZ camera list and shows a wait dialog for a fixed time.
     */
    private void Read_CameraData() {
        // The dialog is reused when it already exists; only its outside-touch cancel is turned off
        // here.
        if (mydialog == null) {
            mydialog = new Mydialog(CameraActivity.this, CameraActivity.this.getResources().getString(R.string.datalogin));
            mydialog.setCanceledOnTouchOutside(false);
            mydialog.show();
        } else {
            mydialog.setCanceledOnTouchOutside(false);
            mydialog.show();
        }
        // The reload and the fixed 8-second wait run off the UI thread. Message 999 then closes
        // the dialog through myhandler on the main thread, however long the reload actually takes.
        new Thread() {
            @Override
            public void run() {
                try {
                    // SystemValue.EZresult is replaced with an empty list before the reload call,
                    // so no earlier entries stay in it.
                    SystemValue.EZresult = new ArrayList<>();
                    AppApplication.getEZCameralist(0);
                    sleep(8000);
                    myhandler.sendEmptyMessage(999);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Shows the player frame and builds a new showCammer in it that plays the given UID with the
     * given account.
     */
    public void showcammer(String UID, String Account, String Password) {
        fl.setVisibility(View.VISIBLE);
        show = new showCammer(fl, this);
        show.showvidio(UID, Account);
    }

    private void Set_Adapter() {
        // The grid is one row wide enough to hold every camera
        int len = cameraActionList.size();
        // Width example: 3 cameras at density 2.0 give 3*84*2 = 504 px for the grid and 160 px per
        // column. The extra 4 dp per item leaves room for the 3 px spacing. With no cameras the
        // grid gets zero width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (len * 84 * density), LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(layoutParams);
        gridView.setColumnWidth((int) (80 * density));
        gridView.setHorizontalSpacing(3);
        // One column per camera keeps every item in a single row, wider than the screen when there
        // are many.
        gridView.setNumColumns(len);
        GridViewAdapter gridAdapter = new GridViewAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cameraActionList != null) {
                    // EZ items are matched by contenttwo against each device serial in
                    // SystemValue.EZresult. If EZresult is null the tap does nothing, not even the
                    // retry prompt.
                    if (cameraActionList.get(position).getType().equals("CAMERAEZ")) {
                        int flag = -1;
                        if (SystemValue.EZresult != null) {
                            for (EZDeviceInfo item : SystemValue.EZresult) {
                                String data = item.getDeviceSerial();
                                // A device with exactly one camera, and a camera list of size 1,
                                // opens the player directly on channel 0. Any other device goes to
                                // SelectCameraDialog.
                                if (item.getCameraNum() == 1 && item.getCameraInfoList() != null && item.getCameraInfoList().size() == 1) {
                                    if (cameraActionList.get(position).getContenttwo().equals(data)) {
                                        flag = 1;
                                        Intent intent = new Intent(CameraActivity.this, EZRealPlayActivity.class);
                                        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", EZUtils.getCameraInfoFromDevice(item, 0));
                                        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", item);
                                        // The player receives the decoded name, while the settings
                                        // screens below receive the raw stored name.
                                        intent.putExtra("devicename", CommonTools.unicodetostr(cameraActionList.get(position).getName()));
                                        CameraActivity.this.startActivity(intent);
                                        break;
                                    }
                                } else {
                                    if (cameraActionList.get(position).getContenttwo().equals(data)) {
                                        flag = 1;
                                        // Device with several channels: let the user pick one
                                        SelectCameraDialog selectCameraDialog = new SelectCameraDialog();
                                        selectCameraDialog.setEZDeviceInfo(item);
                                        selectCameraDialog.setCameracontext(CameraActivity.this);
                                        selectCameraDialog.show(getFragmentManager(), "onPlayClick");
                                        break;
                                    }
                                }
                            }
                            // flag stays -1 when no serial matched, meaning the device is not in
                            // the loaded EZ list. Confirming the prompt runs Read_CameraData.
                            if (flag == -1) {
                                // Device not in the loaded list: offer to reload it
                                String contents = CameraActivity.this.getResources().getString(R.string.tryagain);
                                String title = "";
                                Display_Dialog display_dialog = new Display_Dialog(CameraActivity.this, title, contents);
                                display_dialog.show();
                                display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                                    @Override
                                    public void doConfirm() {
                                        Read_CameraData();
                                        display_dialog.dismiss();
                                    }

                                    @Override
                                    public void doCancel() {
                                        display_dialog.dismiss();
                                    }
                                });
                            }
                        }
                    } else if (cameraActionList.get(position).getType().equals("CAMERA")) {
                        // Plain cameras are reconnected only when a different uid is tapped.
                        // Tapping the uid that is already in deviceId only shows the frame again.
                        if (!deviceId.equals("")) {
                            if (!deviceId.equals(cameraActionList.get(position).getContenttwo())) {
                                // Another camera is playing: stop it before connecting
                                Init_camera(deviceId);
                                // deviceId is set before connect, so the stop calls on the back,
                                // pause and destroy paths already target the new camera while it
                                // is connecting.
                                deviceId = cameraActionList.get(position).getContenttwo();
                                Connect_ipcamer connect_ipcamer = new Connect_ipcamer(CameraActivity.this, false, "CameraActivity", CameraActivity.this);
                                // Connects with contentone, contenttwo and contentthree, which the
                                // settings screen passes as user, uuid and password.
                                connect_ipcamer.connect(cameraActionList.get(position).getContentone(), cameraActionList.get(position).getContenttwo(), cameraActionList.get(position).getContentthree());
                            } else {
                                fl.setVisibility(View.VISIBLE);
                            }
                        } else {
                            deviceId = cameraActionList.get(position).getContenttwo();
                            Connect_ipcamer connect_ipcamer = new Connect_ipcamer(CameraActivity.this, false, "CameraActivity", CameraActivity.this);
                            connect_ipcamer.connect(cameraActionList.get(position).getContentone(), cameraActionList.get(position).getContenttwo(), cameraActionList.get(position).getContentthree());
                        }
                    }
                }
            }
        });

        // The settings and delete menu opens only when CommonTools.check_permissions succeeds.
        // Returning true in every case keeps the long press from also firing a normal click.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonTools.check_permissions(CameraActivity.this)) {
                    String btn1 = CameraActivity.this.getResources().getString(R.string.setting);
                    String btn2 = CameraActivity.this.getResources().getString(R.string.Cancel);
                    SceneChoose sceneChoose = new SceneChoose(CameraActivity.this, btn1, btn2);
                    sceneChoose.show();
                    sceneChoose.Set_lister(new SceneChoose.Three_Clicklister() {
                        @Override
                        public void back_select(int state) {
                            // SceneChoose reports state 1 to open settings, state 2 to ask for
                            // confirmation before deleting, and state 3 to just close the menu.
                            if (state == 1) {
                                sceneChoose.dismiss();
                                if (cameraActionList != null) {
                                    if (cameraActionList.get(position).getType().equals("CAMERAEZ")) {
                                        if (SystemValue.EZresult != null) {
                                            for (EZDeviceInfo item : SystemValue.EZresult) {
                                                String data = item.getDeviceSerial();
                                                // The same one-channel test as the tap handler.
                                                // Single-channel EZ devices get only the camera
                                                // info, the device info and the name.
                                                if (item.getCameraNum() == 1 && item.getCameraInfoList() != null && item.getCameraInfoList().size() == 1) {
                                                    if (cameraActionList.get(position).getContenttwo().equals(data)) {
                                                        Intent intent = new Intent(CameraActivity.this, EZDeviceSettingActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putParcelable("com.videogo.EXTRA_CAMERA_INFO", EZUtils.getCameraInfoFromDevice(item, 0));
                                                        bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", item);
                                                        intent.putExtra("Bundle", bundle);
                                                        intent.putExtra("devicename", cameraActionList.get(position).getName());
                                                        CameraActivity.this.startActivity(intent);
                                                        break;
                                                    }
                                                } else {
                                                    // Multi-channel EZ devices also pass deviceid, type,
                                                    // roomid and contentthree as yzm to the settings
                                                    // screen.
                                                    if (cameraActionList.get(position).getContenttwo().equals(data)) {
                                                        Intent intent = new Intent(CameraActivity.this, EZDeviceSettingActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putParcelable("com.videogo.EXTRA_CAMERA_INFO", EZUtils.getCameraInfoFromDevice(item, 0));
                                                        bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", item);
                                                        intent.putExtra("Bundle", bundle);
                                                        intent.putExtra("devicename", cameraActionList.get(position).getName());
                                                        intent.putExtra("deviceid", cameraActionList.get(position).getDeviceid());
                                                        intent.putExtra("type", "CAMERAEZ");
                                                        intent.putExtra("roomid", cameraActionList.get(position).getRoomid());
                                                        intent.putExtra("yzm", cameraActionList.get(position).getContentthree());
                                                        CameraActivity.this.startActivity(intent);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (cameraActionList.get(position).getType().equals("CAMERA")) {
                                        // Plain cameras open vssetting with the stored login
                                        // fields and the host, device and room ids.
                                        Intent intent = new Intent(CameraActivity.this, vssetting.class);
                                        intent.putExtra("devicename", cameraActionList.get(position).getName());
                                        intent.putExtra("user", cameraActionList.get(position).getContentone());
                                        intent.putExtra("uuid", cameraActionList.get(position).getContenttwo());
                                        intent.putExtra("password", cameraActionList.get(position).getContentthree());
                                        intent.putExtra("hostid", cameraActionList.get(position).getHostid());
                                        intent.putExtra("deviceid", cameraActionList.get(position).getDeviceid());
                                        intent.putExtra("roomid", cameraActionList.get(position).getRoomid());
                                        CameraActivity.this.startActivity(intent);
                                    }
                                }
                            } else if (state == 2) {
                                sceneChoose.dismiss();
                                String contents = CameraActivity.this.getResources().getString(R.string.DelDevice);
                                String title = "";
                                Display_Dialog display_dialog = new Display_Dialog(CameraActivity.this, title, contents);
                                display_dialog.show();
                                display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                                    @Override
                                    public void doConfirm() {
                                        // The wait dialog stays up until RcvNetDataInterface
                                        // receives the server reply, and it cannot be cancelled
                                        // with back.
                                        Wait_dialog_Show(CameraActivity.this.getResources().getString(R.string.PleaseWait1));
                                        if (cameraActionList != null) {
                                            if (cameraActionList.get(position).getType().equals("CAMERAEZ")) {
                                                // For EZ devices contenttwo, the serial, is passed
                                                // as the token for the EZ account removal. Plain
                                                // cameras pass an empty token, so only the server
                                                // request is made.
                                                Del_Device("CAMERAEZ", cameraActionList.get(position).getHostid(), cameraActionList.get(position).getDeviceid(), cameraActionList.get(position).getContenttwo());
                                            } else if (cameraActionList.get(position).getType().equals("CAMERA")) {
                                                Del_Device("CAMERA", cameraActionList.get(position).getHostid(), cameraActionList.get(position).getDeviceid(), "");
                                            }
                                            // Kept until the server confirms the deletion
                                            Temporarydata = cameraActionList.get(position).getType() + "," + cameraActionList.get(position).getDeviceid() + "," + cameraActionList.get(position).getHostid();
                                        }
                                        display_dialog.dismiss();
                                    }

                                    @Override
                                    public void doCancel() {
                                        display_dialog.dismiss();
                                    }
                                });
                            } else if (state == 3) {
                                sceneChoose.dismiss();
                            }
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Reuses the existing dialog with new text when there is one; otherwise it creates a dialog.
     * Either way it is made non-cancelable before it is shown.
     */
    private void Wait_dialog_Show(String string) {
        if (mydialog == null) {
            mydialog = new Mydialog(CameraActivity.this, string);
            mydialog.setCancelable(false);
            mydialog.show();
        } else {
            mydialog.Set_content(string);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    private void Wait_dialog_dismiss() {
        if (mydialog != null) {
            mydialog.dismiss();
            // Clearing the reference makes the next Wait_dialog_Show or Read_CameraData build a
            // fresh dialog.
            mydialog = null;
        }
    }

    /**
     * Asks the server to delete the device; EZ cameras are also removed from the EZ account.
     */
    private void Del_Device(String type, final String hostid, String deviceid, final String token) {
        // Nothing is sent when netWork is null.
        if (netWork != null) {
            if (type.equals("CAMERAEZ")) {
                if (!token.equals("")) {
                    // Runs the EZ account removal on its own thread and ignores its exceptions.
                    // The server request below goes out at once without waiting for it.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                AppApplication.getOpenSDK().deleteDevice(token);
                            } catch (BaseException e) {
                            }
                        }
                    }.start();
                }
            }
            String urlstring = SystemValue.MainURL;
            // The DEL request names the type and deviceid, and is encoded with the item's hostid
            // and the app's channel, request type and timeout values.
            String data = CommonTools.data("DEL", type, deviceid);
            Map<String, String> getrandata = CommonTools.Encode(SystemValue.channelId, hostid, data, SystemValue.GetType, SystemValue.NORMOLTIMEOUT, CameraActivity.this);
            netWork.post(urlstring, getrandata);
        }
    }

    /**
     * Caches the name and icon views of one grid cell, so a recycled cell skips the findViewById
     * calls.
     */
    private class ViewHolder {
        TextView tv_set;
        ImageView state;
    }

    private class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cameraActionList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a CameraAction; the click handlers index
            // cameraActionList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CameraActivity.ViewHolder viewHolder;
            // A cell is inflated only when no recycled view is supplied. Otherwise its cached
            // holder is reused and only the content is reset.
            if (convertView == null) {
                convertView = View.inflate(CameraActivity.this, R.layout.layout_camera, null);
                viewHolder = new CameraActivity.ViewHolder();
                viewHolder.tv_set = convertView.findViewById(R.id.cameraname);
                viewHolder.state = convertView.findViewById(R.id.cameraimage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CameraActivity.ViewHolder) convertView.getTag();
            }

            // Every cell gets the same camera icon and the decoded name in white, whatever the
            // camera type.
            String setdata = CommonTools.unicodetostr(cameraActionList.get(position).getName());
            viewHolder.state.setImageBitmap(CommonTools.getBitmapStream(CameraActivity.this, R.drawable.camera));
            viewHolder.tv_set.setTextColor(CameraActivity.this.getResources().getColor(R.color.white));
            viewHolder.tv_set.setText(setdata);

            return convertView;
        }
    }

    /**
     * Loads the cameras of the main host and of all its child users.
     */
    private void Set_Data() {
        // Main-host cameras come first, followed by each child user's cameras in query order. For
        // example, 2 main cameras and children with 1 and 3 give 6 items, with the main host's at
        // positions 0 and 1.
        List<Childuser> childusers = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
        // With no child users the result is the main host's cameras alone, the same as the first
        // step of the other branch.
        if (childusers.size() == 0) {
            cameraActionList = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(CameraAction.class);
        } else {
            String Childhostid;
            List<CameraAction> cameraActiontwo;
            cameraActionList = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(CameraAction.class);
            for (Childuser data : childusers) {
                Childhostid = data.getHostid();
                cameraActiontwo = LitePal.where("hostid = ?", Childhostid).find(CameraAction.class);
                cameraActionList.addAll(cameraActiontwo);
            }
        }
    }

    /**
     * Created with the activity on the main thread, so message 999 from the reload thread closes
     * the dialog on the UI thread. The dialog is dismissed but kept for reuse.
     */
    private Handler myhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 999) {
                if (mydialog != null) {
                    mydialog.dismiss();
                }
            }
            return false;
        }
    });

    /**
     * Tears down the previous camera before a switch: hides the video, stops the stream and then
     * the connection, releases the player and resets audio to on with vs_flag 0. deviceId is left
     * for the caller to replace.
     */
    private void Init_camera(String deviceId) {
        surfaceView.setVisibility(View.GONE);
        fl.setVisibility(View.GONE);
        NativeCaller.StopPPPPLivestream(deviceId);
        NativeCaller.StopPPPP(deviceId);
        if (show != null) {
            show.onDestroy();
        }
        if (set_talk != null) {
            set_talk.setImageResource(R.drawable.ptz_audio_on);
        }
        vs_flag = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video is always hidden, and the stream is stopped only if a camera was playing.
        surfaceView.setVisibility(View.GONE);
        fl.setVisibility(View.GONE);
        if (set_talk != null) {
            set_talk.setImageResource(R.drawable.ptz_audio_off);
        }
        if (!deviceId.equals("")) {
            NativeCaller.StopPPPPLivestream(deviceId);
            NativeCaller.StopPPPP(deviceId);
            vs_flag = 0;
            if (show != null) {
                show.onDestroy();
            }
            // Clearing deviceId means that coming back needs a new tap to reconnect. It also lets
            // onDestroy skip a second stop after this method has run.
            deviceId = "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the stream only if a camera is still recorded in deviceId when the activity is
        // destroyed.
        if (!deviceId.equals("")) {
            NativeCaller.StopPPPPLivestream(deviceId);
            NativeCaller.StopPPPP(deviceId);
            if (show != null) {
                show.onDestroy();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the top back button and consumed. All other keys go to the
        // default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            finish();
            if (!deviceId.equals("")) {
                NativeCaller.StopPPPPLivestream(deviceId);
                NativeCaller.StopPPPP(deviceId);
                if (show != null) {
                    show.onDestroy();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void RcvNetDataInterface(String content) {
        // The wait dialog is closed for every reply, whether or not the reply is a success.
        Wait_dialog_dismiss();

        // Only replies that start with "{" are parsed. Any other content is shown to the user as a
        // toast.
        if (content.indexOf("{") == 0) {
            String result = "";
            String data = "";
            try {
                JSONObject jsonObject = new JSONObject(content);
                result = jsonObject.getString("code");
                jsonObject.getString("msg");
                data = jsonObject.getString("data");
            } catch (JSONException e) {
                // If code, msg or data is missing or the JSON is invalid, the result becomes empty
                // and the reply is ignored.
                result = "";
            }
            if (result.equals("0")) {
                String[] data_str = data.split(",");
                // Success needs code "0" and comma-separated data that starts with DEL and ends
                // with OK, for example "DEL,CAMERA,12,OK".
                if (data_str[0].equals("DEL")) {
                    if (data_str[data_str.length - 1].equals("OK")) {
                        // Fields 0, 1 and 2 of Temporarydata select the CameraAction row by type,
                        // deviceid and hostid. The MidAction rows are matched by deviceid and
                        // hostid only, so every type is removed.
                        LitePal.deleteAll(CameraAction.class, "type = ? and deviceid = ? and hostid = ?", Temporarydata.split(",")[0], Temporarydata.split(",")[1], Temporarydata.split(",")[2]);
                        LitePal.deleteAll(MidAction.class, "deviceid = ? and hostid = ?", Temporarydata.split(",")[1], Temporarydata.split(",")[2]);
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), this);
                        // The list is reloaded from the database and the grid is rebuilt, so its
                        // width and column count shrink by one.
                        Set_Data();
                        Set_Adapter();
                        Temporarydata = "";
                    }
                }
            }
        } else {
            CommonTools.Show_Toast(content, CameraActivity.this);
        }
    }
}
