/*
 * TAGS, fragments and tabs share one index order, and current holds the index that is shown. On a
 * first create all four fragments are added in a single transaction with only index 0 left
 * visible. After a recreate they are looked up again by tag and the saved index is restored. Tab
 * clicks swap visibility with hide and show. Back opens a confirm dialog, and Exit_app removes the
 * small window, then finishes.
 */
package com.example.ekong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dialogfolder.ShowDialogOne;

import elnoTec.MyWindowManager;

/**
 * Main page after login. Its four tabs hold MainFragment, SceneFragment, SafeFragment and
 * SettingFragment; they are added once and then shown or hidden, so each keeps its state.
 * MainFragment asks for permissions and starts the QR scan through this activity, so those results
 * are handed on to it.
 */
public class ShowDevicePage extends AppCompatActivity implements View.OnClickListener {

    /**
     * The order fixes each page's index: 0 main, 1 scene, 2 safe, 3 setting; the tags let a
     * recreated activity find the fragments again.
     */
    private static final String[] TAGS = {"main", "scene", "safe", "setting"};
    private Fragment[] fragments = new Fragment[TAGS.length];
    private TextView[] tabs = new TextView[TAGS.length];
    /**
     * Saved under "page" in onSaveInstanceState and read back in onCreate.
     */
    private int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
        setContentView(R.layout.showdevicepage);
        tabs[0] = findViewById(R.id.tab_main);
        tabs[1] = findViewById(R.id.tab_scene);
        tabs[2] = findViewById(R.id.tab_safe);
        tabs[3] = findViewById(R.id.tab_setting);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        FragmentManager fm = getSupportFragmentManager();
        // It is null only on a first create; otherwise the fragment manager has already brought
        // the fragments back, and adding them again would make duplicates.
        if (savedInstanceState == null) {
            fragments[0] = new MainFragment();
            fragments[1] = new SceneFragment();
            fragments[2] = new SafeFragment();
            fragments[3] = new SettingFragment();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < TAGS.length; i++) {
                ft.add(R.id.page_content, fragments[i], TAGS[i]);
                // Every page except index 0 is hidden, so the main page shows first.
                if (i != 0) {
                    ft.hide(fragments[i]);
                }
            }
            ft.commit();
        } else {
            // The fragments come back by themselves after a recreate.
            for (int i = 0; i < TAGS.length; i++) {
                fragments[i] = fm.findFragmentByTag(TAGS[i]);
            }
            // It falls back to 0 when the bundle has no "page" key.
            current = savedInstanceState.getInt("page", 0);
        }
        // set_tab only colours the labels; which fragment is visible is decided by the
        // transactions.
        set_tab(current);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", current);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAGS.length; i++) {
            // Tapping the tab already shown does nothing. With current 0, tapping tab 2 hides
            // main, shows safe and sets current to 2.
            if (v == tabs[i] && i != current) {
                getSupportFragmentManager().beginTransaction()
                        .hide(fragments[current]).show(fragments[i]).commit();
                current = i;
                set_tab(i);
            }
        }
    }

    private void set_tab(int page) {
        for (int i = 0; i < TAGS.length; i++) {
            // The selected label is light blue and the other three are grey.
            tabs[i].setTextColor(getResources().getColor(i == page ? R.color.lightBlue : R.color.grey));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan started with IntentIntegrator(getActivity()) returns here.
        if (fragments[0] != null) {
            fragments[0].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MainFragment asks through ActivityCompat.requestPermissions(getActivity(), ...).
        if (fragments[0] != null) {
            fragments[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly: the dialog is given this activity and the
        // "back_select" tag, and confirming it leads to Exit_app.
        ShowDialogOne showDialogOne = new ShowDialogOne(this, getResources().getString(R.string.Exitapp),
                getResources().getString(R.string.Reminder), "back_select", this);
        showDialogOne.show();
    }

    /**
     * Called by the "back_select" dialog on confirm.
     */
    public void Exit_app() {
        // The small window from MyWindowManager is removed before finish, so leaving through the
        // dialog does not leave it on screen.
        MyWindowManager.removeSmallWindow(this);
        finish();
    }
}
