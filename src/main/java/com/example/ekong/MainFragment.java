/*
 * Shows the rooms of the main host and its child hosts as a swipeable strip of pictures with
 * indicator dots, and the devices of the selected room as a grid built from the local LitePal
 * tables. Adding, renaming and deleting rooms and devices is done by posting a command through
 * NetWork. Each request is staged as comma-separated text in Temporarydata, and
 * RcvNetDataInterface splits that text back by position when the reply arrives, writes or deletes
 * the matching local rows and refreshes the grid. Registering a new panel takes two steps: the
 * REGISTER post gets a START reply, then PushclassInterface receives the net id and opens the
 * naming dialogs that finish the add. Roomid and SystemValue.HOST_ID are set whenever a page is
 * shown and feed almost every request and query, so the page the user sees must be current when a
 * dialog callback runs. The same fragment also handles the room photo (camera or gallery, crop,
 * store as Photo), QR scanning of camera codes and the download of an app update.
 */
package com.example.ekong;

import MyDataBase.BusDevice;
import MyDataBase.BusDeviceCtr;
import MyDataBase.CameraAction;
import MyDataBase.Childuser;
import MyDataBase.InfraredDevice;
import MyDataBase.IrdaDevice;
import MyDataBase.MidAction;
import MyDataBase.OneWayDevice;
import MyDataBase.Photo;
import MyDataBase.RoomAction;
import MyDataBase.TwoWayDevice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import application.AppApplication;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import devicefolder.CameraActivity;
import devicefolder.air_mid;
import devicefolder.airconditioner;
import devicefolder.bus_mus;
import devicefolder.curtain;
import devicefolder.headevice;
import devicefolder.onewaylight;
import devicefolder.padev;
import devicefolder.projector;
import devicefolder.rfdevice;
import devicefolder.rgbdev;
import devicefolder.showsensor;
import devicefolder.tglight;
import devicefolder.twowaylight;
import devicefolder.watchtv;
import devicefolder.windevice;

import dialogfolder.Add_Camera;
import dialogfolder.Add_Device;
import dialogfolder.Display_Dialog;
import dialogfolder.MyGod;
import dialogfolder.Mydialog;
import dialogfolder.OneEdittext;
import dialogfolder.SceneChoose;
import dialogfolder.SeletChilduser;
import dialogfolder.ShowDialogOne;
import dialogfolder.Show_Choosetype;
import dialogfolder.bus_dialog;
import dialogfolder.irda_device;

import download.AppDownloadManager;

import ezcamera.EZCaptureActivity;

