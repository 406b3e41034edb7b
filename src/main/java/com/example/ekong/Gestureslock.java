/*
 * Shows a gesture-pattern lock. The screen either sets a new pattern, which must be drawn twice,
 * or checks a drawn pattern against the stored one. It then logs in and syncs host data into the
 * LitePal tables before opening a device page. Credentials and host ids live in shared SystemValue
 * statics loaded from UserAction rows. Each reply reaches RcvNetDataOnResponse, which sends the
 * next request based on the reply's first field. In single-device mode (mark) it reads the item,
 * scene and SMS bases and opens SingleDevice; otherwise it reads host info, paged DATABASE,
 * SCENEBASE, MAXID and BINDBASE for the main host and then each child host, and opens
 * ShowDevicePage.
 */
package com.example.ekong;

import MyDataBase.BindAction;
import MyDataBase.BusDevice;
import MyDataBase.BusDeviceCtr;
import MyDataBase.CameraAction;
import MyDataBase.Childuser;
import MyDataBase.InfraredDevice;
import MyDataBase.IrdaDevice;
import MyDataBase.ItemDevice;
import MyDataBase.MidAction;
import MyDataBase.OneWayDevice;
import MyDataBase.Photo;
import MyDataBase.RoomAction;
import MyDataBase.SafeDevice;
import MyDataBase.SceneSms;
import MyDataBase.Scenedata;
import MyDataBase.SingleTimer;
import MyDataBase.TimerAction;
import MyDataBase.TwoWayDevice;
import MyDataBase.UserAction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

import controller.DeviceWifiConifg;
import controller.LoginActivity;
import controller.SingleDevice;

import dialogfolder.Mydialog;
import dialogfolder.Seletuser;
import dialogfolder.ShowDialogOne;

import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Acts as its own click listener and as the MyHttp callback, so every reply to the requests below
 * comes back through the Rcv* methods of this class.
 */
