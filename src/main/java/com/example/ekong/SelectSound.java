/*
 * One two-option picker screen serves either the app language or the sound choice, selected by the
 * "Type" extra ("Lanuage" or "sound"). onCreate labels the two option views and shows the stored
 * current value; tapping an option only highlights it and records a pending choice in flag.
 * Tapping the set view passes that choice to setLanuage, which saves it through CommonTools under
 * "Lanuageinfor" or "mc" and updates the shown value. A language change also updates the resource
 * locale and launches ShowDevicePage.
 */
package com.example.ekong;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class SelectSound extends AppCompatActivity implements View.OnClickListener {


    private TextView china,eng;
    private TextView show;
    private String cmd;
    /**
     * Pending choice: 0 means nothing picked since the last save, 1 the first option (china view),
     * 2 the second (eng view).
     */
    private int flag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
        setContentView(R.layout.selectlanuage);
        Intent intent=getIntent();
        cmd=intent.getStringExtra("Type");
        TextView set=(TextView)findViewById(R.id.selectset);
        show=(TextView)findViewById(R.id.selectshow);
        china=(TextView)findViewById(R.id.selectchina);
        eng=(TextView)findViewById(R.id.selecteng);
        Button back=(Button)findViewById(R.id.selectback);
        TextView title=(TextView)findViewById(R.id.selecttitle);
        TextView choose=(TextView)findViewById(R.id.nowchoose);
        TextView language=(TextView)findViewById(R.id.soundlist);
        eng.setOnClickListener(this);
        china.setOnClickListener(this);
        set.setOnClickListener(this);
        back.setOnClickListener(this);
        if(cmd.equals("Lanuage")){
            title.setText(getResources().getString(R.string.Selectlanguage));
            choose.setText(getResources().getString(R.string.currentlanuage));
            language.setText(getResources().getString(R.string.lanuagelist));
            china.setText(getResources().getString(R.string.Chinese));
            eng.setText(getResources().getString(R.string.English));
            // Any stored value other than "china" or "english" falls back to showing Chinese.
            if(CommonTools.getData(SelectSound.this,"Lanuageinfor").equals("china")){
                show.setText(getResources().getString(R.string.Chinese));
            }else if(CommonTools.getData(SelectSound.this,"Lanuageinfor").equals("english")){
                show.setText(getResources().getString(R.string.English));
            }else{
                show.setText(getResources().getString(R.string.Chinese));
            }
        }else if(cmd.equals("sound")){
            title.setText(getResources().getString(R.string.Selectsound));
            choose.setText(getResources().getString(R.string.currentsound));
            language.setText(getResources().getString(R.string.soundlist));
            china.setText(getResources().getString(R.string.mren));
            eng.setText(getResources().getString(R.string.jbls1));
            // Same fallback for sound: a stored value other than "0" or "1" shows the first
            // option's text.
            if(CommonTools.getData(SelectSound.this,"mc").equals("0")){
                show.setText(getResources().getString(R.string.mren));
            }else if(CommonTools.getData(SelectSound.this,"mc").equals("1")) {
                show.setText(getResources().getString(R.string.jbls1));
            }else{
                show.setText(getResources().getString(R.string.mren));
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Option taps never save anything; only the set view commits, and the back button leaves
        // without saving a pending choice.
        switch (v.getId()){
            case R.id.selectset:
                setLanuage();
                break;
            case R.id.selectback:
                finish();
                break;
            case R.id.selectchina:
                setcolor(0);
                break;
            case R.id.selecteng:
                setcolor(1);
                break;
        }
    }

    /**
     * Saves only when flag is 1 or 2 and then resets it to 0, so pressing set twice saves once;
     * the toast below still appears on every press, even when nothing was picked.
     */
    private void setLanuage(){
        if(cmd.equals("Lanuage")){
            if(flag==1){
                flag=0;
                CommonTools.intoData(SelectSound.this,"Lanuageinfor","china");
                show.setText(getResources().getString(R.string.Chinese));
                switchLanguage(Locale.CHINESE);
            }else if(flag==2){
                flag=0;
                CommonTools.intoData(SelectSound.this,"Lanuageinfor","english");
                show.setText(getResources().getString(R.string.English));
                switchLanguage(Locale.ENGLISH);
            }
        }else if(cmd.equals("sound")){
            if(flag==1){
                flag=0;
                show.setText(getResources().getString(R.string.mren));
                // Stored as a string, "0" for the first option and "1" for the second, matching
                // the checks in onCreate.
                CommonTools.intoData(SelectSound.this,"mc","0");
            }else if(flag==2){
                flag=0;
                show.setText(getResources().getString(R.string.jbls1));
                CommonTools.intoData(SelectSound.this,"mc","1");
            }
        }
        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_success),SelectSound.this);
    }



    /**
     * The argument is the option index (0 for the china view, anything else for the eng view) and
     * is stored one higher in the field, because a field value of 0 means no choice; setcolor(0)
     * gives flag 1.
     */
    private void setcolor(int flag){
        if(flag==0){
            china.setTextColor(getResources().getColor(R.color.lightBlue));
            eng.setTextColor(getResources().getColor(R.color.black));
            this.flag=1;
        }else{
            china.setTextColor(getResources().getColor(R.color.black));
            eng.setTextColor(getResources().getColor(R.color.lightBlue));
            this.flag=2;
        }
    }

    private void switchLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        // Changes the locale on this app's Resources, so strings loaded afterwards come from the
        // matching locale; views already on screen keep their current text.
        resources.updateConfiguration(configuration, dm);
        refreshSelf();
    }

    public void refreshSelf() {
        Intent intent = new Intent(SelectSound.this,ShowDevicePage.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if ShowDevicePage is already in the task, the activities
        // above it, this one included, are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
