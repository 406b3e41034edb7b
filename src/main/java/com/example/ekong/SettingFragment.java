/*
 * Builds the settings screen as a list of 13 or 14 titled rows with matching icons, and sends each
 * row tap to an activity, a dialog or a host request. onActivityCreated creates the NetWork
 * helper, registers this fragment to receive its replies, fills the parallel title and icon lists
 * and attaches the adapter. onResume and onHiddenChanged rebuild both lists each time the page is
 * shown. Rows 1, 2, 4, 6 and 7 first resolve a host through showchoseuser and then act in
 * choseItem. Row 2 posts a temperature and humidity read while a wait dialog is up, and
 * RcvNetDataInterface closes that dialog and shows the reply.
 */
package com.example.ekong;

import MyDataBase.Childuser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import application.AppApplication;

import dialogfolder.Display_Dialog;
import dialogfolder.FirstLoginDialog;
import dialogfolder.Mydialog;
import dialogfolder.SeletChilduser;
import dialogfolder.ShowDialogOne;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Implements NetWork.RcvNetDataclass so that the NetWork instance created in onActivityCreated can
 * return server replies through RcvNetDataInterface.
 */
public class SettingFragment extends Fragment implements NetWork.RcvNetDataclass {
    View view;
    ListView listView;
    SimpleListAdapter simpleListAdapter;
    /**
     * Row titles, kept parallel to list1 (icon resource ids): the adapter receives both lists, so
     * they must always hold the same number of entries in the same order.
     */
    List<String> list = new ArrayList<>();
    List<Integer> list1 = new ArrayList<>();
    ImageView imageView;
    /**
     * Fixed table of all 14 row titles; an index here is the list position that the click switch
     * handles, so the order must match image_ico and the switch cases.
     */
    String[] Item = new String[14];
    int[] image_ico = new int[14];
    /**
     * A single wait dialog, created on first use and reused afterwards so repeated requests never
     * stack several dialogs.
     */
    Mydialog mydialog;
    private NetWork netWork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root so onActivityCreated can look up the list and header image in
        // it.
        view = inflater.inflate(R.layout.activity_set, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are created with the fields and never set to null here, so the check passes;
        // clearing first matters because init_data and init_photo only append, and without it each
        // resume would add another 13 or 14 rows.
        if (list != null && list1 != null) {
            list.clear();
            list1.clear();
            init_data();
            init_photo();
        }
        // The adapter does not exist yet if onActivityCreated ran without an attached activity, so
        // the refresh is skipped in that case.
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (list != null && list1 != null) {
            list.clear();
            list1.clear();
            init_data();
            init_photo();
        }
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The NetWork helper must be created and given this receiver before any row can call
        // netWork.post in choseItem case 2.
        netWork = new NetWork();
        netWork.Interface(this);
        listView = (ListView) view.findViewById(R.id.setlistview);
        imageView = (ImageView) view.findViewById(R.id.setimage);
        if (getActivity() != null) {
            // The isneutral flag picks which header drawable is decoded into the top image.
            if (AppApplication.isneutral) {
                imageView.setImageBitmap(CommonTools.getBitmapStream(getActivity(), R.drawable.ehostn_app_ui));
            } else {
                imageView.setImageBitmap(CommonTools.getBitmapStream(getActivity(), R.drawable.ekonghead));
            }
            // The lists are filled before the adapter is built so the first draw already has all
            // rows; without an activity no adapter is set, but the click listener below is still
            // attached.
            init_data();
            init_photo();
            simpleListAdapter = new SimpleListAdapter(getActivity(), list, list1, "Settingpage");
            listView.setAdapter(simpleListAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i is the same index used in Item and image_ico, e.g. i = 3 is the
                // configuration-mode row; reordering rows requires changing all three together.
                switch (i) {
                    case 0:
                        Intent intent1 = new Intent(getActivity(), ChildUserActivity.class);
                        startActivity(intent1);
                        break;
                    case 1:
                        showchoseuser(1);
                        break;
                    case 2:
                        showchoseuser(2);
                        break;
                    case 3:
                        // When configuration mode is already on, only a toast is shown; confirming
                        // the dialog sets the global flag, and nothing in this class turns it back
                        // off.
                        if (AppApplication.isactionmode) {
                            CommonTools.Show_Toast(getResources().getString(R.string.ConfigurationModeisOn), getActivity());
                        } else {
                            if (getActivity() != null) {
                                Display_Dialog display_dialog = new Display_Dialog(getActivity(), "",
                                        getResources().getString(R.string.Doyouwanttoopenconfigurationmode), getResources().getString(R.string.Sure), getResources().getString(R.string.Cancel));
                                display_dialog.show();
                                display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                                    @Override
                                    public void doConfirm() {
                                        AppApplication.isactionmode = true;
                                        CommonTools.Show_Toast(getResources().getString(R.string.ConfigurationModeisOn), getActivity());
                                        display_dialog.dismiss();
                                    }

                                    @Override
                                    public void doCancel() {
                                        display_dialog.dismiss();
                                    }
                                });
                            }
                        }
                        break;
                    case 4:
                        showchoseuser(4);
                        break;
                    case 5:
                        if (getActivity() != null) {
                            Display_Dialog display_dialog = new Display_Dialog(getActivity(), "",
                                    getResources().getString(R.string.Doyouwanttoclearthelocalcache), getResources().getString(R.string.Sure), getResources().getString(R.string.Cancel));
                            display_dialog.show();
                            display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                                @Override
                                public void doConfirm() {
                                    // With no sub-accounts for the main host, the two stored time
                                    // values are blanked at once; otherwise a sub-account must be
                                    // picked first.
                                    List<Childuser> list = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
                                    if (list.size() == 0) {
                                        if (getActivity() != null) {
                                            // Blanking the "DataTime" and "SecneTime" values keyed
                                            // by the main host id is all this clear does; no other
                                            // stored data is touched here.
                                            CommonTools.intoData(getActivity(), "DataTime" + SystemValue.MainHOST_ID, "");
                                            CommonTools.intoData(getActivity(), "SecneTime" + SystemValue.MainHOST_ID, "");
                                        }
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
                                                public void set_childuser(String child_name, String phone, String hostid, String password, String type) {
                                                    // An empty password from the picker means no usable
                                                    // choice, so nothing is cleared and the user is
                                                    // asked to retry; the cleared keys use the main host
                                                    // id, not the picked hostid.
                                                    if (password.equals("")) {
                                                        CommonTools.Show_Toast(getResources().getString(R.string.pleasetryagain), getActivity());
                                                    } else {
                                                        CommonTools.intoData(getActivity(), "DataTime" + SystemValue.MainHOST_ID, "");
                                                        CommonTools.intoData(getActivity(), "SecneTime" + SystemValue.MainHOST_ID, "");
                                                    }
                                                    seletChilduser.dismiss();
                                                }
                                            });
                                        }

                                    }
                                    // The confirm dialog closes right after the sub-account picker
                                    // opens, so the picker stays as the only visible dialog.
                                    display_dialog.dismiss();
                                }

