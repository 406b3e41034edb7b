/*
 * Shows a settings menu for one camera and opens the matching settings screen for the tapped row.
 * onCreate calls Init, which builds six menu labels and reads host, device, room and camera
 * credentials from the launching Intent. findview then stores these in fields and wires the back
 * button, the header texts and the list. Tapping a row does not open a screen directly: it starts
 * a Connect_ipcamer with this activity, the row position and the credentials. Get_Online_State
 * maps a position to one of six launcher methods when online is true, and shows a toast otherwise.
 */
package telratro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

public class vssetting extends AppCompatActivity {


    /**
     * Label order fixes the positions 0 to 5 that Get_Online_State switches on, so reordering
     * labels means reordering those cases too.
     */
    private String [] Item ;
    /**
     * Filled once from Intent extras; any extra missing from the Intent leaves its field null, and
     * every launcher method forwards User, Uuid and Pass as they are.
     */
    private String deviceid,hostid,roomid,devicename,User,Pass,Uuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_FULLSCREEN keeps the status bar visible on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_vsset);
        Init();
    }

    private void Init(){
        // Item must exist before findview attaches the adapter, because getCount reads Item.length
        // and would fail on a null array.
        Item = new String[]{
                getResources().getString(R.string.Wirelesssettings),
                getResources().getString(R.string.Passwordsettings),
                getResources().getString(R.string.SDcardset),
                getResources().getString(R.string.TFvideo),
                getResources().getString(R.string.AlarmSetting),
                getResources().getString(R.string.FirmwareUpdate)
        };
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        deviceid = intent.getStringExtra("deviceid");
        roomid = intent.getStringExtra("roomid");
        // These four values go to findview as arguments, which copies them into fields; hostid,
        // deviceid and roomid are assigned directly above.
        String stringExtra = intent.getStringExtra("devicename");
        String stringExtra2 = intent.getStringExtra("user");
        String stringExtra3 = intent.getStringExtra("uuid");
        String stringExtra4 = intent.getStringExtra("password");
        findview(stringExtra,stringExtra2,stringExtra3,stringExtra4);
    }

    private void findview(String d,String u,String i,String p){
        devicename=d;
        User=u;
        Uuid=i;
        Pass=p;
        Button back = (Button) this.findViewById(R.id.vsback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vssetting.this.finish();
            }
        });
        TextView title = (TextView) this.findViewById(R.id.vstitle);
        // Only the title shows the name after CommonTools.unicodetostr; the devicename field keeps
        // the raw extra, which changepassword forwards unchanged.
        title.setText(getResources().getString(R.string.sxjsz)+
                "->"+ CommonTools.unicodetostr(d));
        TextView name = (TextView) this.findViewById(R.id.vsname);
        name.setText(u);
        TextView uuid = (TextView) this.findViewById(R.id.vsuuid);
        uuid.setText(i);
        TextView pass = (TextView) this.findViewById(R.id.vspass);
        pass.setText(p);
        ListView listv = (ListView) findViewById(R.id.vs_setlv);
        listv.setAdapter(new Adapter_My(this));
        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long idd) {
                // A new Connect_ipcamer is built on every click and carries the tapped position
                // along with this activity.
                new Connect_ipcamer(vssetting.this,false,
                        "vssetting",vssetting.this,position).
                        connect(User,Uuid,Pass);
            }
        });
    }

    /**
     * Picks the screen by row position, e.g. online with position 2 runs configsd and opens
     * SettingSDCardActivity. Positions outside 0 to 5 match no case and do nothing.
     */
    public void  Get_Online_State(boolean online,int position){
        if (online) {
            switch (position) {
                case 0:
                    configwifi();
                    break;
                case 1:
                    changepassword();
                    break;
                case 2:
                    configsd();
                    break;
                case 3:
                    TFvideo();
                    break;
                case 4:
                    AlarmSetting();
                    break;
                case 5:
                    update();
                    break;
            }
        }else {
            CommonTools.Show_Toast(getResources().getString(R.string.realplay_fail_device_not_exist),this);
        }
    }


    /**
     * Supplies one row per entry of Item; getItem and getItemId both just return the position.
     */
    class Adapter_My extends BaseAdapter {

        private Context context;

        Adapter_My(Context c) {
            this.context = c;
        }

        @Override
        public int getCount() {
            return Item.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder ;
            // A row layout is inflated only when no recycled view is offered, and its holder is
            // cached in the view tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.laout_vsset, null);
                holder = new ViewHolder();
                holder.value = (TextView) convertView.findViewById(R.id.vsset);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.value.setText(Item[i]);
            return convertView;
        }
    }
    private class ViewHolder {
        private TextView value;
    }


    private void configwifi(){
        // Every launcher sends the same camera extras; camera_name carries the User value, not
        // devicename.
        Intent intent = new Intent(this,
                SettingWifiActivity.class);
        intent.putExtra("cameraid", Uuid);
        intent.putExtra("camera_name", User);
        intent.putExtra("camera_pwd", Pass);
        startActivity(intent);
    }
    private void changepassword(){
        Intent intent = new Intent(this,
                SettingUserActivity.class);
        intent.putExtra("cameraid", Uuid);
        intent.putExtra("camera_name", User);
        intent.putExtra("camera_pwd", Pass);
        // Unlike the other launchers, the password screen also receives the device, room and host
        // ids plus the device name.
        intent.putExtra("STR_CAMERA_DEVICETID", deviceid);
        intent.putExtra("STR_CAMERA_ROOMID", roomid);
        intent.putExtra("hostid", hostid);
        intent.putExtra("devicename", devicename);
        startActivity(intent);
    }

    private void configsd(){
        Intent intent = new Intent(this,
                SettingSDCardActivity.class);
        intent.putExtra("cameraid", Uuid);
        intent.putExtra("camera_name", User);
        intent.putExtra("camera_pwd", Pass);
        startActivity(intent);
    }

    private void TFvideo(){
        Intent intent = new Intent(this,
                PlayBackTFActivity.class);
        intent.putExtra("camera_name", User);
        intent.putExtra("cameraid", Uuid);
        intent.putExtra("camera_pwd", Pass);
        // camera_user is always the fixed "admin", separate from the User value sent as
        // camera_name.
        intent.putExtra("camera_user", "admin");
        startActivity(intent);
    }
    private void AlarmSetting(){
        Intent intent = new Intent(this,
                SettingAlarmActivity.class);
        intent.putExtra("cameraid", Uuid);
        intent.putExtra("camera_name", User);
        intent.putExtra("camera_pwd", Pass);
        startActivity(intent);
    }

    /**
     * The firmware screen gets only the user and uuid, with no password extra.
     */
    private void update(){
        Intent intent = new Intent(this,
                FirmwareUpdateActiviy.class);
        intent.putExtra("camera_name", User);
        intent.putExtra("cameraid", Uuid);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
