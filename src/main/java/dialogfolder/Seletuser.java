/*
 * Lists stored login user ids and lets the user switch to one, delete one, cancel, or ask for
 * another account, reporting each outcome to a selectuser callback. onCreate creates a NetWork
 * with this dialog as its receiver, loads data_ys from the UserAction table, then binds the list.
 * A tap dismisses, copies that user's stored login into the SystemValue globals, and reports the
 * id. A long press asks for confirmation, then Del clears per-host data, posts a logout for each
 * host, deletes the rows, and reports an empty id. Replies to those posts are only logged.
 */
package dialogfolder;

import MyDataBase.UserAction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.SimpleListAdapter;
import com.example.ekong.SystemValue;

import ekong.fest.ekong.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class Seletuser extends Dialog implements NetWork.RcvNetDataclass {

    private selectuser selectuser_;
    /**
     * Holds one entry per stored UserAction row, so a user id saved for several hosts appears once
     * per host.
     */
    private List<String> data_ys = new ArrayList<>();
    /**
     * Kept as a field so Del can refresh the list after removing entries.
     */
    private SimpleListAdapter simpleListAdapter;
    /**
     * Created in onCreate; Del posts its logouts through it, so deletion depends on onCreate
     * having run.
     */
    private NetWork netWork;

    public Seletuser(Context context) {
        super(context);
        this.mcontext = context;
    }

    private Context mcontext;

    @Override
    public void RcvNetDataInterface(String str) {
        // Replies to the logout posts are only logged; the dialog does not change on success or
        // failure.
        Log.d(NetWork.LogName,"deluser---"+str);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //没有标题
        netWork = new NetWork();
        netWork.Interface(this);
        init_data();
        init();
    }

    private void init_data() {
        data_ys.clear();
        // Only the userid column is selected, so these objects serve only to build the list.
        List<UserAction> userAction_ys = LitePal.select("userid").find(UserAction.class);
        for (int i=0;i< userAction_ys.size();i++){
            Log.d("==1212",userAction_ys.get(i).getUserid());
            Log.d("==12123",CommonTools.unicodetostr(userAction_ys.get(i).getUserid()));
            data_ys.add(userAction_ys.get(i).getUserid());
        }
    }

    private void init() {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.selectuser, null);
        setContentView(view);
        ListView gesturelistview = view.findViewById(R.id.gesturelistview);
        TextView selectusercancle = view.findViewById(R.id.selectusercancle);
        TextView selectuserother = view.findViewById(R.id.selectuserother);
        selectusercancle.setOnClickListener(new clickListener());
        selectuserother.setOnClickListener(new clickListener());
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //得到对话框的布局参数，并且设置各种参数
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics displayMetrics = mcontext.getResources()
                    .getDisplayMetrics();
            int screenwidth = displayMetrics.widthPixels;
            // Width factor 1.0 makes the dialog span the full screen width.
            lp.width = (int) (1.0 * screenwidth);
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            //允许对话框中的输入框弹出输入法
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        simpleListAdapter = new SimpleListAdapter(mcontext, data_ys,"selectuser");
        gesturelistview.setAdapter(simpleListAdapter);

        gesturelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // set_value runs before the callback, so the receiver already sees the SystemValue
                // globals switched to the tapped user.
                dismiss();
                set_value(data_ys.get(i));
                selectuser_._selectuser(data_ys.get(i));
            }
        });

        gesturelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {

                // The confirmation dialog captures the long-pressed position i and uses it when
                // Sure is pressed.
                Display_Dialog display_dialog = new Display_Dialog(mcontext,"",mcontext.getResources().getString(R.string.Doyouwanttodeletethisusers),mcontext.getResources().getString(R.string.Sure),mcontext.getResources().getString(R.string.Cancel));
                display_dialog.show();
                display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        //删除
                        Del(data_ys.get(i),i);
                        // After a deletion the callback receives an empty user id instead of a
                        // name.
                        selectuser_._selectuser("");
                        display_dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        display_dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire and switch to the user being deleted.
                return true;
            }
        });
    }

    /**
     * For each stored row with this userid, this clears the host's DataTime and SecneTime entries,
     * posts a LOGINOUT for that host, and deletes the row. Every entry for user is removed from
     * data_ys.
     */
    private void Del(String user,int i) {
        List<UserAction> userAction_ys = LitePal.where("userid = ?",user).find(UserAction.class);
        for (UserAction useraction:userAction_ys){
            // Stored keys are the prefix followed by the host id; for host "A1" the cleared keys
            // are "DataTimeA1" and "SecneTimeA1".
            CommonTools.intoData(mcontext,"DataTime"+useraction.getHostid(),"");
            CommonTools.intoData(mcontext,"SecneTime"+useraction.getHostid(),"");
            // The logout uses this row's own user id and password and is encoded for this row's
            // host, so each host receives its own logout.
            String data = CommonTools.data("LOGINOUT","HOST_APP",useraction.getUserid(),useraction.getPassword());
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,useraction.getHostid(),data,SystemValue.GetType,SystemValue.NORMOLTIMEOUT,mcontext));
            // Deletion matches both user and host, so each pass removes only the row just logged
            // out.
            LitePal.deleteAll(UserAction.class,"userid = ? and hostid = ?",user,useraction.getHostid());
        }
        // The global lock password is cleared whichever user was deleted.
        SystemValue.lockpassword = "";
        data_ys.removeAll(Collections.singletonList(user));
        // Refreshes the list rows after the removal above.
        simpleListAdapter.notifyDataSetChanged();
    }

    //切换为所选用户的登录信息
    private void set_value(String user){
        List<UserAction> userAction_ys = LitePal.where("userid = ?",user).find(UserAction.class);
        // Cleared first, so it stays empty unless one of this user's rows has a non-empty lock
        // password.
        SystemValue.lockpassword = "";
        // If the user has rows for several hosts, each pass overwrites the globals, so the last
        // row returned wins; lockpassword keeps the last non-empty value. With no rows, only
        // lockpassword changes.
        for (UserAction useraction:userAction_ys){
            if(useraction.getLockpassword().equals("")) {
                SystemValue.HOST_ID = useraction.getHostid();
                SystemValue.user = useraction.getUserid();
                SystemValue.password = useraction.getPassword();
            }else {
                SystemValue.HOST_ID = useraction.getHostid();
                SystemValue.user = useraction.getUserid();
                SystemValue.password = useraction.getPassword();
                SystemValue.lockpassword = useraction.getLockpassword();
            }
        }
    }


    public void setClicklistener(selectuser clicklistener) {
        this.selectuser_ = clicklistener;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both texts only notify the callback; neither dismisses the dialog here.
            switch (v.getId()) {
                case R.id.selectusercancle:
                    selectuser_._selectcancle();
                    break;
                case R.id.selectuserother:
                    selectuser_._selectother();
                    break;
            }
        }
    }

    /**
     * _selectuser gets the tapped id, or an empty id after a deletion; _selectcancle and
     * _selectother report the two bottom texts.
     */
    public interface selectuser {
        void _selectuser(String user);
        void _selectcancle();
        void _selectother();
    }
}
