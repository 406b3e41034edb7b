/*
 * Shows a single-line input dialog, validates the text by the cmd it was created with, and then
 * hands it to a valuebackone callback. The title and hint are applied in onCreate, after which the
 * field is focused and the soft keyboard is requested. On confirm, the trimmed text must be
 * non-empty. "syspassword" also needs 6 to 20 letters or digits, and "setdelay" needs 1 to 5
 * digits; any failure shows a toast. The dialog does not dismiss itself, so the callback decides
 * when to close it.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

public class OneEdittext extends Dialog {

    private Context mcontext;
    private String cmd = "";
    private String title = "";
    private String hint = "";
    private EditText value;
    /**
     * Must be set with setClicklistener before either button is tapped.
     */
    private valuebackone clicklistener;
    /**
     * With this constructor the title and hint stay empty, so the title view is cleared and no
     * hint is shown.
     */
    public OneEdittext(Context context,String cmd){
        super(context);
        this.mcontext = context;
        this.cmd = cmd;
    }

    public OneEdittext(Context context,String cmd,String title,String hint){
        super(context);
        this.mcontext = context;
        this.cmd = cmd;
        this.title = title;
        this.hint = hint;
    }

    public void setClicklistener(valuebackone clicklistener) {
        this.clicklistener = clicklistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        // Runs after requestWindowFeature because features must be requested before init calls
        // setContentView.
        init();
    }

    private void init(){
        View view = LayoutInflater.from(mcontext).inflate(R.layout.oneedittext,null);
        setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.edittextonetitle);
        TextView cancle = (TextView) view.findViewById(R.id.edittextonecancle);
        TextView sure = (TextView) view.findViewById(R.id.edittextonesure);
        value = (EditText)view.findViewById(R.id.edittextonevalue);
        value.setHint(hint);
        // The title is set even when empty, so an empty title overwrites the layout's own text.
        title.setText(this.title);
        cancle.setOnClickListener(new Clicklistener());
        sure.setOnClickListener(new Clicklistener());



        Window window = getWindow();
        if (window == null){
            // Without a window, neither the size nor the keyboard request is applied.
            Log.d("TEXTTEXT","弹出框----->NULL->");
        }else {

            // Example: a 1080-pixel-wide screen gives (int)(1080 × 0.8) = 864 pixels.
            WindowManager.LayoutParams wl = window.getAttributes();
//宽度取屏幕宽的0.8倍
            double x = mcontext.getResources().getDisplayMetrics().widthPixels * 0.8;
//设置宽度
            wl.width =(int)x;
//将修改好的布局设置给Window
            window.setAttributes(wl);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            showKeyboard(value);
        }
    }

    /**
     *  设置输入框获取焦点并弹出键盘
     */
    private void showKeyboard(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // Posting runs showSoftInput from the view's message queue after the current work, once
        // the field has taken focus in its window.
        et.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    private class Clicklistener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.edittextonecancle){
                // Cancel goes straight to the callback with no validation, and the dialog stays
                // open unless the callback closes it.
                clicklistener.Back_Result_cancle(v);
            }
            if (v.getId() == R.id.edittextonesure){
                // Checked after trimming, so input of only spaces is treated as empty.
                if (!value.getText().toString().trim().equals("")){
                    if (cmd.equals("syspassword") ){
                        // Example: "abc123" passes. "abc12" (5 characters) and "abc-123" fail,
                        // showing only a toast and leaving the dialog open.
                        if (value.getText().toString().trim().matches("[0-9a-zA-Z]{6,20}")){
                            clicklistener.Back_Result_ok(v,value.getText().toString().trim());
                        }else {
                            CommonTools.Show_Toast(mcontext.getResources().getString(R.string.WrongFormatofPassword),mcontext);
                        }
                        //检测时间延迟
                    }else if (cmd.equals("setdelay")){
                        // Example: "30" and "00030" pass; "123456" (6 digits) and "1.5" fail.
                        if (value.getText().toString().trim().matches("[0-9]{1,5}")){
                            clicklistener.Back_Result_ok(v,value.getText().toString().trim());
                        }else {
                            CommonTools.Show_Toast(mcontext.getResources().getString(R.string.WrongFormatofTime),mcontext);
                        }
                    }else {
                        // Any other cmd accepts any non-empty trimmed text.
                        clicklistener.Back_Result_ok(v,value.getText().toString().trim());
                    }
                }else {
                    CommonTools.Show_Toast(mcontext.getResources().getString(R.string.nonull),mcontext);
                }
            }

        }
    }

    public interface valuebackone{
        void Back_Result_ok(View v, String value);
        void Back_Result_cancle(View v);
    }
}
