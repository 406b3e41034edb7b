/*
 * Shows a first-launch agreement dialog that lists several policy texts and records whether the
 * user agreed. Each policy label opens a web page through Web_View, which sends a view intent for
 * the given address. The main agreement page is chosen from SystemValue.brand. Both the sure and
 * exit buttons dismiss the dialog and pass the user's choice to CommonTools.intoData under the
 * name "Agreement", and the exit path also shows a toast. The layout is built in onCreate, and the
 * window is sized to 70% of the screen width.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.ekong.CommonTools;
import com.example.ekong.SystemValue;

import ekong.fest.ekong.R;

public class FirstLoginDialog extends Dialog{

    private Context mcontext;

    public FirstLoginDialog(Context context) {
        super(context);
        this.mcontext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        // Runs after requestWindowFeature because window features must be requested before
        // setContentView, which Init_page calls.
        Init_page();
    }

    private void Init_page(){
        View view = LayoutInflater.from(mcontext).inflate(R.layout.display_firstlogin,null);
        setContentView(view);

        TextView showTitle = (TextView)view.findViewById(R.id.ShowTitle);
        TextView showContent = (TextView)view.findViewById(R.id.ShowContent);
        TextView show_sure = (TextView)view.findViewById(R.id.Show_sure);
        TextView show_exit = (TextView)view.findViewById(R.id.Show_exit);
        TextView watchxy = (TextView)view.findViewById(R.id.watchxy);
        TextView watchgetui = (TextView)view.findViewById(R.id.watchgetui);
        TextView watchzxing = (TextView)view.findViewById(R.id.watchzxing);
        TextView watchvoice = (TextView)view.findViewById(R.id.watchvoice);
        // No cast is written here; the generic return type of findViewById infers TextView from
        // the variable.
        TextView watchys = view.findViewById(R.id.watchys);

        watchgetui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Web_View("http://docs.getui.com/privacy");
            }
        });

        watchzxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Web_View("http://github.com/zxing/zxing/");
            }
        });

        watchvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Web_View("http://www.iflytek.com/privacy");
            }
        });
        watchys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Web_View("http://service.ys7.com/policy?id=256");
            }
        });

        // Only two brand values are matched; for any other brand, the tap opens nothing.
        watchxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemValue.brand.equals("易控")){
                    Web_View("https://vendor.example/right.html");
                }else if (SystemValue.brand.equals("超级云管家")){
                    Web_View("https://www.vendor.example/right_cjygj.html");
                }
            }
        });
        // Confirm records "Agree" under "Agreement" after closing the dialog. This handler and the
        // exit handler are the only places in this class that write that value.
        show_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CommonTools.intoData(mcontext,"Agreement","Agree");

            }
        });

        show_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A refusal is stored as "NoAgree" rather than left unset, and a toast tells the
                // user that authorization was cancelled.
                CommonTools.intoData(mcontext,"Agreement","NoAgree");
                CommonTools.Show_Toast("已取消授权",mcontext);


            }
        });

        Window window = getWindow();
        if (window != null){

            // Example: a 1080-pixel-wide screen gives (int)(1080 × 0.7) = 756 pixels of dialog
            // width.
            WindowManager.LayoutParams wl = window.getAttributes();
//宽度取屏幕宽的0.7倍
            double x = mcontext.getResources().getDisplayMetrics().widthPixels * 0.7;
//设置宽度
            wl.width =(int)x;
//将修改好的布局设置给Window
            window.setAttributes(wl);
            // A transparent background leaves only the layout's own drawable visible, and clearing
            // FLAG_ALT_FOCUSABLE_IM lets the window interact with the input method.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

    }

    /**
     * Wraps the address string in a Uri and starts a view activity for it; the start is skipped
     * when mcontext is null.
     */
    private void Web_View(String path){
        Intent intent = new Intent();
        // This action string has the same value as Intent.ACTION_VIEW, so any app registered to
        // view the address can open it.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(path);
        intent.setData(content_url);
        if (mcontext != null)
            mcontext.startActivity(intent);

    }

}
