/*
 * Shows a title-less, full-width dialog with a title and three text fields whose hints come from
 * the constructor. It focuses the first field and asks for the soft keyboard. Confirm passes all
 * three texts to the registered callback only when none is empty; otherwise it shows a toast and
 * stays open. Neither confirm nor cancel dismisses the dialog itself, so the callback's owner must
 * close it. setClicklistener has to be called before either button is pressed.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

public class ThreeEdittext extends Dialog {

    private String title="";
    private String one_hint="";
    private String two_hint="";
    private String three_hint="";
    private Context mcontext;
    private setThree clicklistener;
    private EditText one;
    private EditText two;
    private EditText three;

    public void setClicklistener(setThree mthree)
    {
        this.clicklistener=mthree;
    }

    public interface setThree
    {
        void back_cancle();
        void back_confirm(String first,String second,String third);
    }

      /**
       * The three names become hints on the fields, not their initial text.
       */
      public  ThreeEdittext(Context mcontext,String title,String one_name,String two_name,String three_name)
      {
          super(mcontext);
          this.mcontext=mcontext;
          this.title=title;
          this.one_hint=one_name;
          this.two_hint=two_name;
          this.three_hint=three_name;
      }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init()
    {
        View myview= LayoutInflater.from(mcontext).inflate(R.layout.dialogthree,null);
        setContentView(myview);
        TextView title1=myview.findViewById(R.id.threetitle);
        TextView cancle=myview.findViewById(R.id.threecancle);
        TextView ok=myview.findViewById(R.id.threeok);
        one=myview.findViewById(R.id.threeone);
        two=myview.findViewById(R.id.threetwo);
        three=myview.findViewById(R.id.threethree);

        title1.setText(title);
        one.setHint(one_hint);
        two.setHint(two_hint);
        three.setHint(three_hint);

        Window window=this.getWindow();
        if(window!=null){
            WindowManager.LayoutParams dialogParams = window.getAttributes();
            double x1=mcontext.getResources().getDisplayMetrics().widthPixels;
            // A factor of 1.0 makes the dialog as wide as the screen: 1080 px gives 1080 px.
            double x=x1*1.0;
            dialogParams.width=(int)x;
            window.setAttributes(dialogParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // When this flag is set, a focusable window acts as if it needs no input method.
            // Clearing it lets the keyboard open for the three fields.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The keyboard is requested only when a window exists, after the window attributes are
            // applied.
            showKeyboard(one);
        }

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only notifies the callback; the dialog stays visible until the caller
                // dismisses it.
                clicklistener.back_cancle();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares against the empty string only, so whitespace-only input
                // passes. For example, " " in every field is accepted.
                if(!one.getText().toString().equals("")&&!two.getText().toString().equals("")&&!three.getText().toString().equals(""))
                {
                    clicklistener.back_confirm(one.getText().toString(),two.getText().toString(),three.getText().toString());
                }
                else
                {
                    CommonTools.Show_Toast(mcontext.getResources().getString(R.string.nonull),mcontext);
                }
            }
        });

    }


    /**
     * Makes the field focusable, then focuses it. The keyboard call is posted to the field's
     * message queue, so it runs after the current pass instead of while the dialog is still being
     * built. SHOW_IMPLICIT asks the system to show the keyboard without forcing it, and the system
     * may ignore the request.
     */
    private void showKeyboard(EditText et) {
        //设置可获得焦点
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        //请求获得焦点
        et.requestFocus();
        //调用系统输入法
        et.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager=(InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        });

    }

}
