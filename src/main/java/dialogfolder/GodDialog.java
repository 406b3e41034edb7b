/*
 * Offers a full-width menu of three actions plus cancel, and reports the chosen action as an
 * integer code. The layout and listeners are wired in the constructor rather than in onCreate, so
 * the view exists as soon as the object does. The dialog handles every button tap itself and
 * forwards codes 0, 1 and 2 to the OnResponseListener before dismissing.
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

public class GodDialog extends Dialog implements View.OnClickListener {

    private TextView cancle;
    private TextView set;
    Context context;
    private TextView del;

    public GodDialog(Context context) {
        super(context);
        // Inflated with a null parent, so the window width set below decides the size rather than
        // the layout root's params.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_scene, null);

        TextView update = (TextView) v.findViewById(R.id.updateset);
        set = (TextView) v.findViewById(R.id.updatepic);
        del = (TextView) v.findViewById(R.id.updatedel);
        cancle = (TextView) v.findViewById(R.id.updatecancle);
        setContentView(v);
        this.context = context;
        update.setOnClickListener(this);
        set.setOnClickListener(this);
        del.setOnClickListener(this);
        cancle.setOnClickListener(this);

        Window window = this.getWindow();
        if (window != null) {
            // A width factor of 1.0 means the full screen width: a 1080-pixel display gives a
            // 1080-pixel dialog.
            WindowManager.LayoutParams wl = window.getAttributes();
            //宽度取屏幕宽
            double x = context.getResources().getDisplayMetrics().widthPixels * 1.0;
            //设置宽度
            wl.width = (int) x;
            //将修改好的布局设置给Window
            window.setAttributes(wl);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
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
        // Codes are 0 for updateset, 1 for updatepic and 2 for updatedel; the listener is called
        // before dismiss. A listener must be set before any of these three buttons is tapped.
        switch (v.getId()){
            case R.id.updateset:
                onResponseListener.onReponseLoca(0);
                dismiss();
                break;
            case R.id.updatepic:
                onResponseListener.onReponseLoca(1);
                dismiss();
                break;
            case R.id.updatedel:
                onResponseListener.onReponseLoca(2);
                dismiss();
                break;
            // Cancel only closes the dialog; no code is sent.
            case R.id.updatecancle:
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
     * Implemented by the caller to receive 0, 1 or 2; nothing arrives for cancel.
     */
    public interface OnResponseListener{
        void onReponseLoca(int type);
    }
}