                                @Override
                                public void doCancel() {
                                    display_dialog.dismiss();
                                }
                            });
                        }
                        break;
                    case 6:
                        showchoseuser(6);
                        break;
                    case 7:
                        showchoseuser(7);
                        break;
                    case 8:
                        Intent intent_soundselect_lanuage = new Intent(getActivity(), SelectSound.class);
                        intent_soundselect_lanuage.putExtra("Type", "Lanuage");
                        startActivity(intent_soundselect_lanuage);
                        break;
                    case 9:
                        // In neutral mode the voice-assistant row only shows a toast instead of
                        // opening voiceset.
                        if (AppApplication.isneutral) {
                            CommonTools.Show_Toast("暂不支持!!!", getActivity());
                        } else {
                            Intent intent_voiceset = new Intent(getActivity(), voiceset.class);
                            startActivity(intent_voiceset);
                        }
                        break;
                    case 10:
                        // The same SelectSound activity serves rows 8 and 10, told apart by the
                        // "Type" extra ("Lanuage" or "sound").
                        Intent intent_soundselect = new Intent(getActivity(), SelectSound.class);
                        intent_soundselect.putExtra("Type", "sound");
                        startActivity(intent_soundselect);
                        break;
                    case 11:
                        Uri uri = Uri.parse("http://www.vendor.example/a/services/94.html");
                        // ACTION_VIEW with an http Uri hands the page to whatever app on the
                        // device handles web links.
                        Intent intent_video = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent_video);
                        break;
                    case 12:
                        Intent intent_about = new Intent(getActivity(), aboutme_activity.class);
                        startActivity(intent_about);
                        break;
                    // This row only exists while the agreement has not been accepted; the dialog
                    // is made non-cancelable so it cannot be dismissed with the back button.
                    case 13:
                        if (getActivity() != null) {
                            FirstLoginDialog firstLoginDialog = new FirstLoginDialog(getActivity());
                            firstLoginDialog.setCancelable(false);
                            firstLoginDialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Finds which host a host-specific row acts on: with no Childuser rows stored for the main
     * host it uses the main host id, SystemValue.YJ_type and SystemValue.user directly, otherwise
     * it asks through the SeletChilduser dialog.
     */
    private void showchoseuser(int clickindex) {
        List<Childuser> list = LitePal.where("Mainhostid = ?", SystemValue.MainHOST_ID).find(Childuser.class);
        if (list.size() == 0) {
            choseItem(clickindex, SystemValue.MainHOST_ID, SystemValue.YJ_type, SystemValue.user);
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
                    public void set_childuser(String child_name, String phone, String hostid, String password, String type) {
                        // The picker is closed before acting so the next screen or wait dialog is
                        // not shown over it.
                        seletChilduser.dismiss();
                        // An empty password aborts with a retry toast; otherwise the picked host's
                        // id, type and name go to choseItem with the original row index.
                        if (password.equals("")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.pleasetryagain), getActivity());
                        } else {
                            choseItem(clickindex, hostid, type, child_name);
                        }
                    }
                });
            }
        }

    }

    /**
     * Acts on a resolved host for row indices 1, 2, 4, 6 and 7; any other index matches no case
     * and does nothing.
     */
    private void choseItem(int index, String hostid, String type, String childname) {
        switch (index) {
            case 1:
                // Only some hardware types open the control screen: e.g. a type starting "YCZ" or
                // containing "V20" passes, while any other type gets the unsupported-version
                // toast.
                if (type.startsWith("YCZ") || type.startsWith("IOT-MAIN-V20-PRO") || type.contains("V20")) {
                    Intent intent_My_Control = new Intent(getActivity(), YCZ_Activity.class);
                    intent_My_Control.putExtra("hostid", hostid);
                    startActivity(intent_My_Control);
                } else {
                    CommonTools.Show_Toast(getResources().getString(R.string.Youareusingahardwareversiondoesnotsupportthisoperation), getActivity());
                }
                break;
            case 2:
                if (getActivity() != null) {
                    // The wait dialog is non-cancelable and stays up until RcvNetDataInterface
                    // dismisses it when the reply arrives.
                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                    // Sends a READ SYS_TEM_H command for the chosen host; the reply is matched on
                    // those same two tokens in RcvNetDataInterface.
                    netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, hostid, CommonTools.data("READ", "SYS_TEM_H"), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, getActivity()));
                }
                break;
            case 4:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), show_sms.class);
                    intent.putExtra("hostid", hostid);
                    startActivity(intent);
                }
                break;
            case 6:
                Intent intent4 = new Intent(getActivity(), Lock_activity.class);
                intent4.putExtra("hostid", hostid);
                startActivity(intent4);
                break;
            case 7:
                // The update screen gets both the host id and the user name that was chosen for
                // it.
                Intent intent_update = new Intent(getActivity(), UpdateHostinfor.class);
                intent_update.putExtra("hostid", hostid);
                intent_update.putExtra("user", childname);
                startActivity(intent_update);
                break;
        }
    }

    /**
     * Appends icon ids to list1 under the same rule as init_data, so titles and icons stay the
     * same length.
     */
    private void init_photo() {
        image_ico[0] = R.drawable.setuser;
        image_ico[1] = R.drawable.ycz_ico;
        image_ico[2] = R.drawable.wendu_ico;
        image_ico[3] = R.drawable.config_ico;
        image_ico[4] = R.drawable.historysms;
        image_ico[5] = R.drawable.clean_ico;
        image_ico[6] = R.drawable.zhiwenlock_ico;
        image_ico[7] = R.drawable.zj_ico;
        image_ico[8] = R.drawable.switch_lanuage;
        image_ico[9] = R.drawable.smallwindow;
        image_ico[10] = R.drawable.lingsheng;
        image_ico[11] = R.drawable.feedback;
        image_ico[12] = R.drawable.aboutme;
        // The consent row reuses the configuration-mode icon.
        image_ico[13] = R.drawable.config_ico;
        if (getActivity() != null) {
            // With "Agreement" stored as "Agree", only the first 13 icons are used; any other
            // value adds the 14th.
            if (CommonTools.getData(getActivity(), "Agreement").equals("Agree")) {
                for (int i = 0; i < 13; i++) {
                    list1.add(image_ico[i]);
                }
            } else {
                for (int i = 0; i < 14; i++) {
                    list1.add(image_ico[i]);
                }
            }
        } else {
            // Without an attached activity the stored value cannot be read, so the 13-row layout
            // is assumed, matching init_data.
            for (int i = 0; i < 13; i++) {
                list1.add(image_ico[i]);
            }
        }
    }

    /**
     * Appends the row titles to list; the same "Agreement" rule as init_photo decides between 13
     * and 14 entries.
     */
    private void init_data() {
        Item[0] = getResources().getString(R.string.Addsubaccount);
        Item[1] = getResources().getString(R.string.CloudSocket);
        Item[2] = getResources().getString(R.string.RTTemperatureHumidity);
        Item[3] = getResources().getString(R.string.ConfigurationModes);
        Item[4] = getResources().getString(R.string.History);
        Item[5] = getResources().getString(R.string.ClearLocalCache);
        Item[6] = getResources().getString(R.string.FingerprintLock);
        Item[7] = getResources().getString(R.string.Information_Setting);
        Item[8] = getResources().getString(R.string.Selectlanguage);
        Item[9] = getResources().getString(R.string.Voiceassistant);
        Item[10] = getResources().getString(R.string.lingsheng);
        Item[11] = getResources().getString(R.string.AUtovideo);
        Item[12] = getResources().getString(R.string.AboutUs);
        Item[13] = getResources().getString(R.string.ysxyqx);
        // The last entry is only listed while the agreement has not been accepted
        if (getActivity() != null) {
            if (CommonTools.getData(getActivity(), "Agreement").equals("Agree")) {
                for (int i = 0; i < 13; i++) {
                    list.add(Item[i]);
                }
            } else {
                for (int i = 0; i < 14; i++) {
                    list.add(Item[i]);
                }
            }
        } else {
            for (int i = 0; i < 13; i++) {
                list.add(Item[i]);
            }
        }
    }

    /**
     * Updates the existing dialog's text when it already exists rather than making a new one; in
     * both cases it is non-cancelable and shown.
     */
    private void Wait_dialog_Show(String prompt) {
        if (mydialog == null) {
            mydialog = new Mydialog(getActivity(), prompt);
            mydialog.setCancelable(false);
            mydialog.show();
        } else {
            mydialog.Set_content(prompt);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    private void Wait_dialog_dismiss() {
        // Safe to call before any request: with no dialog created yet it does nothing.
        if (mydialog != null) {
            mydialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void RcvNetDataInterface(String data) {
        // The wait dialog is closed first, so any reply, even an unparsed one, ends the waiting
        // state.
        Wait_dialog_dismiss();
        // Only a reply whose first character is "{" is parsed as JSON; any other text is shown
        // as-is in a dialog by the outer else branch.
        if (data.indexOf("{") == 0) {
            String code = "";
            String msg = "";
            String data1 = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                code = jsonObject.getString("code");
                msg = jsonObject.getString("msg");
                data1 = jsonObject.getString("data");
            } catch (JSONException e) {
                msg = getResources().getString(R.string.Anunknownerror);
                code = "";
                data1 = "";
            }
            // Code "0" marks success; data is a comma list such as "READ,SYS_TEM_H,25,60", where
            // field 2 is the temperature and field 3 the humidity.
            if (code.equals("0")) {
                if (!data1.equals("")) {
                    if (data1.split(",")[0].equals("READ") && data1.split(",")[1].equals("SYS_TEM_H")) {
                        // Field 2 may instead be "ERROR" or "NONE_SET", each shown as its own
                        // toast rather than as a reading.
                        if (data1.split(",")[2].equals("ERROR")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), getActivity());
                        } else if (data1.split(",")[2].equals("NONE_SET")) {
                            CommonTools.Show_Toast(getResources().getString(R.string.Youareusingahardwareversiondoesnotsupportthisoperation), getActivity());
                        } else {
                            if (getActivity() != null) {
                                // For "READ,SYS_TEM_H,25,60" this shows the temperature label plus
                                // "25", two spaces, then the humidity label plus "60".
                                ShowDialogOne dialog_one = new ShowDialogOne(getActivity(), getResources().getString(R.string.TemperatureNow) + data1.split(",")[2] + "  " + getResources().getString(R.string.HumidityNow) + data1.split(",")[3], getResources().getString(R.string.Reminder));
                                dialog_one.show();
                            }
                        }
                    }
                }
            } else {
                // A nonzero code shows the server's msg text in a dialog that only closes through
                // its own button.
                if (getActivity() != null) {
                    ShowDialogOne dialog_one = new ShowDialogOne(getActivity(), msg, getResources().getString(R.string.Reminder));
                    dialog_one.setCancelable(false);
                    dialog_one.show();
                }
            }
        } else {
            if (getActivity() != null) {
                // Non-JSON replies are shown as raw text in the same kind of non-cancelable
                // dialog.
                ShowDialogOne dialog_one = new ShowDialogOne(getActivity(), data, getResources().getString(R.string.Reminder));
                dialog_one.setCancelable(false);
                dialog_one.show();
            }
        }
    }
}
