/*
 * Lists stored alert messages for one host, or for all hosts when no "hostid" extra is given, and
 * reloads them from the host on pull-down. onCreate fills the list from the LitePal MessageSms
 * table through getData and binds it to a SimpleListAdapter. Pulling at the top posts a
 * READ,HISMESSAGE,1 request, and NetWork returns the reply to RcvNetDataInterface, which decodes
 * the entries and replaces the adapter's contents. Leaving the screen cancels notifications
 * numbered 1 to AppApplication.pushcount.
 */
package com.example.ekong;

import MyDataBase.MessageSms;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import application.AppApplication;

import dialogfolder.MyListView;
import dialogfolder.ShowDialogOne;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

//历史告警界面处理逻辑
public class show_sms extends AppCompatActivity implements NetWork.RcvNetDataclass {


    // 参数定义
    //=========================================================
    MyListView list;
    SimpleListAdapter simpleListAdapter;
    /**
     * Stays empty when the extra is missing; getData then loads every host's messages and the
     * refresh request carries an empty host id.
     */
    String Now_hostid = "";
    /**
     * Rows as 'message,time' strings, filled once by getData.
     */
    private List<String> data;
    /**
     * Set to false when the host answers with a fourth field of 0.
     */
    private boolean issurport;
    private boolean issuccess;
    private NetWork netWork;


    // 实例化
    //=========================================================
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 取消全屏
        //=========================================================
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_history);

        Intent intent = getIntent();
        // Checked first so a missing extra keeps the empty default rather than null.
        if (intent.getStringExtra("hostid") != null) {
            Now_hostid = intent.getStringExtra("hostid");
        }
        netWork = new NetWork();
        netWork.Interface(this);

        Button sms_back = (Button) findViewById(R.id.sms_back);
        list = (MyListView) findViewById(R.id.sms_list);

        // Must run before the adapter is built, since data is null until getData assigns it.
        getData();    //拿到数据库里历史告警消息

        simpleListAdapter = new SimpleListAdapter(show_sms.this, data, "historysms"); //设置适配类（数据源，当前页面信息）
        list.setAdapter(simpleListAdapter);	    //设置适配器

        //返回键
        //=========================================================
        sms_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁本界面
                show_sms.this.finish();
            }
        });

        //任务: 顶部刷新
        //*****************************************************************
        list.setOnCustomRefreshListener(new MyListView.CustomRefreshlistener() {
            @Override
            public void onBottom() {
            }

            @Override
            public void onTop() {
                // The reply arrives in RcvNetDataInterface, which also ends this refresh.
                netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, Now_hostid,
                        CommonTools.data("READ", "HISMESSAGE", "1"),
                        SystemValue.GetType, SystemValue.NORMOLTIMEOUT, show_sms.this)); //发送
            }
        });

    }

    //获取历史告警消息
    //********************************************
    private void getData() {
        data = new ArrayList<>();
        // Example: with hostid H only rows whose hostid column equals H load, and a record with
        // message M and time T becomes the row 'M,T'.
        if (!Now_hostid.equals("")) {
            List<MessageSms> mList = LitePal.where("hostid = ?", Now_hostid).find(MessageSms.class);
            for (int i = 0; i < mList.size(); i++) {
                data.add(mList.get(i).getMessage() + "," + mList.get(i).getTime());
            }
        } else {
            List<MessageSms> mList = LitePal.findAll(MessageSms.class);
            for (int i = 0; i < mList.size(); i++) {
                data.add(mList.get(i).getMessage() + "," + mList.get(i).getTime());
            }
        }
    }


    //暂停
    //=========================================================
    @Override
    protected void onPause() {
        // Cancels ids 1 through pushcount: pushcount 3 cancels ids 1, 2 and 3, while 0 or less
        // cancels none.
        NotificationManager notificationmanager = (NotificationManager) getSystemService(show_sms.this.NOTIFICATION_SERVICE);
        if (AppApplication.pushcount > 1) {
            for (int i = 1; i <= AppApplication.pushcount; i++) {
                notificationmanager.cancel(i);
            }
        } else if (AppApplication.pushcount == 1) {
            notificationmanager.cancel(1);
        }
        super.onPause();
    }


    // 界面销毁
    //=========================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //网络数据回调
    //=================================================================
    //    String Rcvdata= {"code": "0", "msg": "ok","data": "READ,HISMESSAGE,1,..."};
    //=================================================================
    @Override
    public void RcvNetDataInterface(String jsondata) {

        String code = "";
        String msg = "";
        // The reply's data string; it shadows the list field of the same name.
        String data = "";

        Log.d(NetWork.LogName, "sms===" + jsondata);
        // Non-JSON replies skip parsing and are shown raw in the dialog below.
        if (jsondata.indexOf("{") == 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsondata);
                code = jsonObject.getString("code");
                msg = jsonObject.getString("msg");
                data = jsonObject.getString("data");

            } catch (JSONException e) {
                // On a parse failure a toast shows this fixed text and code stays empty, so
                // neither code branch runs and only the refresh ends.
                msg = "未知错误";
                code = "";
                CommonTools.Show_Toast(msg, show_sms.this);
            }
            if (code.equals("0")) {
                String[] a = data.split(",");
                issuccess = true;
                if (a[0].equals("READ") && a[1].equals("HISMESSAGE") && a[2].equals("1")) {
                    // A fourth field of 0 shows the failure toast and clears issurport; ERROR
                    // matches neither branch and shows nothing.
                    if (a[3].equals("0")) {
                        CommonTools.Show_Toast(this.getResources().getString(R.string.encrypt_password_open_fail), show_sms.this);

                        issurport = false;
                    } else if (!a[3].equals("ERROR")) {
                        List<String> data1 = new ArrayList<>();
                        //解析历史消息
                        String[] message = CommonTools.getdatabase(data).split(";");
                        // Walks backwards so the reply's last entry becomes the first row.
                        // Example: 'A,t1;B,t2' gives rows for B then A, each first field passed
                        // through unicodetostr.
                        for (int i = message.length - 1; i >= 0; --i) {
                            String mesage = CommonTools.unicodetostr(message[i].split(",")[0]);
                            mesage = mesage + "," + message[i].split(",")[1];
                            data1.add(mesage);
                        }
                        // The list is replaced, not extended: the adapter is cleared, refilled
                        // with the reply's rows and told to redraw, so the rows from getData are
                        // no longer shown.
                        if (simpleListAdapter == null) {
                            simpleListAdapter = new SimpleListAdapter(show_sms.this, data1, "historysms");
                            list.setAdapter(simpleListAdapter);
                        } else {
                            simpleListAdapter.setClear();
                            simpleListAdapter.setList(data1);
                            simpleListAdapter.setchanged(simpleListAdapter);
                        }
                        CommonTools.Show_Toast(this.getResources().getString(R.string.encrypt_password_open_success), show_sms.this);//读取数据成功

                    }
                } else {
                    CommonTools.Show_Toast(this.getResources().getString(R.string.encrypt_password_open_fail), show_sms.this);
                }

            } else if (code.equals("3")) {
                ShowDialogOne dialog = new ShowDialogOne(this, msg, this.getResources().getString(R.string.Reminder));
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            ShowDialogOne dialog = new ShowDialogOne(this, jsondata, this.getResources().getString(R.string.Reminder));
            dialog.setCancelable(false);
            dialog.show();
        }
        // Ends the top refresh for every reply.
        list.loadCompletetop();//刷新结束
    }

}