import getuiSDK.EkongIntentService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import elnoTec.MyWindowManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class MainFragment extends Fragment implements NetWork.RcvNetDataclass,ViewAdapter.Set_viewcall, MyPopuwindow.OnPopWindowClickListener, EkongIntentService.Pushclass {

    /**
     * Root view inflated in onCreateView; findView looks up every child in it, so findView can
     * only run after onCreateView.
     */
    private View view;
    /**
     * Holds one dot view per room page, added in show_room in the same order as get_roombase, so
     * child index equals page index; the page listener and the room replies enable and disable
     * dots by that index.
     */
    LinearLayout mlinearLayout;
    ViewPager viewpager;
    /**
     * Pager adapter, created on the first show_room that finds rooms and then reused by swapping
     * its view list, so the page long-click callback stays registered.
     */
    ViewAdapter adapter;
    /**
     * Grid adapter, created lazily by whichever show_device overload runs first and then fed new
     * lists through setChangedData.
     */
    MyBaseAdapter adapter_room;
    /**
     * Rebuilt on every show_room with one ImageView per room, in get_roombase order.
     */
    private List<View> ViewList; // 每一页是一张图片
    /**
     * Device grid; click and long-click handlers read datalist at the clicked position, so the
     * grid must show the current datalist.
     */
    GridView gridview;
    /**
     * Sends every server request; because Init registers this fragment on it, the replies come
     * back in RcvNetDataInterface.
     */
    NetWork netWork;
    /**
     * Created again on each long press of a room page; setdismiss closes the current instance.
     */
    MyPopuwindow myPopuwindow; // 下方弹窗
    /**
     * Keys are list indexes from Del_RoomAllDevice and values are "type,deviceid,hostid"; index 0
     * is sent straight away and never stored here, so a batch of n rows stores keys 1 to n-1.
     */
    private SparseArray<String> del_array;//保存需要删除的delviceid
    /**
     * True while a batch delete from Del_RoomAllDevice is running; while set, replies leave the
     * wait dialog open and each DEL OK sends the next stored delete.
     */
    private boolean del_allflag = false;//判断是否需要删除
    /**
     * Holds the request that is waiting for a reply, as comma-separated fields that the reply
     * handlers split back by position. The layout depends on the request. One-way devices use
     * "type,id,name". Infrared devices, transponders and controllers use "type,id,netid,name".
     * Two-way devices use "type,id,netid,load,name", or "busdevice,type,id,netid,load,name" when
     * added on a bus controller. Bus devices use "type,id,modelid,high,low,name". Deletes use
     * "type,deviceid". Rooms use "id,name,hostid", "updateroom,roomid,name" or "ROOM,roomid".
     * Registrations use "type,count" or "regtype,devtype,count". A field that contains a comma
     * would shift every later index. The value is reset to "" once a reply is handled.
     */
    private String Temporarydata = ""; // 临时数据存储
    /**
     * Rooms in page order, main host first and then each child host; pager position is the index
     * into this list. It is null until show_room runs, and onResume reads its size, so show_room
     * must have run by then.
     */
    List<RoomAction> get_roombase = null; // 获取roombase数据
    /**
     * Grid rows; every map has "type" and "name", and per-device rows also carry "deviceid".
     * getdata replaces the whole list rather than changing it in place.
     */
    List<Map<String,String>> datalist = new ArrayList<>(); // 获取device数据
    /**
     * Deviceid of the RoomAction on the current page; used as the room id in adds, queries, photo
     * rows and the camera file name.
     */
    String Roomid = "";
    /**
     * Net id carried by the last REGISTER push; Add_twoway and Add_Controller send it, and
     * show_485device uses it for MUS when it is not empty.
     */
    String smart_netid = "";
    /**
     * Channel currently being named while a multi-channel panel is added one channel at a time; 0
     * when no sequence is running.
     */
    private int smartindex = 0;
    /**
     * Channel count of the panel being added; a sequence ends when smartindex reaches this value,
     * and both are reset to 0.
     */
    private int smartindex_all = 0;
    /**
     * Set by the first onPageScrolled call so that only that call loads the initial page; it is
     * cleared only after a room is deleted, which lets the rebuilt pager load its first page
     * again.
     */
    private boolean complie_state = false;//防重复点击flag
    /**
     * Room names by page index, filled in show_room and read by the page listener to set
     * roomnametext.
     */
    private SparseArray<String> desc = new SparseArray<>(); // 保存房间名对应的位置
    /**
     * Any message sent here rebuilds the device list on a worker thread and then passes it on to
     * myhandler.
     */
    Handler mhandler;
    /**
     * Runs on the thread that created it in Init, the UI thread, so show_device can update the
     * grid adapter from here.
     */
    Handler myhandler;
    /**
     * Single wait dialog reused for every request; created on the first Wait_dialog_Show.
     */
    Mydialog mydialog;
    private TextView roomnametext;
    /**
     * Output uri given to the camera in Open_Camera; read back when request 103 returns so the
     * captured picture can be cropped.
     */
    private Uri imageUri;
    /**
     * Requested with code 100 when the storage permission is missing before picking a room picture
     * from the gallery.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"  };
    /**
     * Null until go_download runs; onResume and onPause forward to it only once it exists.
     */
    private AppDownloadManager appDownloadManager;
    /**
     * -1 until the first progress callback, then 0, so the download notice dialog is shown once
     * per fragment instance.
     */
    private int download_title = -1;
    /**
     * Request code of the install-unknown-apps settings screen; when it returns, onActivityResult
     * calls go_download again if the grant is now present.
     */
    private int download_requstcode = 1000;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Closes the wait dialog before the fragment goes, so it does not stay on screen over the
        // activity.
        Wait_dialog_dismiss();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_main,container,false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reselects the room recorded in SystemValue.device_position, for example after returning
        // from a device screen, and reloads its grid. The size check skips a position that no
        // longer exists after rooms were deleted; passing SystemValue.Chinese makes show_device
        // switch Roomid and HOST_ID to that room.
        if(SystemValue.device_position != -1 && SystemValue.device_position < get_roombase.size()){
            show_device(SystemValue.device_position, SystemValue.Chinese);
        }

        // room_location is a one-shot request to open a given page; it is reset to -1 after use so
        // later resumes do not jump again.
        if(SystemValue.room_location != -1){
            if(viewpager != null){
                viewpager.setCurrentItem(SystemValue.room_location);
            }
            SystemValue.room_location = -1;
        }
        // Push messages are routed here only while this fragment is shown; onHiddenChanged does
        // the same when the fragment becomes visible again.
        if(!isHidden()){
            EkongIntentService.setPushInterface(this);
        }
        if(appDownloadManager != null){
            appDownloadManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(appDownloadManager != null){
            appDownloadManager.onPause();
        }
    }

    /**
     * Creates the per-fragment state and registers this fragment for network replies and push
     * messages. It must run before findView and show_room, because show_room sends messages to
     * mhandler and fills ViewList.
     */
    private void Init(){
        del_array = new SparseArray<>();

        ViewList = new ArrayList<>();

        netWork = new NetWork();
        netWork.Interface(this);
        EkongIntentService.setPushInterface(this);
        // Each message starts a new thread that rebuilds datalist through getdata and then asks
        // myhandler to show it. getdata is synchronized, so two quick page changes rebuild one
        // after the other instead of interleaving.
        mhandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getdata();
                        if(datalist != null) {
                            myhandler.sendEmptyMessage(1);
                        }else{
                            try {
                                Thread.sleep(200);
                                if(datalist != null) {
                                    myhandler.sendEmptyMessage(1);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                return true;
            }
        });

        // msg.what 1 is the only message acted on; it pushes the freshly built datalist into the
        // grid without querying again.
        myhandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 1){
                    show_device();
                }
                return true;
            }
        });
    }



    /**
     * Binds the views and their listeners; the header picture depends on AppApplication.isneutral,
     * and the add-room button does nothing unless CommonTools.check_permissions passes.
     */
    private void findView(){
        mlinearLayout = view.findViewById(R.id.ll_main);
        ImageView head = view.findViewById(R.id.mainimage);
        if (getActivity() != null) {
            if(AppApplication.isneutral){
                head.setImageBitmap(CommonTools.getBitmapStream(getActivity(),R.drawable.ehostn_app_ui));
            }else {
                head.setImageBitmap(CommonTools.getBitmapStream(getActivity(),R.drawable.ekonghead));
            }
        }
        roomnametext = view.findViewById(R.id.roomnametext);
        gridview = view.findViewById(R.id.showdevice); // 设备页面
        gridview.setOnItemClickListener(new OnItem());
        gridview.setOnItemLongClickListener(new OnLongItem());
        viewpager = view.findViewById(R.id.viewpager); // 房间viewpage
        Button addroom = view.findViewById(R.id.addroom);
        addroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonTools.check_permissions(getActivity())){
                    Add_Room();
                }

            }
        });
    }

    /**
     * The order of steps matters: Init creates netWork, the handlers and ViewList, findView binds
     * mlinearLayout and viewpager, and show_room then uses both and fills get_roombase, which
     * onResume reads. The floating voice window follows the saved "VoiceBtn" value, and an empty
     * value, meaning it was never set, is treated as "close".
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Init();
        findView();
        show_room();
        check_updateapp();

        if(getActivity() != null){
            String VoiceBtn = CommonTools.getData(getActivity(),"VoiceBtn");
            if(VoiceBtn.equals("close") || VoiceBtn.equals("")) {
                MyWindowManager.removeSmallWindow(getActivity());
            }else if(VoiceBtn.equals("open")) {
                MyWindowManager.createSmallWindow(getActivity());
            }
        }
    }

    /**
     * Asks to update when the number after the first "-" in SystemValue.AppVersion is lower than
     * service_version; for example, "2.1-37" gives 37, and a service_version of "40" opens the
     * prompt. An empty service_version skips the check, and a version without "-" or with a
     * non-numeric part throws.
     */
    private void check_updateapp(){
        if (!SystemValue.service_version.equals("")) {
            //判断当前版本
            String SYSvc = SystemValue.AppVersion.split("-")[1];
            int versionCode = Integer.valueOf(SYSvc);
            if(versionCode < Integer.valueOf(SystemValue.service_version)){
                if(getActivity() != null){
                    Display_Dialog display_dialog = new Display_Dialog(getActivity(),"",getResources().getString(R.string.Checktothelatestversion));
                    display_dialog.show();
                    display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            go_download();
                            display_dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            display_dialog.dismiss();
                        }
                    });
                }
            }
        }
    }


    /**
     * Each call creates a new AppDownloadManager. On Android 8 and later, installing the
     * downloaded file needs the install-unknown-apps grant, so without it the settings page for
     * this package opens, and onActivityResult with download_requstcode runs this method again
     * once the grant is present.
     */
    private void go_download(){
        appDownloadManager = new AppDownloadManager(getActivity());
        appDownloadManager.resume();
        //android 8.0应用安装权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(getActivity() != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if (!getActivity().getPackageManager().canRequestPackageInstalls()) {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getActivity().getPackageName())), download_requstcode);
                    } else {
                        start_download();
                    }
                }
            }
        } else {
            start_download();
        }
    }



    /**
     * Registers the progress listener before starting the download of SystemValue.app_downloadurl,
     * so no early progress callback is missed; the listener only shows the notice dialog on its
     * first call and does not use the sizes.
     */
    private void start_download(){
        appDownloadManager.setUpdateListener(new AppDownloadManager.OnUpdateListener() {
            @Override
            public void update(final int totalSize, final int currentSize) {
                //更新进度
                if(download_title == -1){
                    download_title = 0;
                    if(getActivity() != null){
                        ShowDialogOne showDialogOne = new ShowDialogOne(getActivity(),getResources().getString(R.string.downloadnow1),getResources().getString(R.string.Reminder),"configuartion");
                        showDialogOne.show();
                    }
                }
            }
        });
        //调用下载方法
        appDownloadManager.downloadApk(SystemValue.app_downloadurl);
    }

    /**
     * Returns true only when the camera can be used now. Otherwise it asks for the permission with
     * code 1001 and returns false, and onRequestPermissionsResult opens the camera if the user
     * grants it. Below Android 6 the permission comes with installation, and with no activity the
     * method returns false.
     */
    private boolean check_camera(){
        if(getActivity() != null){
            //安卓6.0以及以上requestCameraPermission
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
                    return false;
                }
            }else {
                return true;
            }
        }else {
            return false;
        }
    }

    /**
     * Handles results in two separate steps: the request code picks one of the download retry,
     * gallery pick (101), crop result (102) or camera capture (103), and then, independently, a
     * barcode scan result opens the camera-adding dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("testtest" + getClass().getName(),requestCode + "--" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Parsed before the request code is checked; IntentIntegrator returns null for any request
        // code other than its own, so the scan block at the end runs only for a scan result.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(requestCode == download_requstcode){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getActivity() != null
                    && getActivity().getPackageManager().canRequestPackageInstalls()){
                go_download();
            }
        }else if(requestCode == 101){
            // The picked picture's uri goes straight to crop, which returns to this method with
            // request 102.
            if(data != null){
                Uri uri = data.getData();
                crop(uri);
            }
        }else if(requestCode == 102){
            // crop asks for return-data, so the cropped picture comes back as a Bitmap in the
            // "data" extra rather than as a file.
            if((data != null) && data.getParcelableExtra("data") != null && getActivity() != null){
                Bitmap photo = data.getParcelableExtra("data");
                // The photo is saved first so that the show_room call that follows decodes it for
                // the current room's page.
                save_photo(photo);
                show_room();
                // show_room resets the pager adapter, so the page that was being edited is
                // selected again and its dot re-enabled.
                if(SystemValue.device_position != -1){
                    show_device(SystemValue.device_position, SystemValue.Chinese);
                    if(viewpager != null) {
                        viewpager.setCurrentItem(SystemValue.device_position);
                        mlinearLayout.getChildAt(SystemValue.device_position).setEnabled(true);
                    }
                }
            }
        }else if(requestCode == 103 && resultCode == Activity.RESULT_OK){
            // Only reached on RESULT_OK, because a cancelled capture leaves no picture at
            // imageUri.
            crop(imageUri);
        }
        if (result != null) {
            if (result.getContents() != null) {
                // The scanned text is stored under "uuid" in SystemValue.savecamera before the
                // dialog opens, and the dialog is created with "result".
                SystemValue.savecamera.put("uuid",result.getContents());
                if (getActivity() != null) {
                    Add_Camera add_camera = new Add_Camera(getActivity(),"result");
                    add_camera.setCanceledOnTouchOutside(false);
                    add_camera.show();
                    add_camera.Set_listener(new Add_Camera.telratro_2() {
                        @Override
                        public void back(int flag, String character, String phonestring, String channel, String code, View view) {
                            // Flag 0 asks the server to check the camera code with ID_CHK, and
                            // flag 1 starts another scan. Dashes are removed from the code first,
                            // so "AB-12-CD" is sent as "AB12CD", while the staged
                            // "character,phonestring,channel,code" keeps the original code for
                            // addCamera.
                            if(flag == 0){
                                String deviceid = code.replace("-","");
                                if (getActivity() != null) {
                                    netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,SystemValue.HOST_ID, CommonTools.data("ID_CHK","CAM_VS",deviceid,SystemValue.HOST_ID),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
                                    Temporarydata = character + "," + phonestring + "," + channel + "," + code;
                                }
                            }else if(flag == 1){
                                requestPermission();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect; the whole encoded image is held in
     * memory as the returned array.
     */
    public byte[] img(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 以PNG格式、质量100压缩到输出流
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bit = baos.toByteArray();
        return bit;
    }

    /**
     * Adds a new Photo row for the current host and room without removing older ones; show_room
     * decodes every matching row in turn and keeps the last one the query returns.
     */
    public void save_photo(Bitmap photo){
        Photo photodata = new Photo();
        photodata.setHeadshot(img(photo));
        photodata.setHostid(SystemValue.HOST_ID);//当前选中的主机id
        photodata.setRoomid(Roomid);
        photodata.save();
    }

    /**
     * Turns a content uri into a file path by reading the MediaStore DATA column; a uri without an
     * authority yields its path part directly. When the query returns no cursor the result is "".
     */
    public String getPAth(Uri uri) {
        String path;
        if (uri.getAuthority() != null && !uri.getAuthority().equals(""))
        {
            // 查询选择图片
            Cursor cursor = getActivity().getContentResolver().query(
                    uri,
                    new String[] { MediaStore.Images.Media.DATA },
                    null,
                    null,
                    null);
            if (cursor == null)
            {
                Log.d("roomroom333","图片没找到");
                return "";
            }
            cursor.moveToFirst();
            // 获取图片对应的本地路径
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }else
        {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * 裁剪
     */
    private void crop(Uri uri) {
        // Uses the system crop action with a 1:1 aspect and a 320 by 300 output, returned as a
        // small bitmap in the "data" extra that request 102 reads. A null uri is ignored. The read
        // and write grant flags let the crop app open the uri from Open_Camera, which is a
        // provider uri on Android 7 and later.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//授权
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 102);

    }

    //权限申请的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Request codes: 9 is the camera for a QR scan, 99 the camera for the EZ capture screen,
        // 100 storage for the gallery, and 1001 the camera for a room photo. Only the first
        // permission and result are checked, because each request asks for one permission, or in
        // the case of 100 asks for two but checks only the first.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(requestCode == 9){
            // A cancelled request arrives with empty arrays; the switch then gets "" and matches
            // no case, so nothing happens.
            switch (permissions.length > 0 ? permissions[0] : ""){
                case Manifest.permission.CAMERA:
                    if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                        Goto_Sys();
                    }else{
                        CommonTools.Show_Toast(getResources().getString(R.string.nopermissions),getActivity());
                    }
                    break;
            }
        }else if(requestCode == 99){
            switch (permissions.length > 0 ? permissions[0] : ""){
                case Manifest.permission.CAMERA:
                    if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                        if(getActivity() != null){
                            OneEdittext oneEdittext = new OneEdittext(getActivity(),"",getResources().getString(R.string.PleaseEntertheNameofDevice),getResources().getString(R.string.PleaseEntertheNameofDevice));
                            oneEdittext.show();
                            oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                                @Override
                                public void Back_Result_cancle(View leftviews) {
                                    oneEdittext.dismiss();
                                }

                                @Override
                                public void Back_Result_ok(View rightviews, String result) {
                                    oneEdittext.dismiss();
                                    Intent mIntent = new Intent(getActivity(), EZCaptureActivity.class);
                                    mIntent.putExtra("roomid", Roomid);
                                    mIntent.putExtra("hostid", SystemValue.HOST_ID);
                                    mIntent.putExtra("name", result);
                                    startActivity(mIntent);
                                }
                            });
                        }
                    }else{
                        CommonTools.Show_Toast(getResources().getString(R.string.nopermissions),getActivity());
                    }
                    break;
            }
        }else if(requestCode == 100){
            if(permissions.length > 0){
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                    Intent gallery = new Intent(Intent.ACTION_PICK);
                    gallery.setType("image/*");
                    startActivityForResult(gallery, 101);
                }else{
                    CommonTools.Show_Toast(getResources().getString(R.string.sqsb),getActivity());
                }
            }
        }else if(requestCode == 1001){
            if(permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)){
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                    Open_Camera();
                }else{
                    CommonTools.Show_Toast(getResources().getString(R.string.sqsb),getActivity());
                }
            }
        }
    }

    /**
     * 修改device_for_room表
     * @param type
     * @param deviceid
     */
    private void Update_devicefor_room(final String type, final String deviceid, final String roomid, final String hostid){
        //修改名字
        if(getActivity() != null){
            // Renames an existing device. After the new name is entered, an ADD is re-sent with
            // the ids stored locally for that device, and because the reply handler finds a row
            // with that deviceid it only updates the names. The branch taken by type decides which
            // table supplies the ids and which Temporarydata layout is staged, and each layout
            // matches the reply handler for that type.
            OneEdittext oneEdittext = new OneEdittext(getActivity(),"adddevice",
                    getResources().getString(R.string.PleaseEntertheNameofDevice),getResources().getString(R.string.PleaseEntertheNameofDevice));
            oneEdittext.show();
            oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View leftviews) {
                    oneEdittext.dismiss();
                }

                @Override
                public void Back_Result_ok(View rightviews, String result) {
                    oneEdittext.dismiss();
                    //继续服务器端修改
                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                    // Infrared appliances are looked up in InfraredDevice; get(0) throws if no row
                    // matches the deviceid and host.
                    if(type.equals("AC") || type.equals("TV") || type.equals("PA") || type.equals("STB") || type.equals("MC") ){
                        if (getActivity() != null) {
                            // The same query runs once for each field; every one of them needs the
                            // row to exist.
                            String id = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(InfraredDevice.class).get(0).getDeviceid();
                            String netid = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(InfraredDevice.class).get(0).getNetid();
                            netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,SystemValue.HOST_ID,CommonTools.data("ADD",type,id + "","1",Roomid,netid,CommonTools.strtounicode(result)),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
                            Temporarydata = type + "," + id + "," + netid + "," + CommonTools.strtounicode(result);
                        }
                    }else if(type.equals("CAC") ||type.equals("WIN") ||type.equals("HEA") || type.equals("MUS") || type.equals("GKWS") || type.equals("GKYW") || type.equals("GKYL") || type.equals("GKGZ") || type.equals("GKZY") || type.equals("GKTR") || type.equals("GAS") || type.equals("PM25") || type.equals("METER")){
                        if (getActivity() != null) {
                            // Bus devices are staged as
                            // "type,id,modelid,w_address,n_address,name", the six fields the bus
                            // ADD reply reads.
                            String id = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(BusDevice.class).get(0).getDeviceid();
                            String modelid = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(BusDevice.class).get(0).getModelid();
                            String w_address = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(BusDevice.class).get(0).getW_address();
                            String n_address = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(BusDevice.class).get(0).getN_address();
                            netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,SystemValue.HOST_ID,
                                    CommonTools.data("ADD",type,id + "","1",Roomid,modelid,w_address,n_address,CommonTools.strtounicode(result)),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
                            Temporarydata = type + "," + id + "," + modelid + "," + w_address + "," + n_address + "," + CommonTools.strtounicode(result);
                        }
                    }else if(type.equals("PRO") || type.equals("RGB") || type.equals("SPW") || type.equals("SPW2") || type.equals("DDM")){
                        if (getActivity() != null) {
                            // Two-way devices are staged in the five-field layout without the
                            // "busdevice" prefix, so the reply handler reads the name at index 4.
                            String id = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(TwoWayDevice.class).get(0).getDeviceid();
                            String netid = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(TwoWayDevice.class).get(0).getNetid();
                            String load = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(TwoWayDevice.class).get(0).getLoad();
                            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,
                                    CommonTools.data("ADD", type, id + "", "1", Roomid,netid,load, CommonTools.strtounicode(result)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                            Temporarydata = type + "," + id + "," + smart_netid + "," + load + "," + CommonTools.strtounicode(result);
                        }
                    }else if(type.equals("PW")){
                        if (getActivity() != null) {
                            // PW rows come from OneWayDevice and are staged as "type,id,name", the
                            // layout the one-way reply reads.
                            String id = LitePal.where("deviceid = ? and hostid = ?",deviceid,hostid).find(OneWayDevice.class).get(0).getDeviceid();
                            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,
                                    CommonTools.data("ADD", type, id + "", "1", Roomid, CommonTools.strtounicode(result)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                            Temporarydata = type + "," + id + "," +  CommonTools.strtounicode(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * 房间删除设备
     * @param type
     * @param Roomid
     */
    private void Del_RoomAllDevice(String type, String Roomid,String Hostid){
        // Reuses del_array, emptied, so entries left from an earlier batch cannot be sent again.
        if(del_array != null){
            del_array.clear();
        }else{
            del_array = new SparseArray<>();
        }
        // Deletes every device shown by one grouped tile. The server takes one DEL per request, so
        // a single row is deleted directly. With several rows, row 0 is sent now and the rest are
        // stored in del_array, and each DEL OK reply sends the next. For three rows, row 0 is sent
        // and del_array becomes {1: row 1, 2: row 2} with del_allflag true. The camera query
        // matches both CAMERA and CAMERAEZ because one tile stands for both.
        if(type.equals("CAMERAEZ") || type.equals("CAMERA")){
            List<CameraAction> cameraActions = LitePal.where("type = ? and roomid = ? and hostid = ? or type = ? and roomid = ? and hostid = ?","CAMERA",Roomid,Hostid,"CAMERAEZ",Roomid,Hostid)
                    .find(CameraAction.class);
            // With exactly one row there is no batch, del_allflag stays false, and the reply
            // refreshes the grid directly.
            if(cameraActions.size() == 1){
                for(CameraAction c: cameraActions){
                    Del_devicefor_room(c.getType(), c.getDeviceid(),Hostid);
                }
            }else if(cameraActions.size() > 1){
                // Set before the first DEL goes out, so its reply already finds the batch running
                // and keeps the wait dialog open.
                del_allflag = true;
                for(int i = 0; i < cameraActions.size(); i++){
                    if(cameraActions.get(i).getDeviceid() != null){
                        if(i == 0){
                            Del_devicefor_room(cameraActions.get(i).getType(),cameraActions.get(i).getDeviceid(),Hostid);
                        }else{
                            // Stored entries carry their own type and host, because the reply step
                            // sends them without looking anything up again.
                            del_array.put(i, cameraActions.get(i).getType() + "," + cameraActions.get(i).getDeviceid()
                                    + "," + Hostid);
                        }
                    }
                }
            }
        }else if(type.equals("PL") || type.equals("PP") || type.equals("RF1")){
            // One-way tiles group rows of exactly the tile's type.
            List<OneWayDevice> oneWayDevices = LitePal.where("type = ? and roomid = ? and hostid = ?",type,Roomid,Hostid)
                    .find(OneWayDevice.class);
            if(oneWayDevices.size() == 1){
                for(OneWayDevice o: oneWayDevices){
                    Del_devicefor_room(type,o.getDeviceid(),Hostid);
                }
            }else if(oneWayDevices.size() > 1){
                del_allflag = true;
                for(int i = 0; i < oneWayDevices.size(); i++){
                    if(oneWayDevices.get(i).getDeviceid() != null){
                        if(i == 0){
                            Del_devicefor_room(type,oneWayDevices.get(i).getDeviceid(),Hostid);
                        }else{
                            del_array.put(i, type + "," + oneWayDevices.get(i).getDeviceid()
                                    + "," + Hostid);
                        }
                    }
                }
            }
        } else if(type.equals("SPL") || type.equals("SPL2")){
            // SPL and SPL2 rows share one tile, so both are queried and each row's own type goes
            // into its DEL.
            List<TwoWayDevice> twoWayDevices = LitePal.where("type = ? and roomid = ? and hostid = ? or type = ? and roomid = ? and hostid = ?","SPL",Roomid,Hostid,"SPL2",Roomid,Hostid)
                    .find(TwoWayDevice.class);
            if(twoWayDevices.size() == 1){
                for(TwoWayDevice t: twoWayDevices){
                    Del_devicefor_room(t.getType(),t.getDeviceid(),Hostid);
                }
            }else if(twoWayDevices.size() > 1){
                del_allflag = true;
                for(int i = 0; i < twoWayDevices.size(); i++){
                    if(twoWayDevices.get(i).getDeviceid() != null){
                        if(i == 0){
                            Del_devicefor_room(twoWayDevices.get(i).getType(),twoWayDevices.get(i).getDeviceid(),Hostid);
                        }else{
                            del_array.put(i, twoWayDevices.get(i).getType() + "," + twoWayDevices.get(i).getDeviceid()
                                    + "," + Hostid);
                        }
                    }
                }
            }
        }else if(type.equals("SPP") || type.equals("SPD")){
            // SPP and SPD are queried by exact type, like the one-way tiles.
            List<TwoWayDevice> twoWayDevices = LitePal.where("type = ? and roomid = ? and hostid = ?",type,Roomid,Hostid)
                    .find(TwoWayDevice.class);
            if(twoWayDevices.size() == 1){
                for(TwoWayDevice t: twoWayDevices){
                    Del_devicefor_room(type,t.getDeviceid(),Hostid);
                }
            }else if(twoWayDevices.size() > 1){
                del_allflag = true;
                for(int i = 0; i < twoWayDevices.size(); i++){
                    if(twoWayDevices.get(i).getDeviceid() != null){
                        if(i == 0){
                            Del_devicefor_room(type,twoWayDevices.get(i).getDeviceid(),Hostid);
                        }else{
                            del_array.put(i, type + "," + twoWayDevices.get(i).getDeviceid()
                                    + "," + Hostid);
                        }
                    }
                }
            }
        } else if(type.equals("M_SIRDA") || type.equals("M_IRDA")){
            // Transponder rows are queried by the exact type that was passed in.
            List<IrdaDevice> irdaDevices = LitePal.where("type = ? and roomid = ? and hostid = ?",type,Roomid,Hostid)
                    .find(IrdaDevice.class);
            if(irdaDevices.size() == 1){
                for(IrdaDevice i: irdaDevices){
                    Del_devicefor_room(type,i.getDeviceid(),Hostid);
                }
            }else if(irdaDevices.size() > 1){
                del_allflag = true;
                for(int i = 0; i < irdaDevices.size(); i++){
                    if(irdaDevices.get(i).getDeviceid() != null){
                        if(i == 0){
                            Del_devicefor_room(type,irdaDevices.get(i).getDeviceid(),Hostid);
                        }else{
                            del_array.put(i, type + "," + irdaDevices.get(i).getDeviceid()
                                    + "," + Hostid);
                        }
                    }
                }
            }
        }else if(type.equals("CACC")){
            // Controllers of each bus kind are handled alike; CACC, HEAC and WINC differ only in
            // the type queried.
            List<BusDeviceCtr> busDeviceCtrs = LitePal.where("type = ? and roomid = ? and hostid = ?","CACC",Roomid,Hostid)
                    .find(BusDeviceCtr.class);
            if(busDeviceCtrs.size() == 1){
                for(BusDeviceCtr b: busDeviceCtrs){
                    Del_devicefor_room(b.getType(),b.getDeviceid(),Hostid);
                }
            }else if(busDeviceCtrs.size() > 1){
                del_allflag = true;
                for(int i = 0; i < busDeviceCtrs.size(); i++){
                    if(busDeviceCtrs.get(i).getDeviceid() != null){
                        if(i == 0){
                            Del_devicefor_room(busDeviceCtrs.get(i).getType(),busDeviceCtrs.get(i).getDeviceid(),Hostid);
                        }else{
                            del_array.put(i, busDeviceCtrs.get(i).getType() + "," + busDeviceCtrs.get(i).getDeviceid()
                                    + "," + Hostid);
                        }
                    }
                }
            }
        }else if(type.equals("HEAC")){
            List<BusDeviceCtr> busDeviceCtrs = LitePal.where("type = ? and roomid = ? and hostid = ?","HEAC",Roomid,Hostid)
                    .find(BusDeviceCtr.class);
            if(busDeviceCtrs.size() == 1){
                for(BusDeviceCtr b: busDeviceCtrs){
                    Del_devicefor_room(b.getType(),b.getDeviceid(),Hostid);
                }
            }else if(busDeviceCtrs.size() > 1){
                del_allflag = true;
                for(int i = 0; i < busDeviceCtrs.size(); i++){
                    if(busDeviceCtrs.get(i).getDeviceid() != null){
                        if(i == 0){
                            Del_devicefor_room(busDeviceCtrs.get(i).getType(),busDeviceCtrs.get(i).getDeviceid(),Hostid);
                        }else{
                            del_array.put(i, busDeviceCtrs.get(i).getType() + "," + busDeviceCtrs.get(i).getDeviceid()
                                    + "," + Hostid);
                        }
                    }
                }
            }
        }else if(type.equals("WINC")){
            List<BusDeviceCtr> busDeviceCtrs = LitePal.where("type = ? and roomid = ? and hostid = ?","WINC",Roomid,Hostid)
                    .find(BusDeviceCtr.class);
            if(busDeviceCtrs.size() == 1){
                for(BusDeviceCtr b: busDeviceCtrs){
                    Del_devicefor_room(b.getType(),b.getDeviceid(),Hostid);
                }
            }else if(busDeviceCtrs.size() > 1){
                del_allflag = true;
                for(int i = 0; i < busDeviceCtrs.size(); i++){
                    if(busDeviceCtrs.get(i).getDeviceid() != null){
                        if(i == 0){
                            Del_devicefor_room(busDeviceCtrs.get(i).getType(),busDeviceCtrs.get(i).getDeviceid(),Hostid);
                        }else{
                            del_array.put(i, busDeviceCtrs.get(i).getType() + "," + busDeviceCtrs.get(i).getDeviceid()
                                    + "," + Hostid);
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除device_for_room表
     * @param deviceid
     */
    private void Del_devicefor_room(String type,String deviceid,String hostid){
        // Without an activity nothing is sent and nothing is staged.
        if (getActivity() != null) {
            // The host id passed in goes into Encode, so a device is deleted on the host that owns
            // it.
            netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,hostid,CommonTools.data("DEL",type,deviceid),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
            // "type,deviceid" is what delete_devicebasedata reads back to remove the local rows
            // once DEL OK arrives.
            Temporarydata = type + "," + deviceid ;
        }
    }


    /**
     * 添加红外设备
     */
    private void show_add_irda(final String type){
        // Adds an infrared appliance behind the transponder chosen in the dialog, identified by
        // its netid.
        if(getActivity() != null){
            final irda_device irdaDevice = new irda_device(getActivity(),type,Roomid,SystemValue.HOST_ID);
            irdaDevice.show();
            irdaDevice.set_listener(new irda_device.back_listener() {
                @Override
                public void back_data(String devtype, String netid, String name) {
                    // Counts appliances already using this transponder on the current host.
                    List<InfraredDevice> infraredDevices= LitePal.where("netid = ? and hostid = ?",netid,SystemValue.HOST_ID).find(InfraredDevice.class);
                    int index = infraredDevices.size();
                    // At most five appliances per transponder: with four existing the add goes
                    // ahead as the fifth, and with five the add is refused with a toast.
                    if(index >= 5){
                        CommonTools.Show_Toast(getResources().getString(R.string.Systemcorrespondinginfraredrepeater),getActivity());
                    }else {
                        Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                        // The new device id is the value from Get_Maxid, and Updata_maxid is
                        // called with it before the request is sent.
                        long Maxid = CommonTools.Get_Maxid(SystemValue.HOST_ID);
                        CommonTools.Updata_maxid(Maxid, SystemValue.HOST_ID);
                        if (getActivity() != null) {
                            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID, CommonTools.data("ADD", devtype, Maxid + "", "1", Roomid, netid, CommonTools.strtounicode(name)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                            // Staged as "type,id,netid,name", the four fields the infrared ADD
                            // reply reads.
                            Temporarydata = devtype + "," + Maxid + "," + netid + "," + CommonTools.strtounicode(name);
                        }
                    }
                    // The dialog closes whether the add was sent or refused.
                    irdaDevice.dismiss();
                }
            });
        }
    }

    /**
     * 检查对应的红外转发器
     * @param type
     */
    private void check_irda(String type){
        // Infrared appliances need at least one transponder row in the current room; any
        // IrdaDevice in the room is enough.
        List<IrdaDevice> irdaDevices = LitePal.where("roomid = ? and hostid = ?",Roomid,SystemValue.HOST_ID).find(IrdaDevice.class);
        if(irdaDevices.size() == 0){
            CommonTools.Show_Toast(getResources().getString(R.string.Pleaseaddtheinfraredtransponder),getActivity());
        }else {
            // "Smart_AC" goes straight to adding an AC, while other types ask for the sub-type
            // first through select_option.
            if (type.equals("Smart_AC")){
                show_add_irda("AC");
            }else{
                select_option(type);
            }
        }
    }

    /**
     * 请求访问相机权限
     */
    private void requestPermission() {
        // Camera permission for QR scanning uses request code 9, and the scan starts from
        // onRequestPermissionsResult when the permission is granted; below Android 6 the scan
        // starts at once.
        if(getActivity() != null){
            //安卓6.0以及以上
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Goto_Sys();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 9);
                }
            }else {
                Goto_Sys();
            }
        }
    }

    /**
     * Starts the barcode scan with ScanActivity as the capture screen and a beep on success; the
     * result is parsed in onActivityResult.
     */
    private void Goto_Sys(){

        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setBeepEnabled(true);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.initiateScan();
    }

    /**
     * 选择类型
     */
    private void select_option(final String type) {
        // Second step of adding a device: Show_Choosetype returns a choice number whose meaning
        // depends on type, and each branch below turns it into a registration, a naming dialog or
        // a bus-device dialog.
        if(getActivity() != null){
            final Show_Choosetype showChoosetype = new Show_Choosetype(getActivity(),type);
            showChoosetype.show();
            showChoosetype.Click_listener(new Show_Choosetype.choosetype() {
                @Override
                public void back_type(int select) {
                    showChoosetype.dismiss();
                    // For "camera", choice 1 enters or scans a camera code and checks it with
                    // ID_CHK; any other choice asks for a name and opens EZCaptureActivity, which
                    // needs the camera permission (code 99 when it is missing).
                    if(type.equals("camera")){
                        if(select == 1){
                            if (getActivity() != null) {
                                Add_Camera add_camera = new Add_Camera(getActivity());
                                add_camera.show();
                                add_camera.Set_listener(new Add_Camera.telratro_2() {
                                    @Override
                                    public void back(int flag, String character, String phonestring, String channel, String code, View view) {
                                        if(flag == 0){
                                            Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                                            // Dashes are removed only for the ID_CHK request; the
                                            // staged code keeps them, and addCamera later sends it
                                            // unchanged.
                                            String deviceid = code.replace("-","");
                                            if (getActivity() != null) {
                                                netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,SystemValue.HOST_ID, CommonTools.data("ID_CHK","CAM_VS",deviceid,SystemValue.HOST_ID),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
                                                Temporarydata = character + "," + phonestring + "," + channel + "," + code;
                                            }
                                        }else if(flag == 1){
                                            requestPermission();
                                        }
                                    }
                                });
                            }
                        }else {
                            if ((getActivity() != null)){
                                // On Android 6 and later the camera permission is checked here.
                                // When it is missing, the name dialog is shown later from
                                // onRequestPermissionsResult with code 99.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        OneEdittext oneEdittext = new OneEdittext(getActivity(),"",getResources().getString(R.string.PleaseEntertheNameofDevice),getResources().getString(R.string.PleaseEntertheNameofDevice));
                                        oneEdittext.show();
                                        oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                                            @Override
                                            public void Back_Result_cancle(View leftviews) {
                                                oneEdittext.dismiss();
                                            }

                                            @Override
                                            public void Back_Result_ok(View rightviews, String result) {
                                                oneEdittext.dismiss();
                                                Intent mIntent = new Intent(getActivity(), EZCaptureActivity.class);
                                                mIntent.putExtra("roomid", Roomid);
                                                mIntent.putExtra("hostid", SystemValue.HOST_ID);
                                                mIntent.putExtra("name", result);
                                                startActivity(mIntent);
                                            }
                                        });
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 99);
                                    }
                                }else {
                                    if(getActivity() != null){
                                        OneEdittext oneEdittext = new OneEdittext(getActivity(),"",getResources().getString(R.string.PleaseEntertheNameofDevice),getResources().getString(R.string.PleaseEntertheNameofDevice));
                                        oneEdittext.show();
                                        oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                                            @Override
                                            public void Back_Result_cancle(View leftviews) {
                                                oneEdittext.dismiss();
                                            }

                                            @Override
                                            public void Back_Result_ok(View rightviews, String result) {
                                                oneEdittext.dismiss();
                                                Intent mIntent = new Intent(getActivity(), EZCaptureActivity.class);
                                                mIntent.putExtra("roomid", Roomid);
                                                mIntent.putExtra("hostid", SystemValue.HOST_ID);
                                                mIntent.putExtra("name", result);
                                                startActivity(mIntent);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }else if(type.equals("Smart_Socket")){
                        // Choice 1 adds a one-way PP socket by name only; any other choice
                        // registers a single-channel SPP panel.
                        if(select == 1){
                            add_device_show_one("PP","");
                        }else{
                            Regisier("SPP",1);
                        }
                    }else if(type.equals("Smart_Tg")){
                        // For dimmers, the choice number is the channel count passed to
                        // registration.
                        Regisier("SPD",select);
                    }else if(type.equals("Smart_SPL")){
                        // Choices 1 to 4 register SPL with that many channels, and higher choices
                        // register SPL2 with select - 4 channels, so choice 6 registers SPL2 with
                        // 2. The three-argument form stages M_SPL together with the type to add.
                        if(select <= 4){
                            Regisier("M_SPL","SPL",select);
                        }else {
                            Regisier("M_SPL","SPL2",select - 4);
                        }
                    }else if(type.equals("Smart_SPW")){
                        // Choices 1 and 2 register SPW with that many channels, 3 registers one
                        // DDM and 4 registers one SPW2; any other number does nothing.
                        if(select == 1 || select == 2){
                            Regisier("M_SPW","SPW",select);
                        }else if(select == 3){
                            Regisier("M_SPW","DDM",1);
                        }else if(select == 4){
                            Regisier("M_SPW","SPW2",1);
                        }
                    }else if(type.equals("Smart_TV")){
                        // Choices 1 to 4 pick the infrared appliance type TV, PA, STB or MC, which
                        // is added through show_add_irda.
                        if(select == 1){
                            show_add_irda("TV");
                        }else if(select == 2){
                            show_add_irda("PA");
                        }else if(select == 3){
                            show_add_irda("STB");
                        }else if(select == 4){
                            show_add_irda("MC");
                        }
                    }else if(type.equals("Smart_CAC") || type.equals("W_sensor") || type.equals("YW_sensor") || type.equals("YL_sensor") || type.equals("GZ_sensor") || type.equals("ZY_sensor") || type.equals("TR_sensor") ||type.equals("PM_sensor") || type.equals("Gas_sensor") || type.equals("Meter_sensor")){
                        // Central air conditioning and every sensor share the CACC bus controller:
                        // choice 1 registers a new controller, and any other choice needs one in
                        // the room before the bus-device dialog opens with the type that matches
                        // the sensor.
                        if(select == 1){
                            Regisier("CACC",1);
                        }else {
                            // Without a CACC controller in the room, check_controller shows a
                            // toast and nothing is added.
                            if(check_controller("CACC")){
                                if(type.equals("Smart_CAC")){
                                    show_485device(getResources().getString(R.string.addCAC),"CAC","CACC");
                                }else if(type.equals("W_sensor")) {
                                    show_485device(getResources().getString(R.string.addwsdcgq), "GKWS","CACC");
                                }else if(type.equals("YW_sensor")) {
                                    show_485device(getResources().getString(R.string.addywdcgq), "GKYW","CACC");
                                }else if(type.equals("YL_sensor")) {
                                    show_485device(getResources().getString(R.string.addylcgq), "GKYL","CACC");
                                }else if(type.equals("GZ_sensor")) {
                                    show_485device(getResources().getString(R.string.addgzcgq), "GKGZ","CACC");
                                }else if(type.equals("ZY_sensor")) {
                                    show_485device(getResources().getString(R.string.addzycgq), "GKZY","CACC");
                                }else if(type.equals("PM_sensor")){
                                    show_485device(getResources().getString(R.string.addpmcgq),"PM25","CACC");
                                }else if(type.equals("Gas_sensor")){
                                    show_485device(getResources().getString(R.string.addgascgq),"GAS","CACC");
                                }else if(type.equals("TR_sensor")){
                                    show_485device(getResources().getString(R.string.addtrcgq),"GKTR","CACC");
                                }else if(type.equals("Meter_sensor")) {
                                    show_485device(getResources().getString(R.string.addzndb), "METER","CACC");
                                }
                            }
                        }
                    }else if(type.equals("Smart_WIN")){
                        // Fresh-air devices use their own WINC controller, following the same rule
                        // as CACC.
                        if(select == 1){
                            Regisier("WINC",1);
                        }else {
                           if(check_controller("WINC")){
                                show_485device(getResources().getString(R.string.AddXinFeng),"WIN","WINC");
                            }
                        }
                    }else if(type.equals("Smart_HEA")){
                        if(select == 1){
                            Regisier("HEAC",1);
                        }else{
                            if(check_controller("HEAC")){
                                show_485device(getResources().getString(R.string.AddDinuan),"HEA","HEAC");
                            }
                        }
                    }else if(type.equals("Smart_BUS")){
                        // For Smart_BUS, choice 1 registers a CACC controller, and choices 2 to 4
                        // add SPL, SPP or SPW devices on an existing one.
                        if(select == 1){
                            Regisier("CACC",1);
                        }else{
                            if(check_controller("CACC")){
                                if(select == 2){
                                    show_485device(getResources().getString(R.string.allpl),"SPL","CACC");
                                }else if(select == 3){
                                    show_485device(getResources().getString(R.string.allcz),"SPP","CACC");
                                }else if(select == 4){
                                    show_485device(getResources().getString(R.string.allspw),"SPW","CACC");
                                }
                            }
                        }
                    }
                }
                // The dialog can also return a type and channel count directly, which are
                // registered as M_SPL with that device type.
                @Override
                public void response(String selecttext,int size) {
                    Regisier("M_SPL",selecttext,size);
                }
            });
        }
    }


    /**
     * Adds a device reached through a bus controller. The dialog returns the host id and the high
     * and low address bytes, a new id is reserved, and the request and the staged record are built
     * in one of two layouts that the reply handlers tell apart.
     */
    private void show_485device(String name,final String type, final String controltype){
        if(getActivity() != null){
            bus_dialog busdialog = new bus_dialog(getActivity(),name,controltype,Roomid,SystemValue.HOST_ID);
            busdialog.show();
            busdialog.setlistener(new bus_dialog.backresult() {
                @Override
                public void back_answer(String hostid,String device_high, String device_low, String device_name) {
                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                    long Maxid = CommonTools.Get_Maxid(SystemValue.HOST_ID);
                    CommonTools.Updata_maxid(Maxid, SystemValue.HOST_ID);

                    // High and low bytes are combined into one number, for example high "1" and
                    // low "5" give 1 * 256 + 5 = 261. Integer.parseInt throws on a non-numeric
                    // byte.
                    int deviceid_cz =  Integer.parseInt(device_high) * 256 + Integer.parseInt(device_low);
                    String new_netid = hostid;
                    // SPL, SPP and SPW on the bus are stored as two-way devices; the "busdevice"
                    // prefix shifts every staged field one place to the right, and the two-way
                    // reply handler checks for it.
                    if(type.equals("SPL") || type.equals("SPP") || type.equals("SPW")){
                        if (getActivity() != null) {
                            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID, CommonTools.data("ADD", type, Maxid + "", "1", Roomid,hostid,deviceid_cz + "",CommonTools.strtounicode(device_name)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                            // Staged as "busdevice,type,id,hostid,combined address,name", which
                            // the two-way reply reads as type, id, netid, load and name.
                            Temporarydata = "busdevice" + "," +  type + "," + Maxid + "," + hostid + "," + deviceid_cz + "," + CommonTools.strtounicode(device_name);
                        }
                    }else{
                        if (getActivity() != null) {
                            // MUS devices use the net id from their own REGISTER push when there
                            // is one, instead of the host id from the dialog.
                            if(type.equals("MUS") && !smart_netid.equals("")){
                                new_netid = smart_netid;
                            }
                            netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,SystemValue.HOST_ID,CommonTools.data("ADD",type,Maxid + "","1",Roomid,new_netid,device_high,device_low,CommonTools.strtounicode(device_name)),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
                            // Staged as "type,id,netid,high,low,name", which the bus ADD reply
                            // stores as modelid, w_address and n_address.
                            Temporarydata = type + "," + Maxid + "," + new_netid + "," + device_high + "," + device_low + "," + CommonTools.strtounicode(device_name);
                        }
                    }

                }
            });
        }
    }

    /**
     * True when the current room on the current host has at least one controller of the given
     * type; otherwise shows a toast and returns false.
     */
    private boolean check_controller(String type){
        List<BusDeviceCtr> busDeviceCtrs = LitePal.where("type = ? and roomid = ? and  hostid = ?",type,Roomid,SystemValue.HOST_ID).find(BusDeviceCtr.class);
        if(busDeviceCtrs.size() == 0){
            CommonTools.Show_Toast(getResources().getString(R.string.pleaseaddctr),getActivity());
            return false;
        }else {
            return true;
        }
    }

    /**
     * 注册
     * deviceid:设备类型 + "," + 灯的数量
     */
    private void Regisier(String deviceid, int number){
        // Asks the host to start pairing a panel of the given type; the reply is START, and the
        // net id arrives later through PushclassInterface.
        if (getActivity() != null) {
            Wait_dialog_Show(getResources().getString(R.string.PleaseWait));
            netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,SystemValue.HOST_ID,CommonTools.data("REGISTER",deviceid ,number + ""),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
            // The two-field "type,count" layout tells PushclassInterface that the registered type
            // is also the type to add, for example "SPD,3".
            Temporarydata = deviceid + "," + number ;
        }
    }

    /**
     * 注册，临时数据中额外保存设备类型
     * @param deviceid:注册类型;
     *                name:设备类型;
     *                number:数量;
     */
    private void Regisier(String deviceid, String name, int number){
        // Same request as the two-argument form; only the staged text differs.
        if (getActivity() != null) {
            Wait_dialog_Show(getResources().getString(R.string.PleaseWait));
            netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,SystemValue.HOST_ID,CommonTools.data("REGISTER",deviceid,number + ""),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
            // The three-field layout, for example "M_SPL,SPL2,2", lets PushclassInterface match
            // the reply on the registration type and then add the device type at index 1.
            Temporarydata = deviceid + "," + name + "," + number;
        }
    }

    /**
     * 输入名称后添加单向设备
     * @param deviceid:设备类型;
     */
    private void add_device_show_one(final String deviceid, String name){
        // Asks for a name and adds a one-way device of the given type; the second argument is not
        // read.
        if(getActivity() != null){
            OneEdittext oneEdittext = new OneEdittext(getActivity(),"adddevice",getResources().getString(R.string.PleaseEntertheNameofDevice),getResources().getString(R.string.PleaseEntertheNameofDevice));
            oneEdittext.show();
            oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View leftviews) {
                    oneEdittext.dismiss();
                }

                @Override
                public void Back_Result_ok(View rightviews, String result) {
                    oneEdittext.dismiss();
                    Add_oneway(deviceid,result);
                }
            });
        }
    }

    /**
     * Names one channel of a multi-channel panel. The prompt and setLoad both use the channel
     * number. Confirm sends Add_twoway with that channel as load, and the ADD reply then moves on
     * to the next channel until smartindex equals smartindex_all. For a three-channel panel,
     * channel 1 is confirmed, the reply prompts channel 2, then channel 3, and after the third
     * reply the counters reset.
     */
    private void add_device_show_double(final String deviceid, final String number){
        if(getActivity() != null){
            // The prompt is the two localized strings with the channel number between them.
            String name = getResources().getString(R.string.pleaseenter) + number + getResources().getString(R.string.luname);
            final MyGod myGod = new MyGod(getActivity());
            myGod.setContentHint(name);
            myGod.setLoad(number);
            myGod.setCancelable(false);
            myGod.show();
            myGod.setOnResponseListener(new MyGod.OnResponseListener() {
                @Override
                public void OnReponsCancel() {
                    // Cancel ends the sequence and refreshes the grid, because channels added
                    // before the cancel are already stored.
                    smartindex = 0;
                    smartindex_all = 0;
                    Temporarydata = "";
                    show_device(1);
                }

                @Override
                public void OnReponsConfirm(String test) {
                    // The channel number string becomes the device's load.
                    Add_twoway(deviceid,test,number);
                }

                @Override
                public void OnReponsPass(String test) {
                    // Pass leaves the current channel out and prompts the next one without sending
                    // anything.
                    if (smartindex < smartindex_all) {//跳过智能设备
                        smartindex++;
                        add_device_show_double(deviceid,String.valueOf(smartindex));
                    }else{
                        CommonTools.Show_Toast("已经达到最大路数",getActivity());
                        // Passing on the last channel also ends the sequence, without the refresh
                        // that Cancel does.
                        smartindex = 0;
                        smartindex_all = 0;
                        Temporarydata = "";
                    }
                }
            });
        }
    }

    /**
     * Asks for a name for a newly registered controller or transponder (M_SIRDA, CACC, HEAC or
     * WINC) and adds it through Add_Controller.
     */
    private void add_device_show_controller(final String deviceid){
        if(getActivity() != null){
            OneEdittext oneEdittext = new OneEdittext(getActivity(),"adddevice",getResources().getString(R.string.PleaseEntertheNameofDevice),getResources().getString(R.string.PleaseEntertheNameofDevice));
            oneEdittext.show();
            oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View leftviews) {
                    oneEdittext.dismiss();
                }

                @Override
                public void Back_Result_ok(View rightviews, String result) {
                    oneEdittext.dismiss();
                    Add_Controller(deviceid,result);
                }
            });
        }
    }

    /**
     * 添加单向设备
     */
    private void Add_oneway(String type, String name){
        // The wait dialog opens first so that it already covers the screen while the request is
        // sent.
        Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
        if (getActivity() != null) {
            // Here Updata_maxid is called after the post, while the other add paths call it
            // before; both use the same Maxid value.
            long Maxid = CommonTools.Get_Maxid(SystemValue.HOST_ID);
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID, CommonTools.data("ADD", type, Maxid + "", "1", Roomid, CommonTools.strtounicode(name)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
            CommonTools.Updata_maxid(Maxid, SystemValue.HOST_ID);
            // Staged as "type,id,name", the three fields the one-way reply reads.
            Temporarydata = type + "," + Maxid + "," + CommonTools.strtounicode(name);
        }
    }

    /**
     * 添加双向设备
     */
    private void Add_twoway(String type, String name, String load){
        // Sends smart_netid from the last REGISTER push, so it must be called during a
        // registration sequence.
        Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
        if (getActivity() != null) {
            long Maxid = CommonTools.Get_Maxid(SystemValue.HOST_ID);
            // The staged fields are "type,id,netid,load,name", which the two-way reply reads by
            // position.
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID, CommonTools.data("ADD", type, Maxid + "", "1", Roomid,smart_netid,load, CommonTools.strtounicode(name)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
            CommonTools.Updata_maxid(Maxid, SystemValue.HOST_ID);
            Temporarydata = type + "," + Maxid + "," + smart_netid + "," + load  + "," + CommonTools.strtounicode(name);
        }
    }

    /**
     * 添加控制器
     * @param deviceid:设备类型
     * @param name
     */
    private void Add_Controller(String deviceid, String name){
        // Adds a controller or transponder under the net id from the REGISTER push.
        Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
        if (getActivity() != null) {
            long Maxid = CommonTools.Get_Maxid(SystemValue.HOST_ID);
            // The argument order is id, net id, "1" and room, unlike the device adds, which send
            // "1" and room before the net id.
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID, CommonTools.data("ADD", deviceid, Maxid + "",smart_netid, "1", Roomid, CommonTools.strtounicode(name)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
            CommonTools.Updata_maxid(Maxid, SystemValue.HOST_ID);
            // The net id sits at index 2, which the controller reply stores as modelid and the
            // transponder reply stores as netid.
            Temporarydata = deviceid + "," + Maxid  + "," + smart_netid + "," + CommonTools.strtounicode(name);
        }
    }


    /**
     * Compares the host firmware version with a minimum after rounding it to one decimal. For
     * example, "V3.04" gives 3.04, which is formatted as "3.0"; that is below 3.1, so a toast is
     * shown and the result is false. A non-numeric version throws NumberFormatException.
     */
    private boolean YJ_banben(double banben){
        String YJ = SystemValue.YJ_banben.replace("V","").trim();
        double banbenhao = Double.valueOf(YJ);
        // Locale.US symbols keep "." as the decimal separator, so Double.valueOf can read the
        // formatted text back in locales that use a comma.
        DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
        if(Double.valueOf(df.format(banbenhao)) >= banben){
            return true;
        }
        CommonTools.Show_Toast(getResources().getString(R.string.Youareusingahardwareversiondoesnotsupportthisoperation),getActivity());
        return false;
    }


    /**
     * "double" opens a screen for the whole room and passes the room id; "signle" opens one device
     * and passes its deviceid. Any other value opens nothing, so callers must use these exact
     * strings.
     */
    private void Goto_page(String type, String aty_type, String name, Class<?> mclass, String ID){
        if(type.equals("double")) {
            Intent intent = new Intent(getActivity(), mclass);
            intent.putExtra("hostid", SystemValue.HOST_ID);
            intent.putExtra("type", aty_type);
            intent.putExtra("command", "");
            intent.putExtra("roomname", name);
            intent.putExtra("roomid", ID);
            startActivity(intent);
        }else if(type.equals("signle")){
            Intent intent = new Intent(getActivity(), mclass);
            intent.putExtra("hostid", SystemValue.HOST_ID);
            intent.putExtra("type", aty_type);
            intent.putExtra("command", "");
            intent.putExtra("roomname", name);
            intent.putExtra("deviceid", ID);
            startActivity(intent);
        }
    }

    /**
     * Builds a screen title of the form "room name -> device name" for the current room; returns
     * "" when that room row is missing on the current host.
     */
    private String get_roomname(String name){
        List<RoomAction> roomActions = LitePal.where("hostid = ? and deviceid = ?",SystemValue.HOST_ID,Roomid).find(RoomAction.class);
        if(roomActions.size() > 0){
            return CommonTools.unicodetostr(roomActions.get(0).getName()) + " -> " + name;
        }
        return "";
    }


    /**
     * 添加房间
     */
    private void Add_Room(){
        // With no child users, the room goes to the main host, with SystemValue.MAXID as its
        // current highest id. Otherwise SeletChilduser picks the host and supplies that host's
        // highest id.
        if(getActivity() != null){
            List<Childuser> childusers = LitePal.where("Mainhostid = ?",SystemValue.MainHOST_ID).find(Childuser.class);
            if(childusers.size() == 0){
                Show_addroom("addroom",SystemValue.MainHOST_ID,SystemValue.MAXID + "");
            }else {
                if(getActivity() != null){
                    SeletChilduser childuser = new SeletChilduser(getActivity());
                    childuser.show();
                    final SeletChilduser finalChilduser = childuser;
                    childuser.setClicklistener(new SeletChilduser._childcall() {
                        @Override
                        public void set_cancle() {
                            finalChilduser.dismiss();
                        }

                        @Override
                        public void set_childuser(String childuser,String pass,String hostid,String maxid,String vsdata) {
                            finalChilduser.dismiss();
                            // An empty max id means the chosen host did not supply one, so the
                            // user is asked to try again instead of sending a room id computed
                            // from nothing.
                            if(maxid.equals("")){
                                CommonTools.Show_Toast(getResources().getString(R.string.pleasetryagain),getActivity());
                            }else {
                                Show_addroom("addroom",hostid,maxid);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * One name prompt serves both adding and renaming. For "addroom" the third argument is the
     * host's highest id, and for "updateroom" it receives Roomid, which Send_Http's rename branch
     * does not read.
     */
    private void Show_addroom(final String type,final String childhostid,final String maxid){
        if(getActivity() != null){
            final OneEdittext oneEdittext = new OneEdittext(getActivity(),"addroom",getResources().getString(R.string.Pleaseenteraroomname),getResources().getString(R.string.Pleaseenteraroomname));
            oneEdittext.show();
            oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View leftviews) {
                    oneEdittext.dismiss();
                }
                @Override
                public void Back_Result_ok(View rightviews, String result) {
                    if (getActivity() != null) {
                        Send_Http(type,result,childhostid,maxid);
                    }
                    oneEdittext.dismiss();
                }
            });
        }
    }

    /**
     * Dialog显示
     * @param bodystr
     */
    private void Wait_dialog_Show(String bodystr){
        // One dialog is reused and only its text is replaced. It cannot be cancelled, so the user
        // waits until a reply closes it.
        if(mydialog == null){
            mydialog = new Mydialog(getActivity(),bodystr);
            mydialog.setCancelable(false);
            mydialog.show();
        }else {
            mydialog.Set_content(bodystr);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    /**
     * Dialog消失
     */
    private void Wait_dialog_dismiss(){
        // Safe to call before any dialog exists, since the null check covers that case.
        if(mydialog != null) {
            mydialog.dismiss();
        }
    }

    /**
     * 显示房间内容
     */
    private void show_room(){
        // Rebuilds the room pager from the database: the main host's rooms followed by each child
        // host's rooms. Each page shows the room's last stored photo or a default picture, and
        // each gets one dot. With no rooms the pager is hidden and the grid is reloaded directly.
        Bitmap bit = null; // 内容
        // Holds at most 100 rooms; a room index past 99 would throw
        // ArrayIndexOutOfBoundsException.
        Bitmap[] bitmaps = new Bitmap[100];
        mlinearLayout.removeAllViews(); // view用
        List<Childuser> childusers = LitePal.where("Mainhostid = ?",SystemValue.MainHOST_ID).find(Childuser.class);
        // Both branches load the main host's rooms; only the child branch then appends the rooms
        // of each child host in the order of the child rows.
        if(childusers.size() == 0){
            get_roombase = LitePal.where("hostid = ?",SystemValue.MainHOST_ID).find(RoomAction.class);
        }else {
            get_roombase = LitePal.where("hostid = ?",SystemValue.MainHOST_ID).find(RoomAction.class);
            for(Childuser c : childusers){
                List<RoomAction> roomActions = LitePal.where("hostid = ?",c.getHostid()).find(RoomAction.class);
                get_roombase.addAll(roomActions);
            }
        }

        // With no rooms, no page listener fires, so the grid is loaded here instead.
        if(get_roombase.size() == 0){
            viewpager.setVisibility(View.GONE);
            show_device(1); // 显示房间以外的设备
        }else {
            viewpager.setVisibility(View.VISIBLE);
            // Counts only the rooms that use a default picture, so defaults are handed out in turn
            // and rooms with photos are skipped. With rooms A (photo), B and C, B gets picture 0
            // and C gets picture 1.
            int picture_num = 0;
            // The lists are refilled from scratch, and the old adapter and listeners are removed
            // first, so a listener holding an old position cannot fire on the new rooms.
            ViewList.clear(); // 防止ViewList叠加，先执行Clear
            if(viewpager != null){
                viewpager.setAdapter(null);
                viewpager.clearOnPageChangeListeners();
            }

            for (int i = 0; i < get_roombase.size(); i++)
            {
                String name = CommonTools.unicodetostr(get_roombase.get(i).getName());
                // append with a key that already exists falls back to put, so a rebuild overwrites
                // the names; keys beyond the new room count keep their old names.
                desc.append(i, name);

                //有保存的照片用照片，否则用默认图片
                if (getActivity() != null) {
                    // Photos are matched by the room's own host and id, so rooms of child hosts
                    // find their own photos.
                    List<Photo> photos = LitePal.where("hostid = ? and roomid = ?", get_roombase.get(i).getHostid(), get_roombase.get(i).getDeviceid()).find(Photo.class);
                    if (photos.size() != 0) {
                        // bit is declared outside the room loop, so after the loop it holds the
                        // last photo decoded, which may come from an earlier room.
                        for (Photo b : photos) {
                            bit = BitmapFactory.decodeByteArray(b.getHeadshot(), 0, b.getHeadshot().length);
                        }
                        if (bit != null) {
                            bitmaps[i] = bit;
                        } else {
                            bitmaps[i] = CommonTools.getBitmapStream(getActivity(),CommonTools.getpicture(picture_num));
                            picture_num++;
                        }
                    } else {
                        bitmaps[i] = CommonTools.getBitmapStream(getActivity(),CommonTools.getpicture(picture_num));
                        picture_num++;
                    }

                    ImageView imageView = new ImageView(getActivity()); // 保存VIEW页面
                    imageView.setImageBitmap(bitmaps[i]);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    //添加到ArrayList中
                    ViewList.add(imageView);

                    //添加点
                    View view = new View(getActivity());
                    view.setBackgroundResource(R.drawable.xyd);
                    view.setEnabled(false);
                    // Each dot is 30 by 30 pixels with a 12-pixel left margin; all start disabled,
                    // and the page listener enables the selected one.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
                    params.leftMargin = 12;
                    mlinearLayout.addView(view,params);
                }

            }




            // The adapter is created once and registers this fragment for page long clicks. Later
            // rebuilds swap its list and set it on the pager again, so the pages are created anew.
            if(adapter == null){
                adapter = new ViewAdapter(ViewList); // 新建立ViewList
                adapter.setpageLongClicklistener(this);
                viewpager.setAdapter(adapter);
            }else{
                // Setting the adapter again makes the pager drop its old pages and create new ones
                // from the list.
                adapter.setChangedData(ViewList); // 修改adapter的viewlist
                viewpager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            if(ViewList != null){
                // The listener is added after the adapter, so the first onPageScrolled, which
                // fires when the pager lays out, finds the new data.
                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                        // Only the first call does anything: it selects the page under the pager
                        // as if the user had chosen it and sends mhandler a message to load that
                        // room's devices. Later scrolls are left to onPageSelected.
                        if(!complie_state){
                            complie_state = true;
                            mlinearLayout.getChildAt(position).setEnabled(true);
                            roomnametext.setText(desc.get(position));
                            Roomid = get_roombase.get(position).getDeviceid();
                            // Switching HOST_ID here sends every later request and query to the
                            // room's own host, main or child.
                            SystemValue.HOST_ID = get_roombase.get(position).getHostid();
                            SystemValue.device_position = position;
                            mhandler.sendEmptyMessage(1);
                        }
                        Log.d("TAG-> ", "onPageScrolled" + "--" + position);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // A page change sets the current room and host and records the position,
                        // so onResume and the room replies can return to this page.
                        Roomid = get_roombase.get(position).getDeviceid();
                        SystemValue.HOST_ID = get_roombase.get(position).getHostid();
                        Log.d("TAG->--", "onPageSelected" + Roomid + "--" + SystemValue.HOST_ID);
                        SystemValue.device_position = position;
                        mhandler.sendEmptyMessage(1);

                        roomnametext.setText(desc.get(position));
                        // Enables the dot of the selected page and disables all others.
                        for (int i = 0; i < ViewList.size(); i++) { // 改变当前位置的点
                            mlinearLayout.getChildAt(position).setEnabled(true);
                            if (position != i) {
                                mlinearLayout.getChildAt(i).setEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        Log.d("TAG-> ", "onPageScrollStateChanged");
                    }
                });
            }
        }
    }

    /**
     * 显示设备信息
     */
    private void show_device(){
        // Shows datalist as it stands without querying again; myhandler uses this after the worker
        // thread has rebuilt the list.
        if(adapter_room == null){
            adapter_room = new MyBaseAdapter(getActivity(),datalist,"room_page");
            gridview.setAdapter(adapter_room);
        }else{
            adapter_room.setChangedData(datalist);
        }
        adapter_room.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list through getdata on the calling thread for the current room; the position
     * argument does not affect the result.
     */
    private void show_device(int position){
        if(adapter_room == null){
            adapter_room = new MyBaseAdapter(getActivity(),getdata(),"room_page");
            gridview.setAdapter(adapter_room);
        }else{
            adapter_room.setChangedData(getdata());
        }
        adapter_room.notifyDataSetChanged();
    }

    /**
     * When name equals SystemValue.Chinese, Roomid and HOST_ID are first switched to the room at
     * position; with any other name the current room stays.
     */
    private void show_device(int position, String name){
        if(name.equals(SystemValue.Chinese)){
            Roomid = get_roombase.get(position).getDeviceid();
            SystemValue.HOST_ID = get_roombase.get(position).getHostid();
        }

        if(adapter_room == null){
            adapter_room = new MyBaseAdapter(getActivity(),getdata(),"room_page");
            gridview.setAdapter(adapter_room);
        }else{
            adapter_room.setChangedData(getdata());
        }
        adapter_room.notifyDataSetChanged();
    }

    /**
     * 获取房间内设备信息
     */
    private synchronized List<Map<String, String>> getdata(){
        // Builds the grid for the current Roomid and HOST_ID from MidAction rows, in a fixed
        // order: group tiles carry only a type and a localized name, while per-device rows also
        // carry the deviceid and the stored name. A room that does not exist on this host gets an
        // empty list without the add tile.
        if(LitePal.where("deviceid = ? and hostid = ?",Roomid,SystemValue.HOST_ID).find(RoomAction.class).size() == 0){
            datalist = new ArrayList<>();
            return datalist;
        }else {
            // Filled locally and published to the field only when complete.
            List<Map<String, String>> datalist = new ArrayList<>();
            //先把智能红外转发器加入
            if(SystemValue.YJ_type.startsWith("YIR") || SystemValue.YJ_type.contains("V20")){
                // On hosts whose type starts with "YIR" or contains "V20", every room gets a
                // built-in transponder with deviceid "1000000", written to both MidAction and
                // IrdaDevice the first time the room is listed. Room deletion treats this id as
                // the one row that may stay.
                if(LitePal.where("roomid = ? and hostid = ? and deviceid = ? and type = ?",Roomid,SystemValue.HOST_ID,"1000000","M_SIRDA").find(MidAction.class).size() == 0){
                    MidAction midAction = new MidAction();
                    midAction.setDeviceid("1000000");
                    midAction.setType("M_SIRDA");
                    midAction.setHostid(SystemValue.HOST_ID);
                    midAction.setRoomid(Roomid);
                    midAction.setName("4E3B673A8F6C53D15668");
                    midAction.save();

                    IrdaDevice irdaDevice = new IrdaDevice();
                    irdaDevice.setType("M_SIRDA");
                    irdaDevice.setDeviceid("1000000");
                    irdaDevice.setNetid("1");
                    irdaDevice.setHostid(SystemValue.HOST_ID);
                    irdaDevice.setRoomid(Roomid);
                    irdaDevice.setName("4E3B673A8F6C53D15668");
                    irdaDevice.save();
                }
            }

            // SQL ranks AND above OR, so this condition reads as (CAMERA in room and host) or
            // (CAMERAEZ in room and host); one tile stands for both types.
            if(LitePal.where("type = ? and roomid = ? and hostid = ?or type = ? and roomid = ? and hostid = ?","CAMERA",Roomid,SystemValue.HOST_ID,"CAMERAEZ",Roomid,SystemValue.HOST_ID).find(MidAction.class).size() > 0){//有摄像头
                Map<String, String> Cameramap = new HashMap<String, String>();  //摄像头
                Cameramap.put("type", "CAMERA");
                Cameramap.put("name", getResources().getString(R.string.Camera));
                datalist.add(Cameramap);
            }

            // 第一优先级最前面：智能设备（红外转发器）
            if(LitePal.where("type = ? and roomid = ? and hostid = ?or type = ? and roomid = ? and hostid = ?","M_IRDA",Roomid,SystemValue.HOST_ID,"M_SIRDA",Roomid,SystemValue.HOST_ID).find(MidAction.class).size() > 0){//有智能红外转发器
                // M_IRDA and M_SIRDA rows share one tile, typed M_SIRDA.
                Map<String, String> itemMap = new HashMap<String, String>();  //红外转发器
                itemMap.put("type", "M_SIRDA");
                itemMap.put("name", getResources().getString(R.string.Transponder));
                datalist.add(itemMap);
            }

            // SPL and SPL2 share one tile typed SPL; twowaylight receives the room id and shows
            // all of them.
            if( LitePal.where("roomid = ? and hostid = ? and type = ? or roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"SPL",Roomid,SystemValue.HOST_ID,"SPL2").find(MidAction.class).size() > 0){//双向智能灯
                Map<String, String> itemMap = new HashMap<String, String>();  //双向智能灯
                itemMap.put("type", "SPL");
                itemMap.put("name", getResources().getString(R.string.BidirectionalLamps));
                datalist.add(itemMap);
            }
            if( LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"SPD").find(MidAction.class).size() > 0){//调光灯
                Map<String, String> itemMap = new HashMap<String, String>();  //调光灯
                itemMap.put("type", "SPD");
                itemMap.put("name", getResources().getString(R.string.DimmableLights));
                datalist.add(itemMap);
            }

            if( LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"RF1").find(MidAction.class).size() > 0){//RF1
                Map<String, String> itemMap = new HashMap<String, String>();  //RF1
                itemMap.put("type", "RF1");
                itemMap.put("name", getResources().getString(R.string.RF1));
                datalist.add(itemMap);
            }

            /**
             * 开关开始
             */
            List<MidAction> midActions = LitePal.where("roomid = ? and hostid = ? and type = ? or roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"SPW",Roomid,SystemValue.HOST_ID,"SPW2").find(MidAction.class);
            // Switches get one tile per device: SPW and SPW2 first, then DDM.
            if(midActions.size() > 0){//开关
                for(MidAction m : midActions){
                    Map<String, String> itemMap = new HashMap<String, String>();  //开关
                    itemMap.put("type", m.getType());
                    itemMap.put("deviceid", m.getDeviceid());
                    itemMap.put("name", m.getName());
                    datalist.add(itemMap);
                }
            }

            List<MidAction> midActions2 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"DDM").find(MidAction.class);
            if(midActions2.size() > 0){//开关
                for(MidAction m : midActions2){
                    Map<String, String> itemMap = new HashMap<String, String>();  //开关
                    itemMap.put("type", m.getType());
                    itemMap.put("deviceid", m.getDeviceid());
                    itemMap.put("name", m.getName());
                    datalist.add(itemMap);
                }
            }
            /**
             * 开关结束
             */

            if( LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"CACC").find(MidAction.class).size() > 0){//总线控制
                Map<String, String> itemMap = new HashMap<String, String>();  //总线控制
                itemMap.put("type", "CACC");
                itemMap.put("name", getResources().getString(R.string.ContrlDevice));
                datalist.add(itemMap);
            }

            if( LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"WINC").find(MidAction.class).size() > 0){//新风控制
                Map<String, String> itemMap = new HashMap<String, String>();  //新风控制
                itemMap.put("type", "WINC");
                itemMap.put("name", getResources().getString(R.string.XfContrlDevice));
                datalist.add(itemMap);
            }

            if( LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"HEAC").find(MidAction.class).size() > 0){//地暖控制
                Map<String, String> itemMap = new HashMap<String, String>();  //地暖控制
                itemMap.put("type", "HEAC");
                itemMap.put("name", getResources().getString(R.string.DrContrlDevice));
                datalist.add(itemMap);
            }

            List<MidAction> midActions10 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"CAC").find(MidAction.class);
            if(midActions10.size() > 0){//空调 -中央空调
                for(MidAction m : midActions10){
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("type", m.getType());
                    itemMap.put("deviceid", m.getDeviceid());
                    itemMap.put("name", m.getName());
                    datalist.add(itemMap);
                }
            }

            // Reads every row in the room and keeps only the sensor and meter types, so they
            // appear in the order the rows come back rather than grouped by type.
            List<MidAction> midActions11 = LitePal.where("roomid = ? and hostid = ?",Roomid,SystemValue.HOST_ID).find(MidAction.class);
            if(midActions11.size() > 0){//传感器及电表
                for(MidAction m : midActions11){
                    Map<String, String> itemMap = new HashMap<String, String>();
                    if(m.getType().equals("GKWS")){
                        itemMap.put("type", m.getType());
                        itemMap.put("deviceid", m.getDeviceid());
                        itemMap.put("name", m.getName());
                        datalist.add(itemMap);
                    }else if(m.getType().equals("GKYW")){
                        itemMap.put("type", m.getType());
                        itemMap.put("deviceid", m.getDeviceid());
                        itemMap.put("name", m.getName());
                        datalist.add(itemMap);
                    }else if(m.getType().equals("GKYL")){
                        itemMap.put("type", m.getType());
                        itemMap.put("deviceid", m.getDeviceid());
                        itemMap.put("name", m.getName());
                        datalist.add(itemMap);
                    }else if(m.getType().equals("GKGZ")){
                        itemMap.put("type", m.getType());
                        itemMap.put("deviceid", m.getDeviceid());
                        itemMap.put("name", m.getName());
                        datalist.add(itemMap);
                    }else if(m.getType().equals("GKZY")){
                        itemMap.put("type", m.getType());
                        itemMap.put("deviceid", m.getDeviceid());
                        itemMap.put("name", m.getName());
                        datalist.add(itemMap);
                    }else if(m.getType().equals("GKTR")){
                        itemMap.put("type", m.getType());
                        itemMap.put("deviceid", m.getDeviceid());
                        itemMap.put("name", m.getName());
                        datalist.add(itemMap);
                    }else if(m.getType().equals("METER")){
                        itemMap.put("type", m.getType());
                        itemMap.put("deviceid", m.getDeviceid());
                        itemMap.put("name", m.getName());
                        datalist.add(itemMap);
                    }else if(m.getType().equals("GAS")){
                        itemMap.put("type", m.getType());
                        itemMap.put("deviceid", m.getDeviceid());
                        itemMap.put("name", m.getName());
                        datalist.add(itemMap);
                    }else if(m.getType().equals("PM25")){
                        itemMap.put("type", m.getType());
                        itemMap.put("deviceid", m.getDeviceid());
                        itemMap.put("name", m.getName());
                        datalist.add(itemMap);
                    }
                }
            }

            List<MidAction> midActions12 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"HEA").find(MidAction.class);
            if(midActions12.size() > 0){//地暖
                for(MidAction m : midActions12){
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("type", m.getType());
                    itemMap.put("deviceid", m.getDeviceid());
                    itemMap.put("name", m.getName());
                    datalist.add(itemMap);
                }
            }


            List<MidAction> midActions13 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"WIN").find(MidAction.class);
            if(midActions13.size() > 0){//新风
                for(MidAction m : midActions13){
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("type", m.getType());
                    itemMap.put("deviceid", m.getDeviceid());
                    itemMap.put("name", m.getName());
                    datalist.add(itemMap);
                }
            }

            // Regular lights are one group tile, while PW curtains below get one tile per device.
            if( LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"PL").find(MidAction.class).size() > 0){//常规灯
                Map<String, String> itemMap = new HashMap<String, String>();  //常规灯
                itemMap.put("type", "PL");
                itemMap.put("name", getResources().getString(R.string.RegularLights));
                datalist.add(itemMap);
            }

            List<MidAction> midActions14 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"PW").find(MidAction.class);
            if(midActions14.size() > 0){//窗帘
                for(MidAction m : midActions14){
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("type", m.getType());
                    itemMap.put("deviceid", m.getDeviceid());
                    itemMap.put("name", m.getName());
                    datalist.add(itemMap);
                }
            }

            if( LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"SPP").find(MidAction.class).size() > 0){//插座
                Map<String, String> itemMap = new HashMap<String, String>();  //插座
                itemMap.put("type", "SPP");
                itemMap.put("name", getResources().getString(R.string.Socket));
                datalist.add(itemMap);
            }

            if( LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"PP").find(MidAction.class).size() > 0){//一路插座
                Map<String, String> itemMap = new HashMap<String, String>();//一路插座
                itemMap.put("type", "PP");
                itemMap.put("name", getResources().getString(R.string.oneSocket));
                datalist.add(itemMap);
            }

            List<MidAction> midActions3 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"TV").find(MidAction.class);
            if(midActions3.size() > 0){//电视
                for(MidAction m : midActions3){
                    Map<String, String> tvMap = new HashMap<String, String>();
                    tvMap.put("type", m.getType());
                    tvMap.put("deviceid", m.getDeviceid());
                    tvMap.put("name", m.getName());
                    datalist.add(tvMap);
                }
            }

            List<MidAction> midActions4 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"PA").find(MidAction.class);
            if(midActions4.size() > 0){
                for(MidAction m : midActions4){
                    Map<String, String> tvMap = new HashMap<String, String>();
                    tvMap.put("type", m.getType());
                    tvMap.put("deviceid", m.getDeviceid());
                    tvMap.put("name", m.getName());
                    datalist.add(tvMap);
                }
            }

            List<MidAction> midActions5 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"MC").find(MidAction.class);
            if(midActions5.size() > 0){
                for(MidAction m : midActions5){
                    Map<String, String> tvMap = new HashMap<String, String>();
                    tvMap.put("type", m.getType());
                    tvMap.put("deviceid", m.getDeviceid());
                    tvMap.put("name", m.getName());
                    datalist.add(tvMap);
                }
            }

            List<MidAction> midActions6 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"PRO").find(MidAction.class);
            if(midActions6.size() > 0){//投影
                for(MidAction m : midActions6){
                    Map<String, String> tvMap = new HashMap<String, String>();
                    tvMap.put("type", m.getType());
                    tvMap.put("deviceid", m.getDeviceid());
                    tvMap.put("name", m.getName());
                    datalist.add(tvMap);
                }
            }

            List<MidAction> midActions7 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"STB").find(MidAction.class);
            if(midActions7.size() > 0){//机顶盒
                for(MidAction m : midActions7){
                    Map<String, String> tvMap = new HashMap<String, String>();
                    tvMap.put("type", m.getType());
                    tvMap.put("deviceid", m.getDeviceid());
                    tvMap.put("name", m.getName());
                    datalist.add(tvMap);
                }
            }

            List<MidAction> midActions9 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"MUS").find(MidAction.class);
            if(midActions9.size() > 0){//音乐播放器
                for(MidAction m : midActions9){
                    Map<String, String> tvMap = new HashMap<String, String>();
                    tvMap.put("type", m.getType());
                    tvMap.put("deviceid", m.getDeviceid());
                    tvMap.put("name", m.getName());
                    datalist.add(tvMap);
                }
            }

            List<MidAction> midActions8 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"RGB").find(MidAction.class);
            if(midActions8.size() > 0){//RGB
                for(MidAction m : midActions8){
                    Map<String, String> tvMap = new HashMap<String, String>();
                    tvMap.put("type", m.getType());
                    tvMap.put("deviceid", m.getDeviceid());
                    tvMap.put("name", m.getName());
                    datalist.add(tvMap);
                }
            }


            List<MidAction> midActions1 = LitePal.where("roomid = ? and hostid = ? and type = ?",Roomid,SystemValue.HOST_ID,"AC").find(MidAction.class);
            if(midActions1.size() > 0){//空调
                for(MidAction m : midActions1){
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("type", m.getType());
                    itemMap.put("deviceid", m.getDeviceid());
                    itemMap.put("name", m.getName());
                    datalist.add(itemMap);
                }
            }

            // The add tile is always last; clicking it opens the device-type list.
            Map<String, String> itemMap2 = new HashMap<String, String>();  // 添加设备入口
            itemMap2.put("type", "ADD_Device");
            itemMap2.put("name", getResources().getString(R.string.AddMoreDevices));
            datalist.add(itemMap2);
            // The field is replaced only once the list is complete, so the grid never shows a
            // half-built list.
            this.datalist = datalist;
        }
        return datalist;
    }

    /**
     * 追加摄像头
     */
    private void addCamera(){
        // Runs after ID_CHK OK. It reads the four staged fields, reserves a new id, posts ADD
        // CAMERA and then stages the record the reply stores. A comma inside any field would shift
        // the fields after it.
        long Maxid = CommonTools.Get_Maxid(SystemValue.HOST_ID);
        String character = Temporarydata.split(",")[0];
        String phonestring = Temporarydata.split(",")[1];
        String channel = Temporarydata.split(",")[2];
        String code = Temporarydata.split(",")[3];
        // This reset is overwritten a few lines down; from here until then, Temporarydata is
        // empty.
        Temporarydata = "";
        CommonTools.Updata_maxid(Maxid, SystemValue.HOST_ID);
        if (getActivity() != null) {
            // The fields are sent in the order name, phonestring, code, channel, which differs
            // from the staged order.
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID, CommonTools.data("ADD", "CAMERA", Maxid + "", "1", Roomid, CommonTools.strtounicode(character), phonestring, code,channel), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
        }
        // Staged as "id,name,phonestring,channel,code"; the camera reply stores index 2 as
        // contentone, index 3 as contentthree and index 4 as contenttwo.
        Temporarydata =  Maxid + "," + CommonTools.strtounicode(character) + "," + phonestring + "," + channel + "," + code;
    }

    /**
     * Handles every reply to a netWork.post. A JSON reply has code, msg and data, where data is
     * comma-separated text such as "ADD,PL,...,OK". It is dispatched on command[0] (ID_CHK, ADD,
     * DEL, REGISTER) and then on command[1], and the last field carries OK, ERROR or START. The
     * staged Temporarydata supplies the local record for the request, split by position.
     */
    @Override
    public void RcvNetDataInterface(String RcvData) {
        // Only text that starts with "{" is parsed as JSON; any other text is shown as it is in a
        // dialog at the end.
        if(RcvData.indexOf("{") == 0){
            // While a batch delete is running the dialog stays open, because more DEL requests
            // follow.
            if(!del_allflag){
                Wait_dialog_dismiss();
            }
            JSONObject jsonObject;
            String code = "";
            String msg = "";
            String data = "";
            try {
                jsonObject = new JSONObject(RcvData);
                code = jsonObject.getString("code");
                msg = jsonObject.getString("msg");
                data = jsonObject.getString("data");
            } catch (JSONException e) {
                // A reply that cannot be parsed ends with code "", so it takes the error-dialog
                // branch with this message.
                msg = "未知错误";
                code = "";
            }
            // Any code other than "0" shows msg from the server and changes nothing locally.
            if(code.equals("0")){
                String[] command = data.split(",");
                if (command[0].equals("ID_CHK")) {//检查摄像头ID
                    // On OK the camera is added with the fields staged by the code dialog; on
                    // ERROR only a notice is shown, and the staged text stays until the next
                    // request replaces it.
                    if(command[1].equals("OK")){
                        //获取ID成功
                        //添加摄像头信息到数据库
                        Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                        addCamera();
                    }else if(command[1].equals("ERROR")){
                        //获取摄像头ID失败
                        if(getActivity() != null){
                            Display_Dialog display_dialog = new Display_Dialog(getActivity(),"",getResources().getString(R.string.Thisdeviceisntoursystem));
                            display_dialog.setCanceledOnTouchOutside(false);
                            display_dialog.show();
                            display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                                @Override
                                public void doConfirm() {
                                    display_dialog.dismiss();
                                }

                                @Override
                                public void doCancel() {
                                    display_dialog.dismiss();
                                }
                            });
                        }
                    }
                }else if(command[0].equals("ADD")){
                    // ADD ROOM answers both a new room and a rename, and the staged record tells
                    // them apart.
                    if (command[1].equals("ROOM")) { // 添加或修改房间后，更新本地房间表
                        if(command[2].equals("OK")){
                            // Records that start with "updateroom" are "updateroom,roomid,name"
                            // and only rename a room. Any other record is "id,name,hostid" from
                            // addroom and creates the room under the host it was sent to.
                            if(Temporarydata.split(",")[0].equals("updateroom")){
                                RoomAction roomAction = new RoomAction();
                                roomAction.setName(Temporarydata.split(",")[2]);
                                // A rename updates the room on the current page and host rather
                                // than reading the id from the staged record.
                                roomAction.updateAll("deviceid = ? and hostid = ?",Roomid,SystemValue.HOST_ID);
                            }else{
                                // A new room stores the id that Send_Http derived from the highest
                                // id, under the host the request went to.
                                RoomAction roombase = new RoomAction();
                                roombase.setType("ROOM");
                                roombase.setDeviceid(Temporarydata.split(",")[0]); // 增加maxid作为校验，根据本地临时数据缓存
                                roombase.setHostid(Temporarydata.split(",")[2]);
                                roombase.setName(Temporarydata.split(",")[1]);
                                roombase.save();
                            }
                            Temporarydata = "";
                            show_room();
                            // show_room rebuilt the pager, so the page recorded in device_position
                            // is selected again and its dot re-enabled.
                            if(viewpager != null) {
                                if (SystemValue.device_position != -1) {
                                    viewpager.setCurrentItem(SystemValue.device_position);
                                    mlinearLayout.getChildAt(SystemValue.device_position).setEnabled(true);
                                }
                            }
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                        }else {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }

                    } else if(command[1].equals("RF1")){
                        // RF1 pairing answers START and waits; the device itself arrives later
                        // through PushclassInterface, so the wait dialog stays open.
                        if (command[command.length - 1].equals("START")){
                            Wait_dialog_Show(getResources().getString(R.string.Pleaseopenthestateinthepanel1));
                        }else {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    } else if(command[1].equals("PL") || command[1].equals("PW") || command[1].equals("PP")){
                        // If a row with the staged id already exists, the ADD was a rename from
                        // Update_devicefor_room, so only the names change. Otherwise the device
                        // row and the MidAction row that getdata reads are inserted, both in the
                        // current room.
                        if(command[command.length - 1].equals("OK")){
                            if(LitePal.where("deviceid = ? and  hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID).find(OneWayDevice.class).size() == 0){
                                OneWayDevice onewaylight = new OneWayDevice();
                                onewaylight.setName(Temporarydata.split(",")[2]);
                                onewaylight.setHostid(SystemValue.HOST_ID);
                                onewaylight.setDeviceid(Temporarydata.split(",")[1]);
                                onewaylight.setType(Temporarydata.split(",")[0]);
                                onewaylight.setRoomid(Roomid);
                                onewaylight.save();

                                MidAction midAction = new MidAction();
                                midAction.setRoomid(Roomid);
                                midAction.setHostid(SystemValue.HOST_ID);
                                midAction.setType(Temporarydata.split(",")[0]);
                                midAction.setDeviceid(Temporarydata.split(",")[1]);
                                midAction.setName(Temporarydata.split(",")[2]);
                                midAction.save();
                            }else{
                                // Rename path: the new name is written to both tables so that the
                                // grid and the device screen agree.
                                OneWayDevice onewaylight = new OneWayDevice();
                                onewaylight.setName(Temporarydata.split(",")[2]);
                                onewaylight.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID);
                                MidAction midAction = new MidAction();
                                midAction.setName(Temporarydata.split(",")[2]);
                                midAction.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID);
                            }
                            Temporarydata = "";
                            show_device(1);
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                        }else if(command[command.length - 1].equals("ERROR")) {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    }else if(command[1].equals("M_SIRDA")){
                        // Transponder records are staged as "type,id,netid,name" by Add_Controller
                        // or show_add_irda.
                        if(command[command.length - 1].equals("OK")) {
                            IrdaDevice m_irda = new IrdaDevice();
                            m_irda.setType(Temporarydata.split(",")[0]);
                            m_irda.setDeviceid(Temporarydata.split(",")[1]);
                            m_irda.setNetid(Temporarydata.split(",")[2]);
                            m_irda.setHostid(SystemValue.HOST_ID);
                            m_irda.setRoomid(Roomid);
                            m_irda.setName(Temporarydata.split(",")[3]);
                            m_irda.save();

                            MidAction midAction = new MidAction();
                            midAction.setRoomid(Roomid);
                            midAction.setHostid(SystemValue.HOST_ID);
                            midAction.setType(Temporarydata.split(",")[0]);
                            midAction.setDeviceid(Temporarydata.split(",")[1]);
                            midAction.setName(Temporarydata.split(",")[3]);
                            midAction.save();

                            Temporarydata = "";
                            show_device(1);
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                        }else if(command[command.length - 1].equals("ERROR")) {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    }else if(command[1].equals("CACC") || command[1].equals("HEAC") || command[1].equals("WINC")){
                        if(command[command.length - 1].equals("OK")){
                            // Controllers are always inserted, with no check for an existing row.
                            BusDeviceCtr busDeviceCtr = new BusDeviceCtr();
                            busDeviceCtr.setType(Temporarydata.split(",")[0]);
                            busDeviceCtr.setDeviceid(Temporarydata.split(",")[1]);
                            // Index 2 is the net id staged by Add_Controller; it is stored as the
                            // controller's modelid.
                            busDeviceCtr.setModelid(Temporarydata.split(",")[2]);
                            busDeviceCtr.setHostid(SystemValue.HOST_ID);
                            busDeviceCtr.setRoomid(Roomid);
                            busDeviceCtr.setName(Temporarydata.split(",")[3]);
                            busDeviceCtr.save();

                            MidAction midAction = new MidAction();
                            midAction.setRoomid(Roomid);
                            midAction.setHostid(SystemValue.HOST_ID);
                            midAction.setType(Temporarydata.split(",")[0]);
                            midAction.setDeviceid(Temporarydata.split(",")[1]);
                            midAction.setName(Temporarydata.split(",")[3]);
                            midAction.save();

                            Temporarydata = "";
                            show_device(1);
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                        }else if(command[command.length - 1].equals("ERROR")) {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    }else if(command[1].equals("AC") || command[1].equals("TV") || command[1].equals("PA") || command[1].equals("STB") || command[1].equals("MC")){
                        // Infrared appliances use "type,id,netid,name"; an existing id again means
                        // a rename.
                        if(command[command.length - 1].equals("OK")){
                            if(LitePal.where("deviceid = ? and  hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID).find(InfraredDevice.class).size() == 0){
                                InfraredDevice infraredDevice = new InfraredDevice();
                                infraredDevice.setType(Temporarydata.split(",")[0]);
                                infraredDevice.setDeviceid(Temporarydata.split(",")[1]);
                                infraredDevice.setHostid(SystemValue.HOST_ID);
                                infraredDevice.setRoomid(Roomid);
                                infraredDevice.setNetid(Temporarydata.split(",")[2]);
                                infraredDevice.setName(Temporarydata.split(",")[3]);
                                infraredDevice.save();

                                MidAction midAction = new MidAction();
                                midAction.setRoomid(Roomid);
                                midAction.setHostid(SystemValue.HOST_ID);
                                midAction.setType(Temporarydata.split(",")[0]);
                                midAction.setDeviceid(Temporarydata.split(",")[1]);
                                midAction.setName(Temporarydata.split(",")[3]);
                                midAction.save();
                            }else{
                                InfraredDevice infraredDevice = new InfraredDevice();
                                infraredDevice.setName(Temporarydata.split(",")[3]);
                                infraredDevice.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID);
                                MidAction midAction = new MidAction();
                                midAction.setName(Temporarydata.split(",")[3]);
                                midAction.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID);
                            }
                            Temporarydata = "";
                            show_device(1);
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                        }else if(command[command.length - 1].equals("ERROR")) {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    }else if(command[1].equals("CAC") || command[1].equals("HEA") || command[1].equals("WIN") || command[1].equals("MUS") || command[1].equals("GKWS") || command[1].equals("GKYW") || command[1].equals("GKYL")
                            || command[1].equals("GKGZ") || command[1].equals("GKZY") || command[1].equals("GKTR") || command[1].equals("GAS") || command[1].equals("PM25") || command[1].equals("METER")){
                        if(command[command.length - 1].equals("OK")){
                            // Bus devices use the six-field layout from show_485device or
                            // Update_devicefor_room, with the name at index 5.
                            if(LitePal.where("deviceid = ? and  hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID).find(BusDevice.class).size() == 0){
                                BusDevice busDevice = new BusDevice();
                                busDevice.setType(Temporarydata.split(",")[0]);
                                busDevice.setDeviceid(Temporarydata.split(",")[1]);
                                busDevice.setHostid(SystemValue.HOST_ID);
                                busDevice.setRoomid(Roomid);
                                busDevice.setModelid(Temporarydata.split(",")[2]);
                                busDevice.setW_address(Temporarydata.split(",")[3]);
                                busDevice.setN_address(Temporarydata.split(",")[4]);
                                busDevice.setName(Temporarydata.split(",")[5]);
                                busDevice.save();

                                MidAction midAction = new MidAction();
                                midAction.setRoomid(Roomid);
                                midAction.setHostid(SystemValue.HOST_ID);
                                midAction.setType(Temporarydata.split(",")[0]);
                                midAction.setDeviceid(Temporarydata.split(",")[1]);
                                midAction.setName(Temporarydata.split(",")[5]);
                                midAction.save();
                            }else{
                                BusDevice busDevice = new BusDevice();
                                busDevice.setName(Temporarydata.split(",")[5]);
                                busDevice.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID);
                                MidAction midAction = new MidAction();
                                midAction.setName(Temporarydata.split(",")[5]);
                                midAction.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID);
                            }
                            Temporarydata = "";
                            show_device(1);
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                        }else if(command[command.length - 1].equals("ERROR")) {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    } else if(command[1].equals("SPL") || command[1].equals("SPL2") || command[1].equals("SPW") ||
                    command[1].equals("SPP") || command[1].equals("SPD") || command[1].equals("RGB") || command[1].equals("DDM") || command[1].equals("SPW2") ||
                            command[1].equals("PRO")){
                        // Two-way replies come from Add_twoway, show_485device or a rename. A
                        // staged text that begins with "busdevice" has every field one place
                        // later, so type, id, netid, load and name are read from indexes 1 to 5
                        // instead of 0 to 4.
                        if(command[command.length - 1].equals("OK")){
                            if(LitePal.where("deviceid = ? and  hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID).find(TwoWayDevice.class).size() == 0){
                                // The bus layout comes from show_485device and the plain layout
                                // from Add_twoway or Update_devicefor_room.
                                if(Temporarydata.split(",")[0].equals("busdevice")){
                                    TwoWayDevice twoWayDevice = new TwoWayDevice();
                                    twoWayDevice.setType(Temporarydata.split(",")[1]);
                                    twoWayDevice.setDeviceid(Temporarydata.split(",")[2]);
                                    twoWayDevice.setNetid(Temporarydata.split(",")[3]);
                                    twoWayDevice.setLoad(Temporarydata.split(",")[4]);
                                    twoWayDevice.setName(Temporarydata.split(",")[5]);
                                    twoWayDevice.setRoomid(Roomid);
                                    twoWayDevice.setHostid(SystemValue.HOST_ID);
                                    twoWayDevice.save();

                                    MidAction midAction = new MidAction();
                                    midAction.setRoomid(Roomid);
                                    midAction.setHostid(SystemValue.HOST_ID);
                                    midAction.setType(Temporarydata.split(",")[1]);
                                    midAction.setDeviceid(Temporarydata.split(",")[2]);
                                    midAction.setName(Temporarydata.split(",")[5]);
                                    midAction.save();
                                }else{
                                    TwoWayDevice twoWayDevice = new TwoWayDevice();
                                    twoWayDevice.setType(Temporarydata.split(",")[0]);
                                    twoWayDevice.setDeviceid(Temporarydata.split(",")[1]);
                                    twoWayDevice.setNetid(Temporarydata.split(",")[2]);
                                    twoWayDevice.setLoad(Temporarydata.split(",")[3]);
                                    twoWayDevice.setName(Temporarydata.split(",")[4]);
                                    twoWayDevice.setRoomid(Roomid);
                                    twoWayDevice.setHostid(SystemValue.HOST_ID);
                                    twoWayDevice.save();

                                    MidAction midAction = new MidAction();
                                    midAction.setRoomid(Roomid);
                                    midAction.setHostid(SystemValue.HOST_ID);
                                    midAction.setType(Temporarydata.split(",")[0]);
                                    midAction.setDeviceid(Temporarydata.split(",")[1]);
                                    midAction.setName(Temporarydata.split(",")[4]);
                                    midAction.save();
                                }
                            }else{
                                // On the rename path only the names change, using the id index
                                // that matches the layout.
                                TwoWayDevice twoWayDevice = new TwoWayDevice();
                                MidAction midAction = new MidAction();
                                if(Temporarydata.split(",")[0].equals("busdevice")){
                                    twoWayDevice.setName(Temporarydata.split(",")[5]);
                                    twoWayDevice.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[2],SystemValue.HOST_ID);
                                    midAction.setName(Temporarydata.split(",")[5]);
                                    midAction.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[2],SystemValue.HOST_ID);
                                }else{
                                    twoWayDevice.setName(Temporarydata.split(",")[4]);
                                    twoWayDevice.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID);
                                    midAction.setName(Temporarydata.split(",")[4]);
                                    midAction.updateAll("deviceid = ?and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID);
                                }
                            }

                            // Ends or continues a channel sequence. When smartindex equals
                            // smartindex_all, including 0 equal to 0 for bus adds and renames,
                            // everything is reset and the grid refreshed. Otherwise the next
                            // channel is prompted, using the type at index 0 of the staged text;
                            // with smartindex_all 3, the reply for channel 1 prompts channel 2.
                            if(smartindex_all == smartindex){
                                smartindex_all = 0;
                                smartindex = 0;
                                Temporarydata = "";
                                show_device(1);
                                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                            }else if(smartindex < smartindex_all){
                                // Temporarydata still holds the last staged record here, so index
                                // 0 is the device type for the next prompt.
                                smartindex++;
                                add_device_show_double(Temporarydata.split(",")[0],String.valueOf(smartindex));
                            }
                        }else if(command[command.length - 1].equals("ERROR")) {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    }else if(command[1].equals("CAMERA")){
                        // Camera rows take their type from the reply itself; the other fields come
                        // from the record that addCamera staged.
                        if(command[command.length - 1].equals("OK")){
                            CameraAction cameraAction = new CameraAction();
                            cameraAction.setType(command[1]);
                            cameraAction.setDeviceid(Temporarydata.split(",")[0]);
                            cameraAction.setHostid(SystemValue.HOST_ID);
                            cameraAction.setRoomid(Roomid);
                            cameraAction.setName(Temporarydata.split(",")[1]);
                            cameraAction.setContentone(Temporarydata.split(",")[2]);
                            cameraAction.setContentthree(Temporarydata.split(",")[3]);
                            cameraAction.setContenttwo(Temporarydata.split(",")[4]);
                            cameraAction.save();

                            MidAction midAction = new MidAction();
                            midAction.setRoomid(Roomid);
                            midAction.setHostid(SystemValue.HOST_ID);
                            midAction.setType(command[1]);
                            midAction.setDeviceid(Temporarydata.split(",")[0]);
                            midAction.setName(Temporarydata.split(",")[1]);
                            midAction.save();

                            Temporarydata = "";
                            show_device(1);
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                        }else if(command[command.length - 1].equals("ERROR")) {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    }
                }else if(command[0].equals("DEL")){
                    if(command[1].equals("ROOM")){
                        if(command[command.length - 1].equals("OK")){
                            //对房间类数据操作需要删除房间对应的设备信息
                            LitePal.deleteAll(Photo.class,"roomid = ? and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID); // 删除房间相关照片
                            // DEL ROOM removes the room's photos and its room row, with the room
                            // id taken from the staged "ROOM,roomid".
                            LitePal.deleteAll(RoomAction.class,"deviceid = ? and hostid = ?",Temporarydata.split(",")[1],SystemValue.HOST_ID);
                            Temporarydata = "";
                            // Clearing the flag lets the rebuilt pager's first scroll callback
                            // select a page and load its devices.
                            complie_state = false;
                            show_room(); // 重新创建show
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                        }else {
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    }else{
                        // After DEL OK the rows of the deleted device are removed from the table
                        // that matches its type and from MidAction, using the staged
                        // "type,deviceid".
                        if(command[command.length - 1].equals("OK")) {
                            //删除总线设备的对应数据
                            if(command[1].equals("WIN") || command[1].equals("CAC") || command[1].equals("HEA") || command[1].equals("MUS") ||
                                    command[1].equals("GKYW") || command[1].equals("GKWS") || command[1].equals("GKYL") || command[1].equals("GKGZ") || command[1].equals("GKZY")
                                    || command[1].equals("GKTR") || command[1].equals("GAS") || command[1].equals("PM25") || command[1].equals("METER")){
                                delete_devicebasedata(BusDevice.class);
                            } else if(command[1].equals("TV") || command[1].equals("AC") || command[1].equals("PA") || command[1].equals("STB") || command[1].equals("MC")){
                                delete_devicebasedata(InfraredDevice.class);
                            }else if(command[1].equals("SPW") || command[1].equals("SPW2") || command[1].equals("DDM") || command[1].equals("RGB") || command[1].equals("PRO") || command[1].equals("SPL") || command[1].equals("SPL2") || command[1].equals("SPD") || command[1].equals("SPP")){
                                //删除所有双向设备的对应数据
                                delete_devicebasedata(TwoWayDevice.class);
                            }else if(command[1].equals("PL") || command[1].equals("RF1") || command[1].equals("PP") || command[1].equals("PW")){
                                //删除所有单向设备的对应数据
                                delete_devicebasedata(OneWayDevice.class);
                            }else if(command[1].equals("M_SIRDA")){
                                //删除红外转发设备的对应数据
                                delete_devicebasedata(IrdaDevice.class);
                            }else if(command[1].equals("CACC") || command[1].equals("HEAC") || command[1].equals("WINC")){
                                delete_devicebasedata(BusDeviceCtr.class);
                            }else if(command[1].equals("CAMERA") || command[1].equals("CAMERAEZ")){
                                //删除摄像头的对应数据
                                delete_devicebasedata(CameraAction.class);
                            }
                            // During a batch the next delete is taken from del_array at key
                            // size(), which is the highest key because keys run 1 to n-1. With {1,
                            // 2}, key 2 is sent first. On the next OK the size is 1, so key 1 is
                            // sent and del_allflag is cleared, and the reply after that refreshes
                            // the grid through the single-delete path.
                            if(del_allflag){
                                Temporarydata = "";
                                if(del_array.size() > 0){
                                    if(del_array.size() == 1){
                                        del_allflag = false;
                                    }
                                    // The entry is split into type, deviceid and host, in the form
                                    // Del_RoomAllDevice stored it.
                                    String otertype = del_array.get(del_array.size()).split(",")[0];
                                    String otherdeviceid = del_array.get(del_array.size()).split(",")[1];
                                    String otherhostid = del_array.get(del_array.size()).split(",")[2];
                                    del_array.remove(del_array.size());
                                    // Del_devicefor_room stages "type,deviceid" again, so the next
                                    // reply deletes the right local rows.
                                    Del_devicefor_room(otertype,otherdeviceid,otherhostid);
                                }
                            }else {
                                Temporarydata = "";
                                show_device(1);
                                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                            }
                        }else if(command[command.length - 1].equals("ERROR")) {
                            // An ERROR during a batch stops it: the remaining entries are dropped
                            // and the dialog that was kept open is closed.
                            if(del_allflag){
                                del_allflag = false;
                                del_array.clear();
                                Wait_dialog_dismiss();
                            }
                            Temporarydata = "";
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                        }
                    }
                }else if(command[0].equals("REGISTER")){
                    // START means the host is waiting for the panel; the message asks the user to
                    // put it into pairing mode, with its own text for M_SIRDA. The result then
                    // arrives through PushclassInterface.
                    if(command[command.length - 1].equals("START")) {
                        if(command[1].equals("M_SIRDA")){
                            Wait_dialog_Show(getResources().getString(R.string.Pleaseopenthestateinthepanel3));
                        }else {
                            Wait_dialog_Show(getResources().getString(R.string.Pleaseopenthestateinthepanel));
                        }
                    }else{
                        Temporarydata = "";
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                    }
                }
            }else{
                // The server refused the request; msg is shown and the staged record is left in
                // place.
                Wait_dialog_dismiss();
                if (getActivity() != null) {
                    ShowDialogOne showDialogOne = new ShowDialogOne(getActivity(),msg,getResources().getString(R.string.Reminder));
                    showDialogOne.setCancelable(false);
                    showDialogOne.show();
                }
            }
        }else {
            // A reply that is not JSON is shown as raw text.
            Wait_dialog_dismiss();
            if (getActivity() != null) {
                ShowDialogOne showDialogOne = new ShowDialogOne(getActivity(),RcvData,getResources().getString(R.string.Reminder));
                showDialogOne.setCancelable(false);
                showDialogOne.show();
            }
        }
    }

    /**
     * Needs the staged "type,deviceid", so it must run before Temporarydata is cleared. Rows are
     * matched on the current HOST_ID.
     */
    private void delete_devicebasedata(Class<?> aClass){
        LitePal.deleteAll(aClass, "type = ? and deviceid = ? and hostid = ?",Temporarydata.split(",")[0],Temporarydata.split(",")[1],SystemValue.HOST_ID);
        LitePal.deleteAll(MidAction.class, "type = ? and deviceid = ? and hostid = ?",Temporarydata.split(",")[0],Temporarydata.split(",")[1],SystemValue.HOST_ID);
    }

    /**
     * Handles push messages of the form {message, hostid}. Only messages for the main host or one
     * of its child hosts are used. message is comma-separated, with the command name at index 1.
     * REGISTER continues the pending registration with the net id in the last field; RF1 adds a
     * paired RF1 device.
     */
    @Override
    public void PushclassInterface(String RcvData) {
        String message = "";
        String hostid_get = "";
        Log.d("TEXTTEXT","receiver value = " + RcvData);
        // Pushes that are not JSON are only logged.
        if(RcvData.indexOf("{") == 0){
            Log.d("TEXTTEXT","receiver value = coming0");
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(RcvData);
                message = jsonObject.getString("message");
                hostid_get = jsonObject.getString("hostid");
            } catch (JSONException e) {
                message = "";
            }
            // Ends non-null when any child row for the main host has this host id.
            String childhostid = null;
            // A failed parse leaves hostid_get as "", which matches no child row.
            List<Childuser> childusers= LitePal.where("Mainhostid = ? and hostid = ?",SystemValue.MainHOST_ID,hostid_get).find(Childuser.class);
            int childsize = childusers.size();
            if(childsize != 0){
                for(Childuser childuser:childusers){
                    childhostid = childuser.getHostid();
                }
            }
            // Pushes for hosts that are neither the main host nor one of its child hosts are
            // ignored.
            if(hostid_get.equals(SystemValue.MainHOST_ID) || childhostid != null) {
                String[] command = message.split(",");
                if(command[1].equals("REGISTER")){
                    Log.d("TEXTTEXT","receiver value = coming");
                    // Any last field other than ERROR, including a net id, continues the
                    // registration.
                    if(!command[command.length -1].equals("ERROR")){
                        Wait_dialog_dismiss();
                        String[] data = Temporarydata.split(",");
                        // The staged layout decides the path: two fields come from Regisier(type,
                        // count), three from Regisier(regtype, devtype, count).
                        if(data.length == 2){
                            // The registered type in the push must equal the staged one, so a push
                            // for another registration is ignored and leaves the wait dialog
                            // closed.
                            if(command[2].equals(Temporarydata.split(",")[0])){
                                // The last field of the push is the net id used by every add that
                                // follows in this sequence.
                                smart_netid =  command[command.length -1];
                                // A count of "1" means a single naming step: controllers and
                                // transponders get a name dialog, MUS gets the bus-device dialog,
                                // and every other type names channel 1 as a two-way device.
                                if(Temporarydata.split(",")[1].equals("1")){
                                    smartindex = 0;
                                    smartindex_all = 0;

                                    if(command[2].equals("M_SIRDA") || command[2].equals("CACC") || command[2].equals("HEAC") || command[2].equals("WINC")){
                                        add_device_show_controller(Temporarydata.split(",")[0]);
                                    }else if(command[2].equals("MUS")){
                                        show_485device(getResources().getString(R.string.addback_music),"MUS","MUS");
                                    }else{
                                        add_device_show_double(Temporarydata.split(",")[0],"1");
                                    }

                                }else{
                                    // A larger count starts the channel sequence; with staged
                                    // "SPD,3", smartindex_all becomes 3 and smartindex moves from
                                    // 0 to 1 for the first prompt.
                                    smartindex_all = Integer.parseInt(Temporarydata.split(",")[1]);
                                    if (smartindex < smartindex_all){
                                        smartindex++;
                                        add_device_show_double(Temporarydata.split(",")[0],String.valueOf(smartindex));
                                    }
                                }
                            }
                        }else if(data.length == 3){
                            // The registration type at index 0 is matched, and the device type at
                            // index 1 is the one named and added.
                            if(command[2].equals(Temporarydata.split(",")[0])){
                                smart_netid =  command[command.length -1];
                                // With count "1" the device type is named as channel 1; larger
                                // counts start the same channel sequence as the two-field path.
                                if(Temporarydata.split(",")[2].equals("1")){
                                    smartindex = 0;
                                    smartindex_all = 0;
                                    add_device_show_double(Temporarydata.split(",")[1],"1");
                                }else{
                                    smartindex_all = Integer.parseInt(Temporarydata.split(",")[2]);
                                    if (smartindex < smartindex_all){
                                        smartindex++;
                                        add_device_show_double(Temporarydata.split(",")[1],String.valueOf(smartindex));
                                    }
                                }
                            }
                        }
                    }else if(command[command.length -1].equals("ERROR")) {
                        // On ERROR the sequence counters and staged text are reset so that a later
                        // registration starts clean.
                        smartindex_all = 0;
                        smartindex = 0;
                        Temporarydata = "";
                        Wait_dialog_dismiss();
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                    }
                }else if(command[1].equals("RF1")){
                    // The RF1 add waits for this push, so its wait dialog closes here in either
                    // case.
                    Wait_dialog_dismiss();
                    if(command.length > 5){//说明已经收到command[5]
                        // The device id is at index 2 and the name at index 5; the row goes into
                        // the current room and host.
                        OneWayDevice onewaylight = new OneWayDevice();
                        onewaylight.setName(command[5]);
                        onewaylight.setHostid(SystemValue.HOST_ID);
                        onewaylight.setDeviceid(command[2]);
                        onewaylight.setType(command[1]);
                        onewaylight.setRoomid(Roomid);
                        onewaylight.save();

                        MidAction midAction = new MidAction();
                        midAction.setRoomid(Roomid);
                        midAction.setHostid(SystemValue.HOST_ID);
                        midAction.setType(command[1]);
                        midAction.setDeviceid(command[2]);
                        midAction.setName(command[5]);
                        midAction.save();

                        Temporarydata = "";
                        show_device(1);
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                    }else {
                        Temporarydata = "";
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                    }
                }
            }
        }else {
            Log.d("TEXTTEXT","receiver value = coming1");
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again, it takes back the push callback so pushes reach
        // it.
        super.onHiddenChanged(hidden);
        if(!hidden){
            EkongIntentService.setPushInterface(this);
        }
    }

    /**
     * Long press on a room page. Opens the room popup for changing the photo, renaming and
     * deleting, and records the position for later callbacks. The popup actions use Roomid, which
     * belongs to the page currently selected.
     */
    @Override
    public void back_LongClickposition(int position) {
        boolean mflag = CommonTools.check_permissions(getActivity());
        if(mflag){
            myPopuwindow = new MyPopuwindow(getActivity(),MainFragment.this,getResources().getString(R.string.EditRoom),getResources().getString(R.string.ReName),getResources().getString(R.string.DeleteRoom),"main");
            // Recorded so that the photo and room replies can return to this page after show_room
            // rebuilds the pager.
            SystemValue.device_position = position;
            myPopuwindow.setposion(position);
            myPopuwindow.show();
        }
    }

    /**
     * 请求Http
     * @param type
     * @param name
     * @param hostid
     * @param maxid
     */
    private void Send_Http(String type,String name,String hostid,String maxid){
        // Sends one of the three room requests and stages the record its reply reads; the host id
        // goes into Encode, so the request reaches the host that owns the room.
        switch (type){
            case "addroom":
                Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                if (getActivity() != null) {
                    // The new room id is maxid + 1, so "41" gives 42 and the record is staged as
                    // "42,<name>,<hostid>" for the ADD ROOM reply. Integer.parseInt throws on a non-numeric
                    // maxid.
                    long Maxid = Integer.parseInt(maxid) + 1;
                    netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("ADD", "ROOM", Maxid + "", SystemValue.common, CommonTools.strtounicode(name)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                    // The host's highest id is updated to the new room id, so another add reads a
                    // higher value.
                    CommonTools.Updata_maxid(Maxid, hostid);
                    Temporarydata = Maxid + "," + CommonTools.strtounicode(name) + "," + hostid;
                }
                break;
            // Deletes the current room; onPopWindowClickListener sends this only when the room has
            // no devices besides the built-in transponder.
            case "delroom":
                Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                if (getActivity() != null) {
                    netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("DEL", "ROOM", Roomid), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                    // The room id is staged at index 1, where the DEL ROOM reply reads it.
                    Temporarydata = "ROOM" + "," + Roomid;
                }
                break;
            // Renaming re-sends ADD ROOM with the existing Roomid; the "updateroom" first field
            // tells the reply handler to update the name instead of inserting a room.
            case "updateroom":
                Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                if (getActivity() != null) {
                    netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("ADD", "ROOM", Roomid, SystemValue.common,  CommonTools.strtounicode(name)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                    // Staged as "updateroom,roomid,name"; the reply writes index 2 as the new
                    // name.
                    Temporarydata = type + "," +Roomid + "," + CommonTools.strtounicode(name);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the screen for a tapped tile. Group tiles open a screen for the whole room with the
     * room id, and per-device tiles pass their own deviceid. Titles join the room name with the
     * device name, and stored names are decoded with unicodetostr. The add tile opens the
     * device-type list.
     */
    private class OnItem implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is looked up in datalist, which must be the list the grid currently
            // shows.
            if(datalist != null){
                if(datalist.get(position).get("type") != null){
                    String type = datalist.get(position).get("type");
                    String Boxdeviceid = datalist.get(position).get("deviceid");
                    if(type !=null){
                        switch (type){
                            case "PL":
                                // PL and PP both open onewaylight for the room; the type extra
                                // tells them apart.
                                Goto_page("double",type,get_roomname(getResources().getString(R.string.RegularLights)),onewaylight.class,Roomid);
                                break;
                            // Curtains and every switch type share the curtain screen and pass the
                            // tapped device's id.
                            case "PW":
                            case "SPW":
                            case "SPW2":
                            case "DDM":
                                Goto_page("signle",type,get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))),curtain.class,Boxdeviceid);
                                break;
                            case "PP":
                                Goto_page("double",type,get_roomname(getResources().getString(R.string.oneSocket)),onewaylight.class,Roomid);
                                break;
                            case "SPL":
                            case "SPL2":
                                Goto_page("double",type,get_roomname(getResources().getString(R.string.BidirectionalLamps)),twowaylight.class,Roomid);
                                break;
                            case "SPD":
                                Goto_page("double",type, get_roomname(getResources().getString(R.string.DimmableLights)), tglight.class,Roomid);
                                break;
                            // SPP sockets open the same two-way screen as the lights, with the
                            // type extra telling them apart.
                            case "SPP":
                                Goto_page("double",type, get_roomname(getResources().getString(R.string.Socket)), twowaylight.class,Roomid);
                                break;
                            case "AC":
                                Goto_page("signle",type, get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))), airconditioner.class,Boxdeviceid);
                                break;
                            case "RF1":
                                Goto_page("double",type, get_roomname(getResources().getString(R.string.RF1)), rfdevice.class,Roomid);
                                break;
                            case "TV":
                            case "STB":
                            case "MC":
                                Goto_page("signle",type, get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))), watchtv.class,Boxdeviceid);
                                break;
                            case "PA":
                                Goto_page("signle",type,  get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))), padev.class,Boxdeviceid);
                                break;
                            case "ADD_Device":
                                // Adding devices is allowed only when check_permissions passes.
                                if (CommonTools.check_permissions(getActivity())) {
                                    if (getActivity() != null) {
                                        final Add_Device add_device = new Add_Device(getActivity(),getResources().getString(R.string.Pleaseselectthedevicetype),"add_device");
                                        add_device.show();
                                        add_device.setClicklistener(new Add_Device.add_deviceInterface() {
                                            @Override
                                            public void Get_Position(int num) {
                                                // The index is the row picked in the type list; each
                                                // row starts one of the add flows above. Rows after
                                                // 10 need firmware 3.1, and rows from 18 up need
                                                // 4.0.
                                                switch (num) {
                                                    case 0:
                                                        add_device.dismiss();
                                                        // Regular lights skip registration and are named and
                                                        // added straight away.
                                                        add_device_show_one("PL","");
                                                        break;
                                                    case 1:
                                                        add_device.dismiss();
                                                        // Dimmers need firmware 3.1 or later; otherwise
                                                        // YJ_banben shows the toast, and the dialog is
                                                        // already closed.
                                                        if(YJ_banben(3.1)){
                                                            select_option("Smart_Tg");
                                                        }
                                                        break;
                                                    case 2:
                                                        add_device.dismiss();
                                                        select_option("Smart_SPL");
                                                        break;
                                                    case 3:
                                                        add_device.dismiss();
                                                        add_device_show_one("PW","");
                                                        break;
                                                    case 4:
                                                        add_device.dismiss();
                                                        select_option("Smart_SPW");
                                                        break;
                                                    case 5:
                                                        add_device.dismiss();
                                                        // A transponder is registered with one channel; the
                                                        // REGISTER push then opens the controller naming
                                                        // dialog.
                                                        Regisier("M_SIRDA",1);
                                                        break;
                                                    case 6:
                                                        add_device.dismiss();
                                                        // Infrared appliances first check that the room has
                                                        // a transponder.
                                                        check_irda("Smart_AC");
                                                        break;
                                                    case 7:
                                                        add_device.dismiss();
                                                        check_irda("Smart_TV");
                                                        break;
                                                    case 8:
                                                        add_device.dismiss();
                                                        select_option("Smart_Socket");
                                                        break;
                                                    case 9:
                                                        add_device.dismiss();
                                                        add_device_show_one("RF1","");
                                                        break;
                                                    case 10:
                                                        // The camera flow needs the WRITE_SETTINGS grant on
                                                        // Android 6 and later. The whole case is inside this
                                                        // version check.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                            //判断是否有WRITE_SETTINGS权限
                                                            if (!Settings.System.canWrite(getActivity())) {
                                                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                                                        Uri.parse("package:" + getActivity().getPackageName()));
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                startActivity(intent);
                                                                // Returns before dismissing, so the type list stays
                                                                // open while the user grants the setting, and
                                                                // picking the camera again then continues.
                                                                return;
                                                            }else {
                                                                add_device.dismiss();
                                                                select_option("camera");
                                                            }
                                                        }
                                                        break;
                                                    case 11:
                                                        add_device.dismiss();
                                                        if(YJ_banben(3.1)){
                                                            select_option("Smart_CAC");
                                                        }
                                                        break;
                                                    case 12:
                                                        add_device.dismiss();
                                                        if(YJ_banben(3.1)){
                                                            Regisier("MUS",1);
                                                        }
                                                        break;
                                                    case 13:
                                                        add_device.dismiss();
                                                        if(YJ_banben(3.1)){
                                                            Regisier("RGB",1);
                                                        }
                                                        break;
                                                    case 14:
                                                        add_device.dismiss();
                                                        if(YJ_banben(3.1)){
                                                            select_option("Smart_HEA");
                                                        }
                                                        break;
                                                    case 15:
                                                        add_device.dismiss();
                                                        if(YJ_banben(3.1)){
                                                            select_option("Smart_WIN");
                                                        }
                                                        break;
                                                    case 16:
                                                        add_device.dismiss();
                                                        if(YJ_banben(3.1)){
                                                            Regisier("PRO",1);
                                                        }
                                                        break;
                                                    case 17:
                                                        add_device.dismiss();
                                                        if(YJ_banben(3.1)){
                                                            select_option("Smart_BUS");
                                                        }
                                                        break;
                                                    case 18:
                                                        add_device.dismiss();
                                                        // Sensor and meter types need firmware 4.0 or later.
                                                        if(YJ_banben(4.0)){
                                                            select_option("W_sensor");
                                                        }
                                                        break;
                                                    case 19:
                                                        add_device.dismiss();
                                                        if(YJ_banben(4.0)){
                                                            select_option("YW_sensor");
                                                        }
                                                        break;
                                                    case 20:
                                                        add_device.dismiss();
                                                        if(YJ_banben(4.0)){
                                                            select_option("YL_sensor");
                                                        }
                                                        break;
                                                    case 21:
                                                        add_device.dismiss();
                                                        if(YJ_banben(4.0)){
                                                            select_option("GZ_sensor");
                                                        }
                                                        break;
                                                    case 22:
                                                        add_device.dismiss();
                                                        if(YJ_banben(4.0)){
                                                            select_option("ZY_sensor");
                                                        }
                                                        break;
                                                    case 23:
                                                        add_device.dismiss();
                                                        if(YJ_banben(4.0)){
                                                            select_option("TR_sensor");
                                                        }
                                                        break;
                                                    case 24:
                                                        add_device.dismiss();
                                                        if(YJ_banben(4.0)){
                                                            select_option("PM_sensor");
                                                        }
                                                        break;
                                                    case 25:
                                                        add_device.dismiss();
                                                        if(YJ_banben(4.0)){
                                                            select_option("Gas_sensor");
                                                        }
                                                        break;
                                                    case 26:
                                                        add_device.dismiss();
                                                        if(YJ_banben(4.0)){
                                                            select_option("Meter_sensor");
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }
                                break;
                            // Both camera types open CameraActivity without extras.
                            case "CAMERA":
                            case "CAMERAEZ":
                                if (getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                                    startActivity(intent);
                                }
                                break;
                            case "RGB":
                                Goto_page("signle",type,get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))),rgbdev.class,Boxdeviceid);
                                break;
                            case "MUS":
                                Goto_page("signle",type,get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))),bus_mus.class,Boxdeviceid);
                                break;
                            case "CAC":
                                Goto_page("signle",type,get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))),air_mid.class,Boxdeviceid);
                                break;
                            case "HEA":
                                Goto_page("signle",type,get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))),headevice.class,Boxdeviceid);
                                break;
                            case "WIN":
                                Goto_page("signle",type,get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))),windevice.class,Boxdeviceid);
                                break;
                            case "PRO":
                                Goto_page("signle",type,get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))),projector.class,Boxdeviceid);
                                break;
                            case "GKTR":
                            case "GKYW":
                            case "GKWS":
                            case "GKYL":
                            case "GKGZ":
                            case "GKZY":
                            case "GAS":
                            case "PM25":
                            case "METER":
                                Goto_page("signle",type,get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))),showsensor.class,Boxdeviceid);
                                break;
                            default:
                                break;
                        }

                    }
                }

            }
        }
    }

    /**
     * Group tiles can only be deleted as a whole, through Del_RoomAllDevice. Per-device tiles
     * offer rename (1), delete (2) or cancel (3). Returns true in every case so the press never
     * also counts as a click.
     */
    private class OnLongItem implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Without permission the long press does nothing but is still consumed.
            boolean mflag = CommonTools.check_permissions(getActivity());
            if(mflag) {
                if (datalist != null) {
                    if (datalist.get(position).get("type") != null) {
                        final String type = datalist.get(position).get("type");
                        final String deivceid = datalist.get(position).get("deviceid");
                        if (type != null) {
                            // These types are shown as one tile per room or per kind, so deleting
                            // them removes every matching row in the room.
                            if(type.equals("SPL") || type.equals("PL") || type.equals("PP")|| type.equals("SPP") || type.equals("RF1") || type.equals("SPD") || type.equals("M_SIRDA") || type.equals("M_IRDA") || type.equals("CACC") || type.equals("SPL2") || type.equals("WINC") || type.equals("HEAC") || type.equals("CAMERAEZ") || type.equals("CAMERA")) {
                                if (getActivity() != null) {
                                    final Display_Dialog display_dialog = new Display_Dialog(getActivity(),"",getResources().getString(R.string.DelDevice));
                                    display_dialog.show();
                                    display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                                        @Override
                                        public void doConfirm() {
                                            Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                                            // The wait dialog opens before the first DEL, because
                                            // a batch keeps it open across several replies.
                                            Del_RoomAllDevice(type,Roomid,SystemValue.HOST_ID);
                                            display_dialog.dismiss();
                                        }
                                        @Override
                                        public void doCancel() {
                                            display_dialog.dismiss();
                                        }
                                    });
                                }
                            }else {
                                if(getActivity() != null){
                                    // The dialog title is the room name joined with the device's
                                    // decoded name.
                                    final SceneChoose sceneChoose = new SceneChoose(getActivity(),getResources().getString(R.string.Updatedata),getResources().getString(R.string.Cancel),getResources().getString(R.string.PleaseChoosetheSensor),get_roomname(CommonTools.unicodetostr(datalist.get(position).get("name"))));
                                    sceneChoose.show();
                                    sceneChoose.Set_lister(new SceneChoose.Three_Clicklister() {
                                        @Override
                                        public void back_select(int select) {
                                            if(select == 1){
                                                sceneChoose.dismiss();
                                                // Rename sends an ADD with the device's stored ids
                                                // and the new name.
                                                Update_devicefor_room(type,deivceid,Roomid,SystemValue.HOST_ID);
                                            }else if(select == 2){
                                                sceneChoose.dismiss();
                                                if(getActivity() != null){
                                                    final Display_Dialog display_dialog = new Display_Dialog(getActivity(),"",getResources().getString(R.string.DelDevice));
                                                    display_dialog.show();
                                                    display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                                                        @Override
                                                        public void doConfirm() {
                                                            Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                                                            // A single DEL for this device; its reply refreshes
                                                            // the grid because del_allflag is false.
                                                            Del_devicefor_room(type,deivceid,SystemValue.HOST_ID);
                                                            display_dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void doCancel() {
                                                            display_dialog.dismiss();
                                                        }
                                                    });
                                                }
                                            }else if(select == 3){
                                                sceneChoose.dismiss();
                                            }
                                        }
                                    });
                                }

                            }
                        }
                    }
                }
            }
            return true;
        }
    }


    /**
     * Handles the room popup: photo from the camera, rename, delete, photo from the gallery and
     * cancel. The position argument is not read, and every action applies to the current Roomid.
     */
    @Override
    public void onPopWindowClickListener(View views, int position) {
        switch (views.getId()){
            case R.id.pop_photo:
                // When the permission is missing, check_camera asks with code 1001 and the camera
                // opens from onRequestPermissionsResult.
                if(check_camera()){
                    Open_Camera();
                }
                break;
            case R.id.pop_first:
                // Rename goes through the same name prompt as adding a room, with "updateroom" and
                // the current host.
                Show_addroom("updateroom",SystemValue.HOST_ID,Roomid);
                setdismiss();
                break;
            case R.id.pop_second:
                if(getActivity() != null){
                    final Display_Dialog display_dialog = new Display_Dialog(getActivity(),"",getResources().getString(R.string.Delroom));
                    display_dialog.show();
                    display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            // A room can be deleted only when it has no devices, or when its one
                            // device is the built-in transponder "1000000". No rows sends delroom
                            // at once; a single row with that id sends it from the loop; any other
                            // row ends the loop and shows a toast.
                            List<MidAction> midactions = LitePal.where("roomid = ? and hostid = ?",Roomid,SystemValue.HOST_ID).find(MidAction.class);
                            boolean flag = true;
                            if(midactions.size() == 0){//房间内没有设备
                                Send_Http("delroom","",SystemValue.HOST_ID,Roomid);
                            }
                            for(MidAction mid : midactions){
                                // True for any row other than the built-in transponder, and also
                                // whenever there is more than one row.
                                if(!mid.getDeviceid().equals("1000000") || midactions.size() != 1){//非默认红外转发器或者设备多于一个
                                    if(midactions.size() != 0){
                                        flag = false;
                                        break;
                                    }
                                }
                                // Reached only for the single built-in transponder row, so the
                                // delete is sent exactly once.
                                Send_Http("delroom","",SystemValue.HOST_ID,Roomid);
                            }
                            if(!flag){//数据库还有设备
                                CommonTools.Show_Toast(getResources().getString(R.string.Deletefailedpleasefirstremoveallequipmentinthisroom),getActivity());
                            }
                            display_dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            display_dialog.dismiss();
                        }
                    });
                }
                setdismiss();
                break;
            case R.id.pop_four:
                // The gallery is used only on API levels above 21; on older versions this choice
                // does nothing.
                if (Build.VERSION.SDK_INT > 21) {
                    if (getActivity() != null) {
                        // Without the storage permission the request goes out with code 100 and
                        // the gallery opens from onRequestPermissionsResult.
                        int i = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (i != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, 100);
                            break;
                        }
                        Intent gallery = new Intent(Intent.ACTION_PICK);
                        gallery.setType("image/*");
                        startActivityForResult(gallery, 101);
                    }
                }
                break;
            case R.id.pop_cancel:
                setdismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the camera writing to a file in the external cache named after the current host and
     * room, so each room reuses one file and a new capture replaces the old one. The result
     * returns as request 103, which crops imageUri.
     */
    private void Open_Camera(){
        if(getActivity() != null){
            File outputImage = new File(getActivity().getExternalCacheDir(), "picture" + SystemValue.HOST_ID + Roomid + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!AppApplication.isneutral){
                    imageUri = MyFileProvider.getUriForFile(getActivity(),"ekong.fileProvider", outputImage);
                }else {
                    imageUri = MyFileProvider.getUriForFile(getActivity(),"ehostn.fileProvider", outputImage);
                }
            } else {
                imageUri = Uri.fromFile(outputImage);
            }

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // EXTRA_OUTPUT makes the camera write the full picture to imageUri instead of
            // returning a thumbnail.
            startActivityForResult(intent, 103);
        }
    }

    /**
     * dismiss
     */
    private void setdismiss(){
        // The popup may never have been created if no room page was long-pressed, so a null check
        // comes first.
        if(myPopuwindow != null){
            myPopuwindow.dismiss();
        }
    }
}
