/*
 * Shows a small message dialog that closes itself after 30 seconds when its context is
 * ShowDevicePage or UpdateHostinfor. show() displays the dialog only while its context is a live
 * Activity. It also reapplies the text set through Set_content and restarts the auto-close timer.
 * dismiss() clears the pending flag and cancels the timer and its task, so a later timer run does
 * nothing.
 */
package dialogfolder;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.ekong.ShowDevicePage;
import com.example.ekong.UpdateHostinfor;

import ekong.fest.ekong.R;

import java.util.Timer;
import java.util.TimerTask;

public class Mydialog extends Dialog {

    private String text = null;
    private TextView content;
    /**
     * True only while an auto-close is pending; the timer task checks it and clears it before
     * dismissing.
     */
    private boolean state_flag = false;//等待自动关闭
    private Timer timer;
    //定时任务
    private TimerTask timerTask;
    private Context context;
    public Mydialog(Context context, String text){
        super(context);
        this.context = context;
        this.text = text;
    }

    public void Set_content(String content){
        this.text = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.mydialog, null);
        // WRAP_CONTENT on both sides lets the dialog size itself to the message.
        this.setContentView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
//        设置dialog背景透明
        if (this.getWindow() != null) {
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // The TextView is looked up only when text is non-null at creation, so show() can refresh
        // the message only in that case.
        if (text != null){
            content = (TextView)v.findViewById(R.id.tv_dialogmsg);
            content.setText(this.text);
            content.setTextColor(context.getResources().getColor(R.color.black));
        }


    }


    /**
     * isValidContext  判断context是否可用
     *
     */
    private boolean isValidContext(Context c) {
        // Expects an Activity; it returns false while that Activity is finishing or destroyed,
        // which keeps show from displaying over it.
        Activity a = (Activity) c;
        return !a.isDestroyed() && !a.isFinishing();
    }

    @Override
    public void show() {
        if (isValidContext(context)){
            super.show();
        }

        if (content != null && text != null){
            content.setText(text);
        }


        try {
            Activity Context = ((Activity) context);
            if (Context instanceof ShowDevicePage
                    || Context instanceof UpdateHostinfor
                    ) {
                // Any earlier task and timer are cancelled first, so repeated show calls restart
                // the 30-second window instead of stacking timers.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                state_flag = true;
                //30秒后自动关闭
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (state_flag) {
                            state_flag = false;
                            dismiss();
                        }
                    }
                };
                timer = new Timer();
                // 30000 ms is 30 s. For example, show at 0 s and again at 10 s closes the dialog
                // at 40 s.
                timer.schedule(timerTask, 30000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }




    }

    @Override
    public void dismiss() {
        // Clearing state_flag and cancelling the timer means a task that fires afterwards sees
        // false and skips its own dismiss.
        super.dismiss();
        state_flag = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

}
