/*
 * Builds the list of arm/disarm entries (sensors and timers) from the LitePal database and keeps
 * it in step with bindings and scenes. getsafelist collects raw rows through getData: timer rows
 * come first, then sensor rows. Within each group, the rows of every sub-user host registered
 * under SystemValue.MainHOST_ID come before those of the main host itself. For each row,
 * getbinddata packs a matching BindAction into an eight-field comma string, and getbindscreenname
 * turns its scene id into a display name. addsafelist and addsafebind parse comma strings in the
 * same layouts to append or bind a single entry, and Checkscene clears bindings whose scene no
 * longer resolves.
 */
package com.example.ekong;

import MyDataBase.BindAction;
import MyDataBase.Childuser;
import MyDataBase.SafeDevice;
import MyDataBase.Scenedata;
import MyDataBase.TimerAction;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Only static helpers and no state: every call queries the database afresh, so results reflect the
 * tables at the moment of the call.
 */
public class SafeActionClass {
    /**
     * 取得安防佈撤防資料
     * @return 安防列表
     */
    public static List<Safedatadao> getsafelist() {
        List<Safedatadao> safelist = new ArrayList<Safedatadao>();
        List<Map<String,String>> tlist = new ArrayList<Map<String,String>>();
        // Each row is a map of strings keyed as get_timer and get_wsp build them, and the result
        // keeps their order, timers before sensors.
        List<Map<String,String>> safedate = getData();
        if(safedate.size()!=0){
            for (int i=0;i<safedate.size();i++){
                Safedatadao safedatadaotemp = new Safedatadao();
                // Rows without a type are skipped. A row whose type is something other than WSP,
                // WSP_2 or TIMER still reaches the add below and contributes a Safedatadao with no
                // fields set.
                if(safedate.get(i).get("type")!=null){
                    String typea = safedate.get(i).get("type");
                    if(typea!=null) {
                        if(typea.equals("WSP") || typea.equals("WSP_2")){
                            safedatadaotemp.setSafetype(typea);
                            safedatadaotemp.setSafeid(safedate.get(i).get("deviceid"));
                            safedatadaotemp.setHostid(safedate.get(i).get("hostid"));
                            // Names are stored encoded and turned into display text by
                            // CommonTools.unicodetostr.
                            safedatadaotemp.setSafename(CommonTools.unicodetostr(safedate.get(i).get("name")));
                            safedatadaotemp.setTime("");
                            safedatadaotemp.setSafewsptype(safedate.get(i).get("wsptype"));
                            // The wsptype code picks the icon. A code outside 1, 2, 3, 4, 6, 7 and
                            // 8 sets no icon, so safeico keeps the int default 0.
                            if ("1".equals(safedate.get(i).get("wsptype"))) {
                                //0x01 门磁
                                safedatadaotemp.setSafeico(R.drawable.menci);
                            } else if ("2".equals(safedate.get(i).get("wsptype"))) {
                                //0x02 烟感
                                safedatadaotemp.setSafeico(R.drawable.yangang);
                            } else if ("3".equals(safedate.get(i).get("wsptype"))) {
                                //0x03 红外
                                safedatadaotemp.setSafeico(R.drawable.hongwai);
                            } else if ("4".equals(safedate.get(i).get("wsptype"))) {
                                //0x04 燃气
                                safedatadaotemp.setSafeico(R.drawable.ranqi);
                            } else if ("8".equals(safedate.get(i).get("wsptype"))) {
                                //0x08 回家
                                safedatadaotemp.setSafeico(R.drawable.backhome);
                            } else if ("6".equals(safedate.get(i).get("wsptype"))) {
                                //0x06 水浸
                                safedatadaotemp.setSafeico(R.drawable.shuijin);
                            } else if ("7".equals(safedate.get(i).get("wsptype"))) {
                                //0x07 救急
                                safedatadaotemp.setSafeico(R.drawable.errorbtn);
                            }

                            // Returns "" when no BindAction matches this sensor id on this host.
                            // Otherwise it returns the last match as
                            // type,deviceid,sensor_type,sensor_id,scene,scene_id,valid,hostid.
                            String temp = getbinddata(safedate.get(i).get("deviceid"),safedate.get(i).get("hostid"));

                            Log.d("testsstsawsp",temp);
                            // With no binding, the entry is unbound, has empty ids and gets the
                            // closed state "0".
                            if(temp.equals("")){
                                safedatadaotemp.setIsbind(false);
                                safedatadaotemp.setSafesceneid("");
                                safedatadaotemp.setSafescenename("");
                                safedatadaotemp.setSafebindid("");
                                safedatadaotemp.setIsopen("0");
                            }else{
                                String temparray[] = temp.split(",");
                                // Exactly eight fields are expected, for example
                                // "B,12,3,45,S,9,1,h1" gives bind id 12, scene id 9 and open state
                                // 1. A field that itself holds a comma changes the count and sends
                                // the entry to the else branch.
                                if(temparray.length==8){
                                    safedatadaotemp.setSafesceneid(temparray[5]);
                                    // The scene is resolved on the sensor's own host, so a scene
                                    // id that exists only under another host yields "".
                                    safedatadaotemp.setSafescenename(getbindscreenname(temparray[5],safedate.get(i).get("hostid")));
                                    safedatadaotemp.setIsbind(true);
                                    safedatadaotemp.setSafebindid(temparray[1]);
                                    Log.d("testsstsawsp",safedatadaotemp.getSafescenename()+"--"+temparray[6]);
                                    // The binding's valid field is copied as the open state only
                                    // while the scene still resolves to a name. A dangling scene
                                    // id forces "0".
                                    if(!safedatadaotemp.getSafescenename().equals("")){
                                        safedatadaotemp.setIsopen(temparray[6]);
                                    }else{
                                        safedatadaotemp.setIsopen("0");
                                    }
                                }else{
                                    // Bound but unparsable: isbind stays true, so the entry shows
                                    // as bound, yet no scene or bind id is known.
                                    safedatadaotemp.setSafesceneid("");
                                    safedatadaotemp.setSafescenename("");
                                    safedatadaotemp.setIsbind(true);
                                    safedatadaotemp.setSafebindid("");
                                    safedatadaotemp.setIsopen("0");
                                }
                            }
                        }else if(typea.equals("TIMER")){
                            safedatadaotemp.setSafetype(typea);
                            safedatadaotemp.setSafeid(safedate.get(i).get("deviceid"));
                            safedatadaotemp.setHostid(safedate.get(i).get("hostid"));
                            // The time is joined without padding, so hour 8, min 5 and second 0
                            // give "8:5:0". A missing map value appears as the text null.
                            safedatadaotemp.setTime(safedate.get(i).get("hour")+":"+safedate.get(i).get("min")+":"+safedate.get(i).get("second"));
                            safedatadaotemp.setSafename(CommonTools.unicodetostr(safedate.get(i).get("name")));
                            safedatadaotemp.setSafeico(R.drawable.timenew);
                            safedatadaotemp.setSafewsptype("");
                            // Timers go through the same binding lookup, eight-field parsing and
                            // open-state rule as sensors.
                            String temp = getbinddata(safedate.get(i).get("deviceid"),safedate.get(i).get("hostid"));
                            Log.d("testsstsatimer",temp);
                            if(temp.equals("")){
                                safedatadaotemp.setIsbind(false);
                                safedatadaotemp.setSafesceneid("");
                                safedatadaotemp.setSafescenename("");
                                safedatadaotemp.setSafebindid("");
                                safedatadaotemp.setIsopen("0");
                            }else{
                                String temparray[] = temp.split(",");
                                if(temparray.length==8){
                                    safedatadaotemp.setSafesceneid(temparray[5]);
                                    safedatadaotemp.setSafescenename(getbindscreenname(temparray[5],safedate.get(i).get("hostid")));
                                    safedatadaotemp.setIsbind(true);
                                    safedatadaotemp.setSafebindid(temparray[1]);
                                    Log.d("testsstsa_name",safedatadaotemp.getSafescenename());
                                    if(!safedatadaotemp.getSafescenename().equals("")){
                                        safedatadaotemp.setIsopen(temparray[6]);
                                    }else{
                                        safedatadaotemp.setIsopen("0");
                                    }
                                }else{
                                    safedatadaotemp.setSafesceneid("");
                                    safedatadaotemp.setSafescenename("");
                                    safedatadaotemp.setIsbind(true);
                                    safedatadaotemp.setSafebindid("");
                                    safedatadaotemp.setIsopen("0");
                                }
                            }
                        }
                        safelist.add(safedatadaotemp);
                    }
                }
            }
        }
        return  safelist;
    }
    /**
     * Concatenates timer rows, then sensor rows, and that order carries through to the list
     * getsafelist returns.
     */
    private static List<Map<String,String>> getData() {

        // 獲取List
        List<Map<String, String>> thelist = new ArrayList<Map<String, String>>();
        thelist.clear();
        List<Map<String,String>>  dateaa = get_timer();
        thelist.addAll(dateaa);
        dateaa = get_wsp();
        thelist.addAll(dateaa);
        return thelist;
    }

