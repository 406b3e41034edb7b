/*
 * Base for activities, giving them a fixed startup order plus shared helpers for toasts, a
 * blocking dialog, request maps, logging, navigation, preferences and locale changes. onCreate
 * sets the layout from initLayout and then calls initView and initData, so views exist before data
 * is loaded into them. One Toast and one Mydialog are kept per activity and reused on later calls.
 * Encode reads the language saved through savedataforshare from the same "name" preferences file.
 */
package controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.SystemValue;

import dialogfolder.Mydialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Reused across showToast calls, so a new message replaces the text of the current toast
     * instead of queueing another one.
     */
    private Toast toast;
    /**
     * Read only in onCreate, so it must be set before super.onCreate runs; changing it later has
     * no effect on the window.
     */
    private boolean isFullwindow=false;
    private Mydialog mydialog;
    private Context context;
    protected boolean isDebug=true;//流程跟踪调试用，true时打印走位调试信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so the toast helpers, including their UI-thread runnables, have a context to use.
        context=this;
        if(isFullwindow)
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout is set before initView so that subclasses can look up their views there.
        setContentView(initLayout());
        initView();
        initData();
    }

    protected abstract int initLayout();

    protected  abstract void initView();

    protected abstract void initData();

    public void setFullwindow(boolean fullwindow) {
        isFullwindow = fullwindow;
    }

    public void showToast(final String toastcontent) {
        try {
            if (toast == null) {
                toast=Toast.makeText(context, toastcontent, Toast.LENGTH_SHORT);
            }else {
                toast.setText(toastcontent);
            }
            // Showing is posted to the UI thread, so these helpers can be called from a worker
            // thread once the toast exists.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // A thread without a looper can't make the Toast, so the fallback makes it on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, toastcontent, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToast(final int value) {
        try {
            if (toast == null) {
                toast=Toast.makeText(context, context.getResources().getString(value), Toast.LENGTH_SHORT);
            }else {
                toast.setText(context.getResources().getString(value));
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds a fresh toast on the UI thread if creating or updating the shared one
                    // threw.
                    Toast.makeText(context, context.getResources().getString(value), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToast(final int value,final int time) {
        try {
            if (toast == null) {
                // The time is given in seconds and multiplied into the duration value, so a time
                // of 2 gives 2000.
                toast=Toast.makeText(context, context.getResources().getString(value), time*1000);
            }else {
                toast.setText(context.getResources().getString(value));
                toast.setDuration(time*1000);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getResources().getString(value), time*1000).show();
                }
            });
        }
    }

    /**
     * The parameter is the message text; the one dialog is created on first use, later calls only
     * change its content, and it is always made non-cancelable so it stays until dialog_dismiss.
     */
    public void dialog_show(String context) {
        if (mydialog == null) {
            mydialog = new Mydialog(this, context);
            mydialog.setCancelable(false);
            mydialog.show();
        } else {
            mydialog.Set_content(context);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    public void dialog_show(int value) {
        // The message is resolved from the resource id, then handled exactly as the text overload
        // does.
        String context = getResources().getString(value);
        if (mydialog == null) {
            mydialog = new Mydialog(this, context);
            mydialog.setCancelable(false);
            mydialog.show();
        } else {
            mydialog.Set_content(context);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    public void dialog_dismiss() {
        if (mydialog != null) {
            mydialog.dismiss();
        }
    }

    /**
     * Builds the fixed parameter map for a request; the stored language "china" maps to "ch",
     * "english" maps to "en", and anything else, including the empty value for a missing key,
     * falls back to "ch".
     */
    public Map<String ,String> Encode(String hostid,String parmas){

        Map<String ,String> map=new HashMap<>();

        String lan =getdataforshare(this,"Lanuageinfor");

        if(lan.equals("china"))
            lan="ch";
        else if(lan.equals("english"))
            lan="en";
        else
            lan="ch";

        // An empty channel id is sent as the value "unchannelid", never as an empty string.
        if (SystemValue.channelId.equals("")){
            map.put("channelid","unchannelid");
        }else {
            map.put("channelid", SystemValue.channelId);
        }
        map.put("hostid",hostid);
        map.put("brand",SystemValue.brand);
        map.put("osType",SystemValue.GetType);
        map.put("timeout",SystemValue.NORMOLTIMEOUT);
        map.put("appid",SystemValue.appid);
        map.put("lang",lan);
        map.put("params",parmas);
        return map;
    }

    /**
     * Joins all values with commas, so datamap("a","b","c") gives "a,b,c"; last needs at least one
     * value, because the final last[i] is read after the loop.
     */
    public String datamap(String frist ,String... last){
        String data=frist+",";
        int i;
        for(i=0;i<last.length-1;i++)
            data=data+last[i]+",";
        data=data+last[i];
        return data;
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //流程跟踪调试用
    protected void MyLog(String content){
        // The tag is the runtime class name followed by "-->", so logs name the concrete subclass.
        if(isDebug)
            Log.d(this.getClass().getName()+"-->", content);
    }

    protected void MyLog(String log,String content){
        if(isDebug)
            Log.d(log+"-->", content);
    }

    //跳转
    public void startActivity(Class<?> cls,boolean finish){
        Intent intent=new Intent(this,cls);
        startActivity(intent);
        // Finishing after the start removes this activity from the back stack.
        if (finish)
            finish();
    }
    public void startActivity(Class<?> cls,Bundle bundle,boolean finish){
        Intent intent=new Intent(this,cls);
        // A null bundle starts the target with no extras.
        if (bundle!=null)
            intent.putExtras(bundle);
        startActivity(intent);
        if (finish)
            finish();
    }

    //保存到named文件里面
    public void savedataforshare(Context context, String key, String value) {
        SharedPreferences pre = context.getSharedPreferences("name", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, value);
        // apply writes in the background; the new value is still visible at once to
        // getdataforshare through the same preferences.
        editor.apply();
    }

    //取出文件named里面的setting_key
    public String getdataforshare(Context context, String setting_key) {
        SharedPreferences pref = context.getSharedPreferences("name", MODE_PRIVATE);
        String setting_value = pref.getString(setting_key, "");
        // Every space is removed, so a stored "zh cn" is read back as "zhcn"; a missing key gives
        // the empty string.
        setting_value = setting_value.replaceAll(" ", ""); //中间有空格要去除
        return setting_value;
    }

    //修改语言
    public void switchLanguage(Context context,Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Only strings and resources looked up after this update use the new locale; views already
        // on screen keep their old text.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
    }
}
