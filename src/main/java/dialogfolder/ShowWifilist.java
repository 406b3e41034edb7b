/*
 * Shows the given Wi-Fi name strings as a tappable list in a title-less dialog sized to 80% of the
 * screen width. The inner adapter reads the caller's list directly, one row per entry, reusing
 * rows through a ViewHolder kept in each row's tag. Tapping a row passes that entry's string to
 * the callback registered with setClicklistener and then closes the dialog. The cancel text closes
 * it without calling the callback.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ekong.fest.ekong.R;

import java.util.List;

public class ShowWifilist extends Dialog {
     /**
      * The caller's list is stored as given rather than copied, and the adapter reads its size and
      * entries on each call, so a list position is the same as its adapter position.
      */
     private List<String> mlist;
     Context mcontext;
     private GetWifiNameInterface clickListenerInterface;

     public void setClicklistener(GetWifiNameInterface clicklist)
     {
         this.clickListenerInterface=clicklist;
     }



     public ShowWifilist(Context context, List<String> wifilist)
     {
         super(context);
         this.mcontext=context;
         this.mlist= wifilist;
     }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init()
     {
         // The layout is inflated with no parent, so its root layout params are not applied; the
         // dialog width is set on the window below instead.
         View mview= LayoutInflater.from(mcontext).inflate(R.layout.show_wifi,null);
         setContentView(mview);
         ListView listView=mview.findViewById(R.id.wifilistview);
         TextView cancel=mview.findViewById(R.id.wificancel);
         Window window=this.getWindow();
         if(window!=null){
             WindowManager.LayoutParams dialogParams = window.getAttributes();
             double x1=mcontext.getResources().getDisplayMetrics().widthPixels;
             // Example: a 1080 px wide screen gives 864.0, and the int cast keeps 864 px; any
             // fraction is dropped.
             double x=x1*0.8;
             dialogParams.width=(int)x;
             window.setAttributes(dialogParams);
             // A transparent window background lets the inflated layout's own background show
             // instead of the default dialog frame.
             window.setBackgroundDrawableResource(android.R.color.transparent);
             window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
         }
         cancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 ShowWifilist.this.dismiss();
             }
         });


         Myadapter myadapter=new Myadapter();
         listView.setAdapter(myadapter);
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The string at the tapped position goes to the callback before the dialog is
                 // dismissed.
                 clickListenerInterface.getwifiname(mlist.get(position));
                 ShowWifilist.this.dismiss();
             }
         });

     }



    class  Myadapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as a boxed Integer, not the string; getView reads the text from
            // mlist itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             ViewHolder viewHolder=null;
             // A new row is inflated only when no recycled view is passed in, and its looked-up
             // views are cached in the tag so recycled rows skip findViewById.
             if(convertView==null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.wifilist, parent, false);
                 viewHolder=new ViewHolder();
                 viewHolder.name=convertView.findViewById(R.id.selectuershow);//name
                 viewHolder.image=convertView.findViewById(R.id.imageleft); //imageview
                convertView.setTag(viewHolder);
             }
             else
             {
                 viewHolder=(ViewHolder) convertView.getTag();
             }



             // On API 21 and above the Context method is called directly; older versions go
             // through ContextCompat. Every row gets the same icon.
             if (Build.VERSION.SDK_INT>=21)
             {
                 viewHolder.image.setImageDrawable(mcontext.getDrawable(R.drawable.wifiicon));
             }
             else
             {
                 viewHolder.image.setImageDrawable(ContextCompat.getDrawable(mcontext,R.drawable.wifiicon));
             }

             viewHolder.name.setText(mlist.get(position));
          return convertView;
        }
    }



    /**
     * Holds a row's name text and icon, stored as the row view's tag.
     */
    public class ViewHolder {
        TextView name;
        ImageView image;
    }

    public interface  GetWifiNameInterface
    {
        void getwifiname(String wifiname);
    }

}
