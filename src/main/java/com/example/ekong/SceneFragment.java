/*
 * Shows the locally stored situation modes (Scenedata) and situation SMS entries (SceneSms) in a
 * grid, and lets the user run, add, edit, view or delete them by posting commands through NetWork.
 * Rows are read with LitePal for the main host and for any child-user hosts, flattened into string
 * maps and handed to MyBaseAdapter, while datalist keeps the same order so that click positions
 * map back to rows. Commands are posted without waiting; the reply arrives later in
 * RcvNetDataInterface. Only then is the staged SceneSms or Scenedata saved, or the row named in
 * Temporarydata deleted, and the grid reloaded. Because scenesms, scenedata and Temporarydata
 * carry state from a request to its reply, the code relies on only one add, edit or delete being
 * outstanding at a time.
 */
package com.example.ekong;

import MyDataBase.Childuser;
import MyDataBase.SceneSms;
import MyDataBase.Scenedata;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import application.AppApplication;

import dialogfolder.Display_Dialog;
import dialogfolder.GodDialog;
import dialogfolder.Mydialog;
import dialogfolder.SelectDevType;
import dialogfolder.SeletChilduser;
import dialogfolder.ShowDialogOne;
import dialogfolder.TwoEdittext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Serves as the callback for every network reply once registered in onActivityCreated, and as the
 * click handler for the add button.
 */
