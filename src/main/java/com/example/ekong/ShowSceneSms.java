package com.example.ekong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a message scene (ARMSMS): its name and the text it sends. SceneFragment passes both
 * already decoded in the extras "Scenename" and "Scenecontent".
 */
public class ShowSceneSms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
        setContentView(R.layout.showscenesms);
        Intent intent = getIntent();
        TextView name = findViewById(R.id.scenesms_name);
        TextView content = findViewById(R.id.scenesms_content);
        name.setText(intent.getStringExtra("Scenename"));
        content.setText(intent.getStringExtra("Scenecontent"));
        Button back = findViewById(R.id.scenesms_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
