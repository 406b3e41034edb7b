/*
 * Collects a bus device's group address, device address and name, plus a model picked from a
 * drop-down list, and hands them to the backresult callback. onCreate builds the views, and
 * Get_Widthvalue records the group-address field's width after layout so the drop-down can match
 * it. Tapping the drop-down row toggles a PopupWindow. Its entries come from LitePal BusDeviceCtr
 * rows for this type, room and host, held in bus_list as "name,modelid" strings, and picking one
 * sets modelid. For type "MUS" the picker is hidden and "MUS" is sent in place of a model id.
 * Confirm validates the inputs, calls back_answer and dismisses.
 */
package dialogfolder;

import MyDataBase.BusDeviceCtr;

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

public class bus_dialog extends Dialog {

    //全局申明
    private Context context;
    private ImageView imageView;
    private PopupWindow popupWindow;
    private TextView tv_show;
    private EditText ed_groupdz,ed_devicedz,ed_name;
    /**
     * True while the drop-down is open. The row click reads it to choose between closing and
     * reopening.
     */
    private boolean switch_state=false;

    private String title;

    /**
     * Drop-down width in pixels. It stays 0 until Get_Widthvalue's layout callback sets it.
     */
    private int Width_Value;

    private String  hostid,roomid,type;

    /**
     * Model id of the picked entry. It stays null until an entry is chosen, which blocks confirm
     * for any type other than "MUS".
     */
    private String modelid;

    /**
     * Holds "name,modelid" entries and is refilled by get_Data each time the list opens.
     */
    private ArrayList<String> bus_list=new ArrayList<>();

    public bus_dialog(Context context,String title,String type,String roomid,String hostid) {
        super(context);
        this.context=context;
        this.title=title;
        this.type=type;
        this.roomid=roomid;
        this.hostid=hostid;
    }

    //接口
    private backresult backresult_;
    public void setlistener(backresult backresult_){
        this. backresult_=backresult_;
    }
    //自定义接口
    public interface backresult{
        /**
         * type is either "MUS" or the chosen model id. Both addresses are one or two digits.
         */
        void back_answer(String type,String groupdz,String device,String name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Init_page();
    }

