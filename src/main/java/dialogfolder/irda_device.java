/*
 * Lets the user pick one stored infrared device from a drop-down and type a value into a text
 * field. It then reports the device type code, the chosen device's netid and that text through
 * back_listener. The command given to the constructor selects the title for AC, TV, PA, STB and
 * MC. Opening the drop-down reloads IrdaDevice rows for the room and host from LitePal into a_IRDA
 * as "name,netid" entries, and picking one stores netid and shows the name. Confirm needs both
 * non-empty text and a chosen netid, and does not dismiss the dialog.
 */
package dialogfolder;

import MyDataBase.IrdaDevice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class irda_device extends Dialog {
    //全局申明
    private Context context;
    private ImageView imageView;
    private PopupWindow popupWindow;
    private TextView tv_show;
    private EditText second;
    /**
     * True while the drop-down is shown. It decides whether a row tap opens or closes the list.
     */
    private boolean switch_state=false;

    /**
     * command is returned unchanged in back_data and also selects the title.
     */
    private String command,roomid_,hostid;

    /**
     * Drop-down width in pixels. It is 0 until the layout callback in Get_Widthvalue sets it.
     */
    private int Width_Value;

    /**
     * Empty until a list entry is chosen, and confirm refuses while it is empty. The value is kept
     * when the list is reopened.
     */
    private String netid="";

    /**
     * Entries are "name,netid". They are cleared and refilled on each opening, because get_Data
     * only appends.
     */
    private ArrayList<String> a_IRDA=new ArrayList<>();

    public irda_device(Context context,String command,String roomid_,String hostid) {
        super(context);
        this.context=context;
        this.command=command;
        this.roomid_=roomid_;
        this.hostid=hostid;
    }

    //接口
    private back_listener back_listener_;
    public void set_listener(back_listener back_listener_){
        this. back_listener_=back_listener_;
    }
    //自定义接口
    public interface back_listener{
        /**
         * command_ is the constructor's command. s is the field text exactly as typed, not
         * trimmed.
         */
        void back_data(String command_,String netid,String s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init(){
            View rootview= LayoutInflater.from(context).inflate(R.layout.layout_irda,null);
            setContentView(rootview);

            TextView cancl_, tv_sure;
            cancl_ = rootview.findViewById(R.id.scene_cancl);
            tv_sure = rootview.findViewById(R.id.scene_sure);
            TextView tv_title = rootview.findViewById(R.id.irdatitle);
            // Found through the dialog rather than rootview, which works because setContentView
            // has already run.
            tv_show=findViewById(R.id.textview);
            second=rootview.findViewById(R.id.scenesecond);
            imageView = rootview.findViewById(R.id.image);
            LinearLayout linear_dropdown=rootview.findViewById(R.id.linear);

            // Any other command leaves the title text that the layout provides.
            if(command.equals("AC")){
                tv_title.setText(context.getString(R.string.AddKT));
            }else if(command.equals("TV")){
                tv_title.setText(context.getString(R.string.AddTV));
            }else if(command.equals("PA")){
                tv_title.setText(context.getString(R.string.AddPA));
            }else if(command.equals("STB")){
                tv_title.setText(context.getString(R.string.ADDJDH));
            }else if(command.equals("MC")){
                tv_title.setText(context.getString(R.string.ADDDMT));
            }

            Window dialogwindow = getWindow();
            if (dialogwindow != null) {
                WindowManager.LayoutParams lp = dialogwindow.getAttributes();
                DisplayMetrics d = context.getResources().getDisplayMetrics();
                // 80% of the screen width, so 1080 pixels gives 864.
                lp.width = (int) (d.widthPixels * 0.80);
                dialogwindow.setAttributes(lp);
                dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
                //允许对话框与输入法交互
                dialogwindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                //获取控件宽度
                Get_Widthvalue();

                linear_dropdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Before the first opening popupWindow is null, so the list always opens.
                        // After that, switch_state chooses between closing the current popup and
                        // rebuilding the list. The clear prevents duplicate entries, since
                        // get_Data appends.
                        if(popupWindow != null){
                            if(switch_state==true){
                                switch_state=false;
                                imageView.setBackgroundResource(R.drawable.screen_down);
                                popupWindow.dismiss();
                            }else{
                                switch_state=true;
                                imageView.setBackgroundResource(R.drawable.screen_up);
                                a_IRDA.clear();
                                Show(view);
                            }
                        }else{
                            switch_state=true;
                            imageView.setBackgroundResource(R.drawable.screen_up);
                            a_IRDA.clear();
                            Show(view);
                        }
                    }
                });

                cancl_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is not trimmed, so a lone space passes. On success the callback
                        // fires but the dialog stays open, leaving dismissal to the listener.
                        // back_listener_ must be set through set_listener first.
                        if(second.getText().toString().equals("") || netid.equals("")){
                            CommonTools.Show_Toast(context.getResources().getString(R.string.nonull),context);
                        }else{
                            back_listener_.back_data(command,netid,second.getText().toString());
                        }
                    }
                });

            }


    }

    //获取输入框的宽度，作为下拉列表宽度
    private void Get_Widthvalue() {
        ViewTreeObserver vto = second.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed at once, so only the first layout sets the width. A width of 0 falls
                // back to 600 pixels.
                second.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (second.getWidth() != 0) {
                    Width_Value = second.getWidth();
                } else {
                    Width_Value = 600;
                }
            }
        });
    }

    /**
     * Builds a new list, adapter and PopupWindow on each opening, anchored below the tapped row.
     */
    private void Show(View view) {
        View click_view = LayoutInflater.from(context).inflate(R.layout.choose_irdalayout, null);
        ListView listView = click_view.findViewById(R.id.choose_screen);

        get_Data();

        IRDAlist irdAlist=new IRDAlist();
        listView.setAdapter(irdAlist);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(imageView != null){
                    imageView.setBackgroundResource(R.drawable.screen_down);
                }

                if(tv_show != null){
                    String item=a_IRDA.get(position);
                    // Splitting at the last comma keeps commas inside names: "Bed, TV,5" shows
                    // "Bed, TV" and sets netid to "5".
                    int cut=item.lastIndexOf(",");
                    tv_show.setText(item.substring(0,cut));

                    // Entries are "name,netid". The part before the last comma is displayed and the
                    // part after it is what back_data receives.
                    netid=item.substring(cut+1);
                }
                // Reset so the next row tap reopens the list instead of closing it.
                switch_state=false;
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(click_view, Width_Value, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        popupWindow.setOutsideTouchable(false);
        // Made focusable, so while it is shown it takes input focus away from the dialog's text
        // field.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
    }

    /**
     * getItem and getItemId return null and 0. The item click reads a_IRDA by position instead.
     */
    public class IRDAlist extends BaseAdapter {
        @Override
        public int getCount() {
            return a_IRDA.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // Reuses recycled row views. Inflation happens only when convertView is null, and the
            // TextView is cached in the tag.
            View_holder zujian=null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false); // 实例化布局文件，并得到根视图
                zujian = new View_holder(); // 实例化ViewHolder
                zujian.user=(TextView)convertView.findViewById(R.id.selectuershow);
                convertView.setTag(zujian); // 将ViewHolder与根视图绑定
            } else {
                zujian = (View_holder)convertView.getTag(); // 从视图中取出ViewHolder对象
            }
            String s=a_IRDA.get(position);
            // Shows only the name. The netid after the last comma is kept out of the row text.
            zujian.user.setText(s.substring(0,s.lastIndexOf(",")));
            // 返回根视图
            return convertView;
        }
    }
    private class View_holder{
        public TextView user;
    }


    private void get_Data(){
        // Filters by room and host only, not by command, so every infrared device stored for that
        // room and host is listed. Each row adds "name,netid" with the name converted by
        // unicodetostr.
        List<IrdaDevice> f=LitePal.where("roomid = ? and hostid = ?",roomid_,hostid).find(IrdaDevice.class);
        for (IrdaDevice i:f){
            a_IRDA.add(CommonTools.unicodetostr(i.getName())+","+i.getNetid());
        }
    }

}
