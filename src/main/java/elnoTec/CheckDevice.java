/*
 * Turns a recognised voice phrase into a device or scene command and sends it to the host over
 * HTTP. SetVoice cleans the phrase and picks the host ids to search: each child host of the main
 * host, then the main host. For each host, finddevice checks scene names first, then device names,
 * using exact text, pinyin and FirstZm-letter forms. A matcher that succeeds has already posted
 * the command through a Control_ method; it then sets the shared FirstFlag so the search stops.
 * The host's reply comes back through the MyHttp callbacks, which show a success or failure toast.
 */
package elnoTec;

import MyDataBase.Childuser;
import MyDataBase.MidAction;
import MyDataBase.RoomAction;
import MyDataBase.Scenedata;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

import com.example.ekong.CommonTools;
import com.example.ekong.MyHttp;
import com.example.ekong.SystemValue;

import ekong.fest.ekong.R;

import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.litepal.LitePal;

/**
 * Registered as the MyHttp callback, so replies to every post made here come back to this same
 * object.
 */
public class CheckDevice implements MyHttp.Httpclass{
    private MyHttp myHttp;
    private Context context=null;
    /**
     * Match flag, 0 or 1. finddevice sets it to 1 on the first match, and SetVoice reads it and
     * resets it to 0. A later call therefore always starts from 0.
     */
    private int FirstFlag=0;
    /**
     * Host ids to search, in order. Keys run from 0 without gaps, so get(i) by loop index covers
     * them all.
     */
    private SparseArray<String> hostarray=new SparseArray<>();
    public CheckDevice(Context context){
        this.context=context;
        if(null==myHttp){
            myHttp=new MyHttp();
            // Hooks this object into myHttp before any Control_ method posts. Without this,
            // response and exception callbacks would not reach the toasts below.
            myHttp.Interface(this);
        }
    }