public class SceneFragment extends Fragment implements NetWork.RcvNetDataclass, View.OnClickListener {
    /**
     * Root view inflated in onCreateView; onActivityCreated finds the header image, add button and
     * grid through it, so it must run after inflation.
     */
    View view;
    MyBaseAdapter simpleListAdapter;
    /**
     * Wait dialog created on first use by Wait_dialog_Show and reused afterwards; every network
     * reply dismisses it.
     */
    Mydialog mydialog;
    /**
     * Carries context from a request to its reply in two formats: "type,deviceid,hostid" for a
     * pending delete, or "deviceid,hostid" for a situation mode being edited. An empty string
     * means nothing is pending, and the reply handler clears it after use.
     */
    String Temporarydata = "";
    /**
     * Created and bound to this fragment in onActivityCreated; Control_device, Del_Device and
     * add_scene assume it already exists.
     */
    NetWork netWork;
    /**
     * Mirror of the rows shown in the grid, indexed by the position the click listeners receive;
     * getdata rebinds it on each reload.
     */
    List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
    /**
     * Situation mode staged by add_scene and saved only when the server answers ADD,SCENE,OK; null
     * when nothing is staged.
     */
    Scenedata scenedata = null;
    /**
     * SMS entry staged by add_scene and saved only when the server answers ADD,ARMSMS,OK; null
     * when nothing is staged.
     */
    SceneSms scenesms = null;
    GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager attaches the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.activity_scene, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on, CONTROL, ADD and DEL replies all arrive in RcvNetDataInterface on this
        // fragment.
        netWork = new NetWork();
        netWork.Interface(this);
        ImageView scenehead_image = (ImageView) view.findViewById(R.id.sceneimage);
        if (getActivity() != null) {
            // The header shows one of two drawables, chosen by the app-wide
            // AppApplication.isneutral flag; this is skipped when no activity is attached.
            if (AppApplication.isneutral) {
                scenehead_image.setImageBitmap(CommonTools.getBitmapStream(getActivity(), R.drawable.ehostn_app_ui));
            } else {
                scenehead_image.setImageBitmap(CommonTools.getBitmapStream(getActivity(), R.drawable.ekonghead));
            }
        }
        ImageView scene_add = (ImageView) view.findViewById(R.id.Sceneadd);
        gridView = view.findViewById(R.id.scene_gridview);
        scene_add.setOnClickListener(this);
        // The adapter and datalist are filled by the same getdata call, so grid positions and list
        // indices agree from the start.
        simpleListAdapter = new MyBaseAdapter(getActivity(), getdata(), "scene_page");
        gridView.setAdapter(simpleListAdapter);
        // A tap runs the situation after confirmation. A long press opens the view, edit, picture
        // and delete menu.
        gridView.setOnItemClickListener(new onItemclick());
        gridView.setOnItemLongClickListener(new onItemLongclick());
    }

    @Override
    public void onResume() {
        // Only redraws the adapter's current data; database changes reach the grid through
        // notifychanged_data, which reloads it.
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();

        }
        super.onResume();
    }

    /**
     * 获取情景数据（情景模式 + 情景短信）
     *
     * @return
     */
    private List<Map<String, String>> getdata() {
        // Empties the previous list object, then rebinds datalist to the fresh scene list and
        // appends the SMS rows after all scene rows. With 3 scenes and 2 SMS entries, positions 0
        // to 2 are scenes and 3 to 4 are SMS.
        datalist.clear();
        datalist = getscene();
        datalist.addAll(getsms());
        return datalist;
    }

    /**
     * 获取情景模式数据
     *
     * @return
     */
    private List<Map<String, String>> getscene() {
        // Whether any Childuser row exists for the main host decides which of the two query paths
        // below is used.
        List<Childuser> Childuser_Data = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Every row becomes a map with the same five keys (type, deviceid, name, content, hostid)
        // that the adapter and click handlers read.
        if (Childuser_Data.size() == 0) {
            //如果没有分配账号，可以操作家里所有的
            List<Scenedata> data = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(Scenedata.class);
            for (int i = 0; i < data.size(); i++) {
                Map<String, String> arc = new HashMap<String, String>();
                arc.put("type", data.get(i).getType());
                arc.put("deviceid", data.get(i).getDeviceid());
                arc.put("name", data.get(i).getName());
                arc.put("content", data.get(i).getContent());
                arc.put("hostid", data.get(i).getHostid());
                list.add(arc);
            }
        } else {
            //如果有真的分配账号则显示 分配过来的HOST_ID的数据
            for (Childuser obj : Childuser_Data) {
                // Rows of each child user's host come first, in query order, and the main host's
                // own rows follow, which fixes their grid positions.
                List<Scenedata> devicedata = LitePal.where("hostid = ?", obj.getHostid()).find(Scenedata.class);
                for (int i = 0; i < devicedata.size(); i++) {
                    Map<String, String> arc = new HashMap<String, String>();
                    arc.put("type", devicedata.get(i).getType());
                    arc.put("deviceid", devicedata.get(i).getDeviceid());
                    arc.put("name", devicedata.get(i).getName());
                    arc.put("content", devicedata.get(i).getContent());
                    arc.put("hostid", devicedata.get(i).getHostid());
                    list.add(arc);
                }
            }
            // The main host's situation modes are always appended last, after any child-user rows.
            List<Scenedata> data = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(Scenedata.class);
            for (int i = 0; i < data.size(); i++) {
                Map<String, String> arc = new HashMap<String, String>();
                arc.put("type", data.get(i).getType());
                arc.put("deviceid", data.get(i).getDeviceid());
                arc.put("name", data.get(i).getName());
                arc.put("content", data.get(i).getContent());
                arc.put("hostid", data.get(i).getHostid());
                list.add(arc);
            }
        }
        return list;
    }

    /**
     * 获取情景短信数据
     *
     * @return
     */
    private List<Map<String, String>> getsms() {
        // Uses the same host selection and order as getscene, but reads SceneSms rows.
        List<Childuser> Childuser_Data = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (Childuser_Data.size() == 0) {
            List<SceneSms> data = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(SceneSms.class);
            for (int i = 0; i < data.size(); i++) {
                Map<String, String> arc = new HashMap<String, String>();
                arc.put("type", data.get(i).getType());
                arc.put("deviceid", data.get(i).getDeviceid());
                arc.put("name", data.get(i).getName());
                arc.put("content", data.get(i).getContent());
                arc.put("hostid", data.get(i).getHostid());
                list.add(arc);
            }
        } else {
            //如果有真的分配账号则显示 分配过来的HOST_ID的数据
            for (Childuser obj : Childuser_Data) {
                List<SceneSms> devicedata = LitePal.where("hostid = ?", obj.getHostid()).find(SceneSms.class);
                for (int i = 0; i < devicedata.size(); i++) {
                    Map<String, String> arc = new HashMap<String, String>();
                    arc.put("type", devicedata.get(i).getType());
                    arc.put("deviceid", devicedata.get(i).getDeviceid());
                    arc.put("name", devicedata.get(i).getName());
                    arc.put("content", devicedata.get(i).getContent());
                    arc.put("hostid", devicedata.get(i).getHostid());
                    list.add(arc);
                }
            }
            List<SceneSms> data = LitePal.where("hostid = ?", SystemValue.MainHOST_ID).find(SceneSms.class);
            for (int i = 0; i < data.size(); i++) {
                Map<String, String> arc = new HashMap<String, String>();
                arc.put("type", data.get(i).getType());
                arc.put("deviceid", data.get(i).getDeviceid());
                arc.put("name", data.get(i).getName());
                arc.put("content", data.get(i).getContent());
                arc.put("hostid", data.get(i).getHostid());
                list.add(arc);
            }
        }
        return list;
    }


    private class onItemclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getActivity() != null) {
                // Running a situation requires the app's notifications to be enabled; otherwise
                // nothing is sent and the user is taken to the settings page instead.
                boolean isOpen = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
                if (isOpen) {//true已打开,false未打开
                    // Relies on datalist still matching what the grid shows; the map at this
                    // position supplies the type, device id and host sent in the command.
                    Map<String, String> map = datalist.get(position);
                    String type = map.get("type");
                    String dev_id = map.get("deviceid");
                    String hostid = map.get("hostid");
                    if (getActivity() != null) {
                        // Nothing is sent until the user confirms; the dialog closes in both
                        // cases.
                        Display_Dialog display_dialog = new Display_Dialog(getActivity(), "", getResources().getString(R.string.ExecutetheSituationornot));
                        display_dialog.show();
                        display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                            @Override
                            public void doConfirm() {
                                //执行这个场景
                                Control_device(type, dev_id, hostid);
                                display_dialog.dismiss();
                            }

                            @Override
                            public void doCancel() {
                                display_dialog.dismiss();
                            }
                        });
                    }
                } else {//通知未开启
                    goToSetting();
                }
            }
        }
    }

    /**
     * 跳转设置开启通知权限
     */
    private void goToSetting() { //直接跳转至该应用的通知设置页面
        // Builds an intent that opens the notification settings for this app, or its details
        // screen on older systems, depending on API level.
        Intent intent = new Intent();
        if (getActivity() != null) {
            // From API 26 the public notification-settings action takes the package extra. From 21
            // to 25 the same action string takes package and uid extras. Below 21 the app details
            // screen is opened by package URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//Android 8.0以上（api>=26）
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//Android 5.0-7.1（21=<api<=25）
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getActivity().getPackageName());
                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            } else {//其他<API 21
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            }
            // NEW_TASK lets the settings screen start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private class onItemLongclick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Nothing happens unless CommonTools.check_permissions passes, yet the press is still
            // reported as consumed.
            if (CommonTools.check_permissions(getActivity())) {
                Map<String, String> map = datalist.get(position);
                String type = map.get("type");
                String device_id = map.get("deviceid");
                String hostid = map.get("hostid");
                String name = map.get("name");
                String content = map.get("content");
                // Rows without a type are ignored, and only ARMSMS and SCENE rows open the
                // GodDialog menu.
                if (type == null) return true;
                if (type.equals("ARMSMS") || type.equals("SCENE")) {
                    if (getActivity() != null) {
                        GodDialog dialog = new GodDialog(getActivity());
                        dialog.show();
                        dialog.setOnResponseListener(new GodDialog.OnResponseListener() {
                            @Override
                            public void onReponseLoca(int position) {
                                // Menu index 0 views or edits the row, 1 opens GetScenePic for it,
                                // and 2 asks whether to delete it.
                                switch (position) {
                                    case 0:
                                        // SMS rows open ShowSceneSms with name and content decoded
                                        // by unicodetostr. Situation modes open Add_Screen in
                                        // update mode with request code 997, whose result
                                        // onActivityResult turns into an olddevice re-add.
                                        if (type.equals("ARMSMS")) {
                                            Intent intent = new Intent(getActivity(), ShowSceneSms.class);
                                            intent.putExtra("Scenename", CommonTools.unicodetostr(name));
                                            intent.putExtra("Scenecontent", CommonTools.unicodetostr(content));
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getActivity(), Add_Screen.class);
                                            intent.putExtra("Scenename", CommonTools.unicodetostr(name));
                                            intent.putExtra("Scenecontent", CommonTools.getdatabase1(content));
                                            intent.putExtra("deviceid", device_id);
                                            intent.putExtra("hostid", hostid);
                                            intent.putExtra("command", "update");
                                            startActivityForResult(intent, 997);
                                        }
                                        break;
                                    case 1:
                                        Intent intent = new Intent(getActivity(), GetScenePic.class);
                                        intent.putExtra("deviceid", device_id);
                                        intent.putExtra("hostid", hostid);
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        if (getActivity() != null) {
                                            Display_Dialog display_dialog = new Display_Dialog(getActivity(), "", getResources().getString(R.string.DelDevice));
                                            display_dialog.show();
                                            display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                                                @Override
                                                public void doConfirm() {
                                                    // The wait dialog stays up until a reply arrives.
                                                    // After posting DEL, Temporarydata is set to
                                                    // "type,deviceid,hostid", which the DEL,OK branch
                                                    // splits to find the local row. For example,
                                                    // "SCENE,7,h1" removes the Scenedata row with
                                                    // deviceid 7 and hostid h1.
                                                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                                                    //连接域名发送
                                                    Del_Device(type, device_id, hostid);
                                                    //临时存放需要删除的数据
                                                    Temporarydata = type + "," + device_id + "," + hostid;
                                                    display_dialog.dismiss();
                                                }

                                                @Override
                                                public void doCancel() {
                                                    display_dialog.dismiss();
                                                }
                                            });
                                        }
                                        break;
                                }
                            }
                        });

                    }
                }
            }
            // Returning true consumes the long press, so the item click listener does not also
            // fire for it.
            return true;
        }
    }

    /**
     * 执行情景
     *
     * @param type
     * @param device_id
     * @param hostid
     */
    private void Control_device(String type, String device_id, String hostid) {
        // ARMSMS rows send CONTROL with type and id only; other types add a trailing "1" argument
        // to CommonTools.data.
        if (getActivity() != null) {
            if (type.equals("ARMSMS")) {
                netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("CONTROL", type, device_id), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
            } else {
                netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("CONTROL", type, device_id, "1"), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
            }
        }
    }

    /**
     * 删除情景
     *
     * @param type
     * @param device_id
     * @param hostid
     */
    private void Del_Device(String type, String device_id, String hostid) {
        if (getActivity() != null) {
            // Only the server is asked here; the local row is removed in RcvNetDataInterface once
            // DEL,OK arrives and Temporarydata names it.
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("DEL", type, device_id), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; other view ids fall through.
        switch (v.getId()) {
            case R.id.Sceneadd:
                if (getActivity() != null) {
                    if (CommonTools.check_permissions(getActivity())) {
                        List<Childuser> Childuser_Data = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
                        // Without child users, the new entry goes to the main host and starts from
                        // SystemValue.MAXID. Otherwise SeletChilduser picks the host and returns
                        // that host's max id as a string.
                        if (Childuser_Data.size() == 0) {
                            //提示 添加 类型
                            Select_type(SystemValue.MainHOST_ID, SystemValue.MAXID);
                        } else {
                            if (getActivity() != null) {
                                SeletChilduser seletChilduser = new SeletChilduser(getActivity());
                                seletChilduser.show();
                                seletChilduser.setClicklistener(new SeletChilduser._childcall() {
                                    @Override
                                    public void set_cancle() {
                                        seletChilduser.dismiss();
                                    }

                                    @Override
                                    public void set_childuser(String devid, String devname, String hostid, String maxID, String where_clause) {
                                        // An empty max id shows a retry toast and then closes the
                                        // picker.
                                        if (maxID.equals("")) {
                                            //提示 请重试
                                            CommonTools.Show_Toast(getResources().getString(R.string.pleasetryagain), getActivity());
                                        } else {
                                            //提示 添加 类型
                                            try {
                                                // A non-numeric max id shows the failure toast and
                                                // returns before dismiss, leaving the picker open
                                                // for another choice.
                                                Select_type(hostid, Integer.parseInt(maxID));
                                            } catch (NumberFormatException e) {
                                                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), getActivity());
                                                return;
                                            }
                                        }
                                        seletChilduser.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * 隐藏 mydialog
     */
    private void Wait_dialog_dismiss() {
        // Safe to call before any dialog exists, since replies can arrive for commands that never
        // showed one, such as CONTROL.
        if (mydialog != null) {
            mydialog.dismiss();
        }
    }

    /**
     * 显示 mydialog
     */
    private void Wait_dialog_Show(String waittext) {
        // The dialog is created once and later only has its text swapped, so one non-cancelable
        // dialog is reused. Its first creation needs an attached activity.
        if (mydialog == null) {
            mydialog = new Mydialog(getActivity(), waittext);
            mydialog.setCancelable(false);
            mydialog.show();
        } else {
            mydialog.Set_content(waittext);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    /**
     * 情景类型选择
     */
    private void Select_type(String hostid, long maxID) {
        // The picker returns either "scenesms" or "scenemodel", and in both cases it is dismissed
        // after acting.
        SelectDevType selectDevType = new SelectDevType(getActivity(), getResources().getString(R.string.setscenetype), "scenesms");
        selectDevType.show();
        selectDevType.setClicklistener(new SelectDevType.back_selettype() {
            @Override
            public void docancle() {
                selectDevType.dismiss();
            }

            @Override
            public void dosure(String sele_type) {
                // SMS entries are created here from a name and content typed by the user, with no
                // separate screen.
                if (sele_type.equals("scenesms")) {
                    if (getActivity() != null) {
                        TwoEdittext twoEdittext = new TwoEdittext(getActivity(), getResources().getString(R.string.SituationNotifications), getResources().getString(R.string.PleaseEnterNameofSituation), getResources().getString(R.string.PleaseEnterContentofSituation));
                        twoEdittext.show();
                        twoEdittext.setClicklistener(new TwoEdittext.setTwo() {
                            @Override
                            public void back_cancle() {
                                twoEdittext.dismiss();
                            }

                            @Override
                            public void back_confirm(String name, String content) {
                                // The wait dialog covers the time until the ADD reply arrives, and
                                // RcvNetDataInterface closes it.
                                Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                                //连接域名发送添加命令
                                add_scene("ARMSMS", maxID, hostid, name, content, "newdevice");
                                twoEdittext.dismiss();
                            }
                        });
                    }
                } else if (sele_type.equals("scenemodel")) {
                    // Situation modes are composed in Add_Screen, which receives the current max
                    // id unchanged. add_scene then increments whatever id comes back in the 998
                    // result.
                    Intent intent = new Intent(getActivity(), Add_Screen.class);
                    intent.putExtra("deviceid", String.valueOf(maxID));
                    intent.putExtra("hostid", hostid);
                    intent.putExtra("command", "newdevice");
                    startActivityForResult(intent, 998);
                }
                selectDevType.dismiss();
            }
        });
    }

    /**
     * 添加 新的情景
     *
     * @param type
     * @param maxID
     * @param hostid
     * @param devname
     * @param data
     * @param command
     */
    private void add_scene(String type, long maxID, String hostid, String devname, String data, String command) {
        // Logs the raw content before any conversion.
        Log.d("testsstsa222", data);
        // Both branches post ADD and stage a row that is saved only on an OK reply; on an error
        // reply, or none, nothing is stored locally.
        if (type.equals("ARMSMS")) {
            if (getActivity() != null) {
                // A new SMS entry takes the next id, and the new maximum is written at once,
                // before the server confirms. For example, max id 5 posts and stages deviceid "6"
                // and stores 6 as the maximum.
                maxID++;
                CommonTools.Updata_maxid(maxID, hostid);
                // Name and content are converted with strtounicode for both the request and the
                // staged row, and ShowSceneSms later receives them converted back.
                netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("ADD", type, maxID + "", CommonTools.strtounicode(devname), CommonTools.strtounicode(data)), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                scenesms = new SceneSms();
                scenesms.setContent(CommonTools.strtounicode(data));
                scenesms.setHostid(hostid);
                scenesms.setName(CommonTools.strtounicode(devname));
                scenesms.setDeviceid(maxID + "");
                scenesms.setType(type);
            }
        } else if (type.equals("SCENE")) {
            if (getActivity() != null) {
                // newdevice clears Temporarydata and takes the next id. olddevice keeps the id and
                // records "deviceid,hostid", so that the OK reply first deletes the old row and
                // then saves its replacement under the same id.
                if (command.equals("newdevice")) {
                    Temporarydata = "";
                    maxID++;
                    CommonTools.Updata_maxid(maxID, hostid);
                } else if (command.equals("olddevice")) {
                    Temporarydata = maxID + "," + hostid;
                }
                // Unlike SMS content, situation content is sent and staged as received; only the
                // name goes through strtounicode.
                netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("ADD", type, maxID + "", CommonTools.strtounicode(devname), data), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                scenedata = new Scenedata();
                scenedata.setContent(data);
                scenedata.setHostid(hostid);
                scenedata.setName(CommonTools.strtounicode(devname));
                scenedata.setDeviceid(maxID + "");
                scenedata.setType(type);
            }
        }
    }

    /**
     * 添加或修改 情景模式
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is acted on. The deviceid, hostid, devicename and _data extras are
        // read, and deviceid must parse as an integer.
        if (resultCode == 2) {
            Wait_dialog_Show(getResources().getString(R.string.PleaseWait));
            // 997 comes from the edit menu and re-adds under the same id; 998 comes from the add
            // button and allocates the next id.
            if (requestCode == 997) {//此时为 修改
                add_scene("SCENE", Integer.parseInt(data.getStringExtra("deviceid")), data.getStringExtra("hostid"), data.getStringExtra("devicename"), data.getStringExtra("_data"), "olddevice");
            } else if (requestCode == 998) {//此时为新增
                add_scene("SCENE", Integer.parseInt(data.getStringExtra("deviceid")), data.getStringExtra("hostid"), data.getStringExtra("devicename"), data.getStringExtra("_data"), "newdevice");
            }
        }
    }

    @Override
    public void RcvNetDataInterface(String data) {
        // Every reply closes the wait dialog first, whichever request it answers.
        Wait_dialog_dismiss();
        // Only text starting with "{" is parsed as JSON; anything else is shown as it stands in a
        // non-cancelable reminder dialog.
        if (data.indexOf("{") == 0) {
            String code = "";
            String msg = "未知错误";
            String retime = "";
            try {
                // Any missing key resets code and msg in the catch, so the reply falls through to
                // the error dialog with the default message.
                JSONObject json = new JSONObject(data);
                code = json.getString("code");
                msg = json.getString("msg");
                retime = json.getString("data");
            } catch (JSONException e) {
                code = "";
                msg = "未知错误";
            }
            // Code "0" means success. data is then a comma list whose first field names the
            // request, e.g. "CONTROL,OK" or "ADD,SCENE,OK".
            if (code.equals("0")) {
                String[] Temp = retime.split(",");
                // CONTROL replies carry their outcome in the second field; any value other than OK
                // or ERROR is ignored silently.
                if (Temp[0].equals("CONTROL")) {
                    if (Temp[1].equals("OK")) {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), getActivity());
                    } else if (Temp[1].equals("ERROR")) {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), getActivity());
                    }
                } else if (Temp[0].equals("ADD")) {
                    // ADD replies carry the type in the second field and the outcome in the third;
                    // only OK saves the staged row and reloads the grid.
                    if (Temp[1].equals("ARMSMS")) {
                        if (Temp[2].equals("ERROR")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), getActivity());
                        } else if (Temp[2].equals("OK")) {
                            if (scenesms != null) {
                                scenesms.save();
                                scenesms = null;
                            }
                            notifychanged_data();
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), getActivity());
                        }
                    } else if (Temp[1].equals("SCENE")) {
                        if (Temp[2].equals("ERROR")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), getActivity());
                        } else if (Temp[2].equals("OK")) {
                            // A non-empty Temporarydata here is the "deviceid,hostid" left by an
                            // edit. Deleting that row before saving the staged one keeps a single
                            // row per id.
                            if (!Temporarydata.equals("")) {
                                //删除原始数据 更新新的数据
                                LitePal.deleteAll(Scenedata.class, "deviceid = ? and hostid = ?", Temporarydata.split(",")[0], Temporarydata.split(",")[1]);
                                Temporarydata = "";
                            }
                            if (scenedata != null) {
                                scenedata.save();
                                scenedata = null;
                            }
                            notifychanged_data();
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), getActivity());
                        }
                    }
                } else if (Temp[0].equals("DEL")) {
                    // DEL reads its outcome from the third field. It acts on OK only while
                    // Temporarydata holds the "type,deviceid,hostid" set by the delete menu, whose
                    // first part chooses the table.
                    if (Temp[2].equals("ERROR")) {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), getActivity());
                    } else if (Temp[2].equals("OK") && !Temporarydata.equals("")) {
                        if (Temporarydata.split(",")[0].equals("ARMSMS")) {
                            //删除本地数据
                            LitePal.deleteAll(SceneSms.class, "deviceid = ? and hostid = ?", Temporarydata.split(",")[1], Temporarydata.split(",")[2]);
                            Temporarydata = "";
                        } else if (Temporarydata.split(",")[0].equals("SCENE")) {
                            //删除本地数据
                            LitePal.deleteAll(Scenedata.class, "deviceid = ? and hostid = ?", Temporarydata.split(",")[1], Temporarydata.split(",")[2]);
                            Temporarydata = "";
                        }
                        notifychanged_data();
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), getActivity());
                    }
                }
            } else {
                // A non-zero code shows the server's msg text in a non-cancelable reminder dialog;
                // no local data changes.
                if (getActivity() != null) {
                    ShowDialogOne dialog = new ShowDialogOne(getActivity(), msg, getResources().getString(R.string.Reminder));
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        } else {
            if (getActivity() != null) {
                ShowDialogOne dialog = new ShowDialogOne(getActivity(), data, getResources().getString(R.string.Reminder));
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * 更新数据源 数据
     */
    private void notifychanged_data() {
        // Empties the adapter and reloads from LitePal through getdata, so datalist and the
        // adapter get the same fresh order, then redraws the grid.
        if (simpleListAdapter != null) {
            simpleListAdapter.setClear();
            simpleListAdapter.setChangedData(getdata());
            simpleListAdapter.notifyDataSetChanged();
        }
    }
}
