/*
 * Shows the list of sensors, timers and scene bindings held in Safelistdata, and turns taps on it
 * into commands that NetWork posts to SystemValue.MainURL, each one encoded by CommonTools.Encode
 * for a chosen host id. Adding goes through a chain of dialogs: host choice, then sensor slot,
 * then one-way or two-way type, then a name. It ends in Send_http, which raises the host's maxid
 * and keeps the local record in safebuf. The reply comes back in RcvNetDataInterface, or as a
 * pushed message in PushclassInterface, and only then is the record saved with LitePal and added
 * to the list. Fields such as HOSTID, safebuf, binddata, deletepressid, clickchooseid, runchosedao
 * and del_flag carry state from a request to the handler of its reply. Binding a scene goes
 * through Screen_Chose and add_safescreen, switching a bound scene goes through set_bind, and
 * deleting a bound entry takes two requests in a row.
 */
package com.example.ekong;

import MyDataBase.BindAction;
import MyDataBase.Childuser;
import MyDataBase.SafeDevice;
import MyDataBase.TimerAction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import application.AppApplication;

import dialogfolder.Add_Device;
import dialogfolder.Add_Time;
import dialogfolder.Display_Dialog;
import dialogfolder.Mydialog;
import dialogfolder.OneEdittext;
import dialogfolder.SelectDevType;
import dialogfolder.SeletChilduser;
import dialogfolder.ShowDialogOne;

import getuiSDK.EkongIntentService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

// 安防

public class SafeFragment extends Fragment implements NetWork.RcvNetDataclass, EkongIntentService.Pushclass {

    /**
     * Every request goes out through this object; its replies come back into RcvNetDataInterface
     * because Init registers this fragment with it.
     */
    private NetWork netWork;

    /**
     * Root view inflated in onCreateView; findview looks up the header image, the add button and
     * the list inside it.
     */
    View view;

    /**
     * Comma-separated record of the device or timer just requested, built in Send_http before any
     * reply. SafeActionClass.addsafelist reads it when the device reports in, and the TIMER OK
     * branch splits it into fields and then clears it.
     */
    private String safebuf = "";//用于保存获取的安防数据

    /**
     * Adapter over Safelistdata; each handler that changes an entry or the list calls
     * notifyDataSetChanged on it.
     */
    private listwsp listwspadapter;

    /**
     * Backing list for the adapter, filled in Init from SafeActionClass.getsafelist. The positions
     * stored in clickchooseid and deletepressid index into it, so they stay valid only while no
     * entry is removed before the reply arrives.
     */
    private List<Safedatadao> Safelistdata;

    /**
     * Set in add_safescreen from the position Screen_Chose hands back. It is read when an ADD,BIND
     * OK reply arrives while addnewbindflag is true.
     */
    private int clickchooseid;//点击选择的装置位置
    /**
     * Set by the long press and read by the DEL OK branch to find which entry to drop from the
     * database and the list.
     */
    private int deletepressid;//长按删除的装置位置
    /**
     * Set in set_bind; when ADD,BIND OK arrives with addnewbindflag false, its open state is
     * updated from runcommand.
     */
    private Safedatadao runchosedao;//步兵情况下的控制对象

    /**
     * Record of the last BIND request in the form BIND,bindid,sensor type,sensor id,scene
     * fields,valid,host. It is passed to SafeActionClass.addsafebind when a new binding succeeds.
     */
    private String binddata;

    /**
     * Holds 0 or 1, parsed from the command set_bind sent; on success, 0 writes "0" and anything
     * else writes "1" into runchosedao.
     */
    private int runcommand = 0;//步兵情况下的开关

    /**
     * Item clicks set it to true and the run button sets it to false. It picks which branch
     * handles ADD,BIND OK: adding a new binding, or switching an existing one.
     */
    private Boolean addnewbindflag = false;//true表示新增情况

    /**
     * Host picked in check_morehost. The READ,WIRE polling thread posts to it, and READ,WIRE
     * replies are stored under it.
     */
    private String HOSTID;//当前的HOSTID

    /**
     * Stays true while the READ,WIRE polling thread should keep asking. A READ,WIRE reply or a
     * pushed device message sets it back to false.
     */
    private boolean report_flag = false;

    /**
     * Written only in DelDevice and read only in the DEL reply branch.
     */
    private int del_flag = -1;//判断是否为删除步兵装置

    /**
     * Single wait dialog, created on first use by Wait_dialog_Show and reused afterwards, so one
     * dismiss closes whatever text it last showed.
     */
    Mydialog mydialog;

