package com.example.ekong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import MyDataBase.Photo;
import application.AppApplication;
import MyDataBase.RoomAction;

import ekong.AppTest;
import ekong.fest.ekong.R;

import java.util.Map;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class MainPageTest extends AppTest {

    /** The main page after login, with the devices of the first room loaded. */
    static MainFragment mainPage(String... records) {
        for (String r : records) {
            StandInServer.host("100000001").add(r);
        }
        // configuration mode, as the settings page turns it on
        AppApplication.isactionmode = true;
        ShowDevicePage page = loginAndSync("demo", "123456", ShowDevicePage.class);
        MainFragment main = (MainFragment) page.getSupportFragmentManager().findFragmentByTag("main");
        waitFor(() -> main.gridview.getAdapter() != null && main.gridview.getAdapter().getCount() > 0);
        return main;
    }

    /** Types a name into the latest one-line dialog and confirms it. */
    static void enter(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittextonevalue)).setText(text);
        dialog.findViewById(R.id.edittextonesure).performClick();
    }

    static void waitReply(int requests) {
        waitFor(() -> StandInServer.received("/main").size() == requests);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || !(ShadowDialog.getLatestDialog() instanceof dialogfolder.Mydialog));
    }

    /** The tile of a type on the room's grid. */
    static int tile(MainFragment main, String type) {
        for (int i = 0; i < main.datalist.size(); i++) {
            if (type.equals(main.datalist.get(i).get("type"))) {
                return i;
            }
        }
        throw new AssertionError("no tile " + type + " in " + main.datalist);
    }

    @Test
    public void addRenameAndDeleteRoomsOnTheMainAndChildHost() {
        MainFragment main = mainPage("ROOM,1,1," + CommonTools.strtounicode("Hall"), "PL,2,1,1," + CommonTools.strtounicode("Lamp"));
        int sent = StandInServer.received("/main").size();
        assertEquals("Hall", ((TextView) main.getView().findViewById(R.id.roomnametext)).getText().toString());

        main.getView().findViewById(R.id.addroom).performClick();
        enter("Den");
        waitReply(++sent);
        assertEquals("ADD,ROOM,3,1," + CommonTools.strtounicode("Den"), last());
        assertEquals(2, LitePal.where("hostid = ?", "100000001").find(RoomAction.class).size());
        assertEquals(2, main.viewpager.getAdapter().getCount());

        main.viewpager.getChildAt(0).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_first).performClick();
        enter("Lobby");
        waitReply(++sent);
        assertEquals("ADD,ROOM,1,1," + CommonTools.strtounicode("Lobby"), last());
        assertEquals(CommonTools.strtounicode("Lobby"), LitePal.where("deviceid = ?", "1").find(RoomAction.class).get(0).getName());

        main.viewpager.getChildAt(0).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_second).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        assertEquals(main.getString(R.string.Deletefailedpleasefirstremoveallequipmentinthisroom), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, StandInServer.received("/main").size());
    }

    private static String last() {
        java.util.List<String> sent = StandInServer.received("/main");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void roomPhotoFromCameraOrGalleryIsCroppedAndStored() {
        MainFragment main = mainPage("ROOM,1,1," + CommonTools.strtounicode("Hall"));
        Activity page = main.getActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.viewpager.getChildAt(0).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_photo).performClick();
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 30, Bitmap.Config.ARGB_8888)));
        Photo photo = LitePal.findAll(Photo.class).get(0);
        assertEquals("1", photo.getRoomid());
        assertEquals("100000001", photo.getHostid());

        waitFor(() -> main.viewpager.getChildCount() > 0);
        main.viewpager.getChildAt(0).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_four).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("content://media/1", crop.getDataString());
    }
}
