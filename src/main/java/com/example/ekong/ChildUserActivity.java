/*
 * Manages sub-accounts of the main host: lists those saved locally for SystemValue.MainHOST_ID,
 * adds one by sending a LOGIN request and deletes one on long press by sending LOGINOUT. Both
 * requests go through NetWork.post, and their replies arrive in RcvNetDataInterface, which tells
 * them apart by the first field of the reply's data. childusername and childuserpasseord carry the
 * pending account from request to reply, and longtapposition holds the row being deleted; the
 * reply handler clears them, and a second request sent before a reply arrives would overwrite
 * them.
 */
package com.example.ekong;

import MyDataBase.Childuser;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dialogfolder.Display_Dialog;
import dialogfolder.Mydialog;
import dialogfolder.ThreeEdittext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class ChildUserActivity extends AppCompatActivity implements View.OnClickListener, NetWork.RcvNetDataclass {

    private NetWork netWork;
    private TextView usertext;
    private String childusername="";
    private String childuserpasseord="";
    /**
     * Each entry is "user,password,hostid,maxid,type"; Del_User reads only the first three fields.
     */
    List<String> listItem;
    SimpleListAdapter simpleListAdapter;
    Mydialog mydialog;
    /**
     * Row chosen for deletion, set before the LOGINOUT request and used when the reply arrives; -1
     * otherwise.
     */
    private int longtapposition=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏不隐藏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.childuseractivity);

        //网络链接配置
        netWork = new NetWork();
        // Registers this activity as the receiver, so server replies come back through
        // RcvNetDataInterface.
        netWork.Interface(this);

        getuserdata();
        findview();
    }

    private void getuserdata(){
        listItem = new ArrayList<>();
        // Only child users stored under the current main host are listed.
        List<Childuser>userList= LitePal.where("Mainhostid = ?",SystemValue.MainHOST_ID).find(Childuser.class);
        if(userList.size()!=0){
            for(int i=0;i<userList.size();i++){
                listItem.add(userList.get(i).getChilduser()+","+userList.get(i).getChildpassword()+","+
                        userList.get(i).getHostid()+","+userList.get(i).getMaxid()+","+userList.get(i).getType());
            }
        }
    }

    private void findview(){
        Button childuserback=findViewById(R.id.childuserback);
        ListView childuserlist=findViewById(R.id.childuserlist);
        Button childuseradd=findViewById(R.id.childuseradd);
        childuseradd.setOnClickListener(this);
        childuserback.setOnClickListener(this);

        usertext=findViewById(R.id.mainuser);
        //显示用户全称
        usertext.setText(CommonTools.unicodetostr(SystemValue.user));

        //等待进度条
        mydialog=new Mydialog(ChildUserActivity.this,getResources().getString(R.string.PleaseWait));
        //listview
        simpleListAdapter=new SimpleListAdapter(ChildUserActivity.this,listItem,"selectuser");
        childuserlist.setAdapter(simpleListAdapter);
        childuserlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deleting requires CommonTools.check_permissions; without it the long press does
                // nothing but is still consumed.
                if(CommonTools.check_permissions(ChildUserActivity.this)){
                    final Display_Dialog display_dialog =new Display_Dialog(ChildUserActivity.this,"",
                            getResources().getString(R.string.Doyouwanttodeletethisusers),getResources().getString(R.string.Sure),getResources().getString(R.string.Cancel));
                    display_dialog.show();
                    display_dialog.setClicklistener(new Display_Dialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            if(mydialog!=null){
                                mydialog.show();
                            }
                            // The position is saved here because the reply handler removes this
                            // row from listItem.
                            longtapposition=position;
                            Del_User(position);
                            display_dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            display_dialog.dismiss();
                        }
                    });
                }

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private void Del_User(int position){
        // Fields 0 to 2 are name, password and host id; split drops trailing empty fields, so
        // entries added by savechildusertolocal still yield these three.
        String []user=listItem.get(position).split(",");
        childusername=user[0];
        childuserpasseord=user[1];
        // LOGINOUT is addressed with the child's host id, while LOGIN in getchild_user passes an
        // empty one.
        Map<String, String> buf=CommonTools.Encode(SystemValue.channelId,user[2],
                CommonTools.data("LOGINOUT", "HOST_APP", childusername,childuserpasseord),
                SystemValue.GetType,SystemValue.NORMOLTIMEOUT,ChildUserActivity.this);
        netWork.post(SystemValue.MainURL,buf);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.childuseradd://添加子账号按钮
                if(CommonTools.check_permissions(this)){
                    addchilduser();
                }
                break;
            case R.id.childuserback://返回按钮
                finish();
                break;
        }
    }

    private void addchilduser(){
        final ThreeEdittext threeEdittext=new ThreeEdittext(this,
                getResources().getString(R.string.Addsubaccount),
                getResources().getString(R.string.Pleaseenterachildaccountname),
                getResources().getString(R.string.Pleaseenterachildaccountpassword),
                getResources().getString(R.string.PleaseentertheHostPassword));
        threeEdittext.show();
        threeEdittext.setClicklistener(new ThreeEdittext.setThree() {
            @Override
            public void back_cancle() {
                threeEdittext.dismiss();
            }

            @Override
            public void back_confirm(String user, String password,String mainpassword) {

                getchild_user(user,password,mainpassword);
                threeEdittext.dismiss();
            }
        });
    }

    public void getchild_user(String user, String password,String mainpassword){
        // The typed name is compared with the displayed, decoded main user name, so a child
        // account cannot reuse it.
        if(user.equals(usertext.getText().toString())){
            CommonTools.Show_Toast(getResources().getString(R.string.Childaccountwiththemainaccountconflict),this);
        }else{
            // Names are stored unicode-encoded, so the typed name is encoded before the duplicate
            // lookup.
            List<Childuser>childuserlist=LitePal.where("Mainhostid = ? and childuser = ?",SystemValue.MainHOST_ID,CommonTools.strtounicode(user)).find(Childuser.class);
            if(childuserlist.size()>0){
                CommonTools.Show_Toast(getResources().getString(R.string.Childaccountalreadyexists),this);
            }else{
                Map<String, String> adduser;
                // The host password is checked locally against SystemValue.password, and the
                // request is sent only on a match.
                if(mainpassword.equals(SystemValue.password)){
                    if(mydialog!=null){
                        mydialog.show();
                    }
                    this.childuserpasseord=password;
                    // The name is stored encoded and the password as typed; these are what the
                    // reply saves and what a later delete matches on.
                    this.childusername= CommonTools.strtounicode(user);
                    adduser= CommonTools.Encode(SystemValue.channelId,"",
                            CommonTools.data("LOGIN","HOST_APP", childusername,childuserpasseord),
                            SystemValue.GetType,SystemValue.NORMOLTIMEOUT,ChildUserActivity.this);
                    netWork.post(SystemValue.MainURL,adduser);
                }else{
                    CommonTools.Show_Toast(getResources().getString(R.string.WrongofPassword),this);
                }
            }
        }
    }

    //存储
    private void savechildusertolocal(String username,String userpassword,String hostid){
        // Saves the new child account under the main host with empty maxid and type, then appends
        // a matching entry to listItem and refreshes the adapter.
        Childuser childuser=new Childuser();
        childuser.setMainhostid(SystemValue.MainHOST_ID);
        childuser.setHostid(hostid);
        childuser.setChilduser(username);
        childuser.setChildpassword(userpassword);
        childuser.setMaxid("");
        childuser.setType("");
        childuser.save();
        // The entry ends with "hostid,," so it has the same five fields as the loaded ones, with
        // maxid and type empty.
        listItem.add(username+","+userpassword+","+hostid+","+","+"");
        if(simpleListAdapter!=null){
            simpleListAdapter.setList(listItem);
            simpleListAdapter.notifyDataSetChanged();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void RcvNetDataInterface(String result) {
        // The progress dialog closes on any reply, whether or not it succeeded.
        if(mydialog!=null){
            mydialog.dismiss();
        }
        String bufcode="";
        String bufmsg="";
        String bufbuf="";
        // Only replies starting with "{" are parsed; anything else is shown to the user as it
        // came.
        if(result.indexOf("{")==0){
            try {
                //解析json对象
                JSONObject jsonObject = new JSONObject(result);
                bufcode=jsonObject.getString("code");
                bufmsg=jsonObject.getString("msg");
                bufbuf=jsonObject.getString("data");
            } catch (JSONException e) {
                // A parse failure leaves bufcode empty, so the else branch below shows this
                // unknown-error message.
                bufmsg=getResources().getString(R.string.Anunknownerror);
                bufcode="";
                bufbuf="";
            }
            if(bufcode.equals("0")){
                if (bufbuf == null) {
                    return;
                }
                // The data is comma-separated; for an add it reads "LOGIN,<hostid>,OK", and that
                // host id becomes the new account's hostid.
                String[] backcmd=bufbuf.split(",");
                if(backcmd[0].equals("LOGIN")){
                    if(backcmd[2].equals("OK")){
                        savechildusertolocal(childusername,childuserpasseord,backcmd[1]);
                        childusername="";
                        childuserpasseord="";
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),ChildUserActivity.this);
                    }
                }else{
                    // Any successful reply other than LOGIN is taken as the delete completing: the
                    // database row matching main host, name and password is removed, then the list
                    // entry at longtapposition.
                    LitePal.deleteAll(Childuser.class,"Mainhostid = ? and childuser = ? and childpassword = ?",SystemValue.MainHOST_ID,childusername,childuserpasseord);
                    listItem.remove(longtapposition);
                    longtapposition=-1;
                    childusername="";
                    childuserpasseord="";
                    if(simpleListAdapter!=null){
                        simpleListAdapter.setList(listItem);
                        simpleListAdapter.notifyDataSetChanged();
                    }
                    CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),ChildUserActivity.this);
                }
            }else{
                // For a non-zero code the server's msg is shown as it came.
                CommonTools.Show_Toast(bufmsg,this);
            }
        }else{
            CommonTools.Show_Toast(result,this);
        }
    }
}
