/*
 * Shows a confirm/cancel message dialog whose title, body and two button labels come from the
 * constructor arguments. The view is built in onCreate, so these values must be in place before
 * the dialog is first shown. Taps on either button go through one inner click listener to the
 * DisplayInterface given to setClicklistener. The dialog does not dismiss itself, so the callback
 * decides when to close it. A pre-draw listener aligns the body text by its line count, and the
 * window is sized to 70% of the screen width.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ekong.fest.ekong.R;

public class Display_Dialog extends Dialog {


    private Context mcontext;
    private String cmd = "";
    /**
     * title, confirmButtonText and cacelButtonText default to empty, which Init_page_agreement
     * reads as "keep the layout's own text"; content has no such check and is applied as given.
     */
    private String title = "";
    private String confirmButtonText = "";
    private String cacelButtonText = "";
    private String content = "";
    /**
     * Must be set through setClicklistener before either button is tapped.
     */
    private DisplayInterface  clickListenerInterface;


    //only content (no cmd,no title)
    public Display_Dialog(Context context, String content) {
        super(context);
        this.mcontext = context;
        this.content = content;
    }

    public Display_Dialog(Context context, String cmd,String msg) {
        super(context);
        this.mcontext = context;
        this.cmd = cmd;
        this.content = msg;
    }

    public Display_Dialog(Context context, String cmd, String msg,String title) {
        super(context);
        this.mcontext = context;
        this.cmd = cmd;
        this.content = msg;
        this.title = title;
    }

    public Display_Dialog(Context context,String cmd, String msg, String confirmbutton,String cacelButtonText) {
        super(context);
        this.mcontext = context;
        this.cmd = cmd;
        this.content = msg;
        this.confirmButtonText = confirmbutton;
        this.cacelButtonText = cacelButtonText;
    }

    public Display_Dialog(Context context, String cmd,String title,String msg, String confirmbutton,String cacelButtonText) {
        super(context);
        this.mcontext = context;
        this.cmd = cmd;
        this.title = title;
        this.content = msg;
        this.confirmButtonText = confirmbutton;
        this.cacelButtonText = cacelButtonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        // Called after the no-title request because Android requires window features to be
        // requested before setContentView, which Init_page_agreement calls.
        Init_page_agreement();
    }


    //设置动画
    public void setAnimation(Dialog dialog){
        // Applies the window animation style to whatever dialog is passed in; a null dialog, or
        // one without a window, is skipped.
        if (dialog!=null && dialog.getWindow()!=null){
            dialog.getWindow().setWindowAnimations(R.style.clickshape);
        }
    }

    //显示内容
    private void Init_page_agreement(){
        // Inflated with a null parent, so the root view's layout params are not applied; the
        // window width is set explicitly further down.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.display_dialog,null);
        setContentView(view);

        TextView showTitle = (TextView)view.findViewById(R.id.ShowTitle);
        TextView showContent = (TextView)view.findViewById(R.id.ShowContent);
        TextView show_sure = (TextView)view.findViewById(R.id.Show_sure);
        TextView show_exit = (TextView)view.findViewById(R.id.Show_exit);
        if (!this.title.equals("")){
            showTitle.setText(this.title);
        }
        if (!this.confirmButtonText.equals("")){
            show_sure.setText(this.confirmButtonText);
        }
        if (!this.cacelButtonText.equals("")){
            show_exit.setText(this.cacelButtonText);
        }
        showContent.setText(this.content);
        // Registered after the text is set, so the first pre-draw pass sees the real line count.
        setTextStatus(showContent);

        // Each button gets its own instance of the same listener class, which tells the buttons
        // apart by view id.
        show_sure.setOnClickListener(new clickListener());
        show_exit.setOnClickListener(new clickListener());

        Window window = getWindow();
        if (window != null){

            // Example: on a 1080-pixel-wide screen the width becomes (int)(1080 × 0.7) = 756
            // pixels. The height keeps its current value.
            WindowManager.LayoutParams wl = window.getAttributes();
//宽度取屏幕宽的0.7倍
            double x = mcontext.getResources().getDisplayMetrics().widthPixels * 0.7;
//设置宽度
            wl.width =(int)x;
//将修改好的布局设置给Window
            window.setAttributes(wl);
            // A transparent window background means only the inflated layout's own background is
            // drawn, without the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    private void setTextStatus(TextView textView){
        ViewTreeObserver observer = textView.getViewTreeObserver();//获得ViewTreeObserver对象
        // The listener stays attached and runs before every draw, so the alignment follows later
        // text changes; returning true lets each draw go ahead.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {//绘制前调用
                int lineCount = textView.getLineCount();//获取textview的行数
                // One line is centred both ways; two or more lines stay vertically centred but
                // align to the left.
                if (lineCount == 1){
                    textView.setGravity(Gravity.CENTER);
                }else {
                    textView.setGravity(Gravity.CENTER|Gravity.LEFT);
                }

                return true;
            }
        });
    }

    public void setClicklistener(DisplayInterface listener){
        this.clickListenerInterface =listener;
    }

    private class clickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Any id other than the two buttons falls to default and does nothing.
            switch (v.getId()){
                case R.id.Show_sure:
                    // 回调按钮被点事件
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.Show_exit:
                    clickListenerInterface.doCancel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by the caller: doConfirm answers the sure button and doCancel the exit button.
     */
    public interface DisplayInterface{
        void doConfirm();
        void doCancel();
    }
}