    @Override
    public void RcvNetDataOnResponse(String url, String tag, String result) {
        // The reply is comma-separated and only its last field is checked. An empty result splits
        // to one empty field, so no toast is shown.
        String myresult[] = result.split(",");
        // Any last field other than "ERROR" or "OK" is ignored silently.
        if (myresult[myresult.length - 1].equals("ERROR")) {
            if(context!=null) {
                Toast.makeText(context, context.getResources().getString(R.string.encrypt_password_open_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (myresult[myresult.length - 1].equals("OK")) {
            if(context!=null) {
                Toast.makeText(context, context.getResources().getString(R.string.encrypt_password_open_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void RcvNetDataOnFailure(String url, String tag, Map<String, String> result) {

    }

    /**
     * A request that ends in an exception gets the same failure toast as an "ERROR" reply.
     */
    @Override
    public void RcvNetDataOnResponseException(String name) {
        if(context!=null) {
            Toast.makeText(context, context.getResources().getString(R.string.encrypt_password_open_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point for one recognised phrase. It shows the cleaned text, searches the hosts in
     * order and shows a no-match toast if nothing fired.
     */
    public void SetVoice(String s){
        // Strips ASCII comma, full stop and question mark and the ideographic full stop. Names and
        // command words can then match, since they are compared with equals and replace. For
        // example, "LightOpen." becomes "LightOpen".
        s=s.replace(",","");
        s=s.replace("。","");
        s=s.replace(".","");
        s=s.replace("?","");
        // Only the statement right after this null check is guarded.
        if(context!=null)
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        // check_childuser also refills hostarray, so it must run before the loop reads it.
        if(check_childuser()){
            // Stops at the first host that matched. With two children and the main host, the order
            // tried is child 0, child 1, then the main host.
            for(int i=0;i<hostarray.size();i++){
                finddevice(s,hostarray.get(i));
                // Reaching the last host with no match means nothing matched anywhere.
                if(FirstFlag==0&&i==(hostarray.size()-1)){
                    if(context!=null)
                    Toast.makeText(context, "未匹配到对应设备", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Resets the flag here, after a match, so the next phrase starts from 0.
                if(FirstFlag==1){
                    FirstFlag=0;
                    break;
                }
            }
        }else {
            // With no child users, only the main host is searched. The same reset rule applies.
            finddevice(s,SystemValue.MainHOST_ID);
            if(FirstFlag==0){
                if(context!=null)
                    Toast.makeText(context, "未匹配到对应设备", Toast.LENGTH_SHORT).show();
            }else {
                FirstFlag=0;
            }
        }
    }

    /**
     * Returns false and leaves hostarray untouched when the main host has no child rows. Otherwise
     * it rebuilds the search order.
     */
    private boolean check_childuser() {
        List<Childuser> dataList = null;
        // Selects child records whose Mainhostid column equals the current main host id.
        dataList = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
        if (dataList.size() == 0) {
            return false;
        }
        // Cleared first, so a longer list from an earlier call cannot leave stale keys past the
        // new end.
        hostarray.clear();
        for(int i=0;i<dataList.size();i++){
            hostarray.put(i,dataList.get(i).getHostid());
        }
        // The main host goes last, at key n. With three children it gets key 3.
        hostarray.put(dataList.size(),SystemValue.MainHOST_ID);
        return true;
    }

    /**
     * Searches one host. Scenes come first, then devices, and each entity tries pinyin, then
     * exact, then FirstZm matching. The first true result sends exactly one command and sets
     * FirstFlag.
     */
    private void finddevice(String s,String hostid) {
        List<Scenedata> mDataAddAdapter = null;
        // Loads the scenes stored for this host. An empty list simply falls through to the device
        // search.
        mDataAddAdapter = LitePal.where("hostid = ?", hostid).find(Scenedata.class);
        if (mDataAddAdapter.size() == 0) {

        }else {
            // A scene match breaks out of this loop, and the device list below is then skipped
            // for the same phrase.
            for (Scenedata m : mDataAddAdapter){
                if(matching_scenenamePinYin(s, CommonTools.unicodetostr(m.getName()),m.getHostid(),m.getType(),m.getDeviceid()))
                {
                    FirstFlag=1;
                    break;
                }
                if(matching_scenename(s, CommonTools.unicodetostr(m.getName()),m.getHostid(),m.getType(),m.getDeviceid()))
                {
                    FirstFlag=1;
                    break;
                }
                if(matching_scenenameZm(s, CommonTools.unicodetostr(m.getName()),m.getHostid(),m.getType(),m.getDeviceid()))
                {
                    FirstFlag=1;
                    break;
                }
            }
        }
        // Skips the device search when a scene already fired, so one phrase never triggers both.
        if (FirstFlag == 1)
            return;
        // Device rows for this host. Each one is matched against the phrase plus a command word.
        List<MidAction> midendevices = null;
        midendevices = LitePal.where("hostid = ?", hostid).find(MidAction.class);
        if (midendevices.size() > 0) {
            // Returns on the first device whose matcher succeeds. Later devices are never tried.
            for (MidAction m : midendevices) {
                if (matching_devicenamePinYin(s, CommonTools.unicodetostr(m.getName()), m.getRoomid(), m.getHostid(), m.getType(), m.getDeviceid())) {
                FirstFlag=1;
                return;}
                if (matching_devicename(s, CommonTools.unicodetostr(m.getName()), m.getRoomid(), m.getHostid(), m.getType(), m.getDeviceid())) {
                FirstFlag=1;
                    return;}
                if (matching_devicenameZm(s, CommonTools.unicodetostr(m.getName()), m.getRoomid(), m.getHostid(), m.getType(), m.getDeviceid())) {
                    FirstFlag=1;
                    return;}

            }

        }
    }

    /**
     * Scene match on pinyin forms. It succeeds when the phrase equals the scene name, or when it
     * equals the name plus "Action" or "zhixing". It then sends command "1" to the scene.
     */
    private boolean matching_scenenamePinYin(String s, String m,String hostid,String type,String deviceid)
    {
        // Pinyin conversion keeps ASCII characters as they are, so a spoken "Action" stays
        // "Action" here.
        String temp1=getPinYin(s);
        String temp2=getPinYin(m);
        if(temp1.equals(temp2)){
            Control_Device(hostid,type,deviceid,"1");
            return true;
        }else {
            // Removes every occurrence of the name. For example, "huijiazhixing" minus "huijia"
            // leaves "zhixing", which matches. An unchanged string means the name was absent.
            String temp3=temp1.replace(temp2,"");
            if (temp3.equals(temp1))
                return false;
            else {
                if(temp3.equals("Action")||temp3.equals("zhixing")) {
                    Control_Device(hostid,type,deviceid,"1");
                    return true;
                }else {
                    return false;
                }
            }
        }

    }

    /**
     * Same rule as the pinyin matcher, but on the raw text. The accepted leftovers are "Action"
     * and the Chinese execute word.
     */
    private boolean matching_scenename(String s, String m,String hostid,String type,String deviceid)
    {

        if(s.equals(m)){
            Control_Device(hostid,type,deviceid,"1");
            return true;
        }else {
            // If the name is empty, replace leaves s unchanged, so it is reported as no match
            // unless s is also empty.
            String temp1=s.replace(m,"");
            if (temp1.equals(s))
                return false;
            else {
                if(temp1.equals("Action")||temp1.equals("执行")) {
                    Control_Device(hostid,type,deviceid,"1");
                    return true;
                }else {
                    return false;
                }
            }
        }
    }

    /**
     * Same rule on FirstZm.getAllFirstLetter forms. Here the accepted leftovers are "Action" and
     * "zx".
     */
    private boolean matching_scenenameZm(String s, String m,String hostid,String type,String deviceid)
    {

        String temp1= FirstZm.getAllFirstLetter(s);
        String temp2=FirstZm.getAllFirstLetter(m);
        if(temp1.equals(temp2)){
            Control_Device(hostid,type,deviceid,"1");
            return true;
        }else {
            String temp3=temp1.replace(temp2,"");
            if (temp3.equals(temp1))
                return false;
            else {
                if(temp3.equals("Action")||temp3.equals("zx")) {
                    Control_Device(hostid,type,deviceid,"1");
                    return true;
                }else {
                    return false;
                }
            }
        }
    }

    /**
     * Device match on raw text. It first strips room name plus device name, and falls back to the
     * device name alone. The leftover must be a command phrase that checkresult accepts.
     */
    private boolean matching_devicename(String s, String m,String roomid,String hostid,String type,String deviceid) {
        // The room is found by its deviceid column matching the device's roomid, and the first row
        // is used.
        List<RoomAction> roomList = LitePal.where("deviceid = ?", roomid).find(RoomAction.class);
        String temp = CommonTools.unicodetostr(roomList.get(0).getName());
        String temp2 = temp+m;
        // Example: room "Kitchen", device "Light", phrase "KitchenLightOpen". Stripping leaves
        // "Open", and the device is sent the open command.
        String temp3 = s.replace(temp2,"");
        if(temp3.equals(s)) {
            // Reached only when room plus name is absent. For example, "LightClose" leaves
            // "Close".
            temp3 = s.replace(m,"");
            if(temp3.equals(s))
                return false;
            else {
                if (checkresult(type, hostid, deviceid, temp3))
                    return true; else return false;
            }
        }
        // When room plus name was found, the leftover goes straight to checkresult, with no
        // name-only retry.
        if(checkresult(type,hostid,deviceid,temp3))
return true;
        else return false;
    }

    /**
     * FirstZm-letter version of matching_devicename. The phrase, device name and room name are all
     * converted before stripping.
     */
    private boolean matching_devicenameZm(String s, String m,String roomid,String hostid,String type,String deviceid) {
        String temp1=FirstZm.getAllFirstLetter(s);
        String temp2=FirstZm.getAllFirstLetter(m);
        List<RoomAction> roomList = LitePal.where("deviceid = ?", roomid).find(RoomAction.class);
        String temp = CommonTools.unicodetostr(roomList.get(0).getName());
        temp=FirstZm.getAllFirstLetter(temp);
        String temp3 = temp+temp2;
        String temp4 = temp1.replace(temp3,"");
        if(temp4.equals(temp1)) {
            temp4 = temp1.replace(temp2,"");
            if(temp4.equals(temp1))
                return false;
            else {
                if (checkresult(type, hostid, deviceid, temp4))
                    return true;
                else
                    return false;
            }
        }
        if(checkresult(type,hostid,deviceid,temp4))
        return true;
        else return false;
    }

    /**
     * Pinyin version of matching_devicename. It lets a command such as "dakai" or "guanbi" match
     * after conversion.
     */
    private boolean matching_devicenamePinYin(String s, String m,String roomid,String hostid,String type,String deviceid) {
        String temp1=getPinYin(s);
        String temp2=getPinYin(m);
        List<RoomAction> roomList = LitePal.where("deviceid = ?", roomid).find(RoomAction.class);
        String temp = CommonTools.unicodetostr(roomList.get(0).getName());
        temp=getPinYin(temp);
        String temp3 = temp+temp2;
        String temp4 = temp1.replace(temp3,"");
        if(temp4.equals(temp1)) {
            temp4 = temp1.replace(temp2,"");
            if(temp4.equals(temp1))
                return false;
            else {
                if (checkresult(type, hostid, deviceid, temp4))
                    return true;
                else
                    return false;
            }
        }
        if(checkresult(type,hostid,deviceid,temp4))
            return true;
        else return false;
    }

    /**
     * Maps a leftover command phrase to a command for this device type. Raw text, full pinyin and
     * abbreviated forms are listed side by side. It returns true only when a branch accepts the
     * type, except the open, close and stop branches, which always return true.
     */
    private boolean checkresult(String type,String hostid,String deviceid,String s){

        // Open, close and stop are delegated to Control_Cmd. That returns nothing about whether
        // the type had a mapping, so the search stops either way.
        if(s.equals("Open")||s.equals("Please Open")||s.equals("开")||s.equals("打开")||s.equals("请打开")||s.equals("dk")||s.equals("dakai")){
            Control_Cmd(type,hostid,deviceid,"open");
            return true;
        }
        else if(s.equals("Close")||s.equals("Please Close")||s.equals("关")||s.equals("关闭")||s.equals("请关闭")||s.equals("gb")||s.equals("guanbi")){
            Control_Cmd(type,hostid,deviceid,"close");
            return true;
        }
        else if(s.equals("Stop")||s.equals("Please Stop")||s.equals("暂停")||s.equals("请暂停")||s.equals("停止")||s.equals("zt")||s.equals("zanting")){
            Control_Cmd(type,hostid,deviceid,"stop");
            return true;
        }else if(s.equals("设置为冷光")||s.equals("shezhiweilengguang")||s.equals("szwlg")||s.equals("shezhichenglengguang")||s.equals("设置成冷光")||s.equals("szclg")||s.equals("shezhichenglengguang")){
            // Light-tone phrases apply only to type "SPD". Other types return false, so matching
            // can continue with the next device.
            if (type.equals("SPD")) {
                Control_Device(hostid,type,deviceid,"4","0");
                return true;
            } else
                return false;
        }
        else if(s.equals("设置为暖光")||s.equals("szwng")||s.equals("shezhiweinuanguang")||s.equals("设置成暖光")||s.equals("szcng")||s.equals("shezhichengnuanguang")||s.equals("shezhichengluanguang")||s.equals("szcrg")||s.equals("szwrg")){
            if (type.equals("SPD")) {
                Control_Device(hostid,type,deviceid,"6","0");
                return true;
            } else
                return false;
        }
        else if(s.equals("设置为中性光")||s.equals("szwzxg")||s.equals("shezhiweizhongxingguang")||s.equals("设置成中性光")||s.equals("szczxg")||s.equals("shezhichengzhongxingguang")){
            if (type.equals("SPD")) {
                Control_Device(hostid,type,deviceid,"5","0");
                return true;
            } else
                return false;
        }
        else if(s.equals("亮度设置为"+getNumber(s)+"%")||s.equals("亮度调到"+getNumber(s)+"%")||s.equals("亮度设置成"+getNumber(s)+"%")||s.equals("liangdushezhicheng"+getNumber(s)+"%")||s.equals("liangdushezhiwei"+getNumber(s)+"%")||s.equals("liangdudiaodao"+getNumber(s)+"%")||s.equals("ldszw"+getNumber(s)+"%")||s.equals("ldszc"+getNumber(s)+"%")||s.equals("lddd"+getNumber(s)+"%")){
            // The phrase must be the prefix, then digits, then "%". For example,
            // "liangdushezhiwei50%" gives getNumber "50". Since 50 is at least 10, the value sent
            // is 50/10 = 5. A value of "5%" sends 0.
            if (type.equals("SPD")) {
                Control_Device(hostid,type,deviceid,"3",String.valueOf(Integer.valueOf(getNumber(s))>=10?Integer.valueOf(getNumber(s))/10:0));
                return true;
            } else
                return false;
        }
        else if(s.equals("设置为红色")||s.equals("shezhiweihongse")||s.equals("szwhs")||s.equals("设置成红色")||s.equals("shezhichenghongse")||s.equals("szchs")){
        if (type.equals("RGB")) {
            Control_Device(hostid,type,deviceid,"5","10");
            return true;
        } else
            return false;
        }
        else if(s.equals("设置为绿色")||s.equals("shezhiweilvse")||s.equals("设置成绿色")||s.equals("shezhichenglvse")||s.equals("shezhichenglvshe")||s.equals("shezhiweilvshe")||s.equals("szcls")||s.equals("szwls")) {
            if (type.equals("RGB")) {
                Control_Device(hostid,type,deviceid,"6","10");
                return true;
            } else
                return false;
        }
        else if(s.equals("设置为蓝色")||s.equals("shezhiweilanse")||s.equals("设置成蓝色")||s.equals("shezhichenglanse")||s.equals("shezhichenglangse")||s.equals("shezhichenglangshe")||s.equals("shezhiweilangse")||s.equals("shezhiweilangshe")||s.equals("shezhichenglanshe")||s.equals("shezhiweilanshe")) {
            if (type.equals("RGB")) {
                Control_Device(hostid,type,deviceid,"7","10");
                return true;
            } else
                return false;
        }
        else if(s.equals("设置为橙色")||s.equals("shezhiweichengse")||s.equals("szwcs")||s.equals("设置成橙色")||s.equals("shezhichengchengse")||s.equals("szccs")) {
            // The colour presets use the eight-field overload, which takes type before host id.
            // The last three fields are fixed per colour.
            if (type.equals("RGB")) {
                Control_Device(type,hostid,deviceid,"4","10","255","125","0");
                return true;
            } else
                return false;
        }
        else if(s.equals("设置为青色")||s.equals("shezhiweiqingse")||s.equals("szwqs")||s.equals("设置成青色")||s.equals("shezhichengqingse")) {
            if (type.equals("RGB")) {
                Control_Device(type,hostid,deviceid,"4","10","0","255","255");
                return true;
            } else
                return false;
        }
        else if(s.equals("设置为紫色")||s.equals("shezhiweizise")||s.equals("szwzs")||s.equals("设置成紫色")
                ||s.equals("shezhichengzise")||s.equals("shezhichengzhise")) {
            if (type.equals("RGB")) {
                Control_Device(type,hostid,deviceid,"4","10","255","0","255");
                return true;
            } else
                return false;
        }
        else if(s.equals("设置为黄色")||s.equals("shezhiweihuangse")||s.equals("设置成黄色")
                ||s.equals("shezhichenghuangse")) {
            if (type.equals("RGB")) {
                Control_Device(type,hostid,deviceid,"4","10","255","255","0");
                return true;
            } else
                return false;
        }
        else if(s.equals("设置为白色")||s.equals("shezhiweibaise")||s.equals("szwbs")||s.equals("设置成白色")||s.equals("shezhichengbaise")) {
            if (type.equals("RGB")) {
                Control_Device(type,hostid,deviceid,"4","10","255","255","255");
                return true;
            } else
                return false;
        }
        else if(s.equals("温度设置成"+getNumber(s)+"度")||s.equals(getNumber(s)+"度")||s.equals("wendushezhicheng"+getNumber(s)+"du")||s.equals(getNumber(s)+"du")||s.equals("wdszc"+getNumber(s)+"d")||s.equals(getNumber(s)+"d")){
            // A bare "度" or "d" makes getNumber return "". That still satisfies the equals checks
            // above, so this guard returns false before Integer.valueOf sees an empty string.
            if (getNumber(s).equals(""))
                return false;
            if (type.equals("AC")) {
                // For "AC", 16 and above are shifted down by 4, so "26度" sends "22", while 10
                // sends "10".
                String sendcmd = String.valueOf(Integer.valueOf(getNumber(s)) >= 16 ? Integer.valueOf(getNumber(s)) - 4 : Integer.valueOf(getNumber(s)));
                Control_Device(hostid,type,deviceid,sendcmd);
                return true;
            } else if (type.equals("CAC")) {
                // "CAC" sends field 4 with the temperature times ten. For example, 26 becomes
                // "260".
                Control_CAC(hostid,type,deviceid,"4",(Integer.valueOf(getNumber(s)) * 10) + "");
                return true;
            } else
                return false;
        }
        else  if(s.equals("设置为制冷")||s.equals("制冷")||s.equals("shezhiweizhileng")||s.equals("zhileng")||s.equals("szwzl")
                ||s.equals("zl")||s.equals("shezhichengzhileng")){
            // Mode and speed phrases send a single code for "AC". For "CAC" they send a field and
            // a value: field 3 for mode and field 2 for speed.
            if (type.equals("AC")) {
                Control_Device(hostid,type,deviceid,"2");
                return true;
            } else if (type.equals("CAC")) {
                Control_CAC(hostid,type,deviceid,"3","2");
                return true;
            } else
                return false;
        }
        else  if(s.equals("设置为制热")||s.equals("制热")||s.equals("shezhiweizhire")||s.equals("zhire")||s.equals("szwzr")
                ||s.equals("zr")||s.equals("设置成制热")||s.equals("shezhiweizhile")){
            if (type.equals("AC")) {
                Control_Device(hostid,type,deviceid,"3");
                return true;
            } else if (type.equals("CAC")) {
                Control_CAC(hostid,type,deviceid,"3","1");
                return true;
            } else
                return false;
        }
        else  if(s.equals("设置为除湿")||s.equals("除湿")||s.equals("设置为抽湿")||s.equals("抽湿")||s.equals("设置成抽湿")||s.equals("设置成除湿")||s.equals("shezhiweichushi")
                ||s.equals("chushi")||s.equals("shezhiweichoushi")||s.equals("choushi")||s.equals("shezhichengchoushi")||s.equals("shezhichengchushi")||s.equals("cs")){
            if (type.equals("AC")) {
                Control_Device(hostid,type,deviceid,"4");
                return true;
            } else if (type.equals("CAC")) {
                Control_CAC(hostid,type,deviceid,"3","7");
                return true;
            } else
                return false;
        }
        else  if(s.equals("低速")||s.equals("disu")||s.equals("ds")){
            if (type.equals("AC")) {
                Control_Device(hostid,type,deviceid,"5");
                return true;
            } else if (type.equals("CAC")) {
                Control_CAC(hostid,type,deviceid,"2","1");
                return true;
            } else
                return false;
        }
        else  if(s.equals("中速")||s.equals("zhongsu")||s.equals("zs")){
            if (type.equals("AC")) {
                Control_Device(hostid,type,deviceid,"6");
                return true;
            } else if (type.equals("CAC")) {
                Control_CAC(hostid,type,deviceid,"2","3");
                return true;
            } else
                return false;
        }
        else  if(s.equals("高速")||s.equals("gaosu")||s.equals("gs")){
            if (type.equals("AC")) {
                Control_Device(hostid,type,deviceid,"7");
                return true;
            } else if (type.equals("CAC")) {
                Control_CAC(hostid,type,deviceid,"2","5");
                return true;
            } else
                return false;
        }else return false;
    }

    /**
     * Turns open, close or stop into a per-type command code. Types not listed here send nothing.
     * "TV" uses the same code for both open and close.
     */
    private void Control_Cmd(String type,String hostid,String deviceid,String cmd){

        if (cmd.equals("open")) {
            if (type.equals("AC")) {
                Control_Device(hostid,type,deviceid,"10");
            } else if (type.equals("TV")) {
                Control_Device(hostid,type,deviceid,"2");
            } else if (type.equals("PL") || type.equals("SPL") || type.equals("PP") || type.equals("SPP") || type.equals("SPL2") || type.equals("RF1") || type.equals("PW") || type.equals("SPW") || type.equals("SPW2") || type.equals("DDM")) {
                Control_Device(hostid,type,deviceid,"1");
            } else if (type.equals("RGB")) {
                Control_Device(hostid,type,deviceid,"2","10");
            } else if (type.equals("SPD")) {
                Control_Device(hostid,type,deviceid,"2","0");
            } else if (type.equals("CAC")) {
                Control_CAC(hostid,type,deviceid,"1","1");
            }

        } else if (cmd.equals("close")) {
            if (type.equals("AC")) {
                Control_Device(hostid,type,deviceid,"11");
            } else if (type.equals("TV")) {
                Control_Device(hostid,type,deviceid,"2");
            } else if (type.equals("PL") || type.equals("SPL") || type.equals("PP") || type.equals("SPP") || type.equals("SPL2") || type.equals("RF1") || type.equals("PW") || type.equals("SPW") || type.equals("SPW2") || type.equals("DDM")) {
                Control_Device(hostid,type,deviceid,"0");
            } else if (type.equals("RGB")) {
                Control_Device(hostid,type,deviceid,"1","10");
            } else if (type.equals("SPD")) {
                Control_Device(hostid,type,deviceid,"1","0");
            } else if (type.equals("CAC")) {
                Control_CAC(hostid,type,deviceid,"1","0");
            }

        } else if (cmd.equals("stop")) {
            // Stop is sent only for these four types.
            if (type.equals("PW") || type.equals("SPW") || type.equals("SPW2") || type.equals("DDM")) {
                Control_Device(hostid,type,deviceid,"2");
            }
        }
    }
    /**
     * Collects the ASCII digits 0-9 in their order and ignores everything else. For example,
     * "ab1c2" gives "12", and text with no digits gives "".
     */
    private String getNumber(String x) {
        String y = "";
        for (int i = 0; i < x.length(); i++) {
            if (x.charAt(i) >= 48 && x.charAt(i) <= 57)
                y = y + x.charAt(i);
        }
        return y;
    }

    /**
     * Converts each character above 128 to its first listed pinyin reading, in lower case with no
     * tone. Other characters are appended unchanged, so "亮度设置为50%" becomes "liangdushezhiwei50%".
     */
    private String getPinYin(String gbString){
        char[] utfBytes = gbString.toCharArray(); //将字符串转换为char数组
        StringBuffer buffer = new StringBuffer();//创建用于输出拼音字符串的StringBuffer
        //定义拼音字符串输出格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        //设置拼音的大小写
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        //设置拼音不带声调
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        //遍历字符数组获取每个字符的拼音格式
        for(int i=0;i<utfBytes.length;i++){
            //判断字符是否为中文
            if(utfBytes[i]>128){
                //获取当前汉字的拼音
                try {
                    // Only the first reading is used, so a character with several readings always
                    // gets the same one.
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(utfBytes[i],format);
                    //将汉字的拼音添加到buffer中
                    buffer.append(pinyin[0]);
                } catch (Exception e) {
                    // A failed lookup is caught here and that character is left out of the result.
                    e.printStackTrace();
                }
            }else{
                buffer.append(utfBytes[i]);
            }
        }
        return buffer.toString();
    }


    /**
     * Sends a CONTROL request with one command field to the given host. It is encoded with the app
     * channel, request type and normal timeout, and posted to the main URL.
     */
    private void Control_Device(String HostId, String type, String devid, String cmd)
    {

        final Map<String, String> sendMessage = CommonTools.Encode(SystemValue.channelId, HostId, CommonTools.data("CONTROL",
                type, devid, cmd), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, context);
        myHttp.post(context,SystemValue.MainURL,sendMessage);
    }
    /**
     * Command plus one data field. The three remaining data slots are padded with "0".
     */
    private void Control_Device(String HostId,String type,String devid,String cmd,String data)
    {
        final Map<String, String> sendMessage = CommonTools.Encode(SystemValue.channelId, HostId, CommonTools.data("CONTROL",
                type, devid, cmd, data,"0","0","0"), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, context);
        myHttp.post(context,SystemValue.MainURL,sendMessage);
    }
    /**
     * Takes type first and host id second, the reverse of the other overloads. The colour-preset
     * callers pass arguments in this order.
     */
    private void Control_Device(String type,String HostId, String devid, String cmd,String data1,String data2,String data3,String data4)
    {

        final Map<String, String> sendMessage = CommonTools.Encode(SystemValue.channelId, HostId, CommonTools.data("CONTROL",
                type, devid, cmd, data1,data2,data3,data4), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, context);
        myHttp.post(context,SystemValue.MainURL,sendMessage);
    }
    /**
     * Same as the five-field Control_Device, but sends only the command and one data field,
     * without the zero padding.
     */
    private void Control_CAC(String HostId,String type,String devid,String cmd,String data)
    {
        final Map<String, String> sendMessage = CommonTools.Encode(SystemValue.channelId, HostId,  CommonTools.data("CONTROL",
                type, devid, cmd, data), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, context);
        myHttp.post(context,SystemValue.MainURL,sendMessage);
    }
}
