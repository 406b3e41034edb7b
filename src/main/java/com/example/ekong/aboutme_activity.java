/*
 * Shows an about screen: hardware and software versions, app version and hardware type come from
 * SystemValue, and the header image depends on AppApplication.isneutral. Tapping the agreement
 * text opens a brand-specific web page in another app. No state is kept, and the back button only
 * finishes the activity.
 */
package com.example.ekong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import application.AppApplication;

import com.bumptech.glide.Glide;

public class aboutme_activity extends AppCompatActivity {


    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 取消全屏
        //=========================================================
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);

        // 初始化
        //=========================================================
        Button aboutmeback = (Button) findViewById(R.id.aboutmeback);

        aboutmeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutme_activity.this.finish();
            }
        });

        TextView aboutme_type = (TextView) findViewById(R.id.aboutme_type);
        TextView aboutme_YJ = (TextView) findViewById(R.id.aboutme_YJ);
        TextView aboutme_RJ = (TextView) findViewById(R.id.aboutme_RJ);
        TextView aboutme_app = ((TextView) findViewById(R.id.aboutme_app));
        ImageView aboutmeekong = ((ImageView) findViewById(R.id.aboutmemeekong));

        TextView landagree = ((TextView) findViewById(R.id.landagree));
        landagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only two fixed brand values have a page; any other SystemValue.brand makes the
                // tap do nothing.
                if (SystemValue.brand.equals("易控")) {
                    Web_View("https://www.app-vendor.example/right.html");
                } else if (SystemValue.brand.equals("超级云管家")) {
                    Web_View("https://www.app-vendor.example/right_cjygj.html");
                }
            }
        });

        // Glide.with(activity) ties the load to this activity's lifecycle and sets the image once
        // decoding completes.
        if (AppApplication.isneutral) {
            Glide.with(aboutme_activity.this).load(R.drawable.ehostn_app_ui).into(aboutmeekong);
        } else {
            Glide.with(aboutme_activity.this).load(R.drawable.aboutme_bj).into(aboutmeekong);
        }

        aboutme_YJ.setText(SystemValue.YJ_banben);

        aboutme_RJ.setText(SystemValue.RJ_banben);//软件版本

        aboutme_app.setText(SystemValue.AppVersion);

        aboutme_type.setText(SystemValue.YJ_type);

    }

    //跳转网页
    //=========================================================

    private void Web_View(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser;
        // startActivity throws ActivityNotFoundException when no installed app can handle it.
        Intent action = new Intent();
        action.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        action.setData(content_url);
        startActivity(action);
    }

    //暂停
    //=========================================================
    @Override
    protected void onPause() {

        // These lifecycle overrides only call the superclass.
        super.onPause();
    }

    // 恢复
    //=========================================================
    @Override
    protected void onResume() {
        super.onResume();
    }


    // 界面销毁
    //=========================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