    /**
     * Only inflates the layout; widgets are wired in onActivityCreated once the activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_safe, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Init must run before findview, because the adapter that findview creates reads
        // Safelistdata for its count, and Init is what fills that list.
        Init();//初始化操作
        findview();//各种初始化
    }

    private void findview() {

        // The header picture depends on AppApplication.isneutral; it is only set while the
        // fragment is attached, because the bitmap is loaded through the activity.
        ImageView imageView = (ImageView) view.findViewById(R.id.safeimage);
        if (getActivity() != null){
            if (AppApplication.isneutral){
                imageView.setImageBitmap(CommonTools.getBitmapStream(getActivity(), R.drawable.ehostn_app_ui));
            }else {
                imageView.setImageBitmap(CommonTools.getBitmapStream(getActivity(), R.drawable.ekonghead));
            }
        }

        // Add flow entry point; without permission from CommonTools.check_permissions the tap does
        // nothing.
        Button button = (Button) view.findViewById(R.id.safeadd);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonTools.check_permissions(getActivity())){
                    return;
                }else {
                    //新增按钮
                    check_morehost();
                }
            }
        });
        // A short tap on a row opens Screen_Chose to bind or change a scene, and a long press asks
        // whether to delete the row.
        ListView safelistview = (ListView) view.findViewById(R.id.safelistview);
        listwspadapter = new listwsp();
        safelistview.setAdapter(listwspadapter);
        safelistview.setOnItemClickListener(new onItemclick());
        safelistview.setOnItemLongClickListener(new Onlongclick());
    }

    /**
     *  检查多主机设置
     *
     */
    private void check_morehost() {

        // With no Childuser rows for the main host, adding starts straight away for the main host
        // with SystemValue.MAXID. Otherwise the user first picks a host in SeletChilduser, and
        // that host's maxid string is used.
        if (getActivity() != null){
            if (LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class).size() == 0){

                //该马达尚无子用户的情况
                HOSTID = SystemValue.MainHOST_ID;
                Add_Safe_Device(SystemValue.MainHOST_ID,SystemValue.MAXID);
            }else if (getActivity() != null){
                //该马达存在子用户情况
                SeletChilduser seletChilduser = new SeletChilduser(getActivity());
                seletChilduser.show();
                seletChilduser.setClicklistener(new SeletChilduser._childcall() {
                    @Override
                    public void set_cancle() {
                        //退出
                        seletChilduser.dismiss();
                    }

                    @Override
                    public void set_childuser(String hostname, String user, String hostid, String maxid, String flagid) {
                        // An empty maxid for the picked host shows a retry toast instead of
                        // starting the add; the picker is still dismissed below.
                        if (maxid.equals("")){
                            CommonTools.Show_Toast(getResources().getString(R.string.pleasetryagain),getActivity());
                        }else {
                            try {
                                // HOSTID is set before the dialog chain starts, so the later
                                // polling and READ,WIRE storage refer to this host. A maxid that
                                // cannot be parsed returns early, which skips the dismiss below.
                                HOSTID = hostid;
                                Add_Safe_Device(hostid,Integer.parseInt(maxid));
                            }catch (NumberFormatException e){
                                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                                return;
                            }

                        }
                        seletChilduser.dismiss();
                    }
                });
            }
        }
    }

    /**
     *  新建安防设备
     */
    private void Add_Safe_Device(final String hostid, final long maxid) {

        if (getActivity() != null){
            // Add_Device with the "add_safe" mode lists the sensor kinds; the tapped position is
            // turned into the type code sent with the ADD command.
            final Add_Device add_device =new Add_Device(getActivity(),getResources().getString(R.string.PleaseChoosetheSensor), "add_safe");
            add_device.show();
            add_device.setClicklistener(new Add_Device.add_deviceInterface() {
                @Override
                public void Get_Position(int pos) {

                    //判断设置安防设备的时候是否支持双路的2.2判断依据
                    switch (pos){
                        // Positions 0 to 3 send the codes "1" to "4", position 5 sends "8",
                        // position 6 "6" and position 7 "7", while position 4 opens the timer. For
                        // example, tapping position 5 on firmware 2.2 or above leads to
                        // two_way_device("8", ...). When Get_permissions is not 1, the name dialog
                        // for a one-way WSP device opens directly.
                        case 0:
                            if (Get_permissions() == 1){
                                //支持2.2
                                two_way_device("1",hostid,maxid);
                            }else {
                                one_way_device("1",hostid,maxid,"WSP");
                            }
                            break;
                        case 1:
                            if (Get_permissions() == 1){
                                //支持2.2
                                two_way_device("2",hostid,maxid);
                            }else {
                                one_way_device("2",hostid,maxid,"WSP");
                            }

                            break;
                        case 2:
                            if (Get_permissions() == 1){
                                //支持2.2
                                two_way_device("3",hostid,maxid);
                            }else {
                                one_way_device("3",hostid,maxid,"WSP");
                            }
                            break;
                        case 3:
                            if (Get_permissions() == 1){
                                //支持2.2
                                two_way_device("4",hostid,maxid);
                            }else {
                                one_way_device("4",hostid,maxid,"WSP");
                            }
                            break;
                        case 4:
                            //定时器
                            if (getActivity() != null){
                                // The timer dialog receives type "5" and the maxid as text; its
                                // confirm passes both back to addsafe, which sends a TIMER add.
                                final Add_Time add_time = new Add_Time(getActivity(),"5",hostid,""+maxid);
                                add_time.show();
                                add_time.setClicklistener(new Add_Time.TimeInterface() {
                                    @Override
                                    public void doConfirm(String timedata, String type, String timerhostid, String timermaxid) {
                                        addsafe(timedata,type,timerhostid,timermaxid);
                                        add_time.dismiss();
                                    }
                                });
                            }
                            break;
                        case 5:
                            if (Get_permissions() == 1){
                                //支持2.2
                                two_way_device("8",hostid,maxid);
                            }else {
                                one_way_device("8",hostid,maxid,"WSP");
                            }
                            break;
                        case 6:
                            if (Get_permissions() == 1){
                                //支持2.2
                                two_way_device("6",hostid,maxid);
                            }else {
                                one_way_device("6",hostid,maxid,"WSP");
                            }
                            break;
                        case 7:
                            if (Get_permissions() == 1){
                                //支持2.2
                                two_way_device("7",hostid,maxid);
                            }else {
                                one_way_device("7",hostid,maxid,"WSP");
                            }
                            break;
                    }
                    // The sensor dialog closes after any tap, including a position outside 0 to 7,
                    // which starts nothing.
                    add_device.dismiss();
                }
            });
        }

    }

    /**
     *  进行双路设备的选择
     */
    public void two_way_device(final String string, final String hostid, final long maxid) {

        // Lets the user choose how a sensor on firmware 2.2 or above is added. For choice "1" the
        // type code goes to the one-way name dialog; choice "2" asks for a name and sends it as a
        // WSP_2 device; choice "3" starts a REGISTER,M_SPL exchange.
        if (getActivity() != null){
            final SelectDevType selectDevType = new SelectDevType(getActivity(),getResources().getString(R.string.PleaseChoosetheSensor), "safe_devicetype");
            selectDevType.show();
            selectDevType.setClicklistener(new SelectDevType.back_selettype() {
                @Override
                public void docancle() {
                    selectDevType.dismiss();
                }

                @Override
                public void dosure(String choose) {
                    if (choose.equals("1")){
                        one_way_device(string,hostid,maxid,"WSP");
                    }else if (choose.equals("2")){

                        if (getActivity() != null){
                            final OneEdittext oneEdittext = new OneEdittext(getActivity(),
                                    "add_twowaydevice",getResources().getString(R.string.wayenter),
                                    getResources().getString(R.string.wayenter));
                            oneEdittext.show();
                            oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                                @Override
                                public void Back_Result_cancle(View view) {
                                    oneEdittext.dismiss();
                                }

                                @Override
                                public void Back_Result_ok(View liist_view,String result) {
                                    if (getActivity() != null){
                                        Send_http(hostid,string,maxid,result,"WSP_2");
                                    }
                                    oneEdittext.dismiss();
                                }
                            });
                        }
                    }else if (choose.equals("3")){
                        // Choice "3" sends only REGISTER,M_SPL, with no id or name. A START reply
                        // changes the wait text in RcvNetDataInterface, and the result arrives as
                        // a pushed message handled in save_data.
                        Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                        if (getActivity() != null){
                            String tempstr = CommonTools.data("REGISTER", "M_SPL");
                            netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,hostid,tempstr,SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
                        }
                    }
                    // The type dialog closes once any choice is handled; the dialog a choice opens
                    // stays up by itself.
                    selectDevType.dismiss();
                }
            });

        }
    }



    /**
     *  判断该版本是否支持双路设置
     * @return 1 支持, 0 不支持
     */
    private int Get_permissions() {

        // Returns 1 for firmware 2.2 or above and 0 below that, based on SystemValue.YJ_banben.
        double newbanben = 0.0;//转换出来的版本

        // The leading "V" and surrounding spaces are removed before parsing, so text such as
        // "V2.21 " becomes 2.21; anything that is still not a number makes Double.valueOf throw
        // NumberFormatException.
        double yjbanben = Double.valueOf(SystemValue.YJ_banben.replace("V", "").trim());//原本版本

        // The value is rounded to one decimal with US symbols, so the formatted text uses a dot
        // that Double.valueOf can read back: 2.21 becomes "2.2" and passes, and 2.14 becomes "2.1"
        // and returns 0.
        DecimalFormat df=new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
        newbanben = Double.valueOf(df.format(yjbanben));//去除后的版本

        if (newbanben >= 2.2){
            //支持2.2版本以以上新增双路控制
            return 1;
        }else if (newbanben < 2.2){
            //不支持新增双路控制
            return 0;
        }
        // Callers only test for 1, so any result other than 1 leads them to the one-way path.
        return -1;
    }

    /**
     *  新增单路的设备
     */
    private void one_way_device(final String string,final String hostid, final long maxid, String wsp) {
        if (getActivity() != null){

            // Asks for the sensor name; on OK the name, type code, host and current maxid go to
            // Send_http as a WSP device.
            final OneEdittext oneEdittext = new OneEdittext(getActivity(),"add_onewaydevice",
                    getResources().getString(R.string.PleaseEntertheNameofSensor),
                    getResources().getString(R.string.PleaseEntertheNameofSensor));
            oneEdittext.show();
            oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View view) {
                    oneEdittext.dismiss();
                }

                @Override
                public void Back_Result_ok(View liist_view,String result) {
                    if (getActivity() != null){
                        Send_http(hostid,string,maxid,result,"WSP");
                    }
                    oneEdittext.dismiss();
                }
            });
        }

    }

    /**
     *  单双键的添加
     * @param data 设备类型, "5" 表示定时器
     * @param valuename 设备名称或定时器数据
     */
    private void Send_http(final String hostid, String data, long maxid, String valuename, String wsp) {
        // The wait dialog opens before the request and stays until a reply handler dismisses it.
        Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
        //提示弹框
        if (getActivity() != null){

            //新增安防设备的网络请求
            maxid++;//自加运算
            // The raised maxid is saved for the host before posting, so the next add gets a new
            // id; for example, a current maxid of 12 sends id 13 and stores 13.
            CommonTools.Updata_maxid(maxid,hostid);//自增1
            String postdata = "";
            // Type "5" is a timer: valuename is the timer data, sent unchanged. safebuf becomes
            // wsp,id,valuename,hostid. The TIMER OK branch reads fields 0 to 7 of safebuf, so
            // valuename must supply fields 2 to 6 (name, valid value, hour, minute, second) for
            // the host id to land in field 7.
            if (data.equals("5")){
                //表示新增定时器
              postdata = CommonTools.data("ADD", wsp, maxid + "", valuename);
                Map<String, String>  tempstring = CommonTools.Encode(SystemValue.channelId,hostid,postdata,SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity());
                netWork.post(SystemValue.MainURL, tempstring);
                safebuf = CommonTools.data(wsp, maxid + "", valuename,hostid);
            }else {
                //表示新增门磁
                postdata = CommonTools.data("ADD", wsp, maxid + "", "1", "1", data,
                        CommonTools.strtounicode(valuename));
                // Any other type sends "1","1", the type code and the name encoded by
                // strtounicode. safebuf keeps wsp, id, host, "1", type and the encoded name for
                // SafeActionClass.addsafelist once the device reports in.
                Map<String, String>  tempstring = CommonTools.Encode(SystemValue.channelId,hostid,postdata,SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity());
                netWork.post(SystemValue.MainURL, tempstring);
                safebuf = CommonTools.data(wsp, maxid + "", hostid, "1", data,CommonTools.strtounicode(valuename));
            }

        }
    }

    /**
     *  定时器执行的操作 发送出网络请求
     * @param timedata 定时器的数据
     * @param type 设备类型
     * @param hostid 主机id
     * @param maxid 当前的maxid
     */

    public void addsafe(String timedata, String type, String hostid, String maxid) {
        // Shows the same wait dialog Send_http shows again; both calls reuse the one instance.
        Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));

        // maxid arrives as text and is parsed here, so text that is not numeric throws
        // NumberFormatException. When type is "5", Send_http takes its timer branch with the TIMER
        // keyword.
        Send_http(hostid,type, Integer.valueOf(maxid),timedata,"TIMER");
    }

    /**
     * 根据hostid获取maxid
     * @param hostid
     * @return
     */
    private String Get_Maxid(String hostid){

        // The main host takes its maxid from SystemValue.MAXID. Other hosts take it from the first
        // Childuser row with that hostid, and "" comes back when there is none, which the item
        // click treats as no id and opens nothing.
        if (hostid.equals(SystemValue.MainHOST_ID)){
            return ""+SystemValue.MAXID;
        }else {
            List<Childuser> childusers = LitePal.where("hostid = ?", hostid).find(Childuser.class);
            if (childusers.size() != 0){
                for (Childuser childdata : childusers){
                    return childdata.getMaxid();
                }
            }
        }
        return "";
    }

    //执行删除的操作
    public void Del_Bind(Safedatadao safedatadao){

        //判断是否为绑定情景 true表示绑定情景
        if (safedatadao.getIsbind()){
            // A bound entry first deletes its BIND record by bind id. The DEL,BIND OK reply then
            // clears the binding on the entry and calls DelDevice again for the device itself.
            DelDevice("BIND",safedatadao.getSafebindid(),safedatadao.getHostid());
        }else {
            // Unbound entries are deleted in one step, using their own type (such as WSP, WSP_2 or
            // TIMER) and id.
            DelDevice(safedatadao.getSafetype(),safedatadao.getSafeid(),safedatadao.getHostid());
        }
    }
    /**
     * 删除数据
     * @param conk 该参数判断是INI数据
     * @param devicedel 判断是删除的设备
     */
    private void DelDevice(String conk, String devicedel,String hostid){

        String tempstring;

        // Only a BIND is followed by a second DEL, so the reply to any other delete, the second
        // one included, dismisses the wait dialog.
        if (conk.equals("BIND")){
            del_flag = 0;
        }else {
            del_flag = -1;
        }
        if (getActivity() != null){
            // Posts DEL,<type>,<id> to the entry's own host rather than HOSTID.
            tempstring = CommonTools.data("DEL", conk, devicedel) ;
            netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,hostid,tempstring,SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
        }
    }
    /**
     *  长按事件
     *
     */
    private class Onlongclick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            if (!CommonTools.check_permissions(getActivity())){
                // Returning true consumes the long press even when the permission check fails, so
                // no short click follows it.
                return true;
            }else {
                if (getActivity() != null){
                    // The position is stored now because the DEL reply, which arrives later, finds
                    // the entry to remove through deletepressid.
                    deletepressid = position;
                    final Safedatadao deletedevice = Safelistdata.get(position);
                    Display_Dialog display_dialog = new Display_Dialog(getActivity(),"",getResources().getString(R.string.DelDevice));
                    display_dialog.show();
                    display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            // The wait dialog opens here and stays up across both DEL steps of a
                            // bound entry.
                            Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                            Del_Bind(deletedevice);
                            display_dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            display_dialog.dismiss();
                        }
                    });
                }
            }
            return true;
        }
    }

    /**
     *  接收到数据 进行跳转 触摸
     *
     */
    private class onItemclick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String tempstring;
            if (!CommonTools.check_permissions(getActivity())){
                return;
            }else {
                //判断是新增设备还是编辑设备
                addnewbindflag = true;
                Safedatadao safedao = Safelistdata.get(position);
                // An unbound entry sends "type,id" plus the host's maxid; add_safescreen sees two
                // fields and allocates a new bind id. A bound entry sends "type,id,bindid" with no
                // maxid, so the existing bind id is reused.
                if (!safedao.getIsbind()){
                    //新增设备
                     tempstring = Get_Maxid(safedao.getHostid());
                    // Without a maxid for the host, no screen opens, because a new bind id could
                    // not be made.
                    if (tempstring != null && !tempstring.equals("")){
                        String data = safedao.getSafetype() +","+ safedao.getSafeid();
                        Intent intent = new Intent(getActivity(), Screen_Chose.class);
                        intent.putExtra("data",data);
                        intent.putExtra("maxid",tempstring);
                        intent.putExtra("command","safe");
                        intent.putExtra("position",position);
                        intent.putExtra("hostid",safedao.getHostid());
                        startActivityForResult(intent,999);
                    }
                }else {
                    //编辑设备
                    String bindid = safedao.getSafebindid();
                    String data = safedao.getSafetype() +","+ safedao.getSafeid() +","+ bindid;
                    Intent intent = new Intent(getActivity(), Screen_Chose.class);
                    intent.putExtra("data",data);
                    intent.putExtra("command","safe");
                    intent.putExtra("position",position);
                    intent.putExtra("hostid",safedao.getHostid());
                    startActivityForResult(intent,999);
                }
            }
        }
    }

    /**
     *  用于接收二级页面返回的数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 for request 999 is handled, and the extras are passed on to
        // add_safescreen unchecked; a missing position falls back to 0.
        if (resultCode == 2 && requestCode == 999){
            add_safescreen(data.getStringExtra("deviceid"),data.getStringExtra("data"),data.getIntExtra("position",0),data.getStringExtra("maxid"),data.getStringExtra("hostid"));
        }
    }

    /**
     * The dialog cannot be cancelled, so the user waits until a reply handler calls
     * Wait_dialog_dismiss.
     */
    private void Wait_dialog_Show(String string) {

        if (mydialog == null){
            mydialog = new Mydialog(getActivity(),string);
            mydialog.setCancelable(false);
            mydialog.show();
        }else {
            mydialog.Set_content(string);
            mydialog.setCancelable(false);
            mydialog.show();
        }

    }

    private void Wait_dialog_dismiss(){

        // Does nothing when no wait dialog has been created yet.
        if (mydialog != null){
            mydialog.dismiss();
        }
    }

    /**
     *  接收到二级页面返回的数据
     * @param type 接收返回的数据
     * @param data 接收返回的数据
     * @param position 接收返回的数据
     * @param maxid 接收返回的数据
     * @param hostid 接收返回的数据
     */
    public void add_safescreen(String type,String data,int position,String maxid,String hostid) {

        // type is the deviceid extra from Screen_Chose and is split on commas, with its second
        // field taken as the scene id, so it needs at least two fields.
        Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));

        // Kept for the ADD,BIND OK reply, which adds the binding to the entry at this position.
        clickchooseid = position;//用于位置判断

        String[] chosedata = data.split(",");
        String[] typedata = type.split(",");
        String tempstring = "";
        if (getActivity() != null){
            //进行网络请求
            if (chosedata.length == 2 && maxid != null){
                //说明是新增
                long max = Integer.valueOf(maxid);
                // Example: maxid "20" gives bind id 21, which is stored for the host and sent as
                // ADD,BIND,21,<sensor type,id>,<type>,0.
                max++;
                CommonTools.Updata_maxid(max,hostid);//自增1
                tempstring =  CommonTools.data("ADD", "BIND", max+"", data,type,"0");

                netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,hostid,tempstring,SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
                // Kept for SafeActionClass.addsafebind when the OK reply arrives.
                binddata =  "BIND,"+ max+"" +","+ data +"," + type +",0," + hostid;

                //将数据保存进入数据库中
                BindAction bindAction = new BindAction();
                bindAction.setType("BIND");
                bindAction.setDeviceid(max+"");//更新ID
                bindAction.setSensor_type(chosedata[0]);//安防主键
                bindAction.setSensor_id(chosedata[1]);//安防主键把
                bindAction.setScene("SCENE");//情景
                bindAction.setScene_id(typedata[1]);//情景主键
                bindAction.setValid("0");
                bindAction.setHostid(hostid);
                // The local BindAction is saved with valid "0" as soon as the request is posted,
                // before the host confirms it.
                bindAction.save();

            }else if (chosedata.length == 3){
                //表示绑定 那我们就直接进行请求即可
                tempstring =  CommonTools.data("ADD", "BIND", chosedata[2]+"", chosedata[0],chosedata[1],type,"0");

                // Same request, reusing the existing bind id from chosedata[2] instead of
                // allocating a new one.
                netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,hostid,tempstring,SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
                // Same field layout as the record built for a new binding, with the reused id.
                binddata = "BIND,"+ chosedata[2]+"" +","+ chosedata[0] +"," + chosedata[1] +"," + type +",0," + hostid;

                //将数据保存进入数据库中
                BindAction bindAction = new BindAction();
                bindAction.setType("BIND");
                bindAction.setDeviceid(chosedata[2]);//情景主键
                bindAction.setSensor_type(chosedata[0]);//安防主键
                bindAction.setSensor_id(chosedata[1]);//安防ID
                bindAction.setScene("SCENE");//情景
                bindAction.setScene_id(typedata[1]);//情景主键
                bindAction.setValid("0");
                bindAction.setHostid(hostid);
                bindAction.save();
            }
        }


    }

    /**
     * 初始化
     */

    private void Init() {

        // Registers this fragment for network replies and for pushed messages, then loads the list
        // that the adapter will read.
        netWork = new NetWork();
        netWork.Interface(this);
        //网络传输的接口
        EkongIntentService.setPushInterface(this);
        //个推的接口

        Safelistdata = SafeActionClass.getsafelist();
    }

    /**
     * 接收网络返回的数据
     * @param data
     */

    @Override
    public void RcvNetDataInterface(String data) {

        // Only text starting with "{" is parsed as JSON; any other text is shown as-is in a
        // reminder dialog.
        if (data.indexOf("{") == 0){

            String rcv_msg = "";
            //返回的信息
            String code = "";
            //0 表示成功
            String show_data = "";
            //返回的数据
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing code, msg or data key throws, which leaves code empty, so the reply is
                // shown as an error with the fallback message.
                code = jsonObject.getString("code");//0为正确数据
                rcv_msg = jsonObject.getString("msg");
                show_data = jsonObject.getString("data");
            }catch (JSONException e){

                rcv_msg = "未知错误";
                code = "";
            }

            if (code.equals("0")){
               // The data field is a comma-separated command echo whose first two fields pick the
               // branch below.
               String[] list = show_data.split(",");

               if (list[0].equals("REGISTER")){
                   if (list[1].equals("M_SPL")){
                       // Only a reply whose last field is START changes the wait text; the outcome
                       // of the registration arrives later as a push.
                       if (list[list.length -1].equals("START")){
                           Wait_dialog_Show(getResources().getString(R.string.Pleaseopenthestateinthepanel));//开始转圈
                       }
                   }
               }else if (list[0].equals("READ")){
                   if (list[1].equals("WIRE")){
                       // A NULL reply leaves the wait dialog and report_flag untouched, so the
                       // polling thread keeps asking.
                       if (list[2].equals("NULL")){
                           return;//消灭ERROR状态
                       }
                       //表示得到返回的READ信息
                       // 发送数据进行查看
                       Wait_dialog_dismiss();
                       // Stops the polling thread after its current sleep.
                       report_flag = false;
//                       [1] [2]     [3]       [4]    [5]  [6]   [7]     [8]
//                       READ,WIRE,数据类型,deviceid,fixed,type,name,data
                       if (LitePal.where("hostid = ? and deviceid = ?",HOSTID,list[3]).find(SafeDevice.class).size() == 0){
                           // In zero-based terms list[2] is the kind, list[3] the device id, and
                           // list[5] to list[8] are the fixed value, type, name and data; list[4]
                           // is not stored. WSP_2 adds binary data in list[9].
                           SafeDevice safeDevice = new SafeDevice();
                           safeDevice.setType(list[2]);
                           safeDevice.setDeviceid(list[3]);
                           safeDevice.setHostid(HOSTID);
                           safeDevice.setFixed(list[5]);
                           safeDevice.setD_type(list[6]);
                           safeDevice.setName(list[7]);
                           safeDevice.setData(list[8]);
                           if (list[2].equals("WSP")){
                               safeDevice.setData_one("");//单路没有二进制的数据
                           }else if (list[2].equals("WSP_2")){
                               safeDevice.setData_one(list[9]);//双路有二进制数据
                           }
                           safeDevice.save();//读取到数据进行添加数据

                           //进行安防设备的添加
                           SafeActionClass.addsafelist(Safelistdata,safebuf);
                           // The list only grows when the device id was not yet stored for HOSTID,
                           // so repeated reports of the same device add no row.
                           listwspadapter.notifyDataSetChanged();
                           CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                       }
                   }
               }
               else if (list[0].equals("ADD")){
                   //添加门磁
                   //[1]    [2]    [3]
                   //ADD,WSP,maxid,finished

                   if (list[1].equals("WSP") || list[1].equals("WSP_2")){//双路区分
                       // START means the host waits for the sensor to be activated. From here the
                       // app polls READ,WIRE until a report arrives.
                       if (list[2].equals("START")){
                           //开始弹框 报警激活网关注册
                           Wait_dialog_Show(getResources().getString(R.string.PleaseActivatetheSensor));
                           // Lets the polling thread run; either a READ,WIRE reply or a pushed
                           // device message sets it back to false.
                           report_flag = true;
                           // Sleeps 6 s, then posts READ,WIRE to HOSTID up to three times, 6 s
                           // apart, while report_flag holds. For example, with no answer, requests
                           // go out at about 6, 12 and 18 s and the thread ends near 24 s. While
                           // the fragment is detached, nothing is posted and the count does not
                           // rise.
                           new Thread(){
                               @Override
                               public void run() {

                                   try {
                                       Thread.sleep(6000);
                                   } catch (InterruptedException e) {
                                       e.printStackTrace();
                                   }
                                   int num = 0;//超过三次报错

                                   while (report_flag){

                                       // Three posts are the limit, however long report_flag stays
                                       // true.
                                       if (num >= 3){
                                           break;
                                       }

                                       if (getActivity() != null){
                                           netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,HOSTID,CommonTools.data("READ","WIRE"),SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
                                           num++;
                                       }

                                       try {
                                           Thread.sleep(6000);
                                       } catch (InterruptedException e) {
                                           e.printStackTrace();
                                       }
                                   }

                               }
                           }.start();



                       }
                   }else if (list[1].equals("TIMER")){
                       //添加TIMER
                       Wait_dialog_dismiss();
                       // On OK, safebuf from Send_http is split into type, id, name, valid value,
                       // hour, minute, second and host.
                       if (list[2].equals("OK")){
                           //说明成功 同步安防设备到本地数据
                           String timersafe[] = safebuf.split(",");
                           //循环输出数据
                           for (int i = 0; i < timersafe.length ; i++){
                               //用于判断是否为定时器数据
                               if (LitePal.where("hostid = ? and deviceid = ?",timersafe[7],timersafe[1]).find(TimerAction.class).size() == 0) {

                                   // The loop index is not used; once the first pass saves the
                                   // row, the lookup finds it, so one TimerAction is written per
                                   // reply.
                                   TimerAction timerAction = new TimerAction();
                                   timerAction.setType(timersafe[0]);
                                   timerAction.setDeviceid(timersafe[1]);
                                   timerAction.setName(timersafe[2]);
                                   timerAction.setValid_value(timersafe[3]);
                                   timerAction.setHour(timersafe[4]);
                                   timerAction.setMin(timersafe[5]);
                                   timerAction.setSecond(timersafe[6]);
                                   timerAction.setHostid(timersafe[7]);
                                   timerAction.save();
                               }
                           }


                           // The row is built from safebuf before it is cleared below.
                           SafeActionClass.addsafelist(Safelistdata,safebuf);
                           listwspadapter.notifyDataSetChanged();
                           safebuf="";
                           CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                       }else if (list[2].equals("ERROR")){
                           CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                       }
                   }else if (list[1].equals("BIND")){
                       // Closes the wait dialog opened by add_safescreen or set_bind, whether the
                       // reply is OK or ERROR.
                       Wait_dialog_dismiss();
                       if (list[2].equals("OK")){
                           //表明数据修改刷新成功
                           if (!addnewbindflag){
                               //追加的情况
                               if (runcommand == 0){
                                   // Switching an existing binding: the entry shows the state that
                                   // was sent, "0" for off and "1" for on.
                                   runchosedao.setIsopen("0");
                               }else {
                                   runchosedao.setIsopen("1");
                               }
                           }else {
                               //新增的情况
                               SafeActionClass.addsafebind(binddata,Safelistdata.get(clickchooseid));//自动修改
                           }
                           // Both branches changed the entries in place, so the list only needs a
                           // redraw.
                           listwspadapter.notifyDataSetChanged();
                           CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                       }else if (list[2].equals("ERROR")){
                           CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                       }
                   }
               }else if (list[0].equals("DEL")){

                   // Deleting a bound item takes two round trips: DEL,BIND first, then DEL of the
                   // device itself. del_flag is 0 during the first one, so the wait dialog stays
                   // up across an OK first reply and is only dismissed by the second.
                   if (del_flag == -1){
                       Wait_dialog_dismiss();
                   }
                   // Removal uses deletepressid, the entry that was long-pressed, not the id
                   // echoed in the reply.
                   if (list[2].equals("OK")){
                       //成功删除
                       if (list[1].equals("TIMER") || list[1].equals("WSP") ||list[1].equals("WSP_2") ){
                           //删除的是定时器或安防设备
                           CommonTools.Show_Toast(getResources().getString(R.string.Deletesuccessful),getActivity());
                           // The database row removed depends on the echoed kind: TimerAction for
                           // TIMER, and SafeDevice for WSP or WSP_2.
                           Safedatadao safedao =  Safelistdata.get(deletepressid);
                           if (list[1].equals("TIMER")){
                               LitePal.deleteAll(TimerAction.class,"deviceid = ? and hostid = ?",safedao.getSafeid(),safedao.getHostid());
                           }else {
                               LitePal.deleteAll(SafeDevice.class,"deviceid = ? and hostid = ?",safedao.getSafeid(),safedao.getHostid());
                           }
                           // Removing shifts every later position down by one, so stored positions
                           // beyond it no longer point to the same entries.
                           Safelistdata.remove(deletepressid);
                           listwspadapter.notifyDataSetChanged();
                       }else if (list[1].equals("BIND")){
                           //说明删除的是情景
                           //删除数据库

                           Safedatadao safedao =  Safelistdata.get(deletepressid);
                           // The bind record is removed locally by bind id and host, before the
                           // entry's fields are cleared.
                           LitePal.deleteAll(BindAction.class,"deviceid = ? and hostid = ?",safedao.getSafebindid(),safedao.getHostid());

                           //修改单路安防的数据 执行删除设备命令
                           safedao.setSafesceneid("");
                           safedao.setSafescenename("");
                           safedao.setSafebindid("");
                           safedao.setIsbind(false);
                           safedao.setIsopen("0");
                           // Second step of deleting a bound entry; DelDevice sets del_flag back
                           // to -1, so the reply to this request closes the wait dialog.
                           DelDevice(safedao.getSafetype(),safedao.getSafeid(),safedao.getHostid());
                       }



                   }else if (list[2].equals("ERROR")){
                       // A refused first step ends the delete, so its dialog closes too.
                       Wait_dialog_dismiss();
                       CommonTools.Show_Toast(getResources().getString(R.string.Deletefailed),getActivity());
                   }
               }
            }else {
                //表示进行ERROR的解析并进行弹框显示
                Wait_dialog_dismiss();
                if (getActivity() != null){
                    ShowDialogOne showd = new ShowDialogOne(getActivity(),rcv_msg,getResources().getString(R.string.Reminder));
                    showd.setCancelable(false);
                    showd.show();
                }
            }
        }else {
            //表示进行错误接收
            Wait_dialog_dismiss();
            if (getActivity() != null){
                ShowDialogOne showd = new ShowDialogOne(getActivity(),data,getResources().getString(R.string.Reminder));
                showd.setCancelable(false);
                showd.show();
            }
        }
    }

    /**
     * Handles pushed messages, which are JSON with a message field and a hostid field. Only
     * messages for the main host, or for one of its child hosts, reach save_data.
     */
    @Override
    public void PushclassInterface(String data) {
        //个推的数据接收

        String getdata = "";
        //获取的数据
        String substring = "";
        //主机id
        if (data.indexOf("{") != 0){
            // Pushes that are not JSON are ignored and the wait dialog is left open.
            return;
        }else {
            try {
                // The message is comma-separated; its host id is matched against the known hosts
                // below.
                JSONObject jsonObject = new JSONObject(data);
                getdata = jsonObject.getString("message");//透传的数据
                substring = jsonObject.getString("hostid");//MAC地址
            }catch (JSONException e){
                getdata = "";
            }
        }
        List<Childuser> childusers = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
        // Without child users, only pushes for the main host close the wait dialog and are stored.
        if (childusers.size() == 0){
            //主用户
            if (substring.equals(SystemValue.MainHOST_ID)){
                //执行数据保存
                Wait_dialog_dismiss();
                save_data(getdata,substring);
            }
        }else {
            //多用户情况 则进行子用户的匹配
            Wait_dialog_dismiss();
            for (Childuser childdata : childusers){
                if (substring.equals(childdata.getHostid())){
                    //执行数据保存
                    save_data(getdata,substring);
                }
            }
        }
    }

    /**
     *  执行数据的保存
     * @param getdata
     * @param substring
     */
    private void save_data(String getdata, String substring) {

        // list[1] is the kind of message and list[2] the device id; list[0] is not read.
        String[] list = getdata.split(",");//标准数据

        // Registration ends with a toast only, showing failure when the last field is ERROR and
        // success otherwise.
        if (list[1].equals("REGISTER") && list[2].equals("M_SPL")){
            if(list[list.length-1].equals("ERROR")){
                //表示进行报错弹框
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
            }else {
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
            }
        }else {
            //标准数据解析 门磁声明数据[1] [2]   [3]       [4]    [5]  [6]   [7]     [8]
            //			  			  ADD,WSP,数据类型,deviceid,fixed,type,name,data

            //Update数据
            //READ,WIRE,数据类型,deviceid,fixed,type,name,data

            report_flag = false;
            //表示停止发送数据

            if (LitePal.where("hostid = ? and deviceid = ?",substring,list[2]).find(SafeDevice.class).size() == 0){
                //判断数据库是否存在该数据，存在则不添加，不存在则添加，并且显示在列表中

                if (list.length == 4){
                    //表示移除数据
                    return;
                }else if (list[1].equals("WSP") || list[1].equals("WSP_2")){
                    // A device message needs at least eight fields: list[1] is the kind, list[2]
                    // the id, list[4] to list[7] the fixed value, type, name and data, and a WSP_2
                    // message also carries list[8].
                    if (list.length >= 8){
                        //添加数据
                        SafeDevice safeDevice = new SafeDevice();
                        // The row is stored under the pushed host id, not HOSTID, so a device
                        // reported for a child host goes to that host.
                        safeDevice.setType(list[1]);
                        safeDevice.setDeviceid(list[2]);
                        safeDevice.setHostid(substring);
                        safeDevice.setFixed(list[4]);
                        safeDevice.setD_type(list[5]);
                        safeDevice.setName(list[6]);
                        safeDevice.setData(list[7]);
                        if (list[1].equals("WSP")){
                            safeDevice.setData_one("");//单路没有二进制的数据
                        }else if (list[1].equals("WSP_2")){
                            safeDevice.setData_one(list[8]);//双路有二进制数据
                        }
                        // Saved only when no SafeDevice exists yet for this host and device id, so
                        // a repeated push adds no row.
                        safeDevice.save();//读取到数据进行添加数据

                        //进行安防设备的添加
                        SafeActionClass.addsafelist(Safelistdata,safebuf);
                        // The new row is built from safebuf, the record kept by Send_http for the
                        // device being added.
                        listwspadapter.notifyDataSetChanged();
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),getActivity());
                    }else {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),getActivity());
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The push receiver is registered again each time this tab is shown again.
        if(!hidden){
            EkongIntentService.setPushInterface(this);
            // Scenes deleted on the scenes tab meanwhile leave no binding shown.
            SafeActionClass.Checkscene(Safelistdata);
            // Redraws the entries after Checkscene has examined them.
            listwspadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the push receiver only while this fragment is visible.
        if(!isHidden()){
            EkongIntentService.setPushInterface(this);
        }
    }

    /**
     * 步兵直权限
     */
    private class runonClick implements View.OnClickListener{

        /**
         * Entry of the row this listener was attached to in getView.
         */
        Safedatadao safedao;

        public runonClick(Safedatadao safedao) {
            this.safedao = safedao;
        }

        @Override
        public void onClick(View v) {

            if (!CommonTools.check_permissions(getActivity())){
                return;
            }else {
                // Set to false so that the ADD,BIND OK reply updates this entry's open state
                // instead of adding a binding.
                addnewbindflag = false;//ture为新增 false为追加

                if (safedao != null){
                    // Needs a binding with a scene name. An open state of "0" sends "1" and "1"
                    // sends "0"; any other value sends nothing.
                    if (safedao.getIsbind() && !safedao.getSafescenename().equals("")){
                        if (safedao.getIsopen().equals("0")){
                            //开
                            set_bind(safedao,"1");
                        }else if (safedao.getIsopen().equals("1")){
                            //关
                            set_bind(safedao,"0");
                        }
                    }else {
                        //尚未设置情景
                        if (getActivity() != null){
                            ShowDialogOne showDialogOne = new ShowDialogOne(getActivity(),getResources().getString(R.string.PleaseBindSituationFirstly),getResources().getString(R.string.Reminder),"");
                            showDialogOne.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * 绑定识别
     * @param bindaction
     * @param command
     */

    private void set_bind(Safedatadao bindaction, String command) {
        //执行开关

        String tempstring;
        // Example request: bind id 21 with sensor WSP,13 and scene 4 turned on posts
        // ADD,BIND,21,WSP,13,SCENE,4,1.
        String getbindid = bindaction.getSafebindid();

        // An entry with no bind id only gets a toast, and no request is posted.
        if (getbindid.equals("")){
            //尚未进行绑定
            CommonTools.Show_Toast(getResources().getString(R.string.PleaseBindSituationFirstly),getActivity());
            return;
        }else {
            if (getActivity() != null){
                tempstring = CommonTools.data("ADD", "BIND", getbindid, bindaction.getSafetype(),
                        bindaction.getSafeid(), "SCENE", bindaction.getSafesceneid(), command);

                netWork.post(SystemValue.MainURL,CommonTools.Encode(SystemValue.channelId,bindaction.getHostid(),tempstring,SystemValue.GetType,SystemValue.NORMOLTIMEOUT,getActivity()));
            }

            //将数据保存进入数据库中
            BindAction bindAction = new BindAction();
            bindAction.setType("BIND");
            bindAction.setDeviceid(bindaction.getSafebindid());//情景主键
            bindAction.setSensor_type(bindaction.getSafetype());//安防主键
            bindAction.setSensor_id(bindaction.getSafeid());//安防主键
            bindAction.setScene("SCENE");//情景
            bindAction.setScene_id(bindaction.getSafesceneid());//情景主键
            bindAction.setValid(command);
            bindAction.setHostid(bindaction.getHostid());//标准的mac
            // The local bind record takes the new valid value as soon as the request is posted;
            // the entry itself changes only on an OK reply.
            bindAction.save();

            // Same layout as the request plus the host, kept in binddata.
            binddata = "BIND,"+ getbindid +","+bindaction.getSafetype()+"," + bindaction.getSafeid() +","+
                    "SCENE," + bindaction.getSafesceneid() +","+ command+"," + bindaction.getHostid();

            // The entry and the command are kept so the ADD,BIND OK reply can set its open state;
            // Integer.valueOf turns "1" into 1 and "0" into 0.
            runchosedao = bindaction;
            runcommand = Integer.valueOf(command);//0 表示关闭状态
            // The dialog opens after posting and is closed by the ADD,BIND reply.
            Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
        }
    }

    // 列表项的ViewHolder
    private class ViewHolder {

        /**
         * Button that switches the bound scene on or off; its background shows the current state.
         */
        public Button run;
        public ImageView image;
        public TextView text;//定时器专属时间,正常的时候为隐藏或者为空
        public TextView name;
        /**
         * Shows the scene-binding label, followed by the scene name when one is bound.
         */
        public TextView actionname;

    }

    /**
     * 用于显示安防设备的数据显示用
     */
    private class listwsp extends BaseAdapter{

        @Override
        public int getCount() {
            // The list is shared with the handlers that add or remove entries, so each change must
            // be followed by notifyDataSetChanged.
            return Safelistdata.size();
        }

        @Override
        public Object getItem(int position) {
            return Safelistdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; no stable ids are used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Safedatadao safedao = Safelistdata.get(position);
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when no recycled view is offered, and
            // its widgets are cached in the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.layout_wsp, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.actionname = (TextView) convertView.findViewById(R.id.action);
                holder.text = (TextView) convertView.findViewById(R.id.Timer_time);
                holder.run = (Button) convertView.findViewById(R.id.run);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new listener is set on every bind, so a recycled row acts on the entry it now
            // shows and not on the one it showed before.
            holder.run.setOnClickListener(new runonClick(safedao));//控制

            // Shows as on only when the entry is bound and its open state is "1"; an unbound entry
            // always shows as off.
            if (safedao.getIsopen().equals("1") && safedao.getIsbind()){
                //表示开
                holder.run.setBackgroundResource(R.drawable.light_open);
            }else {
                holder.run.setBackgroundResource(R.drawable.light_close);
            }

            // The scene name is appended only when the entry is bound and the name is not empty.
            if (safedao.getIsbind() && !safedao.getSafescenename().equals("")){
                holder.actionname.setText(getResources().getString(R.string.Thesceneofthebinding)+safedao.getSafescenename());
            }else {
                holder.actionname.setText(getResources().getString(R.string.Thesceneofthebinding));
            }
            holder.name.setText(safedao.getSafename());
            if (getActivity() != null){
                // The icon is loaded through the activity, so it is skipped while the fragment is
                // detached.
                holder.image.setImageBitmap(CommonTools.getBitmapStream(getActivity(), safedao.getSafeico()));
            }
            // The time text is set for every row; per the holder's field comment it is only filled
            // for timers.
            holder.text.setText(safedao.getTime());
            return convertView;


        }
    }
}
