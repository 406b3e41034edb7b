/*
 * Shows a host account's name and portrait and lets the user change the host name, the host
 * password, the gesture lock or the portrait. The intent extras "hostid" and "user" fill HOSTID
 * and USER, and onCreate registers the activity as NetWork's receiver so that server replies
 * arrive in RcvNetDataInterface. A name or password change goes through a ThreeEdittext dialog and
 * local checks, then a NetWork post behind a wait dialog; on a successful reply, update writes the
 * new value into the UserAction and Childuser rows. A portrait change runs popup, then camera
 * (after a runtime permission check) or gallery, then a 200x200 crop, then save_photo, which
 * stores a PNG in a Photo row that Init_portrait reloads. The pending old and new values are kept
 * in fields between the post and its reply.
 */
package com.example.ekong;

import MyDataBase.Childuser;
import MyDataBase.Photo;
import MyDataBase.UserAction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import application.AppApplication;

import com.bumptech.glide.Glide;

import controller.LoginActivity;

import dialogfolder.Mydialog;
import dialogfolder.ShowDialogOne;
import dialogfolder.ThreeEdittext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class UpdateHostinfor extends AppCompatActivity implements View.OnClickListener,
        NetWork.RcvNetDataclass, MyPopuwindow.OnPopWindowClickListener {
    /**
     * Kept between the post and the server reply: update looks up the Childuser row by oldname,
     * and the reply handler writes newname.
     */
    private String oldname = "";
    private String newname = "";
    /**
     * Same role for password changes; on success newpassword is also copied into
     * SystemValue.password when this is the main host.
     */
    private String oldpassword = "";
    private String newpassword = "";
    /**
     * USER is the stored, unicode-escaped display name; HOSTID keys every database query and every
     * request posted from this screen.
     */
    private String USER = "";
    private String HOSTID = "";
    private TextView user_show;
    private NetWork netWork = null;
    /**
     * Reused by Wait_dialog_Show; Wait_dialog_dismiss sets it back to null, so the next wait
     * creates a new dialog.
     */
    Mydialog mydialog = null;
    private RoundImageView imageView;
    private Bitmap show_bit;
    /**
     * Name of the file in the external cache directory that the camera writes the full photo to
     * before cropping.
     */
    public static final String PHOTO_IMAGE_FILE_NAME = "ekong_portrait.jpg";

    /**
     * These request codes tell onActivityResult which step returned: camera capture, gallery pick
     * or crop.
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int IMAGE_REQUEST_CODE = 101;
    private static final int RESULT_REQUEST_CODE = 102;

    /**
     * Set by Open_camera and read back when the camera result arrives, because a capture written
     * to EXTRA_OUTPUT is not required to come back in the result Intent.
     */
    private Uri imageUri;
    /**
     * If set, its bitmap is recycled in onDestroy.
     */
    BitmapDrawable drawable = null;
    MyPopuwindow myPopuwindow;
    /**
     * Matched in onRequestPermissionsResult; code 4 is the camera request made by check_camera.
     */
    private  int REQUEST_PERMISSION_CODE=5;
    private  int REQUEST_PERMISSION_CAMERA_CODE=4;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears fullscreen mode so the status bar stays visible on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hostinfor);
        Intent intent = getIntent();
        // The extras must be read before findview, which shows HOSTID and USER.
        HOSTID = intent.getStringExtra("hostid");
        USER = intent.getStringExtra("user");

        netWork = new NetWork();
        // Without this registration, replies to the posts made here would not reach
        // RcvNetDataInterface.
        netWork.Interface(this);

        findview();
        // Has to run after findview, because it loads into imageView, which findview assigns.
        Init_portrait();

    }

    private void Init_portrait() {
        //可以在这里进行默认头像的设置。
        List<Photo> photolist = LitePal.where("hostid = ? and roomid = ?", HOSTID, HOSTID).find(Photo.class);
        Bitmap bm = null;
        Integer se = R.drawable.headphoto;
        // save_photo inserts a new row on each save, so several rows can match; the loop decodes
        // each one and keeps the last bitmap. A decode that yields null falls back to the default
        // headphoto drawable.
        if (photolist.size() != 0) {
            for (Photo photo : photolist) {
                bm = BitmapFactory.decodeByteArray(photo.getHeadshot(), 0, photo.getHeadshot().length);
            }
            if (bm != null) {
                Glide.with(this).load(bm).into(imageView);
            } else {
                Glide.with(this).load(se).into(imageView);
            }
        } else {
            Glide.with(this).load(se).into(imageView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues the flow that check_camera interrupted: once CAMERA is granted, the camera
        // opens right away; a denial shows the sqsb toast.
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE) {
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Open_camera();
                } else {

                    CommonTools.Show_Toast(getResources().getString(R.string.sqsb),this);

                }
            }  }
        // On a grant the portrait is reloaded; a denial shows the same toast.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (permissions.length > 0) {
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Init_portrait();

                } else {

                    CommonTools.Show_Toast(getResources().getString(R.string.sqsb),this);

                }
            } }
    }

    private void findview() {
        ((TextView) findViewById(R.id.hostname)).setText(HOSTID);

        ((TextView) findViewById(R.id.cut)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.cancellation)).setOnClickListener(this);

        ((Button) findViewById(R.id.hostinforback)).setOnClickListener(this);

        user_show = findViewById(R.id.usernamezj);
        // The stored name is unicode-escaped, so it is converted back before display.
        user_show.setText(CommonTools.unicodetostr(USER));
        ((RelativeLayout) findViewById(R.id.changedss)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.changeduser)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.changedpass)).setOnClickListener(this);
        imageView = findViewById(R.id.photo);
        imageView.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback and recycles the bitmap so that its memory is released when the
        // screen goes away.
        if (drawable != null) {
            drawable.setCallback(null);
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons open the login screen and finish this one, so Back does not return
            // here.
            case R.id.cut:
            case R.id.cancellation:
                Intent intent = new Intent(UpdateHostinfor.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.hostinforback:
                finish();
                break;
            case R.id.changedss:
                // Each edit action goes ahead only when CommonTools.check_permissions returns
                // true; otherwise the click does nothing here.
                if (CommonTools.check_permissions(this)) {
                    // The gesture screen gets the user id and the action SetGesturesPassword, and
                    // this screen is finished.
                    Intent intent_gs = new Intent(UpdateHostinfor.this, Gestureslock.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Userid", USER);
                    bundle.putString("ACTION", "SetGesturesPassword");
                    intent_gs.putExtras(bundle);
                    startActivity(intent_gs);
                    finish();
                }

                break;
            case R.id.changeduser:
                if (CommonTools.check_permissions(this)) {
                    changed_hostinfor("user");
                }

                break;
            case R.id.changedpass:
                if (CommonTools.check_permissions(this)) {
                    changed_hostinfor("pass");
                }

                break;
            case R.id.photo:
                set_portrait();
                break;


        }

    }

    private void set_portrait() {
        //显示popuwindow
        myPopuwindow = new MyPopuwindow(this, this, getResources().getString(R.string.chose_tx), getResources().getString(R.string.Capture), getResources().getString(R.string.ChoosefromPhone));
        myPopuwindow.show();;
    }

    private boolean check_camera(){
        // Runtime permissions exist only from API 23. If CAMERA is missing, this requests it and
        // returns false, and the camera is then opened from onRequestPermissionsResult; below API
        // 23 it returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},REQUEST_PERMISSION_CAMERA_CODE);
                return  false;
            }else {
                return true;
            }
    }else{
            return  true;
        }
    }

    private void Open_camera() {
        File imagecache = new File(getExternalCacheDir(), PHOTO_IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!AppApplication.isneutral) {
                imageUri = MyFileProvider.getUriForFile(UpdateHostinfor.this, "ekong.fileProvider", imagecache);
            } else {
                imageUri = MyFileProvider.getUriForFile(UpdateHostinfor.this, "ehostn.fileProvider", imagecache);
            }
        } else {
            imageUri = Uri.fromFile(imagecache);
        }
        // The camera app writes its image to imageUri; the result returns under
        // CAMERA_REQUEST_CODE.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    private void Open_Picture() {
        // Lets the user pick any image; the chosen URI comes back in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at any of the three steps stops the chain here.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // The camera photo is read from the imageUri saved before capture and passed on to
                // cropping.
                crop(imageUri);
                break;
            case IMAGE_REQUEST_CODE:
                crop(data.getData());
                break;
            case RESULT_REQUEST_CODE:
                if (data != null) {
                    // Because crop asks for return-data, the cropped 200x200 bitmap comes back
                    // inline under "data".
                    show_bit = data.getParcelableExtra("data");
                    ////////////////将拿到的照片进行保存
                    if (show_bit != null) {
                        // Saved before it is shown, so Init_portrait shows the same picture the
                        // next time the screen opens.
                        save_photo(show_bit);
                        imageView.setImageBitmap(show_bit);
                    }
                }
                break;
        }
    }

    private void crop(Uri uri) {
        // A null URI, for example from a picker that returned no data, skips cropping.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The crop app needs these grants to read, and write back to, a content URI from the file
        // provider.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", true);
        //设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪图片宽高
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        //设置当前裁剪区返回数据
        intent.putExtra("return-data", true);
        // The cropped result returns under RESULT_REQUEST_CODE.
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 将bitmap转换成字节流
     *
     * @param bitmap
     * @return
     */
    public byte[] img(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, and the quality value of 100 has no effect on it; the bytes become the
        // Photo headshot.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] datas = baos.toByteArray();
        return datas;
    }

    /**
     * 存储头像照片
     *
     * @param bitmap
     */
    public void save_photo(Bitmap bitmap) {
        // A new row is inserted on every save rather than an existing one updated; roomid also
        // gets HOSTID so that Init_portrait's query matches.
        Photo photo = new Photo();
        photo.setHeadshot(img(bitmap));
        photo.setHostid(HOSTID);
        photo.setRoomid(HOSTID);
        photo.save();
    }

    private void changed_hostinfor(String state) {
        if (state.equals("user")) {
            // The three fields are the current name, the new name and the password, passed in that
            // order to back_confirm.
            final ThreeEdittext user_set = new ThreeEdittext(this, getResources().getString(R.string.ChangetheHostName), getResources().getString(R.string.PleaseEnterInitialUsername),
                    getResources().getString(R.string.PleaseEnterNewUsername), getResources().getString(R.string.Pleaseenterthepassword));
            user_set.show();
            user_set.setClicklistener(new ThreeEdittext.setThree() {
                @Override
                public void back_cancle() {
                    user_set.dismiss();
                }

                @Override
                public void back_confirm(String oldname, String newname, String pass) {

                    // The request is validated and started before the dialog closes; the outcome
                    // is reported through a toast or the reply handler.
                    getchange_name(oldname, newname, pass);

                    user_set.dismiss();

                }
            });
        } else if (state.equals("pass")) {

            // The three fields are the old password, the new password and its confirmation.
            final ThreeEdittext password_set = new ThreeEdittext(this, getResources().getString(R.string.ChangetheHostPassword), getResources().getString(R.string.PleaseEnterInitialPassword)
                    , getResources().getString(R.string.PleaseEnterNewPassword), getResources().getString(R.string.ConfirmtheNewPassword));
            password_set.show();
            password_set.setClicklistener(new ThreeEdittext.setThree() {
                @Override
                public void back_cancle() {
                    password_set.dismiss();
                }

                @Override
                public void back_confirm(String oldpassword, String newpassword, String newpassword_2) {
                    getchage_password(oldpassword, newpassword, newpassword_2);
                    password_set.dismiss();
                }
            });
        }
    }

    private void Wait_dialog_Show(String shuru) {

        // The first call creates the dialog; later calls only change its text. It is never
        // cancelable, so the user cannot close it while a reply is pending.
        if (mydialog == null) {

            mydialog = new Mydialog(this, shuru);
            mydialog.setCancelable(false);
            mydialog.show();

        } else {
            mydialog.Set_content(shuru);
            mydialog.setCancelable(false);
            mydialog.show();
        }

    }

    private void Wait_dialog_dismiss() {

        if (mydialog != null) {
            // Setting it to null makes the next Wait_dialog_Show build a fresh dialog.
            mydialog.dismiss();
            mydialog = null;
        }

    }

    /**
     * 修改主机名称
     *
     * @param oldname
     * @param newname
     * @param pass
     */
    private void getchange_name(String oldname, String newname, String pass) {

        // Stored before validation, so rejected input still overwrites the pending values.
        this.oldname = oldname;
        this.newname = newname;

        // A new name must have 5 to 25 characters: "abcd" (4) is too short, and a name of 26
        // characters is too long.
        if (newname.length() < 5) {
            CommonTools.Show_Toast(getResources().getString(R.string.Newhostnameistooshort), this);
            return;
        }
        if (newname.length() > 25) {
            CommonTools.Show_Toast(getResources().getString(R.string.Newhostnameistoolong), this);
            return;
        }
        // The password has to equal SystemValue.password for every host. The names are sent
        // unicode-escaped in a SETUSER, HOST_APP, old, new, password payload.
        if (pass.equals(SystemValue.password)) {
            Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
            netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,
                    HOSTID, CommonTools.data("SETUSER", "HOST_APP",
                            CommonTools.strtounicode(oldname), CommonTools.strtounicode(newname), pass),
                    SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
        } else {
            //密码错误
            CommonTools.Show_Toast(getResources().getString(R.string.WrongofPassword), UpdateHostinfor.this);
        }

    }

    /**
     * 修改主机密码
     *
     * @param oldpassword
     * @param newpassword
     * @param newpassword_2
     */
    private void getchage_password(String oldpassword, String newpassword, String newpassword_2) {
        //length >=6 && <=20

        if (!newpassword.matches("[0-9a-zA-Z]{6,20}")) {
            // The regex must match the whole string: 6 to 20 ASCII letters or digits, so "abc12"
            // (5 characters) or "pass-1234" (a hyphen) is rejected.
            CommonTools.Show_Toast(getResources().getString(R.string.WrongFormatofPassword), this);
            return;
        }
        // Stored only after the format check passes; update later uses oldpassword to find the
        // Childuser row.
        this.oldpassword = oldpassword;
        this.newpassword = newpassword;

        // The main host's old password is checked against SystemValue.password and any other
        // host's against its Childuser row; both send the same SET, PASSWORD_HOST payload.
        if (HOSTID.equals(SystemValue.MainHOST_ID)) {
            //如果是主机密码
            if (oldpassword.equals(SystemValue.password)) {
                // The new password and its confirmation must match exactly before anything is
                // posted.
                if (newpassword.equals(newpassword_2)) {
                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                    netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,
                            HOSTID, CommonTools.data("SET", "PASSWORD_HOST", oldpassword,
                                    newpassword), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
                } else {  //修改密码输入不一致
                    CommonTools.Show_Toast(getResources().getString(R.string.Otherpassword), UpdateHostinfor.this);
                }
            } else {  //旧密码输入错误
                CommonTools.Show_Toast(getResources().getString(R.string.Initialpassworderror), UpdateHostinfor.this);

            }
        } else {
            //针对子账户修改密码
            String pass = "";
            // Yields an empty string when this host has no Childuser row.
            pass = getpassword();
            if (oldpassword.equals(pass)) {
                if (newpassword.equals(newpassword_2)) {
                    Wait_dialog_Show(getResources().getString(R.string.PleaseWait1));
                    netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,
                            HOSTID, CommonTools.data("SET", "PASSWORD_HOST", oldpassword,
                                    newpassword), SystemValue.GetType, SystemValue.NORMOLTIMEOUT, this));
                } else {  //修改密码输入不一致
                    CommonTools.Show_Toast(getResources().getString(R.string.Otherpassword), UpdateHostinfor.this);
                }
            } else {  //旧密码输入错误
                CommonTools.Show_Toast(getResources().getString(R.string.Initialpassworderror), UpdateHostinfor.this);

            }
        }

    }

    private String getpassword() {
        String password = "";
        // Only the first matching row counts, because the loop breaks after one pass; with no row
        // the result is "".
        List<Childuser> listuser = LitePal.where("hostid = ?", HOSTID).find(Childuser.class);
        if (listuser.size() != 0) {
            for (Childuser user : listuser) {
                password = user.getChildpassword();
                break;
            }
        }
        return password;
    }

    @Override
    public void RcvNetDataInterface(String data){
        // The wait dialog is closed for every reply, before parsing, so failures do not leave it
        // open.
        Wait_dialog_dismiss();
        // Only replies that begin with "{" are parsed; any other text is shown as it is in a
        // reminder dialog.
        if(data.indexOf("{")==0){
            String code="";
            String msg="";
            String data_son="";
            // A missing key or invalid JSON sets the unknown-error message and an empty code, so
            // the reply falls to the generic reminder dialog.
            try{
                JSONObject jsonObject=new JSONObject(data);
                code = jsonObject.getString("code");
                msg=jsonObject.getString("msg");
                data_son=jsonObject.getString("data");
            }catch (JSONException e){
                msg=getResources().getString(R.string.Anunknownerror);
                code="";
                data_son="";
            }
            // Code "0" is success. data is comma-separated: for SETUSER, field 2 holds the name
            // and field 3 the status "OK"; for a password change it is "SET,PASSWORD_HOST,OK".
            if(code.equals("0")){
                if(!data_son.equals("")){
                    if(data_son.split(",")[0].equals("SETUSER")){
                        if(data_son.split(",")[3].equals("OK")){
                            // For the main host, the global user and the stored "userinformation"
                            // value also take the new name.
                            if(HOSTID.equals(SystemValue.MainHOST_ID)){
                                SystemValue.user= CommonTools.strtounicode(data_son.split(",")[2]);
                                //如果是主机账号需要改一下其他存储一份 xml
                                CommonTools.intoData(this, "userinformation",CommonTools.strtounicode(data_son.split(",")[2]));
                            }
                            user_show.setText(CommonTools.unicodetostr(data_son.split(",")[2]));

                            /////////////Into the database   将改变之后的主机名你称写入哦数据库
                            update(CommonTools.strtounicode(newname), "user");
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), UpdateHostinfor.this);

                        }else{
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), UpdateHostinfor.this);
                        }
                    }else if(data_son.split(",")[0].equals("SET")&&data_son.split(",")[1].equals("PASSWORD_HOST")){
                        if(data_son.split(",")[2].equals("OK")){

                            /////////////Into the database   将改变之后的主机密码写入数据库
                            update(newpassword, "password");
                            if(HOSTID.equals(SystemValue.MainHOST_ID)){
                                SystemValue.password = newpassword;
                            }

                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), UpdateHostinfor.this);
                        }else{
                            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), UpdateHostinfor.this);
                        }

                    }
                }
            }else if(code.equals("6")){
                if(HOSTID.equals(SystemValue.MainHOST_ID)){
                    SystemValue.user= CommonTools.strtounicode(data_son.split(",")[2]);
                    //如果是主机账号需要改一下其他存储一份 xml
                    CommonTools.intoData(this, "userinformation",CommonTools.strtounicode(data_son.split(",")[2]));
                }
                user_show.setText(CommonTools.unicodetostr(data_son.split(",")[2]));
                update(CommonTools.strtounicode(newname), "user");
                CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success), UpdateHostinfor.this);

            }
            else{
                // Any other code shows the server's msg in a non-cancelable reminder.
                ShowDialogOne showDialogOne=new ShowDialogOne(this,msg,getResources().getString(R.string.Reminder));
                showDialogOne.setCancelable(false);
                showDialogOne.show();
            }
        }else{
            ShowDialogOne showDialogOne=new ShowDialogOne(this,data,getResources().getString(R.string.Reminder));
            showDialogOne.setCancelable(false);
            showDialogOne.show();
        }
    }

    private void Must_Login() {
        // Posts a READ, SYS_TEM_H request; its reply also goes through RcvNetDataInterface.
        netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId,
                HOSTID, CommonTools.data("READ", "SYS_TEM_H"), SystemValue.GetType,
                SystemValue.NORMOLTIMEOUT, this));
    }

    /**
     * LitePal's updateAll on a new object writes only the fields that were set, so each branch
     * changes one column in every UserAction row for HOSTID. The Childuser rows change only if a
     * row with the old value exists.
     */
    private void update(String value, String what) {
        UserAction userAction = new UserAction();

        if (what.equals("user")) {
            Log.d("测试测试", "user--" + value + "---" + HOSTID);
            userAction.setUserid(value);
            userAction.updateAll("hostid = ?", HOSTID);

            // The old name is escaped again to match the stored form before the lookup.
            List<Childuser> listuser = LitePal.where("childuser = ? and hostid = ?", CommonTools.strtounicode(oldname), HOSTID).find(Childuser.class);
            if (listuser.size() != 0) {
                Childuser user = new Childuser();
                user.setChilduser(value);
                user.updateAll("hostid = ?", HOSTID);
                user_show.setText(CommonTools.unicodetostr(value));
            } else {
                Log.d("测试测试", "user--error");
            }


        } else if (what.equals("password")) {
            Log.d("测试测试", "password---" + HOSTID);
            userAction.setPassword(value);
            userAction.updateAll("hostid = ?", HOSTID);
            // The row is found through the old password stored by getchage_password.
            List<Childuser> listuser = LitePal.where("childpassword = ? and hostid = ?", oldpassword, HOSTID).find(Childuser.class);
            if (listuser.size() != 0) {
                Childuser user = new Childuser();
                user.setChildpassword(value);
                user.updateAll("hostid = ?", HOSTID);
            } else {
                Log.d("测试测试", "password--error");
            }
        }

    }

    private void setdismiss() {
        // Null before the first popup has been shown.
        if (myPopuwindow != null) {
            myPopuwindow.dismiss();
        }
    }

    @Override
    public void onPopWindowClickListener(View view, int i) {

        switch (view.getId()) {
            case R.id.pop_first:
                //点击拍照
                if(check_camera()){
                    Open_camera();
                }
                setdismiss();
                break;
            case R.id.pop_second:
                Open_Picture();
                setdismiss();
                break;

            case R.id.pop_cancel:
                setdismiss();
                break;
        }

    }
}
