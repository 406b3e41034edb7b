/*
 * Shows a dialog of two or three choice buttons whose labels and reported values depend on the cmd
 * string, and passes each press to a back_selettype callback. The constructor only stores the
 * context, title and cmd; onCreate builds the layout through Init. Every click handler calls the
 * stored callback directly, so setClicklistener must be called before any button is pressed. With
 * "scenesms" the two buttons report "scenesms" or "scenemodel"; with "safe_devicetype" a third
 * button is shown and the three report "1", "2" or "3". In both modes the exit button reports
 * docancle.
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
import android.widget.Button;
import android.widget.TextView;

import ekong.fest.ekong.R;

public class SelectDevType extends Dialog {

    /**
     * Holds the layout inflated in Init, which assigns it only when cmd is one of the two handled
     * values.
     */
    private View view;
    private String title = "";
    /**
     * Mode key compared with equals in Init; it picks both the button labels and the strings sent
     * to dosure.
     */
    private String cmd = "";
    /**
     * Receives every button press; it is set only through setClicklistener.
     */
    private back_selettype backSelettype;


    public SelectDevType(Context context,String title,String cmd) {
        super(context);
        this.mcontext = context;
        this.title = title;
        this.cmd = cmd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, so this runs before Init.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //没有标题
        Init();
    }


    private Context mcontext;

    public void setClicklistener(back_selettype clicklistener) {
        this.backSelettype = clicklistener;
    }

    private void Init() {
        LayoutInflater inflater = LayoutInflater.from(mcontext);//获取一个加载器对象
        // Both handled modes share the optionstwo layout and differ only in labels, visibility and
        // reported values.
        if(cmd.equals("scenesms") || cmd.equals("safe_devicetype")) {
            view = inflater.inflate(R.layout.optionstwo, null);
        }

        setContentView(view);

        TextView selectypetitle = view.findViewById(R.id.selectypetitle);
        Button oneoption = view.findViewById(R.id.oneoption);
        Button twooption = view.findViewById(R.id.twooption);
        Button threeoption = view.findViewById(R.id.threeoption);
        Button fouroption = view.findViewById(R.id.fouroption);
        Button exitoption = view.findViewById(R.id.exitoption);

        selectypetitle.setText(this.title);
        // setTextSize with a plain float uses scaled pixels, so the title follows the user's
        // font-size setting.
        selectypetitle.setTextSize(20.0F);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //得到对话框的布局参数，并且设置各种参数
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics displayMetrics = mcontext.getResources()
                    .getDisplayMetrics();
            int screenwidth = displayMetrics.widthPixels;
            // The dialog is 90% of the screen width, truncated to int: a 1080-pixel-wide screen
            // gives 972 pixels.
            lp.width = (int) (0.9 * screenwidth);
            dialogWindow.setAttributes(lp);
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            //允许对话框中的输入框弹出输入法
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if(cmd.equals("scenesms")){
            oneoption.setText(mcontext.getResources().getString(R.string.SituationNotifications));
            twooption.setText(mcontext.getResources().getString(R.string.SituationModes));
            exitoption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backSelettype.docancle();
                }
            });

            oneoption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backSelettype.dosure("scenesms");
                }
            });

            twooption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backSelettype.dosure("scenemodel");
                }
            });
        }else if(cmd.equals("safe_devicetype")){
            oneoption.setText(mcontext.getResources().getString(R.string.OOKsenser));
            twooption.setText(mcontext.getResources().getString(R.string.FSKsenser));
            // Only this branch makes the third button visible.
            threeoption.setVisibility(View.VISIBLE);
            threeoption.setText(mcontext.getResources().getString(R.string.registration));
            exitoption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backSelettype.docancle();
                }
            });

            oneoption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sensor choices are reported by position ("1", "2", "3"), not by their
                    // translated label text.
                    backSelettype.dosure("1");
                }
            });

            twooption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backSelettype.dosure("2");
                }
            });

            threeoption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backSelettype.dosure("3");
                }
            });
        }
    }

    /**
     * dosure receives the mode-specific value of the pressed option, and docancle is called for
     * the exit button. The dialog never dismisses itself on a press, so the receiver must close
     * it.
     */
    public interface back_selettype{
        void dosure(String type);
        void docancle();
    }

}
