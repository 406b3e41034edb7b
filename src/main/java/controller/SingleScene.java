/*
 * Lets the user build an ordered list of scene actions for the current host (opening or closing a
 * channel, sending a scene message, driving an air conditioner, or waiting some seconds) and hands
 * the finished list back to SingleDevice. Each action lives in two parallel lists: showlist holds
 * the row text that MyAdapter shows in the ListView, and datalist holds the matching command
 * segment, which ends in ";". The device picker is a RecyclerView over ItemDevice rows loaded from
 * LitePal. Its buttons, the delay dialog and results from SingleAC all feed add_action,
 * replace_action or interject_action, and the long-press menu's flags decide which one. A
 * "content" extra is split back into rows on entry, and onSaveClick joins datalist into one
 * string, validates the name and scene number, and returns everything with result code 2.
 */
package controller;

import MyDataBase.ItemDevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ekong.CommonTools;
import com.example.ekong.SystemValue;

import dialogfolder.Display_Dialog;
import dialogfolder.OneEdittext;
import dialogfolder.SceneChoose;

import ekong.fest.ekong.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SingleScene extends BaseActivity {
    /**
     * Devices offered as action sources. The same list object is passed to RecyclerAdapter, whose
     * constructor assigns it back to this field.
     */
    private ArrayList<ItemDevice> mDatas = new ArrayList<>();
    RecyclerAdapter adapter;
    /**
     * Terminator appended to every command segment, so joining datalist gives a ';'-separated
     * string that initView can split again.
     */
    private String end=";";
    String ENCODE = "UTF-8";
    /**
     * Count of actions in the scene. It starts from the "actionnum" extra, not from the parsed
     * rows, and it also serves as the insertion index in add_action.
     */
    int action_num=0;
    /**
     * Adding is allowed only while action_num is below this value, and onSaveClick refuses counts
     * above it.
     */
    int action_max=29;
    /**
     * showlist and datalist are parallel: index n in both describes the same action, so every
     * insert, replace and delete touches both lists at the same index.
     */
    private ArrayList<String> showlist = new ArrayList<>();
    private ArrayList<String> datalist = new ArrayList<>();
    /**
     * Row highlighted in the ListView, or -1 for none. It is written only through
     * MyAdapter.setSelectItem.
     */
    private int selectItem = -1;
    /**
     * Target row chosen from the long-press menu for a pending replace or interject.
     */
    private int location = -1;
    /**
     * Set by the long-press menu and cleared by the next added action or a delete. That action then replaces
     * or inserts at location instead of appending.
     */
    private boolean replace_flag = false;
    /**
     * Same lifecycle as replace_flag, but the pending action is inserted before location instead
     * of overwriting it. If both flags are set, every branch checks replace first.
     */
    private boolean interject_flag = false;
    MyAdapter myadapter;
    EditText name;
    EditText scene_chn;
    /**
     * Name and Chn hold the extras of the same keys. An empty string means the EditText keeps its
     * layout default.
     */
    private String Name="";
    private String Chn="";

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.singlescene;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullwindow(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The device list must be loaded before RecyclerAdapter is built around mDatas below.
        Get_Data();
        myadapter=new MyAdapter(this);
        ListView listView=(ListView)findViewById(R.id.singlelist);
        listView.setAdapter(myadapter);
        // Long press opens a three-way menu. Select 1 marks the row for replacement, 2 asks to
        // delete it, and 3 marks it for an insertion before it. Returning true consumes the press.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SceneChoose sceneChoose=new SceneChoose(SingleScene.this,getResources().getString(R.string.Replace),getResources().getString(R.string.Interject));
                sceneChoose.show();
                sceneChoose.Set_lister(new SceneChoose.Three_Clicklister() {
                    @Override
                    public void back_select(int select) {
                        sceneChoose.dismiss();
                        if(select==1) {
                            replace_scene_action(position);
                        }else if(select==2){
                            del_scene_action(position);
                        }else if(select==3){
                            interject_scene_action(position);
                        }
                    }
                });
                return true;
            }
        });
        name=(EditText)findViewById(R.id.screen_name_et);
        scene_chn=(EditText)findViewById(R.id.setchn);
        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new RecyclerAdapter(this,mDatas);
        recyclerView.setAdapter(adapter);
        Intent reg = getIntent();
        // actionnum arrives as a decimal string, and a non-numeric value throws from
        // Integer.valueOf.
        if (reg.getStringExtra("actionnum") != null)
            action_num=Integer.valueOf(reg.getStringExtra("actionnum"));
        if (reg.getStringExtra("name") != null)
            Name=reg.getStringExtra("name");
        if (reg.getStringExtra("chn") != null)
            Chn=reg.getStringExtra("chn");
        if(!Name.equals(""))
            name.setText(Name);
        if(!Chn.equals(""))
            scene_chn.setText(Chn);
        // Rebuilds rows from a saved scene. Each ';'-separated segment is matched by prefix and
        // inserted at its own segment index i through add_actionstart, so rows keep the saved
        // order. The ';' removed by split is put back on the stored segment.
        if (reg.getStringExtra("content") != null) {
            String data=reg.getStringExtra("content");
            Log.d("zzzzzz------scene",reg.getStringExtra("content"));
            String []getstr=data.split(";");
            for(int i=0;i<getstr.length;i++) {
                if(getstr[i].startsWith("AC")) {
                    String devicedata[] = getstr[i].split(",");
                    // AC segments are "AC,<channel>,<code>,...". The code is 10 for open, 11 for
                    // close, and 1 to 9 for modes. Any value of 12 or more is a temperature.
                    if (devicedata[0].equals("AC")) {
                        if (devicedata[2].equals("10")) {
                            add_actionstart(i,"打开:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("11")) {
                            add_actionstart(i,"关闭:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("2")) {
                            add_actionstart(i,"制冷:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("3")) {
                            add_actionstart(i,"制热:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("4")) {
                            add_actionstart(i,"抽湿:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("5")) {
                            add_actionstart(i,"弱风:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("6")) {
                            add_actionstart(i,"中风:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("7")) {
                            add_actionstart(i,"强风:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("8")) {
                            add_actionstart(i,"送风:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("1")) {
                            add_actionstart(i,"扫风:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        if (devicedata[2].equals("9")) {
                            add_actionstart(i,"自动:"+back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                        }
                        // Runs for every AC code, but only values of 12 or more add a row: a
                        // temperature code is the degrees minus 4, as SingleAC sends it.
                        // For example, "AC,3,22,0" shows as 温度:26: plus the device name.
                        // Non-numeric codes land in the catch and add nothing.
                        try {
                            int temp = Integer.parseInt(devicedata[2]);
                            if (temp >= 12) {
                                add_actionstart(i,"温度:"+ (temp + 4) + ":" +back_name(devicedata[1],devicedata[0]),getstr[i]+end);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // OPEN segments read as OPEN,<type>,<channel>,... Field 1 picks CHN or SMS, and
                // both fields go to back_name to fetch the device label.
                if (getstr[i].startsWith("OPEN")) {
                    String devicedata[] = getstr[i].split(",");
                    if(devicedata[1].equals("CHN")) {
                        add_actionstart(i, "打开通道:" + back_name(devicedata[2],devicedata[1]), getstr[i]+end);
                    }
                    if(devicedata[1].equals("SMS")) {
                        add_actionstart(i, "场景消息:" + back_name(devicedata[2],devicedata[1]), getstr[i]+end);
                    }
                }
                // The type is read from field 1 and the channel from field 2, the same layout as
                // OPEN.
                if (getstr[i].startsWith("CLOSE")) {
                    String devicedata[] = getstr[i].split(",");
                    add_actionstart(i,"关闭通道:"+back_name(devicedata[2],devicedata[1]),getstr[i]+end);
                }
                // DELAY,<seconds> takes its label from the seconds field, so DELAY,5 shows 延时:5秒.
                if (getstr[i].startsWith("DELAY")) {
                    String devicedata[] = getstr[i].split(",");
                    add_actionstart(i, "延时:" + devicedata[1] + "秒", getstr[i]+end);
                }
            }
        }
    }
    /**
     * Looks up the display name for the device whose type is passed in CHN (such as "AC" or "SMS")
     * and whose channel is data, on the current host. It returns the decoded name of the first
     * match, or an empty string when none is stored, so the row then shows its prefix alone.
     */
    private String back_name(String data,String CHN){
        String name="";
        List<ItemDevice> savelist= LitePal.where("Hostid = ? and Chname = ? and CHN = ?", SystemValue.HOST_ID,CHN,data).find(ItemDevice.class);
        if(savelist.size()!=0) {
            name= CommonTools.unicodetostr(savelist.get(0).getName());
        }
        return name;
    }
    /**
     * Only marks and highlights the row. The replacement happens when the next action is produced.
     */
    private void replace_scene_action(int position) {
        replace_flag = true;
        location = position;
        myadapter.setSelectItem(position);
        myadapter.notifyDataSetChanged();
    }
    /**
     * Only marks the row. The next produced action is inserted at this index and pushes the marked
     * row down by one.
     */
    private void interject_scene_action(int position) {
        interject_flag = true;
        location = position;
        myadapter.setSelectItem(position);
        myadapter.notifyDataSetChanged();
    }
    /**
     * Swaps the entry at num in both lists without changing action_num, since the row count stays
     * the same. runOnUiThread runs the block at once when called from the UI thread, as the click
     * and result handlers are.
     */
    private void replace_action(int num,String show,String data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showlist.remove(num);
                datalist.remove(num);
                showlist.add(num, show);
                datalist.add(num, data);
                myadapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Inserts at num in both lists and counts the new action. num may equal the list size but must
     * not exceed it.
     */
    private void interject_action(int num,String show,String data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showlist.add(num, show);
                datalist.add(num, data);
                myadapter.notifyDataSetChanged();
                action_num++;
            }
        });
    }
    /**
     * Inserts at index action_num rather than appending, so action_num must not exceed showlist's
     * size. With action_num 3 and three rows, for example, the new row becomes row 4.
     */
    private void add_action(String theshow, String thedata) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showlist.add(action_num, theshow);
                datalist.add(action_num, thedata);
                myadapter.notifyDataSetChanged();
                action_num++;
            }
        });
    }

    /**
     * Used only while rebuilding from the content extra. Unlike add_action it leaves action_num
     * alone, because the count arrived with the actionnum extra.
     */
    private void add_actionstart(int start,String theshow,String thedata) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showlist.add(start, theshow);
                datalist.add(start, thedata);
                myadapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Deletes only after confirmation. Confirming also drops any pending replace or interject and
     * clears the highlight, so no later action goes to a location chosen before the delete.
     */
    private void del_scene_action(final int num) {
        final Display_Dialog display_dialog = new Display_Dialog(SingleScene.this, "", "是否要删除该动作?");
        display_dialog.show();
        display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
            @Override
            public void doConfirm() {
                action_num--;
                replace_flag = false;
                interject_flag = false;
                myadapter.setSelectItem(-1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showlist.remove(num);
                        datalist.remove(num);
                        myadapter.notifyDataSetChanged();
                    }
                });
                display_dialog.dismiss();
            }

            @Override
            public void doCancel() {
                display_dialog.dismiss();
            }
        });
    }

    /**
     * SQL AND binds tighter than OR, so the clause picks the current host's devices whose Chname
     * is CHN, SMS or AC. The local list named showlist hides the field of that name only inside
     * this method.
     */
    private void Get_Data(){
        mDatas.clear();
        List<ItemDevice> showlist= LitePal.where("Hostid = ? and Chname = ? or " +
                "Hostid = ? and Chname = ? or " +
                "Hostid = ? and Chname = ?",
                SystemValue.HOST_ID,"CHN",
                SystemValue.HOST_ID,"SMS",
                SystemValue.HOST_ID,"AC").find(ItemDevice.class);
        mDatas.addAll(showlist);
    }

    /**
     * Asks for a delay in seconds and turns it into a DELAY action, using the entered text as
     * typed: 5 gives the row 延时5S and the segment DELAY,5;. The limit check runs before the flag
     * branch, so at the limit even a replace is refused.
     */
    public void onSetClick(View view){
        final OneEdittext oneEdittext=new OneEdittext(this,"setdelay",getResources().getString(R.string.Setdelay),getResources().getString(R.string.Pleaseenterthedelaytimesecond));
        oneEdittext.show();
        oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
            @Override
            public void Back_Result_cancle(View v) {
                oneEdittext.dismiss();
            }

            @Override
            public void Back_Result_ok(View v, String value) {
                if (myadapter != null) {
                    myadapter.setSelectItem(-1);
                    myadapter.notifyDataSetChanged();
                }
                if(action_num<action_max) {
                    String theshow = "延时" + value + "S";
                    String thedata = "DELAY," + value + end;
                    if (replace_flag) {
                        replace_flag = false;
                        replace_action(location, theshow, thedata);
                    }else if(interject_flag){
                        interject_flag=false;
                        interject_action(location,theshow,thedata);
                    }else {
                        add_action(theshow, thedata);
                    }
                }else {
                    showToast("最多添加30个动作");
                }
                oneEdittext.dismiss();
            }
        });
    }

    /**
     * Returns to SingleDevice through the startActivity helper without calling setResult, so
     * nothing built here is passed back.
     */
    public void onBackClick(View view){
        startActivity(SingleDevice.class,true);
    }

    /**
     * Validates before building the result: at least one action, no more than action_max, a
     * non-empty name, and a scene number that parses to 1 through 30. Each failure shows a toast
     * and returns without finishing.
     */
    public void onSaveClick(View view){
        if(action_num==0){
            showToast("需要添加动作");
            return;
        }else if(action_num>action_max){
            showToast("最多添加30个动作");
            return;
        }
        String itemname=name.getText().toString();
        String send="";
        if(itemname.equals("")){
            showToast("场景名称不能为空");
            return;
        }else if(scene_chn.getText().toString().equals("")){
            showToast("场景编号不能为空");
            return;
        }else {
            int casechn;
            try {
                casechn=Integer.valueOf(scene_chn.getText().toString());
            } catch (NumberFormatException e) {
                showToast("场景编号只能是1-30");
                return;
            }
            if(casechn<1||casechn>30){
                showToast("场景编号只能是1-30");
                return;
            }
        }
        // Joins the segments in row order, and each already ends in ';'. For example,
        // OPEN,CHN,3,0,0; followed by DELAY,5; gives OPEN,CHN,3,0,0;DELAY,5;.
        for(int i=0;i<datalist.size();i++){
            send=send+datalist.get(i);
        }
        // codesize is the UTF-8 byte count of the joined string, which is 15 for OPEN,CHN,3,0,0;.
        int codesize=getLength(send);
        Intent reg=new Intent(this,SingleDevice.class);
        reg.putExtra("name",name.getText().toString());
        reg.putExtra("chn",scene_chn.getText().toString());
        reg.putExtra("codesize",String.valueOf(codesize));
        reg.putExtra("actionnum",String.valueOf(action_num));
        reg.putExtra("content",send);
        // Result code 2 carries name, chn, codesize, actionnum and content, all as strings. These
        // are the same keys initView reads when the scene is opened again.
        setResult(2,reg);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Resets the counter when the activity is destroyed.
        action_num=0;
        super.onDestroy();
    }


    /***
     * 获取UTF-8字节长度
     * @return   failed: -1
     */
    private int getLength(String target) {
        // Null or empty input returns -1 before any encoding. Otherwise it returns the byte count,
        // so ASCII segments count one byte per character and most CJK characters count three.
        if (target == null || target.length() == 0) {
            return -1;
        }
        try {
            return target.getBytes(ENCODE).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return -1;
    }



    /**
     * View cache stored as the row's tag, so recycled rows skip findViewById.
     */
    class Holder {
        TextView id_content;
        TextView tv_id;
    }

    /**
     * Shows showlist as numbered rows and paints the selectItem row grey.
     */
    public class MyAdapter extends BaseAdapter{
        Context mcontext;
        MyAdapter(Context mcontext){
            this.mcontext=mcontext;
        }

        @Override
        public int getCount() {
            return showlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row text.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            View v=null;
            // Inflates only when the ListView offers no recycled view, and otherwise reuses the
            // holder from the tag.
            if(convertView==null){
                holder=new Holder();
                v= LayoutInflater.from(mcontext).inflate(R.layout.layout_showscene,null);
                holder.tv_id=(TextView) v.findViewById(R.id.count);
                holder.id_content=(TextView)v.findViewById(R.id.tvtv);
                v.setTag(holder);
            }else {
                v=convertView;
                holder=(Holder)v.getTag();
            }
            // Numbers are 1-based, so position 0 shows 1:.
            holder.tv_id.setText(position+1+":");
            holder.id_content.setText(showlist.get(position));
            // The background is set in both branches so a recycled row does not keep a grey
            // highlight from another position.
            if(position==selectItem)
                v.setBackgroundColor(getResources().getColor(R.color.grey));
            else
                v.setBackgroundColor(getResources().getColor(R.color.white));
            return v;
        }
        /**
         * Accepts -1 to clear the highlight, or any index up to showlist.size(). Larger values are
         * ignored and leave the highlight as it was. The method refreshes the list itself.
         */
        private void setSelectItem(int selectItem) {

            if (!(selectItem <= showlist.size())) {
                return;
            }
            SingleScene.this.selectItem = selectItem;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Lists pickable devices. The row buttons are wired once in AddViewHolder, while the name
     * click is set on each binding.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        Context mContext;
        RecyclerAdapter(Context mContext,ArrayList<ItemDevice> mlist){
            this.mContext=mContext;
            // Assigns to the activity's mDatas, so the adapter and the activity read one shared
            // list.
            mDatas=mlist;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v= LayoutInflater.from(SingleScene.this).inflate(R.layout.reclysingle,viewGroup,false);
            AddViewHolder addViewHolder=new AddViewHolder(v);
            return addViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            AddViewHolder addViewHolder=(AddViewHolder) viewHolder;
            // Cleared first because a recycled holder may still carry the AC click listener from
            // an earlier binding.
            addViewHolder.textView.setOnClickListener(null);
            if(mDatas.get(i).getChname().equals("CHN")) {
                addViewHolder.open.setVisibility(View.VISIBLE);
                addViewHolder.close.setVisibility(View.VISIBLE);
                addViewHolder.textView.setText(CommonTools.unicodetostr(mDatas.get(i).getName()));
            }
            // SMS rows offer only the open button. Close is INVISIBLE, so it keeps its space in
            // the layout.
            if(mDatas.get(i).getChname().equals("SMS")) {
                addViewHolder.open.setVisibility(View.VISIBLE);
                addViewHolder.close.setVisibility(View.INVISIBLE);
                addViewHolder.textView.setText(CommonTools.unicodetostr(mDatas.get(i).getName()));
            }
            if(mDatas.get(i).getChname().equals("AC")) {
                addViewHolder.open.setVisibility(View.VISIBLE);
                addViewHolder.close.setVisibility(View.VISIBLE);
                addViewHolder.textView.setText(CommonTools.unicodetostr(mDatas.get(i).getName()));
                // Only AC names are clickable. They open SingleAC for this device with request
                // code 105, and its reply arrives in onActivityResult.
                addViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent reg = new Intent(SingleScene.this,SingleAC.class);
                        reg.putExtra("hostid", SystemValue.HOST_ID);
                        reg.putExtra("command","scene");
                        reg.putExtra("roomname",CommonTools.unicodetostr(mDatas.get(i).getName()));
                        reg.putExtra("deviceid",mDatas.get(i).getCHN());
                        startActivityForResult(reg,105);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (mDatas == null) {
                return 0;
            } else {
                return mDatas.size();
            }
        }
    }
    /**
     * Button listeners are set once per holder and read the current row through getAdapterPosition
     * at click time, so rebinding to another device needs no new listener.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder{
        Button open;
        Button close;
        TextView textView;
        AddViewHolder(View itemView) {
            super(itemView);
            open=(Button)itemView.findViewById(R.id.onewayopen);
            close=(Button)itemView.findViewById(R.id.onewayclose);
            textView=(TextView)itemView.findViewById(R.id.onewayname);
            // Open adds an action matching the device type: OPEN,CHN,<channel>,0,0; for channels,
            // AC,<channel>,10,0; for air conditioners (code 10 opens), and OPEN,SMS,<channel>,0,0;
            // for scene messages. A pending replace or interject takes precedence over appending.
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myadapter != null) {
                        myadapter.setSelectItem(-1);
                        myadapter.notifyDataSetChanged();
                    }
                    // Adding needs action_num below action_max. The highlight has already been
                    // cleared whatever the outcome.
                    if(action_num<action_max) {
                        if (mDatas.get(getAdapterPosition()).getChname().equals("CHN")) {
                            String theshow = "打开通道" + CommonTools.unicodetostr(mDatas.get(getAdapterPosition()).getName());
                            String thedata = "OPEN,CHN," + mDatas.get(getAdapterPosition()).getCHN() + ",0,0" + end;
                            if (replace_flag) {
                                replace_flag = false;
                                replace_action(location, theshow, thedata);
                            } else if (interject_flag) {
                                interject_flag = false;
                                interject_action(location, theshow, thedata);
                            } else {
                                add_action(theshow, thedata);
                            }
                        }
                        if (mDatas.get(getAdapterPosition()).getChname().equals("AC")) {
                            String theshow = "打开" + "->" + CommonTools.unicodetostr(mDatas.get(getAdapterPosition()).getName());
                            String thedata = "AC," + mDatas.get(getAdapterPosition()).getCHN() + ",10,0" + end;
                            if (replace_flag) {
                                replace_flag = false;
                                replace_action(location, theshow, thedata);
                            } else if (interject_flag) {
                                interject_flag = false;
                                interject_action(location, theshow, thedata);
                            } else {
                                add_action(theshow, thedata);
                            }
                        }
                        if (mDatas.get(getAdapterPosition()).getChname().equals("SMS")) {
                            String theshow = "场景消息:" + CommonTools.unicodetostr(mDatas.get(getAdapterPosition()).getName());
                            String thedata = "OPEN,SMS," + mDatas.get(getAdapterPosition()).getCHN() + ",0,0" + end;
                            if (replace_flag) {
                                replace_flag = false;
                                replace_action(location, theshow, thedata);
                            } else if (interject_flag) {
                                interject_flag = false;
                                interject_action(location, theshow, thedata);
                            } else {
                                add_action(theshow, thedata);
                            }
                        }
                    }else {
                        showToast("最多添加30个动作");
                    }
                }
            });
            // Close handles CHN and AC only, producing CLOSE,CHN,<channel>,0,0; or AC code 11. An
            // SMS row has no visible close button.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myadapter != null) {
                        myadapter.setSelectItem(-1);
                        myadapter.notifyDataSetChanged();
                    }
                    if(action_num<action_max) {
                        if (mDatas.get(getAdapterPosition()).getChname().equals("CHN")) {
                            String theshow = "关闭通道" + CommonTools.unicodetostr(mDatas.get(getAdapterPosition()).getName());
                            String thedata = "CLOSE,CHN," + mDatas.get(getAdapterPosition()).getCHN() + ",0,0" + end;
                            if (replace_flag) {
                                replace_flag = false;
                                replace_action(location, theshow, thedata);
                            } else if (interject_flag) {
                                interject_flag = false;
                                interject_action(location, theshow, thedata);
                            } else {
                                add_action(theshow, thedata);
                            }
                        }
                        if (mDatas.get(getAdapterPosition()).getChname().equals("AC")) {
                            String theshow = "关闭->" + CommonTools.unicodetostr(mDatas.get(getAdapterPosition()).getName());
                            String thedata = "AC," + mDatas.get(getAdapterPosition()).getCHN() + ",11,0" + end;
                            if (replace_flag) {
                                replace_flag = false;
                                replace_action(location, theshow, thedata);
                            }else if(interject_flag){
                                interject_flag=false;
                                interject_action(location,theshow,thedata);
                            }else {
                                add_action(theshow, thedata);
                            }
                        }
                    }else {
                        showToast("最多添加30个动作");
                    }
                }
            });
        }
    }
    /**
     * Takes the action built in SingleAC (result 2 for request 105) from the showlist and datalist
     * extras and routes it like a button press: replace first, then interject, otherwise append.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==2&&requestCode==105){
            if (myadapter != null) {
                myadapter.setSelectItem(-1);
                myadapter.notifyDataSetChanged();
            }
            if(replace_flag==false&&interject_flag==false) {
                add_action(data.getStringExtra("showlist"),data.getStringExtra("datalist"));
            }else if(replace_flag==true) {
                replace_flag=false;
                replace_action(location,data.getStringExtra("showlist"),data.getStringExtra("datalist"));
            }else if(replace_flag==false&&interject_flag==true){
                interject_flag=false;
                interject_action(location,data.getStringExtra("showlist"),data.getStringExtra("datalist"));
            }

        }
    }
}
