/*
 * Shows a three-option chooser and reports which option was tapped as code 1, 2 or 3 through
 * Three_Clicklister. Texts passed to the constructors replace the layout's defaults in onCreate,
 * in pairs: the first and third button labels together, and the title and content together. The
 * dialog does not dismiss itself on any tap, so the callback must close it. The window is sized to
 * 70% of the screen width.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ekong.fest.ekong.R;

public class SceneChoose extends Dialog {

    private Context mcontext;
    private String onetext_ = "";
    private String threetext_ = "";
    private String Title = "";
    private String Content = "";
    /**
     * Set with Set_lister before any button is tapped, because every tap calls it.
     */
    private Three_Clicklister three_clicklister;

    /**
     * With this constructor every text stays empty, so the layout's default labels, title and
     * content are kept.
     */
    public SceneChoose(Context context){
        super(context);
        this.mcontext = context;
    }

    public SceneChoose(Context context,String one, String three ){
        super(context);
        this.mcontext = context;
        this.onetext_ = one;
        this.threetext_ = three;
    }

    public SceneChoose(Context context,String one, String three,String title,String content ){
        super(context);
        this.mcontext = context;
        this.onetext_ = one;
        this.threetext_ = three;
        this.Title = title;
        this.Content = content;

    }

    public void Set_lister(Three_Clicklister three_clicklister){
        this.three_clicklister = three_clicklister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);



        // Runs after requestWindowFeature because features must be requested before
        // setContentView, which is called inside Init_page_agreement.
        Init_page_agreement();
    }

    private void Init_page_agreement(){
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_three,null);
        setContentView(view);

        TextView update = (TextView)view.findViewById(R.id.showupdate);
        TextView del = (TextView)view.findViewById(R.id.showdelete);
        TextView cancle = (TextView)view.findViewById(R.id.showcancle);
        TextView title = (TextView) view.findViewById(R.id.choose_title);
        TextView content = (TextView)view.findViewById(R.id.choose_content);

        // Both labels must be non-empty for either to be applied: ("Edit", "") keeps both
        // defaults. The middle delete button's text is not changed here.
        if (!(onetext_.equals("") || threetext_.equals(""))){
            update.setText(onetext_);
            cancle.setText(threetext_);
        }
        // Title and content are likewise applied only as a pair, so a title without content is
        // ignored.
        if (!(Content.equals("") || Title.equals(""))){
            title.setText(Title);
            content.setText(Content);
        }


        update.setOnClickListener(new clickListener());
        del.setOnClickListener(new clickListener());
        cancle.setOnClickListener(new clickListener());

        Window window = getWindow();
        if (window != null){


            // Example: a 1080-pixel-wide screen gives (int)(1080 × 0.7) = 756 pixels.
            WindowManager.LayoutParams wl = window.getAttributes();
//宽度取屏幕宽的0.7倍
            double x = mcontext.getResources().getDisplayMetrics().widthPixels * 0.7;
//设置宽度
            wl.width =(int)x;
//将修改好的布局设置给Window
            window.setAttributes(wl);
            // The transparent background leaves only the layout's drawable visible, and clearing
            // FLAG_ALT_FOCUSABLE_IM lets the window interact with the input method.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

    }


    private class clickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Codes are 1 for showupdate, 2 for showdelete and 3 for showcancle; cancel is
            // reported like the other two rather than handled here.
            switch (v.getId()){
                case  R.id.showupdate:
                    three_clicklister.back_select(1);
                    break;
                case R.id.showdelete:
                    three_clicklister.back_select(2);
                    break;
                case R.id.showcancle:
                    three_clicklister.back_select(3);
                    break;
                default:break;
            }

        }
    }

    /**
     * Implemented by the caller, which receives 1, 2 or 3 and is responsible for dismissing the
     * dialog.
     */
    public interface Three_Clicklister{
        void back_select(int code);
    }

}
