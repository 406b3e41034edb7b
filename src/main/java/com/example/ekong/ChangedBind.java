/*
 * Lets the user pair one security device or timer with one scene and an on/off state, then hands
 * the choice back to the calling screen. onCreate loads both lists from LitePal for
 * SystemValue.BindHostid and wires two ListViews whose adapters grey the selected row. Picking a
 * security row opens a popup whose buttons fill safe_result and state_result, and picking a scene
 * row fills scene_result. The confirm button returns a result only when all three strings are
 * non-empty, sending a display string and a comma-joined data string through the Intent.
 */
package com.example.ekong;

import MyDataBase.BindAction;
import MyDataBase.SafeDevice;
import MyDataBase.Scenedata;
import MyDataBase.TimerAction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ChangedBind extends AppCompatActivity {
    /**
     * Entries for the first list: SafeDevice rows first, then TimerAction rows, both filtered by
     * SystemValue.BindHostid.
     */
    List<safedao>safebuflist;
    private List<scenedao>scenebuflist;
    private TextView addbind_safe_textview;
    private TextView addbind_scene_textview;
    /**
     * Original text of the security title, kept so that each new choice replaces the previous
     * suffix instead of adding to it.
     */
    private String safelabel="";
    /**
     * Selected row index in the security list, -1 until a row is clicked; the adapter greys the
     * row at this index on each redraw, and position2 does the same for the scene list.
     */
    private int position1=-1;
    private int position2=-1;
    /**
     * safetext holds "name-On" or "name-Off" for the chosen entry and scenetext the chosen scene
     * name; both only feed the display string built on confirm.
     */
    private String safetext="";
    private String scenetext="";
    /**
     * The three result fragments; an empty string means that part has not been chosen yet, and
     * confirm refuses to finish while any of them is empty.
     */
    private String safe_result="";
    private String scene_result="";
    private String state_result="";
    /**
     * Last row view each adapter returned for each position, so a click can clear every highlight
     * in its list before greying the new row.
     */
    View[] alllistitem1;
    View[] alllistitem2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏不隐藏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_changedbind);
        //获取数据
        getdata();
        //查找控件
        findview();
        // getdata runs before findview because the adapters and these arrays read the lists'
        // sizes; the arrays are sized after the adapters are set, which works because getView runs
        // later, during layout.
        alllistitem1=new View[safebuflist.size()];
        alllistitem2=new View[scenebuflist.size()];
    }
    private void findview(){
        Button go_back=findViewById(R.id.bindback);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button addbind_cancel=findViewById(R.id.addbind_cancel);
        Button addbind_sure=findViewById(R.id.addbind_sure);
        addbind_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addbind_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state_result is set only by a popup button, so clicking a security row and
                // dismissing the popup without a choice still leaves confirm blocked.
                if(safe_result.equals("")||scene_result.equals("")||state_result.equals("")){
                    CommonTools.Show_Toast(getResources().getString(R.string.Pleasecompleteinformation),ChangedBind.this);
                }else{
                    // Splits at the last dash so a name containing dashes stays whole: safetext
                    // "Front-Door-On" gives show = {"Front-Door","On"}, and with scene "Home" the
                    // display string becomes "Front-Door:Home-On".
                    int cut=safetext.lastIndexOf("-");
                    String []show={safetext.substring(0,cut),safetext.substring(cut+1)};
                    Intent intent=new Intent(ChangedBind.this, Add_Screen.class);
                    intent.putExtra("showlist",show[0]+":"+scenetext+"-"+show[1]);//显示用数据
                    // The data string is the five safe_result fields, the two scene fields and the
                    // state, e.g. "CHANGEBIND,BIND,<bindid>,<type>,<deviceid>,SCENE,<sceneid>,1",
                    // returned to the caller with result code 4.
                    intent.putExtra("datalist",safe_result+","+scene_result+","+state_result);//设置传输用数据
                    setResult(4,intent);
                    finish();
                }
            }
        });

        ListView addbind_safe=findViewById(R.id.addbind_safe);
        ListView addbind_scene=findViewById(R.id.addbind_scene);
        // Both lists get a fixed height of a quarter of SystemValue.Window_H, e.g. 1920 gives 480
        // pixels.
        addbind_safe.getLayoutParams().height= SystemValue.Window_H/4;
        addbind_scene.getLayoutParams().height=SystemValue.Window_H/4;
        addbind_safe.setAdapter(new Mysafeadapter());
        // One listener class serves both lists and tells them apart by the parent's view id.
        addbind_safe.setOnItemClickListener(new setonitemClickListener());
        addbind_scene.setAdapter(new Mysceneadapter());
        addbind_scene.setOnItemClickListener(new setonitemClickListener());

        addbind_safe_textview=findViewById(R.id.addbind_safe_textview);
        // The security title text is read right after these lookups, before any selection suffix
        // exists, so safelabel holds the plain label.
        addbind_scene_textview=findViewById(R.id.addbind_scene_textview);
        //安防标题原文,选择后在其后追加
        safelabel=addbind_safe_textview.getText().toString();


    }



    /**
     * Scene list adapter; every row uses the same scene icon and shows the decoded scene name.
     */
    public class Mysceneadapter extends BaseAdapter{
        @Override
        public int getCount() {
            return scenebuflist.size();
        }

        @Override
        public Object getItem(int position) {
            return scenebuflist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //处理listview中每个item的显示
            if (convertView == null) {
                // A recycled row is reused as is; icon, text and background are all reset below so
                // nothing from its previous position shows.
                convertView = getLayoutInflater().inflate(R.layout.sre_adapter, null);
            }
            ImageView sre_item_ico = convertView.findViewById(R.id.sre_item_ico);
            TextView sre_item_content = convertView.findViewById(R.id.sre_item_content);
            scenedao scenedao = scenebuflist.get(position);
            sre_item_ico.setImageBitmap(CommonTools.getBitmapStream(ChangedBind.this,R.drawable.scene_ico));
            sre_item_content.setText(scenedao.getScenename());
            // The background is recomputed on every draw, so the highlight follows position2 even
            // when rows are recycled or scrolled back into view.
            if(position2==position){
                convertView.setBackgroundColor(getResources().getColor(R.color.grey));
            }else{
                convertView.setBackgroundResource(R.color.colorless);
            }
            // Records this view under its position for setbackgroundnocolorlist2; with recycling,
            // one view may end up recorded under several positions.
            alllistitem2[position]=convertView;
            return convertView;
        }
    }

    private class scenedao{
        private String sceneid;
        private String scenename;

        public String getSceneid() {
            return sceneid;
        }

        public void setSceneid(String sceneid) {
            this.sceneid = sceneid;
        }

        public String getScenename() {
            return scenename;
        }

        public void setScenename(String scenename) {
            this.scenename = scenename;
        }
    }

    /**
     * Security list adapter; the icon is the entry's safeico, chosen in getsafe from the device
     * type, or the timer icon for timer entries.
     */
    public class Mysafeadapter extends BaseAdapter{
        @Override
        public int getCount() {
            return safebuflist.size();
        }

        @Override
        public Object getItem(int position) {
            return safebuflist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //处理listview中每个item的显示
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sre_adapter, null);
            }
            ImageView sre_item_ico = convertView.findViewById(R.id.sre_item_ico);
            TextView sre_item_content = convertView.findViewById(R.id.sre_item_content);
            safedao safedao = safebuflist.get(position);
            sre_item_ico.setImageBitmap(CommonTools.getBitmapStream(ChangedBind.this,safedao.getSafeico()));
            sre_item_content.setText(safedao.getSafename());
            // As in the scene adapter, the highlight is recomputed from position1 on every draw so
            // recycled rows show the right background.
            if(position1==position){
                convertView.setBackgroundColor(getResources().getColor(R.color.grey));
            }else{
                convertView.setBackgroundResource(R.color.colorless);
            }
            alllistitem1[position]=convertView;
            return convertView;
        }
    }


    private class safedao{
        private int safeico;
        private String safeid;
        private String safename;
        private String safetype;
        private String bindid;

        public int getSafeico() {
            return safeico;
        }

        public void setSafeico(int safeico) {
            this.safeico = safeico;
        }

        public String getSafeid() {
            return safeid;
        }

        public void setSafeid(String safeid) {
            this.safeid = safeid;
        }

        public String getSafename() {
            return safename;
        }

        public void setSafename(String safename) {
            this.safename = safename;
        }

        public String getBindid() {
            return bindid;
        }

        public void setBindid(String bindid) {
            this.bindid = bindid;
        }

        public String getSafetype() {
            return safetype;
        }

        public void setSafetype(String safetype) {
            this.safetype = safetype;
        }

    }


    /**
     * Clears the clicked list's highlights, records the choice, and greys the clicked row last so
     * that it wins over the clear.
     */
    private class setonitemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if(parent.getId()==R.id.addbind_safe){//安防下拉框
                setbackgroundnocolorlist1();
                // Only opens the on/off popup; safe_result and state_result are filled when a
                // popup button is pressed, while the row is greyed right away.
                showpopwindow(safebuflist.get(position),view);
                position1=position;
            }else if(parent.getId()==R.id.addbind_scene){//场景下拉框
                setbackgroundnocolorlist2();
                scenedao scenedao =scenebuflist.get(position);
                // The label is reset to the plain Scene string before the name is appended, so
                // repeated picks show only the latest scene.
                addbind_scene_textview.setText(getResources().getString(R.string.Scene));
                scenetext=scenedao.getScenename();
                addbind_scene_textview.setText(addbind_scene_textview.getText().toString()+" : "+scenedao.getScenename());
                scene_result="SCENE"+","+scenedao.getSceneid();
                position2=position;
            }
            // Runs for either list after its clear, so only the clicked view ends up grey.
            view.setBackgroundColor(getResources().getColor(R.color.grey));
        }
    }


    /**
     * Shows a small On/Off popup under the clicked row for the given entry; both buttons build the
     * same safe_result and differ only in state_result ("1" or "0") and the On/Off label.
     */
    private void showpopwindow(final safedao safedao, View v) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.choose_scene_action, null);
        // Focusable popup sized to its content; its width is then set to Window_W/8*2 with integer
        // division first (1080 gives 135*2 = 270), and it is centred under the row by offsetting
        // half the row width minus half the popup width (540 - 135 = 405 for a 1080-wide row).
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button button_open=contentView.findViewById(R.id.Screen_on);
        Button button_close=contentView.findViewById(R.id.Screen_off);
        button_close.setVisibility(View.VISIBLE);
        button_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bind id of "0" means getsafe found no usable BindAction record, so a new id is
                // taken from CommonTools.Get_Maxid for SystemValue.BindHostid and passed back to
                // Updata_maxid; otherwise the existing bind id is reused.
                if(safedao.getBindid().equals("0")){
                    long bindid=CommonTools.Get_Maxid(SystemValue.BindHostid);
                    safe_result="CHANGEBIND"+","+"BIND"+","+bindid+","+safedao.getSafetype()+","+safedao.getSafeid();
                    CommonTools.Updata_maxid(bindid,SystemValue.BindHostid);
                }else{
                    safe_result="CHANGEBIND"+","+"BIND"+","+safedao.getBindid()+","+safedao.getSafetype()+","+safedao.getSafeid();
                }
                state_result="1";
                safetext = safedao.getSafename() + "-"+getResources().getString(R.string.On);
                // The title is rebuilt from safelabel each time, so a second choice replaces the
                // first.
                addbind_safe_textview.setText(safelabel+":"+safedao.getSafename() + "-"+getResources().getString(R.string.On));
                popupWindow.dismiss();
            }
        });
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bind id handling as the On button; only the state and label differ.
                if(safedao.getBindid().equals("0")){
                    long bindid=CommonTools.Get_Maxid(SystemValue.BindHostid);
                    safe_result="CHANGEBIND"+","+"BIND"+","+bindid+","+safedao.getSafetype()+","+safedao.getSafeid();
                    CommonTools.Updata_maxid(bindid,SystemValue.BindHostid);
                }else{
                    safe_result="CHANGEBIND"+","+"BIND"+","+safedao.getBindid()+","+safedao.getSafetype()+","+safedao.getSafeid();
                }
                state_result="0";
                safetext = safedao.getSafename() + "-"+getResources().getString(R.string.Off);
                addbind_safe_textview.setText(safelabel+":"+safedao.getSafename() + "-"+getResources().getString(R.string.Off));
                popupWindow.dismiss();
            }
        });
        //设置宽度
        popupWindow.setWidth(SystemValue.Window_W/8*2);
        //在控件下方居中显示
        popupWindow.showAsDropDown(v, (v.getWidth()/2)-(popupWindow.getWidth()/2), 0);
    }

    /**
     * Resets every recorded row of the security list to the colorless background; null slots are
     * positions never drawn.
     */
    private void setbackgroundnocolorlist1(){
        for(int i=0;i<alllistitem1.length;i++){
            if(alllistitem1[i]!=null){
                alllistitem1[i].setBackgroundResource(R.color.colorless);
            }
        }
    }
    private void setbackgroundnocolorlist2(){
        for(int i=0;i<alllistitem2.length;i++){
            if(alllistitem2[i]!=null){
                alllistitem2[i].setBackgroundResource(R.color.colorless);
            }
        }
    }

    //==============获取数据==================
    private void getdata(){
        // Both lists are rebuilt from scratch, so each call replaces any earlier contents.
        getscene();
        getsafe();
    }

    /**
     * Builds scenebuflist from the Scenedata rows of SystemValue.BindHostid, using each row's
     * deviceid as the scene id and its decoded name; no rows leaves the list empty.
     */
    private void getscene(){
        scenebuflist=new ArrayList<>();
        List<Scenedata>scenedataList= LitePal.where("hostid = ?",SystemValue.BindHostid).find(Scenedata.class);
        if(scenedataList.size()!=0){
            for(Scenedata scenedata:scenedataList){
                scenedao scenedao=new scenedao();
                scenedao.setSceneid(scenedata.getDeviceid());
                scenedao.setScenename(CommonTools.unicodetostr(scenedata.getName()));
                scenebuflist.add(scenedao);
            }
        }
    }

    /**
     * Builds safebuflist from SafeDevice rows, each typed "WSP" with an icon chosen by d_type,
     * then appends TimerAction rows typed by their own type with the timer icon.
     */
    private void getsafe(){
        safebuflist=new ArrayList<>();
        List<SafeDevice>safeDevicelist= LitePal.where("hostid = ?",SystemValue.BindHostid).find(SafeDevice.class);
        if(safeDevicelist.size()!=0){
            for(SafeDevice safedevice:safeDevicelist){
                safedao safedao=new safedao();
                safedao.setSafeid(safedevice.getDeviceid());
                safedao.setSafename(CommonTools.unicodetostr(safedevice.getName()));
                safedao.setSafetype("WSP");
                if ("1".equals(safedevice.getD_type())){
                    //1.门磁
                    safedao.setSafeico(R.drawable.menci);
                }else if ("2".equals(safedevice.getD_type())){
                    //2.烟感
                    safedao.setSafeico(R.drawable.yangang);
                }else if ("3".equals(safedevice.getD_type())){
                    //3.人体感应
                    safedao.setSafeico(R.drawable.hongwai);
                }else if ("4".equals(safedevice.getD_type())){
                    //4.燃气
                    safedao.setSafeico(R.drawable.ranqi);
                }else if ("8".equals(safedevice.getD_type())){
                    //8.家状态
                    safedao.setSafeico(R.drawable.backhome);
                }else if ("6".equals(safedevice.getD_type())){
                    //6.水浸
                    safedao.setSafeico(R.drawable.shuijin);
                }else if ("7".equals(safedevice.getD_type())){
                    //7.SOS紧急按钮
                    safedao.setSafeico(R.drawable.errorbtn);
                }
                // The bind id is field 1 of the eight-field string getbinddata builds; an empty
                // string, or any other field count such as when a value contains a comma, falls
                // back to "0".
                String valid=getbinddata(safedevice.getDeviceid(),SystemValue.BindHostid);
                if(valid.equals("")){
                    safedao.setBindid("0");
                }else{
                    String[] bufvalid=valid.split(",");
                    if(bufvalid.length==8){
                        safedao.setBindid(bufvalid[1]);
                    }else{
                        safedao.setBindid("0");
                    }
                }
                safebuflist.add(safedao);
            }
        }

        // Timers share the list with security devices and get their bind id the same way.
        List<TimerAction>timerActionList=LitePal.where("hostid = ?",SystemValue.BindHostid).find(TimerAction.class);
        if(timerActionList.size()!=0){
            for(TimerAction timerAction:timerActionList){
                safedao safedao=new safedao();
                safedao.setSafeid(timerAction.getDeviceid());
                safedao.setSafename(CommonTools.unicodetostr(timerAction.getName()));
                safedao.setSafetype(timerAction.getType());
                safedao.setSafeico(R.drawable.timenew);
                String valid=getbinddata(timerAction.getDeviceid(),SystemValue.BindHostid);
                if(valid.equals("")){
                    safedao.setBindid("0");
                }else{
                    String[] bufvalid=valid.split(",");
                    if(bufvalid.length==8){
                        safedao.setBindid(bufvalid[1]);
                    }else{
                        safedao.setBindid("0");
                    }
                }
                safebuflist.add(safedao);
            }
        }


    }

    /**
     * Returns the BindAction row whose sensor_id and hostid match, flattened into eight
     * comma-separated fields: type, deviceid, sensor_type, sensor_id, scene, scene_id, valid,
     * hostid. It returns "" when the table is empty or nothing matches; with several matches the
     * loop keeps the last one.
     */
    private static String getbinddata(String deviceid,String hostid){
        // All rows are loaded first only to check whether the table is empty before the filtered
        // query runs.
        List<BindAction> allbinddata=LitePal.findAll(BindAction.class);
        String bufdata="";
        if(allbinddata.size()!=0){
            List<BindAction> binddataList=LitePal.where("sensor_id = ? and hostid = ?",deviceid,hostid).find(BindAction.class);
            if(binddataList.size()!=0){
                for(BindAction binddata:binddataList){
                    bufdata=binddata.getType()+","+binddata.getDeviceid()+","+
                            binddata.getSensor_type()+","+ binddata.getSensor_id()+","+
                            binddata.getScene()+","+binddata.getScene_id()+","+
                            binddata.getValid()+","+binddata.getHostid();
                }
            }
        }
        return bufdata;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
