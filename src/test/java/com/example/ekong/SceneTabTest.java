package com.example.ekong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;

import MyDataBase.Scenedata;
import ekong.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class SceneTabTest extends AppTest {

    static final String MAIN = "100000001";

    static ShowDevicePage openTab(int tab) {
        SystemValue.HOST_ID = MAIN;
        SystemValue.MainHOST_ID = MAIN;
        SystemValue.MAXID = 20;
        SystemValue.user = CommonTools.strtounicode("demo");
        SystemValue.password = "123456";
        SystemValue.YJ_type = "YCZ-V20";
        SystemValue.YJ_banben = "V3.06";
        ShowDevicePage page = Robolectric.buildActivity(ShowDevicePage.class).setup().get();
        page.findViewById(new int[]{R.id.tab_main, R.id.tab_scene, R.id.tab_safe, R.id.tab_setting}[tab]).performClick();
        waitFor(() -> true);
        return page;
    }

    static Scenedata scene(String hostid, String id, String name, String content) {
        Scenedata s = new Scenedata();
        s.setType("SCENE");
        s.setDeviceid(id);
        s.setHostid(hostid);
        s.setName(CommonTools.strtounicode(name));
        s.setContent(content);
        s.save();
        StandInServer.host(hostid).add("SCENE," + id + "," + s.getName() + "," + content);
        return s;
    }

    @Test
    public void runScene() {
        scene(MAIN, "5", "Away", "/PL,3,1/");
        ShowDevicePage page = openTab(1);
        GridView grid = page.findViewById(R.id.scene_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.Show_sure).performClick();
        waitFor(() -> StandInServer.received("/main").contains("CONTROL,SCENE,5,1"));
        System.out.println(StandInServer.received("/main"));
    }
}
