/*
 * Lists the main account and the sub-accounts stored for the current main host, and passes the
 * chosen account's credentials to a _childcall callback. onCreate first calls init_data to build
 * two parallel lists. data holds comma-joined "user,password,hostid,maxid,type" records, and
 * showdata holds the decoded display names at the same positions. init then shows showdata and
 * maps a tapped position back to data. choose_hostid splits that record into fields, the callback
 * receives them, and the dialog dismisses itself; the cancel text only notifies the callback.
 */
package dialogfolder;

import MyDataBase.Childuser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ekong.CommonTools;
import com.example.ekong.SimpleListAdapter;
import com.example.ekong.SystemValue;

import ekong.fest.ekong.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SeletChilduser extends Dialog {

    /**
     * Comma-joined account records; position i matches position i of showdata, so the two lists
     * must always be appended together.
     */
    private List<String> data = new ArrayList<>();
    private List<String> showdata = new ArrayList<>();

    /**
     * Together with the next three fields, filled by choose_hostid from the tapped record and
     * passed unchanged to set_childuser.
     */
    private String childuser_ = "";
    private String childpassword_ = "";

    private String hostid = "";
    private String maxid = "";
    private String type = "";

    public SeletChilduser(Context context) {
        super(context);
        this.mcontext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //没有标题
        init_data();
        init();
    }

    private void init_data() {
        data.clear();
        showdata.clear();
        //主用户
        data.add(CommonTools.unicodetostr(SystemValue.user)+","+SystemValue.password+","+SystemValue.MainHOST_ID+","+SystemValue.MAXID+","+SystemValue.YJ_type);
        showdata.add(CommonTools.unicodetostr(SystemValue.user));
        //子用户
        List<Childuser> childusers = LitePal.where("Mainhostid = ?",SystemValue.MainHOST_ID).find(Childuser.class);
        for (Childuser childuser:childusers){
            data.add(childuser.getChilduser()+","+childuser.getChildpassword()+","+childuser.getHostid()+","+childuser.getMaxid()+","+childuser.getType());
            showdata.add(CommonTools.unicodetostr(childuser.getChilduser()));
        }
    }

    private Context mcontext;
    private _childcall setchilduser_;

    private void init(){
        View view = LayoutInflater.from(mcontext).inflate(R.layout.selectchild, null);
        setContentView(view);
        ListView childlistview = view.findViewById(R.id.childlistview);
        TextView cancle = view.findViewById(R.id.childcancel);
        cancle.setOnClickListener(new clickListener());
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //得到对话框的布局参数，并且设置各种参数
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics displayMetrics = mcontext.getResources()
                    .getDisplayMetrics();
            int screenwidth = displayMetrics.widthPixels;
            // The dialog is 80% of the screen width: a 1080-pixel-wide screen gives 864 pixels.
            lp.width = (int) (0.8 * screenwidth);
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            //允许对话框中的输入框弹出输入法
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        SimpleListAdapter simpleListAdapter = new SimpleListAdapter(mcontext, showdata,"selectuser");
        childlistview.setAdapter(simpleListAdapter);


        childlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The tapped position indexes data rather than showdata, which is valid because
                // both lists were filled in the same order.
                choose_hostid(data.get(i));
                setchilduser_.set_childuser(childuser_,childpassword_,hostid,maxid,type);
                dismiss();
            }
        });
    }

    private void choose_hostid(String hostid){
        // A limit of -1 keeps trailing empty fields, so "u,p,h,," still splits into 5 parts (empty
        // maxid and type) instead of 3.
        String []str = hostid.split(",", -1);
        if(str.length == 5){
            childuser_ = str[0];
            childpassword_ = str[1];
            this.hostid = str[2];
            maxid = str[3];
            type = str[4];
        }else if(str.length == 3){
            childuser_ = str[0];
            childpassword_ = str[1];
            this.hostid = str[2];
            maxid = "";
            type = "";
        }
    }

    public void setClicklistener(_childcall clicklistener) {
        this.setchilduser_ = clicklistener;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the cancel text is registered with this listener; it notifies the callback and
            // leaves dismissal to the receiver.
            switch (v.getId()) {
                case R.id.childcancel:
                    setchilduser_.set_cancle();
                    break;
            }
        }
    }

    /**
     * set_childuser receives the split fields of the tapped record, and set_cancle reports the
     * cancel text.
     */
    public interface _childcall {
        void set_childuser(String childuser,String childpassword,String hostid,String maxid,String type);
        void set_cancle();
    }
}
