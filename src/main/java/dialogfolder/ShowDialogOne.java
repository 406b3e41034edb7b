/*
 * Shows a titled message dialog whose layout, width and buttons depend on the type string.
 * "back_select" and "configuartion" use a two-button layout. In back_select, confirming dismisses
 * the dialog and, when a ShowDevicePage was passed, calls its Exit_app; in configuartion both
 * buttons only dismiss. "wificonfig" and every other type, including the empty default from the
 * two-argument constructor, use a one-button layout, and only wificonfig then calls the
 * Setinterface, which must be set beforehand. show displays the dialog only while its Activity is
 * neither finishing nor destroyed.
 */
package dialogfolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.ekong.ShowDevicePage;

import ekong.fest.ekong.R;

public class ShowDialogOne extends Dialog  {

    /**
     * type keeps its empty default here, so init falls through to the plain one-button branch.
     */
    public ShowDialogOne(Context context,String content,String title) {
        super(context);
        this.mcontext = context;
        this.content = content;
        this.title = title;
    }

    public ShowDialogOne(Context context,String content,String title,String type) {
        super(context);
        this.mcontext = context;
        this.content = content;
        this.title = title;
        this.type = type;
    }

    /**
     * Only this constructor supplies the page that back_select needs to exit the app.
     */
    public ShowDialogOne(Context context,String content,String title,String type,ShowDevicePage showDevicePage) {
        super(context);
        this.mcontext = context;
        this.content = content;
        this.title = title;
        this.type = type;
        this.showDevicePage = showDevicePage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before init calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //没有标题
        init();
    }

    private Context mcontext;
    private ShowDevicePage showDevicePage;

    /**
     * These default to empty strings, so the equals checks in init work when the shorter
     * constructors leave type unset.
     */
    private String content = "";
    private String title = "";
    private String type = "";

    /**
     * Used only by the wificonfig branch; it is set through setinterface.
     */
    private Setinterface setinterface;

    private void init(){
        // Types are matched exactly and case-sensitively; any unmatched value gets the final
        // branch.
        if(type.equals("back_select")) {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.display_dialog, null);
            setContentView(view);
            TextView showtitle = view.findViewById(R.id.ShowTitle);
            TextView showcontent = view.findViewById(R.id.ShowContent);
            TextView showsure = view.findViewById(R.id.Show_sure);
            TextView showexit = view.findViewById(R.id.Show_exit);

            showtitle.setText(title);
            showcontent.setText(content);

            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                //得到对话框的布局参数，并且设置各种参数
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics displayMetrics = mcontext.getResources()
                        .getDisplayMetrics();
                int screenwidth = displayMetrics.widthPixels;
                // The dialog is 80% of the screen width: a 720-pixel-wide screen gives 576 pixels.
                lp.width = (int) (0.8 * screenwidth);
                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                //允许对话框中的输入框弹出输入法
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            showsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before Exit_app runs, so it is closed before the
                    // page starts exiting.
                    dismiss();
                    // Without a page, as with the three- and four-argument constructors,
                    // confirming only closes the dialog.
                    if(showDevicePage!=null) {
                        showDevicePage.Exit_app();
                    }
                }
            });

            showexit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }else if(type.equals("configuartion")){
            View view = LayoutInflater.from(mcontext).inflate(R.layout.display_dialog, null);
            setContentView(view);
            TextView showtitle = view.findViewById(R.id.ShowTitle);
            TextView showcontent = view.findViewById(R.id.ShowContent);
            TextView showsure = view.findViewById(R.id.Show_sure);
            TextView showexit = view.findViewById(R.id.Show_exit);

            showtitle.setText(title);
            showcontent.setText(content);

            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                //得到对话框的布局参数，并且设置各种参数
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics displayMetrics = mcontext.getResources()
                        .getDisplayMetrics();
                int screenwidth = displayMetrics.widthPixels;
                // This branch is narrower, 70% of the width: a 1080-pixel-wide screen gives 756
                // pixels.
                lp.width = (int) (0.7 * screenwidth);
                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                //允许对话框中的输入框弹出输入法
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            showsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            showexit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }else if(type.equals("wificonfig")){
            // The one-button layout uses different view ids from display_dialog, so the lookups
            // differ from the branches above.
            View view = LayoutInflater.from(mcontext).inflate(R.layout.confirm_dialog, null);
            setContentView(view);
            TextView showonetitle = view.findViewById(R.id.showonetitle);
            TextView showonecontent = view.findViewById(R.id.showonecontent);
            TextView showonechoose = view.findViewById(R.id.showonechoose);

            showonetitle.setText(title);
            showonecontent.setText(content);

            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                //得到对话框的布局参数，并且设置各种参数
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics displayMetrics = mcontext.getResources()
                        .getDisplayMetrics();
                int screenwidth = displayMetrics.widthPixels;
                lp.width = (int) (0.8 * screenwidth);
                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                //允许对话框中的输入框弹出输入法
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            showonechoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Runs after dismiss and requires setinterface to have been called before the
                    // button is pressed.
                    setinterface.doconfirm();
                }
            });
        } else {
            // Fallback for every other type, including the empty default; it shows the same
            // one-button layout as wificonfig.
            View view = LayoutInflater.from(mcontext).inflate(R.layout.confirm_dialog, null);
            setContentView(view);
            TextView showonetitle = view.findViewById(R.id.showonetitle);
            TextView showonecontent = view.findViewById(R.id.showonecontent);
            TextView showonechoose = view.findViewById(R.id.showonechoose);

            showonetitle.setText(title);
            showonecontent.setText(content);

            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                //得到对话框的布局参数，并且设置各种参数
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics displayMetrics = mcontext.getResources()
                        .getDisplayMetrics();
                int screenwidth = displayMetrics.widthPixels;
                lp.width = (int) (0.8 * screenwidth);
                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                //允许对话框中的输入框弹出输入法
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            showonechoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This plain notice only closes; the Setinterface is not called even when one
                    // was set.
                    dismiss();
                }
            });
        }
    }


    public interface Setinterface{
        void doconfirm();
    }

    public void setinterface(Setinterface setinterface1){
        this.setinterface = setinterface1;
    }

    /**
     * Precondition: the constructor's context must be an Activity, since this cast throws
     * ClassCastException for any other Context.
     */
    private boolean isValidContext(Context c) {
        Activity a = (Activity) c;
        // Adding a window for an Activity that is finishing or destroyed can fail with a
        // window-token error, so such an Activity counts as invalid.
        if (a.isDestroyed() || a.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void show() {
        // When the Activity is invalid nothing happens: the dialog is not shown, and because
        // onCreate runs only on the first show, init never runs either.
        if (isValidContext(mcontext)) super.show();
    }
}
