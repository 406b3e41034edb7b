/*
 * An activity that shows the voice command formats and lets the user turn a floating
 * voice-assistant window on or off. On creation it requests microphone permission and reads the
 * saved "VoiceBtn" value to set the toggle state and its background. A tap changes state only when
 * CommonTools.check_permissions passes and overlay permission is held; it then creates or removes
 * the small window through MyWindowManager. The state lives in Flag_btn and is written back under
 * the same key in onDestroy. If the microphone request is denied, the activity closes.
 */
package com.example.ekong;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import dialogfolder.Display_Dialog;

import elnoTec.MyWindowManager;

public class voiceset  extends AppCompatActivity
{

    /**
     * 1 means closed and 2 means open; it is 0 before onCreate and after onDestroy. A saved value
     * other than "open", "close" or empty also leaves it 0, so taps change nothing and onDestroy
     * saves "close".
     */
    private int Flag_btn=0;
    Button btn;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
        setContentView(R.layout.activity_voice);

        Button retuen =(Button) findViewById(R.id.voiceback);
        btn=(Button) findViewById(R.id.voiceset);
        TextView show_text =(TextView) findViewById(R.id.show_voice);
        set_text(show_text);
        check_voicePermissions();

        String status =CommonTools.getData(this,"VoiceBtn");
        // An empty stored value is treated the same as "close".
        if(status.equals("close") || status.equals("") )
        {
            Flag_btn=1;
            btn.setBackground(getResources().getDrawable(R.drawable.btnclose));
        }
        else if(status.equals("open"))
        {
            Flag_btn=2;
            btn.setBackground(getResources().getDrawable(R.drawable.btnopen));
        }

        retuen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                finish();
            }
        });

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // If overlay permission is missing, checkFloatWindowPermission shows its dialog
                // and the state stays unchanged; after granting, the user must tap again.
                if(CommonTools.check_permissions(voiceset.this))
                {

                    if (!checkFloatWindowPermission()) {

                        return;
                    }

                    if (Flag_btn == 1) {

                        Flag_btn = 2;
                        btn.setBackground(getResources().getDrawable(R.drawable.btnopen));
                        open_Floatingwindow(true);

                    } else if (Flag_btn == 2) {
                        Flag_btn = 1;
                        btn.setBackground(getResources().getDrawable(R.drawable.btnclose));
                        open_Floatingwindow(false);


                    }
                }
            }
        });
    }
    /**
     * Fills the text view with fixed help text: scene and device command formats, with examples
     * for air conditioners, colour and dimmable lights, and room-name prefixes for devices that
     * share a name.
     */
    private void set_text(TextView tex)
    {


        String str_txt="打开语音助手，可以拖动语音助手麦克风，长按语音助手麦克风说话，按如下格式说话语控;\n" +
                "\n" +
                "情景语控命令格式:  情景名称, 执行+情景名称, 情景名称+执行 \n" +
                "例如: 回家模式, 执行回家模式, 回家模式执行   \n" +
                "\n" +
                "\n" +
                "设备语控命令格式:  打开/关闭/暂停/+设备名称, 设备名称+打开/关闭/暂停/;\n" +
                "例如: 打开吸顶灯，关闭吸顶灯，打开布帘，关闭布帘，暂停布帘\n" +
                "空调：    支持开关、模式、温度、风速等控制，例如： 打开客厅空调，客厅空调25°，客厅空调制冷，客厅空调低速（低速、中速、高速）\n" +
                "变色灯：  打开灯带，关闭灯带，灯带设置为红色/橙色/黄色/绿色/青色/蓝色/紫色/白色;\n" +
                "调光灯：  打开射灯，关闭射灯，射灯亮度调到10%（ 0~100% ），射灯亮度设置为20%（ 0~100% ），射灯设置为冷光（冷光、中性光、暖光）\n" +
                "\n" +
                "注意：如果在不同房间有相同命名的设备，可以在发起语控命令时在设备名称前面加上房间区域名称\n" +
                "例如：关闭老人房空调，打开主卧布帘，关闭一楼电视";
        tex.setText(str_txt);
    }


    /**
     * Requests RECORD_AUDIO under code 0x10 only on API 23 and above, and only when it is not yet
     * granted; sdCardWritePermission holds the RECORD_AUDIO check result.
     */
    private void check_voicePermissions()
    {

        boolean mRequestPermission=false;

        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !sdCardWritePermission)
        {

            mRequestPermission =true;
        }
        else
        {
            mRequestPermission =false;
        }
        if (mRequestPermission)
        {

            String[] permissions =
                    {
                            Manifest.permission.RECORD_AUDIO,
                    };
            ActivityCompat.requestPermissions(this, permissions, 0x10);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the 0x10 request for RECORD_AUDIO is handled; other results fall through with no
        // action.
        if(requestCode==0x10 && permissions.length > 0 && permissions[0].equals( Manifest.permission.RECORD_AUDIO)   )
        {

            // A grant shows a toast and keeps the screen open; a denial or an empty result array,
            // as when the request is cancelled, finishes the activity.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
            {



                CommonTools.Show_Toast("授权成功",this);
                return;
            }


            finish();

        }


    }
    /**
     * true creates the small floating window and false removes it.
     */
    private void open_Floatingwindow(boolean mark)
    {
        if(mark)
        {

            MyWindowManager.createSmallWindow(this);
        }
        else
        {

            MyWindowManager.removeSmallWindow(this);
        }


    }

    /**
     * Returns whether overlays can be drawn. On API 23 and above without that permission, it shows
     * a dialog and returns false at once, without waiting for the user's choice. API 19 to 22
     * returns true without checking, and anything lower shows a toast and returns false.
     */
    public boolean checkFloatWindowPermission()
    {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            if (!Settings.canDrawOverlays(this))
            {

                final Display_Dialog display_dialog = new Display_Dialog(this,"","当前未获取悬浮窗权限!","去开启","");

                display_dialog.show();
                display_dialog.setClicklistener(new Display_Dialog.DisplayInterface()
                {
                    @Override
                    public void doConfirm()
                    {
                        display_dialog.dismiss();

                        // Opens the system overlay settings page for this package.
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);

                    }

                    @Override
                    public void doCancel()
                    {

                        display_dialog.dismiss();

                    }
                });
                return false;

            } else
            {
                return true;
            }

        }
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            return true;
        }
        else
        {

            //4.4以下不支持悬浮窗
            CommonTools.Show_Toast("版本过低",this);
            return false;
        }

    }
    @Override
    protected void onDestroy()
    {

        // Saves the toggle so the next onCreate restores it; any other value, including 0, is
        // saved as "close".
        if(Flag_btn==1)
        {

            CommonTools.intoData(this,"VoiceBtn","close");


        }
        else if(Flag_btn==2)
        {
            CommonTools.intoData(this,"VoiceBtn","open");
        }
        else
        {
            CommonTools.intoData(this,"VoiceBtn","close");
        }
        Flag_btn=0;
        super.onDestroy();
    }
}
