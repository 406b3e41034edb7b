/*
 * Splash screen that, once the user agreement is accepted, prepares global state in SystemValue,
 * applies the saved language and picks the next screen from the saved user record in the LitePal
 * database. initData chooses the route and passes it to Delay_, which posts a type code to
 * mHandler after two seconds on a Timer. mHandler then opens the gesture-unlock screen, the
 * gesture-setup screen or LoginActivity. initData fills the username and flag fields before the
 * delayed message, and mHandler reads them when it fires. onDestroy cancels the timer, drops
 * pending messages and frees the background bitmap.
 */
package controller;

import MyDataBase.UserAction;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import application.AppApplication;

import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;
import com.example.ekong.SystemValue;

import ekong.fest.ekong.R;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.LitePal;

/**
 * 闪屏界面
 * 进入后直接跳转登录或者手势面板
 */
public class StartActivity extends BaseActivity{
    /**
     * Background built in initView; kept so onDestroy can detach it and recycle its bitmap.
     */
    private BitmapDrawable drawable;
    /**
     * Copied from the matched user's isItemMark and passed to Gestureslock under the "mark" key.
     */
    private boolean flag;
    private String username;
    private Timer timer;
    /**
     * Runs on the main looper, so messages sent from the Timer thread in Delay_ are handled on the
     * UI thread, where activities can be started. what 0 opens Gestureslock to enter the saved
     * gesture, 1 opens it to set one, and 2 opens LoginActivity.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int signal = msg.what;
            switch (signal) {
                case 0:
                    Bundle gesturebundle = new Bundle();
                    gesturebundle.putString("Userid", username);//注册的用户名
                    gesturebundle.putString("ACTION","GetGesturesPassword");//手势开锁界面
                    gesturebundle.putBoolean("mark",flag);
                    startActivity(Gestureslock.class,gesturebundle,true);
                    break;
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putString("Userid", username);//注册的用户名
                    bundle.putString("ACTION","SetGesturesPassword");//设置手势密码
                    bundle.putBoolean("mark",flag);
                    startActivity(Gestureslock.class,bundle,true);
                    break;
                case 2://注册全新的用户
                    startActivity(LoginActivity.class,true);
                    break;
            }
        }
    };



    @Override
    protected int initLayout() {
        return R.layout.startactivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullwindow(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(R.id.startactivitydraw);
        // The isneutral switch picks between two start images; both go through the same
        // CommonTools.setbackground call.
        if(AppApplication.isneutral){
            drawable = CommonTools.setbackground(this,R.drawable.ehostn_startactivity,1);
        }else {
            drawable = CommonTools.setbackground(this,R.drawable.ekong_startactivity,1);
        }
        back.setBackground(drawable);
    }


    @Override
    protected void initData() {
        // Without the "Agree" value in shared data, none of the setup below runs and the screen
        // goes straight to login (type 2).
        if(getdataforshare(this,"Agreement").equals("Agree")){
            LitePal.getDatabase();
            // These SystemValue indices are reset to -1 on every start.
            SystemValue.vs_flag = -1;
            SystemValue.device_position = -1;
            SystemValue.room_location = -1;
            // The pixel size of the default display is recorded here in SystemValue.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            SystemValue.Window_H = displayMetrics.heightPixels;
            SystemValue.Window_W = displayMetrics.widthPixels;
            String languagesign = getdataforshare(this,"Lanuageinfor");
            // Any value other than "english", including an empty one, falls back to Chinese.
            if(languagesign.equals("china")){
                switchLanguage(this,Locale.CHINESE);
            }else if(languagesign.equals("english")){
                switchLanguage(this,Locale.ENGLISH);
            }else {
                switchLanguage(this,Locale.CHINESE);
            }
            // Routing: an empty user table, no saved "userinformation" entry, or no UserAction
            // whose userid matches it all lead to login (type 2).
            List<UserAction> alldata = LitePal.findAll(UserAction.class);
            if(alldata.size() == 0){
                Delay_(2,"NewClient");
            }else{
                if(getdataforshare(this,"userinformation").equals("")){
                    Delay_(2,"NewClient");
                }else {
                    String name = getdataforshare(this,"userinformation");
                    List<UserAction> users = LitePal.where("userid = ?",name).find(UserAction.class);
                    if(users.size() == 0){
                        Delay_(2,"NewClient");
                    }else {
                        // For each matching user the globals are overwritten and a delayed message
                        // is scheduled. An empty lock password sends type 1 (set gesture), and any
                        // other sends type 0 (enter gesture). Example: one match with lockpassword
                        // "" means Gestureslock opens after 2000 ms with ACTION
                        // "SetGesturesPassword".
                        for(UserAction user:users){
                            if(user.getLockpassword().equals("")){
                                SystemValue.user = user.getUserid();
                                username = CommonTools.unicodetostr(user.getUserid());
                                SystemValue.password = user.getPassword();
                                flag = user.isItemMark();
                                CommonTools.intoData(this,"singlename",CommonTools.unicodetostr(username));
                                Delay_(1,user.getUserid());
                            }else {
                                SystemValue.user = user.getUserid();
                                username = CommonTools.unicodetostr(user.getUserid());
                                SystemValue.password = user.getPassword();
                                flag = user.isItemMark();
                                CommonTools.intoData(this,"singlename",CommonTools.unicodetostr(username));
                                Delay_(0,user.getUserid());
                            }
                        }
                    }
                }
            }
        }else {
            Delay_(2,"NewClient");
        }
    }

    /**
     * Sends type as msg.what after 2000 ms on the screen's Timer, made on first use and cancelled
     * in onDestroy.
     */
    private void Delay_(int type,Object object){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = type;
                msg.obj = object;
                mHandler.sendMessage(msg);
            }
        };
        // One Timer is shared by all calls, so onDestroy has a single object to cancel.
        if(timer == null){
            timer = new Timer();
        }
        timer.schedule(task,2000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing the handler queue keeps a pending route from starting
        // another screen after this one is gone.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        // The callback is cleared first so the drawable no longer refers to this activity; the
        // bitmap is recycled only if it is not already recycled.
        if(drawable!=null){
            drawable.setCallback(null);
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
        super.onDestroy();
    }

}
