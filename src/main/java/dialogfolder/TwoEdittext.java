/*
 * Shows a full-width dialog with no title bar, holding a heading and two text fields, and reports
 * the user's choice through the setTwo callback. The constructors only store strings. onCreate
 * builds the views in Init, sizes the window and raises the soft keyboard on the first field.
 * Neither button closes the dialog: cancel calls back_cancle, and a valid confirm calls
 * back_confirm with both trimmed values, so the caller decides when to dismiss. setClicklistener
 * must be called before either button is tapped, because both click handlers use the listener
 * directly.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

public class TwoEdittext extends Dialog {

    //接口
    private setTwo clicklistener;

    private String title="";
    private String one_hint="";
    private String two_hint="";
    /**
     * Prefill values. They stay empty with the four-argument constructor, and then Init fills
     * neither field.
     */
    private String one_editext="";
    private String two_editext="";

    private EditText one,two;

    private Context mcontext;

    public TwoEdittext(Context context,String title,String one_hint,String two_hint) {
        super(context);
        this.mcontext = context;
        this.title=title;
        this.one_hint=one_hint;
        this.two_hint=two_hint;
    }

    public TwoEdittext(Context context,String title,String one_hint,String two_hint,String one_editext,String two_editext) {
        super(context);
        this.mcontext = context;
        this.title=title;
        this.one_hint=one_hint;
        this.two_hint=two_hint;
        this.one_editext=one_editext;
        this.two_editext=two_editext;
    }

    //接口回掉方法
    public void setClicklistener(setTwo clicklistener){
        this.clicklistener = clicklistener;
    }

    //自定义接口
    public interface setTwo{
        /**
         * back_confirm always receives two trimmed, non-empty strings. back_cancle carries no
         * data.
         */
        void back_confirm(String one,String two);
        void back_cancle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, which is why it comes before
        // Init calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Init();
    }

    private void Init(){
        View rootview=LayoutInflater.from(mcontext).inflate(R.layout.dialogtwo,null);
        setContentView(rootview);

        TextView titles=rootview.findViewById(R.id.twotitle);

        TextView cancle=rootview.findViewById(R.id.twocancle);
        TextView ok=rootview.findViewById(R.id.twook);

        one=rootview.findViewById(R.id.oneedit);
        two=rootview.findViewById(R.id.twoedit);

        titles.setText(title);
        one.setHint(one_hint);
        two.setHint(two_hint);

        // Prefill applies only when both values are non-empty. With one_editext "ab" and
        // two_editext "", neither field is filled and both show their hints.
        if(!one_editext.equals("") && !two_editext.equals("")){
            one.setText(one_editext);
            two.setText(two_editext);
        }

        Window dialogwindow=getWindow();
        if(dialogwindow != null)
        {
            WindowManager.LayoutParams p = dialogwindow.getAttributes();  //获取对话框当前的参数值
            DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();
            // The factor 1.00 keeps the full screen width, so 1080 pixels stays 1080.
            p.width=(int) (dm.widthPixels * 1.00); //宽度设置为屏幕宽度
            dialogwindow.setAttributes(p);
            // Lets the layout's own background show instead of the default dialog frame.
            dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
            //允许对话框与输入法交互
            dialogwindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            //设置输入法
            showKeyboard(one);
        }

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicklistener.back_cancle();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed before the check, so "  " counts as empty and shows the
                // toast instead of calling back_confirm.
                if(!one.getText().toString().trim().equals("") && !two.getText().toString().trim().equals("")){
                    clicklistener.back_confirm(one.getText().toString().trim(),two.getText().toString().trim());
                }else{
                    CommonTools.Show_Toast(mcontext.getResources().getString(R.string.nonull),mcontext);
                }
            }
        });
    }



    //显示输入法
    private void showKeyboard(final EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // Focus is requested at once, but the keyboard call is posted to the field's queue so it
        // runs after the current pass, once the dialog window is showing.
        et.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

}
