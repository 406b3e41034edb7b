/*
 * A dialog that loads CameraAction rows from the LitePal database for one host, optionally
 * narrowed to one room, and shows them as a grid of icon-and-name cells. Tapping a cell sends the
 * row's type and content fields to the registered back_cameradata listener, then closes the
 * dialog. onCreate must load the data before building the page, because the grid adapter reads the
 * same list for its count and cells.
 */
package dialogfolder;

import MyDataBase.CameraAction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import java.util.List;

import org.litepal.LitePal;

public class CameraList_Seletor extends Dialog{
    Context mcontext;
    private back_cameradata _back_cameradata;
    private List<CameraAction> cameraActionList;
    private String roomid = "";
    private String hostid = "";
    /**
     * An empty roomid means every camera of the host is listed; any other value restricts the list
     * to that room.
     */
    public CameraList_Seletor(Context context,String roomid,String hostid) {
        super(context);
        this.mcontext = context;
        this.roomid = roomid;
        this.hostid = hostid;
    }
    /**
     * Must be called before a cell is tapped, because the item click handler calls the listener
     * without a null check.
     */
    public void Set_listener(back_cameradata listener){
        this._back_cameradata = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Loads the rows before Init_page attaches the adapter, since getCount reads
        // cameraActionList directly.
        get_data();
        Init_page();
    }
    private void get_data(){
        if(roomid.equals("")){
            cameraActionList = LitePal.where(" hostid = ?",hostid).find(CameraAction.class);
        }else {
            cameraActionList = LitePal.where("roomid = ? and hostid = ?", roomid, hostid).find(CameraAction.class);
        }
    }
    private void Init_page(){

        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View view = inflater.inflate(R.layout.layout_cameralist, null);
        setContentView(view);

        GridView gridView = (GridView) view.findViewById(R.id.cameralistview);
        gridView.setAdapter(new GridViewAdapter());

        TextView cancle = (TextView) view.findViewById(R.id.cameracancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraList_Seletor.this.dismiss();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(cameraActionList.get(position) != null) {
                    // Rows of type "CAMERAEZ" send contenttwo and contentthree with an empty
                    // string in the third slot; other types send contenttwo, contentthree and
                    // contentone, so the meaning of each slot depends on the type.
                    if(cameraActionList.get(position).getType().equals("CAMERAEZ")){
                        String one = cameraActionList.get(position).getType();
                        String two = cameraActionList.get(position).getContenttwo();
                        String three = cameraActionList.get(position).getContentthree();
                        _back_cameradata.back(one, two, "", three);
                    }else {
                        String one = cameraActionList.get(position).getType();
                        String two = cameraActionList.get(position).getContenttwo();
                        String three = cameraActionList.get(position).getContentthree();
                        String four = cameraActionList.get(position).getContentone();
                        _back_cameradata.back(one, two, three, four);
                    }
                }
                // Runs whether or not a row was sent, so any tap closes the dialog.
                CameraList_Seletor.this.dismiss();
            }
        });

        //更改全屏Dialog方案
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的布局的属性值
            DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();  //获取屏幕分辨率的实例
            // Same window setup as the timer dialog, but at 70% of the screen width.
            params.width = (int) (dm.widthPixels * 0.7); //宽度为屏幕的70%
            dialogWindow.setAttributes(params);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    private class ViewHolder {
        TextView tv_set;
        ImageView state;
    }

    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cameraActionList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the CameraAction; nothing in this class
            // reads it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a newly inflated cell gets a ViewHolder; recycled cells reuse the one stored in
            // their tag.
            if (convertView == null) {
                convertView = View.inflate(mcontext, R.layout.layout_camera, null);
                holder = new ViewHolder();

                holder.tv_set = (TextView) convertView.findViewById(R.id.cameraname);
                holder.state = (ImageView) convertView.findViewById(R.id.cameraimage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Names are stored in an encoded form and decoded for display; every cell gets the
            // same camera icon.
            String cameratitle = CommonTools.unicodetostr(cameraActionList.get(position).getName());
            holder.state.setImageBitmap(CommonTools.getBitmapStream(mcontext, R.drawable.camera));
            holder.tv_set.setText(cameratitle);


            return convertView;
        }
    }

    public interface back_cameradata {
        /**
         * Arguments arrive in the order type, contenttwo, then the two type-dependent values
         * chosen in the item click handler.
         */
        void back(String type,String one,String two,String three);
    }
}
