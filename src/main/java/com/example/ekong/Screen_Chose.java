/*
 * Lists the scenes stored for one host and returns the tapped one to the calling screen as an
 * activity result. onCreate reads the request extras, getData fills two parallel lists from the
 * LitePal Scenedata table, and findview binds a ListView adapter and a click handler that index
 * both lists by the same position. The "command" extra picks the reply: "safe" echoes the caller's
 * data, position, maxid and hostid back with result code 2, while "scene" sends a display label
 * and a control string with result code 3.
 */
package com.example.ekong;

import MyDataBase.Scenedata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class Screen_Chose extends AppCompatActivity {

    private List<String> data2;
    private String hostid;
    private List<String> name_list;
    private String msafedata;
    private String Maxid=null;
    private String cmd;
    /**
     * Row index handed in by the caller under "position" (0 when absent); it is only echoed back
     * in the "safe" reply and never selects a row here.
     */
    int position=-1;
    List<String> datalist;
    ViewHolder holder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choosescreen);
        Intent intent = getIntent();
        hostid=intent.getStringExtra("hostid");
        msafedata=intent.getStringExtra("data");
        position=intent.getIntExtra("position",0);
        Maxid=intent.getStringExtra("maxid");
        cmd=intent.getStringExtra("command");
        // getData must run before findview, because the adapter's count reads datalist, which is
        // the same list object as name_list.
        datalist=getData();
        findview();
    }

    /**
     * Builds name_list (decoded scene names) and data2 ("type,deviceid" strings) in the same
     * order, so index i of both describes one scene; both stay empty when the table has no rows at
     * all or none match hostid.
     */
    private List<String> getData(){
        name_list=new ArrayList<>();
        data2=new ArrayList<>();
        List<Scenedata> scenedatas = LitePal.findAll(Scenedata.class);
        if(scenedatas.size()!=0){
            List<Scenedata> scenedata_list= LitePal.where("hostid = ?",hostid).find(Scenedata.class);
            for (Scenedata list:scenedata_list) {
                name_list.add( CommonTools.unicodetostr(list.getName()));
                data2.add(list.getType()+","+list.getDeviceid());
            }
        }

        return name_list;
    }


    private void findview(){
        Screenadapter screenadapter=new Screenadapter();
        ListView choose_list=findViewById(R.id.choose_screenlist);
        choose_list.setAdapter(screenadapter);
        choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position here is the tapped row; the activity's own field is reached through
                // Screen_Chose.this.position.
                if(cmd.equals("safe")){
                    Intent intent =new Intent();
                    // The whole "type,deviceid" string is sent under the "deviceid" key.
                    intent.putExtra("deviceid",data2.get(position));
                    intent.putExtra("data",msafedata);
                    intent.putExtra("position",Screen_Chose.this.position);
                    intent.putExtra("maxid",Maxid);
                    intent.putExtra("hostid",hostid);
                    setResult(2,intent);
                    finish();
                }
                if(cmd.equals("scene")){
                    Intent intent =new Intent(Screen_Chose.this,Add_Screen.class);
                    String IOCMG=data2.get(position);
                    intent.putExtra("showlist",getResources().getString(R.string.morehost)+"->"+name_list.get(position));
                    // split(",")[1] takes the device id part, so a data2 entry "2,7" with hostid H
                    // gives "HOST,H,CONTROL,SCENE,7,1".
                    intent.putExtra("datalist","HOST"+","+hostid+","+"CONTROL"+","+"SCENE"+","+IOCMG.split(",")[1]+","+"1");
                    setResult(3,intent);
                    finish();
                }
            }
        });
        Button back=(Button)findViewById(R.id.csback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class Screenadapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datalist.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView!=null){
                view=convertView;
                // The holder field is shared across rows and reassigned on every call, so it only
                // refers to the current row's views inside this call.
                holder = (Screen_Chose.ViewHolder) view.getTag();
            }else{
                view = View.inflate(Screen_Chose.this, R.layout.layout_cs, null);
                holder=new Screen_Chose.ViewHolder();
                holder.name=view.findViewById(R.id.scname);
                holder.image=view.findViewById(R.id.scimage);
                view.setTag(holder);
            }
            holder.name.setText(name_list.get(position));
            holder.image.setImageBitmap(CommonTools.getBitmapStream(Screen_Chose.this,R.drawable.scene_ico));
            return view;
        }
    }

    private class ViewHolder {
        TextView name;
        ImageView image;
    }
}