public class Gestureslock extends AppCompatActivity implements View.OnClickListener,MyHttp.Httpclass{
    /**
     * First pattern drawn in set mode; it is compared with the second drawing when step reaches 2.
     */
    String old_result="";
    GestureLockView gestureLockView;
    /**
     * Either "SetGesturesPassword" or "GetGesturesPassword"; it comes from the intent and is
     * switched by check() when another user is selected.
     */
    String action;
    TextView show_user;
    Button net_config;
    Button other_user;
    BitmapDrawable backgrounddrawable;
    BitmapDrawable drawable;
    /**
     * Text used as the user label after a successful set, and handed to the Wi-Fi setup screen.
     */
    String action_id="";
    /**
     * Scene and database stamps from the latest INF_HOST reply (fields 11 and 10), kept until that
     * host's sync ends so they can be saved then.
     */
    String now_scenebasetime="";
    String now_databasetime="";
    /**
     * Counts drawings in set mode: 1 after the first, 2 triggers the compare, and it then returns
     * to 0.
     */
    int  step=0;
    private MyHttp myHttp;
    /**
     * Child hosts of the main host; null means there are none, which makes BINDBASE completion and
     * error replies end the chain at once.
     */
    private List<Childuser> mychilduser = null;
    /**
     * Stays -1 until check_childuser runs; after that it holds the number of child hosts still to
     * log in and also serves as the next list index, so children are read from the last entry down
     * to index 0.
     */
    private int  childcount =  -1;
    /**
     * Page number sent with DATABASE, SCENEBASE and BINDBASE reads. Each paged reply increments
     * it, and the end of a table or a new child login sets it back to 1.
     */
    private int  count =  1;
    /**
     * False until the first successful LOGIN in the multi-host path. That login's host id becomes
     * MainHOST_ID; later logins change only HOST_ID.
     */
    private boolean first_flag =false;
    /**
     * True selects the single-device flow (SingleMainURL, item tables, SingleDevice page) instead
     * of the host and child-host sync.
     */
    private boolean  mark =false;
    Mydialog mydialog;
    RoundImageView imageViewPlus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_FULLSCREEN keeps the status bar visible on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gestureslock);
        myHttp = new MyHttp();
        myHttp.Interface(this);
        // ACTION picks the mode, Userid is the label shown when unlocking, and mark is the
        // single-device flag.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            action = extras.getString("ACTION");
            action_id = extras.getString("Userid");
            mark = extras.getBoolean("mark");
        }
        // findview has to run first because the branches below write to show_user.
        findview();
        if (action.equals("GetGesturesPassword")) {
            show_user.setText(action_id);
          // Copies host id, user, password and the stored pattern for SystemValue.user into
          // SystemValue, so onComplete can compare against the pattern.
          Check_Database("unlock");
        }
        if (action.equals("SetGesturesPassword")) {
            show_user.setText(getResources().getString(R.string.Pleasesetthegesturepassword));
            // Loads credentials only; the stored lock pattern is left as it is, since a new one is
            // about to be set.
            Check_Database("nolock");
        }
        // Runs after Check_Database so the photo query uses the HOST_ID that was just loaded.
        Init_protrait();
        gestureLockView = findViewById(R.id.gesture);
        // Only onComplete acts; start and progress events are ignored.
        gestureLockView.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(String result) {

            }

            @Override
            public void onComplete(String result) {
                // Clears the drawn path so the next drawing starts empty, whatever the outcome
                // below.
                gestureLockView.clearView();
                if (action.equals("SetGesturesPassword")) {
                    // the new pattern has to be drawn twice before it is stored
                    step++;
                    // First drawing: keep it and ask for the same pattern again.
                    if (step==1) {
                    old_result = result;
                        show_user.setText(getResources().getString(R.string.Pleasesetthegesturepassword1));
												}
												// Second drawing matches: store it for the current
												// host, then log in and sync exactly as after an
												// unlock.
												if (step==2&&old_result.equals(result)) {
                        step=0;
                        show_user.setText(action_id);
                        updatabase(result);
                        Goto_DevicePage();
                    }
                    // Second drawing differs: start over from the first drawing and warn that the
                    // two patterns do not match.
                    if (step==2&&!old_result.equals(result)) {
                        step=0;
                        show_user.setText(getResources().getString(R.string.Pleasesetthegesturepassword));
                        CommonTools.Show_Toast(getResources().getString(R.string.NewPasswordisInconsistent),Gestureslock.this);
                    }

                }
                else if(action.equals("GetGesturesPassword")) {
                    // An empty stored pattern means no host was loaded for unlocking, so the user
                    // is asked to select a host instead of comparing.
                    if (SystemValue.lockpassword.equals("")){
                        CommonTools.Show_Toast(getResources().getString(R.string.Pleaseselecthost),Gestureslock.this);
                    }
                    else {
                        // Patterns are compared as the strings the lock view reports; only an
                        // exact match unlocks.
                        if (SystemValue.lockpassword.equals(result)) {
                            Goto_DevicePage();
                        } else {
                            CommonTools.Show_Toast(getResources().getString(R.string.Sspasswordfaild), Gestureslock.this);
                        }
                    }
                }
            }
        });

    }

    /**
     * Shows the head portrait for the current host. Rows whose hostid and roomid both equal
     * HOST_ID are decoded in turn, and the last decoded bitmap is kept. With no rows, or when
     * decodeByteArray returns null for the last row, the bundled headphoto drawable is loaded
     * instead.
     */
    private void Init_protrait(){
        List<Photo> photolist= LitePal.where("hostid = ? and roomid = ?", SystemValue.HOST_ID,SystemValue.HOST_ID).find(Photo.class);
        int size = photolist.size();
        Bitmap icon;
        Integer  bitmap = R.drawable.headphoto;
        if(size!=0) {
            icon=null;
            for (Photo photo: photolist) {
                icon = BitmapFactory.decodeByteArray(photo.getHeadshot(),0 , photo.getHeadshot().length);
            }
            if (icon != null) {
                Glide.with(this).load(icon).into(imageViewPlus);
            } else {
                Glide.with(this).load(bitmap).into(imageViewPlus);
            }
        }
        else{
            Glide.with(this).load(bitmap).into(imageViewPlus);
        }
    }



    /**
     * Reads every UserAction row for SystemValue.user and copies its fields into SystemValue. With
     * several rows the last one wins; with none, SystemValue is left unchanged. The parameter
     * shadows the action field: "unlock" also loads the stored pattern, "nolock" leaves
     * SystemValue.lockpassword as it was, and any other value does nothing.
     */
    private void Check_Database(String action){
        Log.d("12901290",SystemValue.user+ "---" + action_id);
        List<UserAction> list=LitePal.where("userid = ?",SystemValue.user).find(UserAction.class);
        if(action.equals("unlock")) {
            for (UserAction  userAction : list) {
                SystemValue.HOST_ID = userAction.getHostid();
                SystemValue.user = userAction.getUserid();
                SystemValue.password = userAction.getPassword();
                SystemValue.lockpassword = userAction.getLockpassword();
            }
        }
        else if(action.equals("nolock")){
            for (UserAction  userAction : list) {
                SystemValue.HOST_ID = userAction.getHostid();
                SystemValue.user = userAction.getUserid();
                SystemValue.password = userAction.getPassword();
            }
        }

    }
    /**
     * Switches to the user picked in the dialog. A row with an empty lock pattern puts the screen
     * in set mode; otherwise it enters unlock mode with that pattern loaded. In both cases host
     * id, user, password and the mark flag come from the row, with the last row winning. action_id
     * is then set to the decoded user name.
     */
    private void check(String user){
        List<UserAction> list=LitePal.where("userid = ?",user).find(UserAction.class);

        for (UserAction  userAction : list) {
            if (userAction.getLockpassword().equals("")) {
                action = "SetGesturesPassword";
                SystemValue.HOST_ID = userAction.getHostid();
                SystemValue.user = userAction.getUserid();
                SystemValue.password = userAction.getPassword();
                mark = userAction.isItemMark();
            }
            else {
                action = "GetGesturesPassword";
                SystemValue.HOST_ID = userAction.getHostid();
                SystemValue.user = userAction.getUserid();
                SystemValue.password = userAction.getPassword();
                SystemValue.lockpassword = userAction.getLockpassword();
                mark = userAction.isItemMark();
            }
        }
        Log.d("--=--=", SystemValue.HOST_ID+ "---" + SystemValue.user);
        action_id = CommonTools.unicodetostr(SystemValue.user);

    }
    /**
     * Writes the new pattern into every UserAction row whose hostid is the current HOST_ID, using
     * LitePal's conditional updateAll.
     */
    private void updatabase(String result) {
        UserAction userAction = new UserAction();
        userAction.setLockpassword(result);
        userAction.updateAll("hostid = ?", SystemValue.HOST_ID);
    }

    /**
     * Starts the login and sync chain, which then continues in RcvNetDataOnResponse.
     * check_childuser runs first so the child list and countdown are ready before any reply
     * arrives. The progress dialog cannot be cancelled and is dismissed only when the chain ends
     * or fails.
     */
    private void Goto_DevicePage(){
        check_childuser();
        mydialog=new Mydialog(Gestureslock.this, null);
        mydialog.setCancelable(false);
        mydialog.show();
        // An empty channel id is replaced with a placeholder before it goes into every request.
        if(SystemValue.channelId.equals("")){
            SystemValue.channelId = "unchannelid";
        }
        // Single-device mode clears the item and timer tables entirely, because the single-device
        // replies rebuild them, and stores the decoded user name under "singlename".
        if(mark){
            Log.d("dadfadf1",SystemValue.channelId+ "--" + SystemValue.user);
            LitePal.deleteAll(ItemDevice.class);
            LitePal.deleteAll(SingleTimer.class);
            CommonTools.intoData(this,"singlename",CommonTools.unicodetostr(SystemValue.user));
            Start_Login(SystemValue.SingleMainURL,SystemValue.user, SystemValue.password);
        }
        else{
            Start_Login(SystemValue.user, SystemValue.password);
        }

    }

    /**
     * Loads child hosts whose Mainhostid is the current HOST_ID. An empty result sets the list to
     * null and the count to 0, so the sync ends after the main host. For example, three rows give
     * mychilduser with three entries and childcount 3.
     */
    private void check_childuser() {
        List<Childuser> list=LitePal.where("Mainhostid = ?", SystemValue.HOST_ID).find(Childuser.class);
        if(list.size()!=0){
            mychilduser=list;
            childcount=list.size();
        }
        else {
            mychilduser=null;
            childcount=0;
        }
    }

    /**
     * Recreates the HTTP helper if onDestroy cleared it; every request method calls this first.
     */
    private void check_net(){
        if(myHttp==null){
            myHttp = new MyHttp();
            myHttp.Interface(this);
        }

    }
    /**
     * Logs in against SystemValue.MainURL; this is used for the main host and for each child host.
     * The reply is a comma list whose first field is LOGIN and whose third field is OK on success.
     */
    private void Start_Login(String user, String password) {
        check_net();
        myHttp.post(Gestureslock.this,
                SystemValue.MainURL,
                CommonTools.Encode(SystemValue.channelId,"",CommonTools.data("LOGIN", "HOST_APP", user, password),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));

    }
    /**
     * Same login with an explicit URL; the single-device path passes SingleMainURL.
     */
    private void Start_Login(String url,String user, String password) {
        check_net();
        myHttp.post(Gestureslock.this,
                url,
                CommonTools.Encode(SystemValue.channelId,"",CommonTools.data("LOGIN", "HOST_APP", user, password),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
    }
    /**
     * Requests MAXID for the current host once the scene base is up to date. Its reply clears the
     * host's bind rows and starts the BINDBASE pages.
     */
    private void Read_MaxId(){
        check_net();
        myHttp.post(Gestureslock.this,
                SystemValue.MainURL,
                CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,CommonTools.data("READ", "MAXID", SystemValue.common),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
    }
    /**
     * Requests host info. Its reply carries the database and scene stamps that decide whether
     * those tables are downloaded again.
     */
    private void Read_Hostinfor(){
        check_net();
        myHttp.post(Gestureslock.this,
                SystemValue.MainURL,
                CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,CommonTools.data("READ", "INF_HOST"),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));

    }
    /**
     * The three ALL* reads go to SingleMainURL and form the single-device chain: ALLDATABASE, then
     * ALLSCENEBASE, then ALLSMSBASE.
     */
    private void Read_Alldatabase(){
        check_net();
        myHttp.post(Gestureslock.this,
                SystemValue.SingleMainURL,
                CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,CommonTools.data("READ", "ALLDATABASE"),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
    }
    private void Read_Allscenebase(){
        check_net();
        myHttp.post(Gestureslock.this,
                SystemValue.SingleMainURL,
                CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,CommonTools.data("READ", "ALLSCENEBASE"),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
    }
    private void Read_AllSmsbase(){
        check_net();
        myHttp.post(Gestureslock.this,
                SystemValue.SingleMainURL,
                CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,CommonTools.data("READ", "ALLSMSBASE"),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
    }
    /**
     * Requests one page of the host database. count gives the page, starting at 1, and each reply
     * asks for the next page until field 3 says OVER.
     */
    private void ReadDatabase(){
        check_net();
        myHttp.post(Gestureslock.this,
                SystemValue.MainURL,
                CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,CommonTools.data("READ", "DATABASE", count+""),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
    }
    /**
     * Requests one page of scene records; a reply of SCENE,OVER ends the pages.
     */
    private void ReadSCENEBASE(){
        check_net();
        myHttp.post(Gestureslock.this,
                SystemValue.MainURL,
                CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,CommonTools.data("READ", "SCENEBASE", count+""),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
    }
    /**
     * Requests one page of bind records; a reply whose field 3 is OVER or 0 ends the pages and
     * finishes this host.
     */
    private void ReadBINDBASE(){
        check_net();
        myHttp.post(Gestureslock.this,
                SystemValue.MainURL,
                CommonTools.Encode(SystemValue.channelId, SystemValue.HOST_ID,CommonTools.data("READ", "BINDBASE", count+""),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,this));
    }

    /**
     * Binds the views and sets the scaled lock background. The drawable is kept in a field so
     * onDestroy can recycle its bitmap.
     */
    private void findview(){
        RelativeLayout   relativelayout = (RelativeLayout) findViewById(R.id.mainlock_lay);
        backgrounddrawable = CommonTools.setbackground(this,R.drawable.lock_background,1);
        relativelayout.setBackground(backgrounddrawable);
        net_config = findViewById(R.id.start_net);
        net_config.setOnClickListener(this);
        other_user = findViewById(R.id.start_other);
        other_user.setOnClickListener(this);
        show_user = findViewById(R.id.showuser);
        imageViewPlus = ( RoundImageView)findViewById(R.id.mine_iv_headportrait);

    }

    @Override
    public void onClick(View v) {
        // Leaving for Wi-Fi setup hands over the current mode, label and mark so the lock can be
        // rebuilt afterwards, and this screen is closed.
        if (v.getId()==R.id.start_net){
            Intent intent=new Intent(Gestureslock.this, DeviceWifiConifg.class);
            intent.putExtra("command","lock");
            intent.putExtra("action",action);
            intent.putExtra("action_id",action_id);
            intent.putExtra("mark",mark);
            startActivity(intent);
            finish();
        }
        // Choosing another user replaces the loaded credentials and mode without restarting the
        // screen.
        if (v.getId()==R.id.start_other){
            Seletuser seletuser = new Seletuser(Gestureslock.this);
            seletuser.show();
            seletuser.setClicklistener(new Seletuser.selectuser() {
                @Override
                public void _selectuser(String user_name) {
                    // An empty name means no user was picked, so the prompt asks for a host and
                    // the current state is kept.
                    if(user_name.equals("")){
                        show_user.setText(getResources().getString(R.string.Pleaseselecthost));
                    }
                    else {
                        Log.d("--=--=", CommonTools.unicodetostr(user_name));
                        show_user.setText(CommonTools.unicodetostr(user_name));
                        // The raw, undecoded name is saved under "userinformation". check() then
                        // loads that user's row, and Init_protrait shows the photo for the new
                        // HOST_ID.
                        CommonTools.intoData(Gestureslock.this,"userinformation",user_name);
                        check(user_name);
                        Init_protrait();
                    }
                }

                @Override
                public void _selectcancle() {
                    seletuser.dismiss();
                }

                @Override
                public void _selectother() {
                    // Any other account goes through the login screen, and this screen closes.
                    seletuser.dismiss();
                    Intent intent5=new Intent(Gestureslock.this, LoginActivity.class);
                    startActivity(intent5);
                    finish();
                }
            });
        }
}
    @Override
 protected void onDestroy () {
   // With myHttp cleared, any later request first builds a new helper in check_net.
   myHttp = null;
  mark =false;
  // The drawable is detached from its view first, and its bitmap is recycled only if it is not
  // already recycled.
  if(backgrounddrawable!=null) {
   backgrounddrawable.setCallback(null);
   Bitmap bitmap = backgrounddrawable.getBitmap();
   if (bitmap!=null&&!bitmap.isRecycled()){
               bitmap.recycle();
               System.gc();
           }
       }
     if(drawable!=null) {
   drawable.setCallback(null);
   Bitmap bitmap = drawable.getBitmap();
   if (bitmap!=null&&!bitmap.isRecycled()){
               bitmap.recycle();
               System.gc();
           }
       }
   super.onDestroy();
  }


    // parses ";"-separated records of ","-separated fields and stores them by device type
    private void getSystemValuedata(String inds) {
        // Each record needs at least three fields, and each type checks its own minimum before
        // saving. For example, "PW,12,x,3,Lamp" has five fields, passes length > 4, and saves a
        // OneWayDevice in room 3 named Lamp plus a MidAction copy. Field 2 is skipped by most
        // types. The ";End" that callers append splits into a one-field record and is skipped.
        String[] zjds = inds.split(";");
        int zjs = zjds.length;
        for (int i = 0; i < zjs; i++) {
            String köds = zjds[i];
            String[] dds = köds.split(",");


            if (dds.length >= 3){
                // ROOM records need four fields; the name is field 3 and field 2 is not used.
                if (dds[0].equals("ROOM")) {
                    if (dds.length>3){
                        RoomAction rooms = new RoomAction();
                        rooms.setType(dds[0]);
                        rooms.setDeviceid(dds[1]);
                        rooms.setHostid(SystemValue.HOST_ID);
                        rooms.setName(dds[3]);
                        rooms.save();
                    }
                }
                else if (dds[0].equals("ARMSMS")) {
                    // ARMSMS keeps fields 1 to 3 as id, name and content and has no room.
                    if (dds.length>3){
                        SceneSms scenes = new SceneSms();
                        scenes.setType(dds[0]);
                        scenes.setDeviceid(dds[1]);
                        scenes.setName(dds[2]);
                        scenes.setContent(dds[3]);
                        scenes.setHostid(SystemValue.HOST_ID);
                        scenes.save();
                    }
                }
                else if (dds[0].equals("PW") || dds[0].equals("PP") || dds[0].equals("PL")|| dds[0].equals("RF1")) {
                    // Each device type from here through the bus types is also saved as a
                    // MidAction row with its room, type, id and name.
                    if (dds.length>4) {
                        OneWayDevice oneway = new OneWayDevice();
                        oneway.setType(dds[0]);
                        oneway.setDeviceid(dds[1]);
                        oneway.setHostid(SystemValue.HOST_ID);
                        oneway.setRoomid(dds[3]);
                        oneway.setName(dds[4]);

                        oneway.save();

                        MidAction midaction = new MidAction();
                        midaction.setRoomid(dds[3]);
                        midaction.setHostid(SystemValue.HOST_ID);
                        midaction.setType(dds[0]);
                        midaction.setDeviceid(dds[1]);
                        midaction.setName(dds[4]);
                        midaction.save();
                    }

                }
                else if (dds[0].equals("SPW") || dds[0].equals("SPP") || dds[0].equals("SPL")|| dds[0].equals("SPL2")
                        || dds[0].equals("SPD") || dds[0].equals("SPW2") || dds[0].equals("DDM")|| dds[0].equals("RGB")|| dds[0].equals("PRO")) {
                    // Two-way records need seven fields: room in 3, net id in 4, load in 5, name
                    // in 6.
                    if (dds.length>6) {
                        TwoWayDevice twoway = new TwoWayDevice();
                        twoway.setType(dds[0]);
                        twoway.setDeviceid(dds[1]);
                        twoway.setHostid(SystemValue.HOST_ID);
                        twoway.setRoomid(dds[3]);
                        twoway.setNetid(dds[4]);
                        twoway.setLoad(dds[5]);
                        twoway.setName(dds[6]);
                        twoway.save();

                        MidAction midaction = new MidAction();
                        midaction.setRoomid(dds[3]);
                        midaction.setHostid(SystemValue.HOST_ID);
                        midaction.setType(dds[0]);
                        midaction.setDeviceid(dds[1]);
                        midaction.setName(dds[6]);
                        midaction.save();
                    }
                }
                else if (dds[0].equals("AC") || dds[0].equals("TV") || dds[0].equals("PA")|| dds[0].equals("STB")
                        || dds[0].equals("MC")) {
                    // Infrared records need six fields, with the name in field 5 after the net id
                    // in field 4.
                    if (dds.length>5) {
                        InfraredDevice irda = new InfraredDevice();
                        irda.setType(dds[0]);
                        irda.setDeviceid(dds[1]);
                        irda.setHostid(SystemValue.HOST_ID);
                        irda.setRoomid(dds[3]);
                        irda.setNetid(dds[4]);
                        irda.setName(dds[5]);
                        irda.save();

                        MidAction midaction = new MidAction();
                        midaction.setRoomid(dds[3]);
                        midaction.setHostid(SystemValue.HOST_ID);
                        midaction.setType(dds[0]);
                        midaction.setDeviceid(dds[1]);
                        midaction.setName(dds[5]);
                        midaction.save();
                    }
                }
                else if (dds[0].equals("M_SIRDA") || dds[0].equals("M_IRDA")) {
                    // Unlike the previous types, field 2 holds the net id and the room is field 4.
                    if (dds.length>5){
                        IrdaDevice irda = new IrdaDevice();
                        irda.setType(dds[0]);
                        irda.setDeviceid(dds[1]);
                        irda.setNetid(dds[2]);
                        irda.setHostid(SystemValue.HOST_ID);
                        irda.setRoomid(dds[4]);
                        irda.setName(dds[5]);
                        irda.save();

                        MidAction midaction = new MidAction();
                        midaction.setRoomid(dds[4]);
                        midaction.setHostid(SystemValue.HOST_ID);
                        midaction.setType(dds[0]);
                        midaction.setDeviceid(dds[1]);
                        midaction.setName(dds[5]);
                        midaction.save();
                    }
                }
                else if (dds[0].equals("CAMERA") || dds[0].equals("CAMERAEZ")) {
                    // Camera records need eight fields; fields 5 to 7 are saved as three content
                    // strings.
                    if (dds.length>7){
                        CameraAction  camera = new CameraAction();
                        camera.setType(dds[0]);
                        camera.setDeviceid(dds[1]);
                        camera.setHostid(SystemValue.HOST_ID);
                        camera.setRoomid(dds[3]);
                        camera.setName(dds[4]);
                        camera.setContentone(dds[5]);
                        camera.setContenttwo(dds[6]);
                        camera.setContentthree(dds[7]);
                        camera.save();

                        MidAction midaction = new MidAction();
                        midaction.setRoomid(dds[3]);
                        midaction.setHostid(SystemValue.HOST_ID);
                        midaction.setType(dds[0]);
                        midaction.setDeviceid(dds[1]);
                        midaction.setName(dds[4]);
                        midaction.save();
                    }
                }
                else if (dds[0].equals("WINC")|| dds[0].equals("HEAC")|| dds[0].equals("CACC")) {
                    // Here field 2 is the model id and the room is field 4.
                    if (dds.length>5){
                        BusDeviceCtr buscr = new BusDeviceCtr();
                        buscr.setType(dds[0]);
                        buscr.setDeviceid(dds[1]);
                        buscr.setModelid(dds[2]);
                        buscr.setHostid(SystemValue.HOST_ID);
                        buscr.setRoomid(dds[4]);
                        buscr.setName(dds[5]);
                        buscr.save();

                        MidAction midaction = new MidAction();
                        midaction.setRoomid(dds[4]);
                        midaction.setHostid(SystemValue.HOST_ID);
                        midaction.setType(dds[0]);
                        midaction.setDeviceid(dds[1]);
                        midaction.setName(dds[5]);
                        midaction.save();
                    }

                }
                else if (dds[0].equals("WIN") || dds[0].equals("HEA")|| dds[0].equals("CAC")|| dds[0].equals("MUS")
                        || dds[0].equals("GKWS")|| dds[0].equals("GKYW")|| dds[0].equals("GKYL")|| dds[0].equals("GKGZ")
                        || dds[0].equals("GKZY")|| dds[0].equals("GKTR")|| dds[0].equals("PM25")|| dds[0].equals("GAS")
                        || dds[0].equals("METER")) {
                    // Bus records need eight fields: room in 3, model in 4, two addresses in 5 and
                    // 6, name in 7.
                    if (dds.length>7){
                        BusDevice bus = new BusDevice();
                        bus.setType(dds[0]);
                        bus.setDeviceid(dds[1]);
                        bus.setHostid(SystemValue.HOST_ID);
                        bus.setRoomid(dds[3]);
                        bus.setModelid(dds[4]);
                        bus.setW_address(dds[5]);
                        bus.setN_address(dds[6]);
                        bus.setName(dds[7]);
                        bus.save();

                        MidAction midaction = new MidAction();
                        midaction.setRoomid(dds[3]);
                        midaction.setHostid(SystemValue.HOST_ID);
                        midaction.setType(dds[0]);
                        midaction.setDeviceid(dds[1]);
                        midaction.setName(dds[7]);
                        midaction.save();
                    }

                }
                else if (dds[0].equals("WSP")) {
                    // Safe devices get no MidAction row. WSP has no field 7, so Data_one is set to
                    // an empty string; WSP_2 below stores field 7 there.
                    if (dds.length>6){
                        SafeDevice sefe = new SafeDevice();
                        sefe.setType(dds[0]);
                        sefe.setDeviceid(dds[1]);
                        sefe.setHostid(SystemValue.HOST_ID);
                        sefe.setFixed(dds[3]);
                        sefe.setD_type(dds[4]);
                        sefe.setName(dds[5]);
                        sefe.setData(dds[6]);
                        sefe.setData_one("");
                        sefe.save();
                    }
                }
                else  if (dds[0].equals("WSP_2")) {
                    if (dds.length>7){
                        SafeDevice sife = new SafeDevice();
                        sife.setType(dds[0]);
                        sife.setDeviceid(dds[1]);
                        sife.setHostid(SystemValue.HOST_ID);
                        sife.setFixed(dds[3]);
                        sife.setD_type(dds[4]);
                        sife.setName(dds[5]);
                        sife.setData(dds[6]);
                        sife.setData_one(dds[7]);
                        sife.save();
                    }
                }
                else if (dds[0].equals("TIMER")) {
                    // Timer records store the valid flag, hour, minute and second from fields 3 to
                    // 6.
                    if (dds.length>6){
                        TimerAction times = new TimerAction();
                        times.setType(dds[0]);
                        times.setDeviceid(dds[1]);
                        times.setName(dds[2]);
                        times.setValid_value(dds[3]);
                        times.setHour(dds[4]);
                        times.setMin(dds[5]);
                        times.setSecond(dds[6]);
                        times.setHostid(SystemValue.HOST_ID);
                        times.save();
                    }

                } else if (dds[0].equals("BIND")){
                    // Bind records arrive through the BINDBASE pages and use fields 2 to 6 for
                    // sensor type, sensor id, scene, scene id and valid flag.
                    if (dds.length>6){
                        BindAction binds = new BindAction();
                        binds.setType(dds[0]);
                        binds.setDeviceid(dds[1]);
                        binds.setSensor_type(dds[2]);
                        binds.setSensor_id(dds[3]);
                        binds.setScene(dds[4]);
                        binds.setScene_id(dds[5]);
                        binds.setValid(dds[6]);
                        binds.setHostid(SystemValue.HOST_ID);
                        binds.save();
                    }
                }
            }

        }
    }

    /**
     * Clears the current host's device, room, SMS, safe and timer tables before a database
     * download, so the pages are saved without duplicates. Scene and bind rows are cleared by
     * their own steps, not here.
     */
    private void Init_database(){

        LitePal.deleteAll(OneWayDevice.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(TwoWayDevice.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(InfraredDevice.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(IrdaDevice.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(BusDevice.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(BusDeviceCtr.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(CameraAction.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(MidAction.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(RoomAction.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(SceneSms.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(SafeDevice.class, "hostid = ?", SystemValue.HOST_ID);
        LitePal.deleteAll(TimerAction.class, "hostid = ?", SystemValue.HOST_ID);

    }
    /**
     * Compares the database stamp from INF_HOST with the one stored under "DataTime"+hostid.
     * Equal, non-empty stamps skip the download and go straight to the scene check. An empty new
     * stamp, no stored stamp, or a different stamp clears the host tables and starts reading
     * pages. For example, stored "A" and new "A" lead to check_scenebasetime; stored "A" and new
     * "B" lead to Init_database and ReadDatabase.
     */
    private void check_databasetime(String hostid,String newtime){
        Log.d("12901290---hostid", hostid);
        Log.d("12901290---", CommonTools.getData(this,"DataTime"+hostid)+"----"+newtime);
        if(newtime!=null&&(!newtime.equals(""))) {
            if (CommonTools.getData(this, "DataTime" + hostid).equals("")) {
                Init_database();
                ReadDatabase();
            } else {
                if (CommonTools.getData(this, "DataTime" + hostid).equals(newtime)) {
                    check_scenebasetime(hostid, now_scenebasetime);
                } else {
                    Init_database();
                    ReadDatabase();
                }
            }
        }
        else{
            Init_database();
            ReadDatabase();
        }
    }

    /**
     * Applies the same rule to scenes under "SecneTime"+hostid. A matching stamp moves on to
     * MAXID; otherwise the host's Scenedata rows are deleted and the scene pages are read.
     */
    private void check_scenebasetime(String hostid,String newtime){
        Log.d("12901290hostid", hostid);
        Log.d("12901290", CommonTools.getData(this,"SecneTime"+hostid)+"----"+newtime);
        if(newtime!=null&&(!newtime.equals(""))) {
            if (CommonTools.getData(this, "SecneTime" + hostid).equals("")) {
                LitePal.deleteAll(Scenedata.class, "hostid = ?", hostid);
                ReadSCENEBASE();
            } else {
                if (CommonTools.getData(this, "SecneTime" + hostid).equals(newtime)) {
                    Read_MaxId();
                } else {
                    LitePal.deleteAll(Scenedata.class, "hostid = ?", hostid);
                    ReadSCENEBASE();
                }
            }
        }
        else{
            LitePal.deleteAll(Scenedata.class, "hostid = ?", hostid);
            ReadSCENEBASE();
        }
    }

    /**
     * Logs in as the child at the given index, so the LOGIN reply repeats INF_HOST through
     * BINDBASE for that host. count goes back to 1 so that host's paged reads start at the first
     * page.
     */
    private void Read_nextchilduser(int  index){
        Start_Login(mychilduser.get(index).getChilduser(), mychilduser.get(index).getChildpassword());
        count =  1;
    }

    /**
     * Single callback for every request. The reply is split on commas and the first field picks
     * the handler; each handler sends the next request, so the sync advances one reply at a time.
     * Replies to the single-device ALL* reads start with a quote character, which is why those
     * tests include it.
     */
    @Override
    public void RcvNetDataOnResponse(String hostid, String key, String data) {
        String[] readdata = data.split(",");
        if (readdata[0].equals("LOGIN")) {
            if (readdata[2].equals("OK")) {
                // Single-device mode takes the logged-in host id and requests the whole
                // single-device database at once.
                if(mark) {
                    SystemValue.HOST_ID = readdata[1];
                    Read_Alldatabase();
                }
                else {
                    // Only the first successful login of a sync records MainHOST_ID. Child logins
                    // later change HOST_ID alone, so the main/child checks below can tell them
                    // apart.
                    if (first_flag) {
                        SystemValue.HOST_ID = readdata[1];
                    } else {
                        SystemValue.MainHOST_ID = readdata[1];
                        SystemValue.HOST_ID = readdata[1];
                        first_flag = true;
                    }
                    Read_Hostinfor();
            }
            }
            else {
                // A LOGIN reply with anything other than OK in field 2 is handled as an error
                // reply.
                RcvNetDataOnResponseException(data);
            }
        }
        else if (readdata[0].equals("\"TYPE")){

            // A TYPE reply answers ALLDATABASE; its records are saved and the scene base is
            // requested next.
            Set_ItemDevice(CommonTools.getdatabase(data));

        }
        else if (readdata[0].startsWith("\"SCENE")){
            // A SCENE reply answers ALLSCENEBASE; scene items are saved and the SMS base is
            // requested next.
            SetItemDeviceWithScene(CommonTools.getdatabase(data));
        }
        else if (readdata[0].startsWith("\"SMS")){
            // Quotes are removed first; then each comma entry of the form
            // name:chn;actionnum;codesize;content becomes an SMS ItemDevice. For example,
            // "Alarm:3;1;8;abc" saves name Alarm, CHN 3, action number 1, code size 8 and content
            // abc. An entry with too few parts throws inside the try, and only that entry is lost.
            String zjs = data.replace("\"","");
            String[] smsname = zjs.split(",");
            for (int i = 0;i<smsname.length;i++){
                try {
                    if (smsname[i].contains(":")){
                        int smspos = smsname[i].indexOf(":");
                        String name = smsname[i].substring(0,smspos);
                        String str = smsname[i].substring(smspos+1);
                        String[] sms = str.split(";");

                        ItemDevice scenems = new ItemDevice();
                        scenems.setChname("SMS");
                        scenems.setCHN(sms[0]);
                        scenems.setName(name);
                        scenems.setActionnum(sms[1]);
                        scenems.setCodesize(sms[2]);
                        scenems.setScenecontent(sms[3]);
                        scenems.setHostid(SystemValue.HOST_ID);
                        scenems.save();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            // The SMS base ends the single-device chain.
            GoToItemDevice();
        }
        else if (readdata[0].equals("READ")) {
            // Plain READ,ALLSCENEBASE,OK and READ,ALLSMSBASE,OK replies move the single-device
            // chain on to the same next step as the data replies do.
            if(readdata[1].equals("ALLSCENEBASE")){
                if (readdata[2].equals("OK")) {
                    Read_AllSmsbase();
                }
            }
            if(readdata[1].equals("ALLSMSBASE")){
                if (readdata[2].equals("OK")) {
                    GoToItemDevice();
                }
            }
            // Host info for the main host fills the global type and version fields; for a child
            // host, field 3 is written to the Childuser rows with its hostid. Fields 10 and 11
            // hold the database and scene stamps, which are kept until BINDBASE ends.
            if (readdata[1].equals("INF_HOST")) {
                if(SystemValue.MainHOST_ID.equals(SystemValue.HOST_ID)){
                    SystemValue.YJ_type = readdata[3];
                    SystemValue.YJ_banben = readdata[4];
                    SystemValue.RJ_banben = readdata[5];
                }
                else {
                    Childuser childuser = new Childuser();
                    childuser.setType(readdata[3]);
                    childuser.updateAll("hostid = ?", SystemValue.HOST_ID);
                }
                now_scenebasetime=readdata[11];
                now_databasetime=readdata[10];
                check_databasetime(SystemValue.HOST_ID,now_databasetime);
            }
            else if (readdata[1].equals("DATABASE")) {
                // A reply with only three fields is an empty page, so the next page is requested.
                if (readdata.length==3){
                    count++;
                    ReadDatabase();
                }
                else {
                    // OVER ends the database pages, and count returns to 1 for the scene pages.
                    if (readdata[3].equals("OVER")) {
                        count=1;
                        check_scenebasetime(SystemValue.HOST_ID,now_scenebasetime);

                    } else {
                        count++;
                        // A non-empty payload is parsed with ";End" appended; an empty one clears
                        // the stored DataTime stamp for this host.
                        if(!CommonTools.getdatabase(data).equals("")) {
                            getSystemValuedata(CommonTools.getdatabase(data) + ";End");
                        }
                        else {
                            CommonTools.intoData(this,"DataTime"+SystemValue.HOST_ID,"");
                        }
                        ReadDatabase();
                    }
                }
            }
            else if (readdata[1].equals("MAXID")) {

                // Only the main host's MAXID goes to SystemValue.MAXID, falling back to 999 when
                // field 3 is not a number. A child's value is kept on its Childuser rows.
                if(SystemValue.MainHOST_ID.equals(SystemValue.HOST_ID)){
                    try{
                        SystemValue.MAXID = Integer.parseInt(readdata[3]);
                    }catch(NumberFormatException e){
                        SystemValue.MAXID =999L;
                    }}
                else {
                    Childuser childuser = new Childuser();
                    childuser.setMaxid(readdata[3]);
                    childuser.updateAll("hostid = ?", SystemValue.HOST_ID);
                }
                // This host's bind rows are cleared before their pages are saved, since bind data
                // has no stamp check.
                LitePal.deleteAll(BindAction.class, "hostid = ?", SystemValue.HOST_ID);
                ReadBINDBASE();
            }
            else if (readdata[1].equals("BINDBASE")) {
                // The end of the bind pages ends this host's sync. Stamps are saved only here,
                // after every table has been read, so a sync that stops earlier leaves the old
                // stamps in place.
                if (readdata[3].equals("OVER") || readdata[3].equals("0")) {
                    // With no child hosts, the main host's stamps are saved and the device page
                    // opens.
                    if(mychilduser==null) {
                        if (mydialog != null) {
                            mydialog.dismiss();
                        }
                        Save_DataBaseTime(SystemValue.MainHOST_ID, now_databasetime);
                        Save_SceneBaseTime(SystemValue.MainHOST_ID, now_scenebasetime);
                        Init_Lsdata();
                        startActivity(new Intent(Gestureslock.this, ShowDevicePage.class));
                        finish();

                    }
                    else{
                        // Example with two children: the main host ends with childcount going 2 to
                        // 1 and logs in child 1; child 1 ends with 1 to 0 and logs in child 0;
                        // child 0 ends with childcount 0 and takes the final branch. Both branches
                        // below save the stamps of the host just finished.
                        if(childcount>0){
                            childcount--;
                            if(!SystemValue.MainHOST_ID.equals(SystemValue.HOST_ID)) {
                                Save_DataBaseTime(SystemValue.HOST_ID, now_databasetime);
                                Save_SceneBaseTime(SystemValue.HOST_ID, now_scenebasetime);
                            }
                            else{
                                Save_DataBaseTime(SystemValue.MainHOST_ID, now_databasetime);
                                Save_SceneBaseTime(SystemValue.MainHOST_ID, now_scenebasetime);
                            }
                            Read_nextchilduser(childcount);
                        }
                        else {
                            if (mydialog != null) {
                                mydialog.dismiss();
                            }
                            Save_DataBaseTime(SystemValue.HOST_ID, now_databasetime);
                            Save_SceneBaseTime(SystemValue.HOST_ID, now_scenebasetime);
                            Init_Lsdata();
                            startActivity(new Intent(Gestureslock.this, ShowDevicePage.class));
                            finish();
                        }
                    }
                }
                else {
                    // Bind data pages are parsed like database pages, then the next page is
                    // requested.
                    count++;
                    getSystemValuedata(CommonTools.getdatabase(data) + ";End");
                    ReadBINDBASE();
                }
            }

        }
        else if (readdata[0].equals("SCENE")){
            // Scene pages end with SCENE,OVER; count goes back to 1 for the bind pages and MAXID
            // is read next.
            if (readdata[1].equals("OVER")) {
                count=1;
                Read_MaxId();
            }
            else{
                count++;
                String[] readx = data.split(",");

                // Removes type, id and name from the reply, so the saved content keeps the rest
                // with its leading comma. For example, "SCENE,5,Home,a,b" saves content ",a,b".
                // String.replace removes every occurrence of that prefix.
                data =   data.replace(readx[0]+","+readx[1]+","+readx[2], "");

                Scenedata scenedata = new Scenedata();
                scenedata.setType(readx[0]);
                scenedata.setDeviceid(readx[1]);
                scenedata.setName(readx[2]);
                scenedata.setHostid(SystemValue.HOST_ID);
                scenedata.setContent(data);
                scenedata.save();
                ReadSCENEBASE();
            }
        }

    }

    /**
     * Saves the single-device records. TYPE, HARD and SOFT each become their own ItemDevice row
     * holding one value. CHN and AC rows become channels with state 0, TIMER rows become
     * SingleTimer rows using nine fields, and CAMERAEZ rows become CameraAction rows. Other tags
     * are skipped, and after all records the scene base is requested.
     */
    private void Set_ItemDevice(String dds) {
        Log.d("singledevice", dds);
        String[] zjds = dds.split(";");
        int zjs = zjds.length;
        for (int i = 0; i < zjs; i++) {
            String köds = zjds[i];
            String[] dds1 = köds.split(",");

            if (dds1[0].equals("TYPE")) {
                ItemDevice itemdevice = new ItemDevice();
                itemdevice.setType(dds1[1]);
                itemdevice.setHostid(SystemValue.HOST_ID);
                itemdevice.save();
            }
            else if(dds1[0].equals("HARD")){
                ItemDevice itemdevice = new ItemDevice();
                itemdevice.setHARD(dds1[1]);
                itemdevice.setHostid(SystemValue.HOST_ID);
                itemdevice.save();
            }
            else if(dds1[0].equals("SOFT")){
                ItemDevice itemdevice = new ItemDevice();
                itemdevice.setSoft(dds1[1]);
                itemdevice.setHostid(SystemValue.HOST_ID);
                itemdevice.save();
            }
            else if(dds1[0].equals("CHN")){
                ItemDevice itemdevice = new ItemDevice();
                itemdevice.setChname (dds1[0]);
                itemdevice.setCHN(dds1[1]);
                itemdevice.setName(dds1[2]);
                itemdevice.setState(0);
                itemdevice.setHostid(SystemValue.HOST_ID);
                itemdevice.save();
            }
            else if(dds1[0].equals("TIMER")){

                SingleTimer singletimer = new SingleTimer();
                singletimer.setType(dds1[0]);
                singletimer.setDeviceid(dds1[1]);
                singletimer.setName(dds1[2]);
                singletimer.setIsvalid(dds1[3]);
                singletimer.setSceneid(dds1[4]);
                singletimer.setWeek(dds1[5]);
                singletimer.setHour(dds1[6]);
                singletimer.setMin(dds1[7]);
                singletimer.setSecond(dds1[8]);
                singletimer.setHostid(SystemValue.HOST_ID);
                singletimer.save();

            }
            else if (dds1[0].equals("CAMERAEZ")) {
                Log.e("TAGTAG","Set_ItemDevice: ==" +zjds[i]);
                CameraAction  camera = new CameraAction();
                camera.setType(dds1[0]);
                camera.setDeviceid(dds1[1]);
                camera.setHostid(SystemValue.HOST_ID);
                camera.setRoomid(dds1[3]);
                camera.setName(dds1[4]);
                camera.setContentone(dds1[5]);
                camera.setContenttwo(dds1[6]);
                camera.setContentthree(dds1[7]);
                camera.save();

            }
            else if(dds1[0].equals("AC")){
                Log.e("TAG","Set_ItemDevice: ="+zjds[i]);
                ItemDevice itemdevice = new ItemDevice();
                itemdevice.setChname (dds1[0]);
                itemdevice.setCHN(dds1[1]);
                itemdevice.setName(dds1[2]);
                itemdevice.setState(0);
                itemdevice.setHostid(SystemValue.HOST_ID);
                itemdevice.save();
            }



        }
        Read_Allscenebase();
    }
    /**
     * Scenes are separated by "/;", and within a scene the SCENE,chn,name header and its detail
     * parts are separated by ",/". A header creates an ItemDevice; a detail part
     * chn;actionnum;codesize;content updates the SCENE row with that CHN, so a header must come
     * before its details. For example, "SCENE,2,Home,/2;1;4;xyz" creates channel 2 named Home,
     * then sets action number 1, code size 4 and content xyz on it.
     */
    private void SetItemDeviceWithScene(String dds) {
        String []zjds = dds.split("/;");
        for (int i = 0;i<zjds.length;i++){
            String []zjds1 = zjds[i].split(",/");
            for (int j = 0;j<zjds1.length;j++){
                if (zjds1[j].startsWith("SCENE")){
                    String []zjds2 = zjds1[j].split(",");
                    ItemDevice itemdevice = new ItemDevice();
                    itemdevice.setChname (zjds2[0]);
                    itemdevice.setCHN(zjds2[1]);
                    itemdevice.setName(zjds2[2]);
                    itemdevice.setHostid(SystemValue.HOST_ID);
                    itemdevice.save();
                }else {
                    String []zjds2 = zjds1[j].split(";");
                    ItemDevice scenedata = new ItemDevice();
                    scenedata.setActionnum(zjds2[1]);
                    scenedata.setCodesize(zjds2[2]);
                    scenedata.setScenecontent(zjds1[j].replace(zjds2[0]+";"+zjds2[1]+";"+zjds2[2]+";",""));
                    scenedata.updateAll("Chname = ? and Hostid = ? and CHN = ?", "SCENE", SystemValue.HOST_ID,zjds2[0]);
                }
            }
        }
        Read_AllSmsbase();
    }

    /**
     * Ends the single-device chain: dismisses the progress dialog, resets the chain state and
     * opens SingleDevice.
     */
    private void GoToItemDevice(){
        if (mydialog != null) {
            mydialog.dismiss();
        }
        Init_Lsdata();
        startActivity(new Intent(Gestureslock.this, SingleDevice.class));
        finish();
    }

    /**
     * With no child hosts, a failure stops the chain, shows the message and stays on this screen.
     * Init_Lsdata lets the next attempt start again as the main host. With child hosts, the
     * failing host is passed over, without saving its sync stamps, and the next child is logged
     * in, as at the end of BINDBASE.
     */
    @Override
    public void RcvNetDataOnResponseException(String exceptionresult) {
        if(mychilduser==null) {
            if (mydialog != null) {
                mydialog.dismiss();
            }
            Init_Lsdata();
            ShowDialogOne dialogone = new ShowDialogOne(Gestureslock.this, exceptionresult, getResources().getString(R.string.Reminder));
            dialogone.setCancelable(false);
            dialogone.show();
        }
        else{
            if(childcount>0){
                childcount--;
                Read_nextchilduser(childcount);
            }
            else {
                if (mydialog != null) {
                    mydialog.dismiss();
                }
                Init_Lsdata();
                startActivity(new Intent(Gestureslock.this, ShowDevicePage.class));
                finish();
            }
        }
    }

    /**
     * Transport failures follow the same rules as RcvNetDataOnResponseException, except that the
     * dialog shows the hostid argument as its message.
     */
    @Override
    public void RcvNetDataOnFailure(String hostid, String key, Map<String, String> data) {
        if(mychilduser==null) {
            if (mydialog != null) {
                mydialog.dismiss();
            }
            Init_Lsdata();
            ShowDialogOne dialogone = new ShowDialogOne(Gestureslock.this, hostid, getResources().getString(R.string.Reminder));
            dialogone.setCancelable(false);
            dialogone.show();
        }
        else{
            if(childcount>0){
                childcount--;
                Read_nextchilduser(childcount);
            }
            else {
                if (mydialog != null) {
                    mydialog.dismiss();
                }
                Init_Lsdata();
                startActivity(new Intent(Gestureslock.this, ShowDevicePage.class));
                finish();
            }
        }
    }

    /**
     * Resets the chain state so the next Goto_DevicePage starts from the main host: no child list,
     * page 1, countdown unset, and first_flag false so the next login records MainHOST_ID again.
     */
    private void Init_Lsdata(){
        mychilduser = null;
        count =  1;
        childcount =  -1;
        first_flag = false;
    }
    /**
     * Stores the database stamp under "DataTime"+hostid only when host id and stamp are both
     * non-empty and the value differs from the stored one; empty inputs write nothing.
     */
    private void Save_DataBaseTime(String hostid,String time){

        if(hostid.equals("")||time.equals("")){

        }
        else{
            if(CommonTools.getData(this,"DataTime"+hostid).equals(time)&&!CommonTools.getData(this,"DataTime"+hostid).equals("")){

            }
            else{
                CommonTools.intoData(this,"DataTime"+hostid,time);

            }
        }
    }
    /**
     * Applies the same rule to the scene stamp under "SecneTime"+hostid.
     */
    private void Save_SceneBaseTime( String hostid,String time){
        if(hostid.equals("")||time.equals("")){

        }else{
            if(CommonTools.getData(this,"SecneTime"+hostid).equals(time)&&!CommonTools.getData(this,"SecneTime"+hostid).equals("")){

            }
            else{
                CommonTools.intoData(this,"SecneTime"+hostid,time);
            }

        }

    }

}