    private void Init_page(){
        View rootview= LayoutInflater.from(context).inflate(R.layout.layout_showbus,null);
        setContentView(rootview);

        TextView cancl_, tv_sure;
        cancl_ = rootview.findViewById(R.id.bus_cancl);
        tv_sure = rootview.findViewById(R.id.bus_sure);
        TextView tv_title = rootview.findViewById(R.id.addbustitle);
        LinearLayout linear_dropdown=rootview.findViewById(R.id.buslinear);

        // Looked up on the dialog rather than on rootview. This works because setContentView has
        // already run.
        tv_show=findViewById(R.id.bustv);
        imageView = rootview.findViewById(R.id.busimage);
        ed_groupdz=rootview.findViewById(R.id.getzdz);
        ed_devicedz=rootview.findViewById(R.id.getsbdz);
        ed_name=rootview.findViewById(R.id.getname);

        tv_title.setText(title);

        // "MUS" needs no model, so the picker row is hidden and confirm skips the modelid check.
        if(type.equals("MUS")){
            linear_dropdown.setVisibility(View.GONE);
        }

        Window dialogwindow = getWindow();
        if (dialogwindow != null) {
            WindowManager.LayoutParams lp = dialogwindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            // The dialog is 80% of the screen width, so 1080 pixels gives 864.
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
                    // popupWindow is null before the first opening, so that branch opens the list.
                    // Otherwise switch_state decides: an open list closes and a closed one
                    // reopens. bus_list is cleared before Show because get_Data appends, and
                    // without the clear each opening would repeat every entry.
                    if (popupWindow != null) {
                        if (switch_state == true) {
                            switch_state = false;
                            imageView.setBackgroundResource(R.drawable.screen_down);
                            popupWindow.dismiss();
                        } else {
                            switch_state = true;
                            imageView.setBackgroundResource(R.drawable.screen_up);
                            bus_list.clear();
                            Show(view);
                        }
                    } else {
                        switch_state = true;
                        imageView.setBackgroundResource(R.drawable.screen_up);
                        bus_list.clear();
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
                    String dz1=ed_groupdz.getText().toString();
                    String dz2=ed_devicedz.getText().toString();
                    String name_=ed_name.getText().toString();
                    // Accepts "7" and "42" but rejects "", "123" and "4a". The name is checked
                    // untrimmed, so a single space passes. backresult_ must have been set through
                    // setlistener before this runs.
                    if(dz1.matches("[0-9]{1,2}") && dz2.matches("[0-9]{1,2}") && !name_.equals("") && (type.equals("MUS") || modelid != null)){
                        if(type.equals("MUS")){
                            backresult_.back_answer("MUS",dz1,dz2,name_);
                        }else{
                            backresult_.back_answer(modelid,dz1,dz2,name_);
                        }
                        dismiss();
                    }else{
                        CommonTools.Show_Toast(context.getResources().getString(R.string.gsbzq),context);
                    }
                }
            });
        }
    }

    //获取组地址输入框的宽度，作为下拉列表宽度
    private void Get_Widthvalue() {
        ViewTreeObserver vto = ed_groupdz.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so only the first layout sets the width. A width of
                // 0 falls back to 600 pixels.
                ed_groupdz.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (ed_groupdz.getWidth() != 0) {
                    Width_Value = ed_groupdz.getWidth();
                } else {
                    Width_Value = 600;
                }
            }
        });
    }

    /**
     * Each opening builds a new list, adapter and PopupWindow anchored below the tapped row. The
     * previous popup object is replaced, not reused.
     */
    private void Show(View view) {
        View click_view = LayoutInflater.from(context).inflate(R.layout.choose_irdalayout, null);
        ListView listView = click_view.findViewById(R.id.choose_screen);

        get_Data();

        adapter_bus adapter_bus=new adapter_bus();
        listView.setAdapter(adapter_bus);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(imageView != null){
                    imageView.setBackgroundResource(R.drawable.screen_down);
                }

                if(tv_show != null){
                    // Each entry is "name,modelid" as built in get_Data. The text before the last
                    // comma is shown and the text after it becomes modelid.
                    String item=bus_list.get(position);
                    tv_show.setText(item.substring(0,item.lastIndexOf(",")));

                    // lastIndexOf keeps commas inside names intact: "Hall, Lamp,12" shows "Hall,
                    // Lamp" and sets modelid to "12".
                    modelid=item.substring(item.lastIndexOf(",")+1);
                }
                // Reset so the next row tap opens the list instead of trying to close it.
                switch_state = false;
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(click_view, Width_Value, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        // Outside touches do not dismiss the popup. In this class it closes through the row toggle
        // or an item choice, and both paths reset switch_state.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(view);
    }

    /**
     * getItem and getItemId return null and 0, so the click listener reads bus_list by position
     * instead of going through the adapter.
     */
    public class adapter_bus extends BaseAdapter {
        @Override
        public int getCount() {
            return bus_list.size();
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
            // Rows are recycled. A view is inflated only when convertView is null, and its
            // TextView is cached in the view's tag for later reuse.
            View_holder zujian=null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false); // 实例化布局文件，并得到根视图
                zujian = new View_holder(); // 实例化ViewHolder
                zujian.user=(TextView)convertView.findViewById(R.id.selectuershow);
                convertView.setTag(zujian); // 将ViewHolder与根视图绑定
            } else {
                zujian = (View_holder)convertView.getTag(); // 从视图中取出ViewHolder对象
            }
            String s=bus_list.get(position);
            // Only the part before the last comma is shown, passed again through
            // CommonTools.unicodetostr.
            zujian.user.setText(CommonTools.unicodetostr(s.substring(0,s.lastIndexOf(","))));
            // 返回根视图
            return convertView;
        }
    }
    private class View_holder{
        public TextView user;
    }

    private void get_Data(){
        // Filters on all three constructor values. Each match adds one entry, with the name
        // converted by unicodetostr and joined to its model id by a comma.
        List<BusDeviceCtr> f=LitePal.where("type = ? and roomid = ? and hostid = ?",type,roomid,hostid).find(BusDeviceCtr.class);
        for(BusDeviceCtr i:f){
            bus_list.add(CommonTools.unicodetostr(i.getName())+","+i.getModelid());
        }
    }

}
