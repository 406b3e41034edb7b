package com.example.ekong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ekong.AppTest;

import org.junit.Test;

import server.StandInServer;

public class LoginAndSyncTest extends AppTest {

    @Test
    public void loginSetGestureAndSyncOpensTheDevicePage() {
        ShowDevicePage page = loginAndSync("demo", "123456", ShowDevicePage.class);
        System.out.println("MAIN " + StandInServer.received("/main"));
        assertTrue(page != null);
    }
}
