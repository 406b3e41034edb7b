/*
 * Shows a text-entry dialog with confirm, cancel and a third "pass" button, and reports each
 * outcome through OnResponseListener. The view is built in the constructor, so setContentHint
 * works right after construction, before show. Confirm sends the trimmed input, cancel sends
 * nothing, and pass sends a counter kept in Load that moves forward on each pass tap. Every button
 * path dismisses the dialog after the callback, and the window is 80% of the screen width.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import ekong.fest.ekong.R;

public class MyGod extends Dialog implements View.OnClickListener {

    private TextView cancle;
    private EditText value;
    private TextView sure;
    private TextView pass;
    private TextView tvTitle;
    /**
     * Holds -1 until setLoad is called; getLoad returns the current value and then increments it.
     */
    private int Load = -1;
    Context context;

    public MyGod(Context context) {
        super(context);
        // Requested here, before setContentView below, because Android accepts window features
        // only before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(context).inflate(R.layout.edit_three, null);

        pass = (TextView) v.findViewById(R.id.mypass);
        tvTitle = v.findViewById(R.id.edittextonetitle);
        cancle = (TextView) v.findViewById(R.id.edittextonecancle);
        sure = (TextView) v.findViewById(R.id.edittextonesure);

        setContentView(v);
        this.context = context;
        value = (EditText) v.findViewById(R.id.edittextonevalue);
        pass.setOnClickListener(this);
        sure.setOnClickListener(this);
        cancle.setOnClickListener(this);

        Window window = this.getWindow();
        if (window != null) {
            // Example: a 1080-pixel-wide screen gives (int)(1080 × 0.8) = 864 pixels.
            WindowManager.LayoutParams wl = window.getAttributes();
            //宽度取屏幕宽的0.8倍
            double x = context.getResources().getDisplayMetrics().widthPixels * 0.8;
            //设置宽度
            wl.width = (int) x;
            //将修改好的布局设置给Window
            window.setAttributes(wl);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void setContentHint(String hint) {

        value.setHint(hint);
    }

    /**
     * Takes a string resource id and resolves it through the context; the hint is left unchanged
     * when context is null.
     */
    public void setContentHint(int hint) {
        if (context != null){
            value.setHint(context.getResources().getString(hint));
        }
    }

    /**
     * Parses a decimal string such as "5"; text that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void setLoad(String load) {
        Load = Integer.valueOf(load);
    }

    /**
     * Post-increment: with Load at 5 this returns "5" and leaves 6, so the next call returns "6".
     */
    public String getLoad() {
        return String.valueOf(Load++);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edittextonecancle:
                onResponseListener.OnReponsCancel();
                dismiss();
                break;
            case R.id.edittextonesure:
                // Leading and trailing spaces are removed; an empty result is still passed on,
                // because nothing here checks for it.
                String trim = value.getText().toString().trim();
                onResponseListener.OnReponsConfirm(trim);
                dismiss();
                break;
            case R.id.mypass:
                String load = getLoad();
                onResponseListener.OnReponsPass(load);
                dismiss();
                break;
            default:
                break;
        }
    }

    private OnResponseListener onResponseListener;

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    /**
     * All three methods are called from onClick, so a listener must be set before any button is
     * tapped.
     */
    public interface OnResponseListener {
        /**
         * 回调 dialog 返回信息
         *
         * @param msg 弹窗填写的信息
         */
        void OnReponsConfirm(String msg);

        void OnReponsPass(String load);

        void OnReponsCancel();
    }
}