    /**
     * Turns TimerAction rows into maps keyed type, deviceid, name, valid_value, hour, min, second
     * and hostid. These key names must match what getsafelist reads. With no child users, only the
     * main host's timers are read.
     */
    private static List<Map<String,String>> get_timer(){
        List<Map<String,String>> temNetstringarraylist = new ArrayList <Map<String,String>>();
        List<Childuser> alreadyfrist;
        // Child users are matched on their Mainhostid column, so only children of the current main
        // host contribute.
        alreadyfrist = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
        // 子用户先载入临时数据 ,并最后载入母账户数据库
        if(alreadyfrist.size() == 0){
            List<TimerAction> TimerActiones;
            TimerActiones = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(TimerAction.class);
            if(TimerActiones.size()!=0){
                for (final TimerAction TimerActiontemp : TimerActiones) {
                    Map<String,String> item = new HashMap<String,String>();
                    item.put("type", TimerActiontemp.getType());
                    item.put("deviceid",TimerActiontemp.getDeviceid());
                    item.put("name", TimerActiontemp.getName());
                    item.put("valid_value",TimerActiontemp.getValid_value());
                    item.put("hour",TimerActiontemp.getHour());
                    item.put("min",TimerActiontemp.getMin());
                    item.put("second",TimerActiontemp.getSecond());
                    item.put("hostid",TimerActiontemp.getHostid());
                    temNetstringarraylist.add(item);
                }
            }
        }
        else {
            // Each child host is queried in the order the Childuser rows come back, and its timers
            // are appended in query order.
            for (final Childuser curChilduser : alreadyfrist) {
                List<TimerAction> TimerActiones;
                TimerActiones = LitePal.where("hostid = ?", curChilduser.getHostid()).find(TimerAction.class);
                if(TimerActiones.size()!=0){
                    for (final TimerAction TimerActiontemp : TimerActiones) {
                        Map<String,String> item = new HashMap<String,String>();
                        item.put("type", TimerActiontemp.getType());
                        item.put("deviceid",TimerActiontemp.getDeviceid());
                        item.put("name", TimerActiontemp.getName());
                        item.put("valid_value",TimerActiontemp.getValid_value());
                        item.put("hour",TimerActiontemp.getHour());
                        item.put("min",TimerActiontemp.getMin());
                        item.put("second",TimerActiontemp.getSecond());
                        item.put("hostid",TimerActiontemp.getHostid());
                        temNetstringarraylist.add(item);
                    }
                }
            }
            // The main host's own timers are appended after those of every child host.
            List<TimerAction> TimerActiones;
            TimerActiones = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(TimerAction.class);
            if(TimerActiones.size()!=0) {
                for (final TimerAction TimerActiontemp : TimerActiones) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put("type", TimerActiontemp.getType());
                    item.put("deviceid", TimerActiontemp.getDeviceid());
                    item.put("name", TimerActiontemp.getName());
                    item.put("valid_value", TimerActiontemp.getValid_value());
                    item.put("hour", TimerActiontemp.getHour());
                    item.put("min", TimerActiontemp.getMin());
                    item.put("second", TimerActiontemp.getSecond());
                    item.put("hostid", TimerActiontemp.getHostid());
                    temNetstringarraylist.add(item);
                }
            }
        }
        return temNetstringarraylist;
    }
    /**
     * Mirrors get_timer for SafeDevice rows. The device's D_type is stored under the key wsptype,
     * which getsafelist uses to choose the icon.
     */
    private static List<Map<String,String>> get_wsp(){
        List<Map<String,String>> temNetstringarraylist = new ArrayList <Map<String,String>>();
        List<Childuser> alreadyfrist;
        // The same Childuser query as in get_timer decides whether child hosts are read at all.
        alreadyfrist = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
        // 子用户先载入临时数据 ,并最后载入母账户数据库
        if(alreadyfrist.size() == 0){
            List<SafeDevice> SafeDeviceones;
            SafeDeviceones = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(SafeDevice.class);
            if(SafeDeviceones.size()!=0){
                for (final SafeDevice safeDevicetemp : SafeDeviceones) {
                    Map<String,String> item = new HashMap<String,String>();
                    item.put("type", safeDevicetemp.getType());
                    item.put("deviceid",safeDevicetemp.getDeviceid());
                    item.put("hostid",safeDevicetemp.getHostid());
                    item.put("fixed",safeDevicetemp.getFixed());
                    item.put("wsptype",safeDevicetemp.getD_type());
                    item.put("name", safeDevicetemp.getName());
                    item.put("data",safeDevicetemp.getData());
                    item.put("data_one",safeDevicetemp.getData_one());
                    temNetstringarraylist.add(item);
                }
            }
        }
        else {
            for (final Childuser curChilduser : alreadyfrist) {
                List<SafeDevice> SafeActiones;
                SafeActiones = LitePal.where("hostid = ?", curChilduser.getHostid()).find(SafeDevice.class);
                if(SafeActiones.size()!=0){
                    for (final SafeDevice SafeActiontemp : SafeActiones) {
                        Map<String,String> item = new HashMap<String,String>();
                        item.put("type", SafeActiontemp.getType());
                        item.put("deviceid",SafeActiontemp.getDeviceid());
                        item.put("hostid",SafeActiontemp.getHostid());
                        item.put("fixed",SafeActiontemp.getFixed());
                        item.put("wsptype",SafeActiontemp.getD_type());
                        item.put("name", SafeActiontemp.getName());
                        item.put("data",SafeActiontemp.getData());
                        item.put("data_one",SafeActiontemp.getData_one());
                        temNetstringarraylist.add(item);
                    }
                }
            }
            // The main host's sensors come after those of every child host.
            List<SafeDevice> SafeActiones;
            SafeActiones = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(SafeDevice.class);
            if(SafeActiones.size()!=0){
                for (final SafeDevice SafeActiontemp : SafeActiones) {
                    Map<String,String> item = new HashMap<String,String>();
                    item.put("type", SafeActiontemp.getType());
                    item.put("deviceid",SafeActiontemp.getDeviceid());
                    item.put("hostid",SafeActiontemp.getHostid());
                    item.put("fixed",SafeActiontemp.getFixed());
                    item.put("wsptype",SafeActiontemp.getD_type());
                    item.put("name", SafeActiontemp.getName());
                    item.put("data",SafeActiontemp.getData());
                    item.put("data_one",SafeActiontemp.getData_one());
                    temNetstringarraylist.add(item);
                }
            }
        }
        return temNetstringarraylist;
    }

    /**
     * 新增安防佈撤防資料
     */

    public static void addsafelist(List<Safedatadao> safelist,String addstr){
        // Appends one unbound entry parsed from a comma string, and an empty string adds nothing.
        // WSP layout: type, device id, host id, an unread field, wsptype code, encoded name. TIMER
        // layout: type, id, encoded name, an unread field, hour, minute, second, host id.
        if(addstr.equals("")){
            return;
        }
        // split drops trailing empty fields, so "TIMER,5,n,x,7,15," yields six elements, and
        // reading index 6 then throws ArrayIndexOutOfBoundsException.
        String addstrarray[] = addstr.split(",");
        Safedatadao safedatadaotemp = new Safedatadao();
        if(addstrarray[0].equals("WSP") || addstrarray[0].equals("WSP_2")){
            safedatadaotemp.setHostid(addstrarray[2]);
            safedatadaotemp.setSafetype(addstrarray[0]);
            safedatadaotemp.setSafeid(addstrarray[1]);
            safedatadaotemp.setSafewsptype(addstrarray[4]);
            safedatadaotemp.setSafename(CommonTools.unicodetostr(addstrarray[5]));
            safedatadaotemp.setIsbind(false);
            safedatadaotemp.setIsopen("0");
            safedatadaotemp.setTime("");
            safedatadaotemp.setSafesceneid("");
            safedatadaotemp.setSafescenename("");
            safedatadaotemp.setSafebindid("");
            // Same icon mapping as in getsafelist, and an unknown code leaves safeico at 0.
            if ("1".equals(addstrarray[4])) {
                //0x01 门磁
                safedatadaotemp.setSafeico(R.drawable.menci);
            } else if ("2".equals(addstrarray[4])) {
                //0x02 烟感
                safedatadaotemp.setSafeico(R.drawable.yangang);
            } else if ("3".equals(addstrarray[4])) {
                //0x03 红外
                safedatadaotemp.setSafeico(R.drawable.hongwai);
            } else if ("4".equals(addstrarray[4])) {
                //0x04 燃气
                safedatadaotemp.setSafeico(R.drawable.ranqi);
            } else if ("8".equals(addstrarray[4])) {
                //0x08 回家
                safedatadaotemp.setSafeico(R.drawable.backhome);
            } else if ("6".equals(addstrarray[4])) {
                //0x06 水浸
                safedatadaotemp.setSafeico(R.drawable.shuijin);
            } else if ("7".equals(addstrarray[4])) {
                //0x07 救急
                safedatadaotemp.setSafeico(R.drawable.errorbtn);
            }
        }else if(addstrarray[0].equals("TIMER")){
            // Example: "TIMER,5,n,x,7,15,0,h1" gives id 5, time "7:15:0" and host h1.
            safedatadaotemp.setHostid(addstrarray[7]);
            safedatadaotemp.setSafetype(addstrarray[0]);
            safedatadaotemp.setSafeid(addstrarray[1]);
            safedatadaotemp.setSafewsptype("");
            safedatadaotemp.setSafename(CommonTools.unicodetostr(addstrarray[2]));
            safedatadaotemp.setTime(addstrarray[4]+":"+addstrarray[5]+":"+addstrarray[6]);
            safedatadaotemp.setIsbind(false);
            safedatadaotemp.setIsopen("0");
            safedatadaotemp.setSafesceneid("");
            safedatadaotemp.setSafeico(R.drawable.timenew);
            safedatadaotemp.setSafescenename("");
            safedatadaotemp.setSafebindid("");
        }
        // A type other than WSP, WSP_2 or TIMER still appends an entry with no fields set.
        safelist.add(safedatadaotemp);
    }
    /**
     * Binds an existing entry in place and returns that same object. addstr follows getbinddata's
     * eight-field layout, but only index 1 (bind id) and index 5 (scene id) are read, so at least
     * six fields are needed. The scene name is resolved on the entry's own host, and the open
     * state is reset to "0" whatever the string's valid field holds.
     */
    public static Safedatadao addsafebind(String addstr,Safedatadao safedatadao){
        String strarray[] = addstr.split(",");
        safedatadao.setSafebindid(strarray[1]);
        safedatadao.setSafesceneid(strarray[5]);
        safedatadao.setIsbind(true);
        safedatadao.setSafescenename(getbindscreenname(safedatadao.getSafesceneid(),safedatadao.getHostid()));
        safedatadao.setIsopen("0");
        return safedatadao;
    }
    /**
     * Changes the list in place. Any entry whose scene id no longer resolves to a scene name on
     * its host is returned to the unbound state with empty ids and open state "0". An entry with
     * an empty scene id goes through the same lookup.
     */
    public static void Checkscene(List<Safedatadao> listsafe){
        for(Safedatadao safe : listsafe){
            String scenename1 = getbindscreenname(safe.getSafesceneid(),safe.getHostid());
            if(scenename1.equals("")){
                safe.setSafescenename("");
                safe.setIsopen("0");
                safe.setIsbind(false);
                safe.setSafebindid("");
                safe.setSafesceneid("");
            }
        }
    }
    /**
     * Finds Scenedata rows whose deviceid equals the scene id on the given host; if several match,
     * the last one's decoded name wins. Returns "" when the table is empty or nothing matches, and
     * callers read "" as a missing scene.
     */
    private static String getbindscreenname(String data,String Hostid){
        String disicon ="";
        List<Scenedata> findsceneall;
        // The whole table is loaded only to test for emptiness before the filtered query runs.
        findsceneall = LitePal.findAll(Scenedata.class);
        if(findsceneall.size()!=0){
            List<Scenedata> findscene;
            findscene = LitePal.where("deviceid = ? and hostid = ?",data,Hostid).find(Scenedata.class);
            for(Scenedata sceanedata : findscene){
                disicon = CommonTools.unicodetostr(sceanedata.getName());
            }
        }
        return disicon;
    }
    /**
     * Finds BindAction rows by sensor id and host and writes the match into eight comma-separated
     * fields. getsafelist reads positions 1, 5 and 6 and addsafebind reads 1 and 5. A null field
     * is written as the text null.
     */
    private static String getbinddata(String deviceid, String hostid){
        String strreturn ="";
        List<BindAction> bindtali;
        bindtali = LitePal.findAll(BindAction.class);
        if(bindtali.size()!=0){
            List<BindAction> bindactiones;
            bindactiones = LitePal.where("sensor_id = ? and hostid = ?",deviceid,hostid).find(BindAction.class);
            if(bindactiones.size()!=0) {
                for (final BindAction bindaction : bindactiones) {
                    // Each match overwrites the previous string, so only the final row in query
                    // order survives.
                    strreturn = bindaction.getType() + "," + bindaction.getDeviceid() + "," + bindaction.getSensor_type() + "," + bindaction.getSensor_id() + "," + bindaction.getScene() + "," + bindaction.getScene_id() + "," + bindaction.getValid() + "," + bindaction.getHostid();
                }
            }
        }
        return strreturn;
    }

}
