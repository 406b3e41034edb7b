package com.example.ekong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import application.AppApplication;

import ekong.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class SettingTabTest extends AppTest {

    static final String HOST = "100000001";

    @Before
    public void loggedIn() {
        SystemValue.MainHOST_ID = HOST;
        SystemValue.HOST_ID = HOST;
        SystemValue.user = CommonTools.strtounicode("demo");
        SystemValue.password = "123456";
        SystemValue.YJ_type = "YCZ-V20";
        SystemValue.service_version = "";
        AppApplication.isactionmode = false;
    }

    /** The Settings tab of a logged-in main page. */
    static ListView settings() {
        ShowDevicePage page = Robolectric.buildActivity(ShowDevicePage.class).setup().get();
        page.findViewById(R.id.tab_setting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return page.findViewById(R.id.setlistview);
    }

    @Test
    public void temperatureAndHumidityShowInADialog() {
        StandInServer.host(HOST).env.put("temp", "25");
        StandInServer.host(HOST).env.put("hum", "60");
        ListView list = settings();
        shadowOf(list).performItemClick(2);
        waitFor(() -> StandInServer.received("/main").contains("READ,SYS_TEM_H"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialogfolder.ShowDialogOne);
    }
}
