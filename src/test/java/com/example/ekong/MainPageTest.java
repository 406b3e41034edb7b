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
import android.widget.ListView;
import android.widget.TextView;

import MyDataBase.Childuser;
import MyDataBase.MidAction;
import MyDataBase.OneWayDevice;
import MyDataBase.Photo;
import application.AppApplication;
import MyDataBase.RoomAction;

import ekong.AppTest;
import ekong.fest.ekong.R;

import devicefolder.CameraActivity;
import devicefolder.air_mid;
import devicefolder.airconditioner;
import devicefolder.bus_mus;
import devicefolder.curtain;
import devicefolder.headevice;
import devicefolder.onewaylight;
import devicefolder.padev;
import devicefolder.projector;
import devicefolder.rfdevice;
import devicefolder.rgbdev;
import devicefolder.showsensor;
import devicefolder.tglight;
import devicefolder.twowaylight;
import devicefolder.watchtv;
import devicefolder.windevice;

import controller.StartActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class MainPageTest extends AppTest {

    /**
     * Room 1, "Hall", in hex, which most cases seed first.
     */
    static final String ROOM = "ROOM,1,1," + CommonTools.strtounicode("Hall");

    /** The main page after login, with the devices of the first room loaded. */
    static MainFragment mainPage(String... records) {
        for (String r : records) {
            // Records must be on the server before login, because they reach the app only through
            // the sync.
            StandInServer.host("100000001").add(r);
        }
        // configuration mode, as the settings page turns it on
        AppApplication.isactionmode = true;
        ShowDevicePage page = loginAndSync("demo", "123456", ShowDevicePage.class);
        // The main fragment is looked up by its tag "main" on the device page.
        MainFragment main = (MainFragment) page.getSupportFragmentManager().findFragmentByTag("main");
        waitFor(() -> main.gridview.getAdapter() != null && shows(main, "ADD_Device"));
        return main;
    }

    /** Types a name into the latest one-line dialog and confirms it. */
    static void enter(String text) {
        // Uses whichever dialog opened last, so it has to be called right after the step that
        // opens the one-line dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittextonevalue)).setText(text);
        dialog.findViewById(R.id.edittextonesure).performClick();
    }

    static void waitReply(int requests) {
        waitFor(() -> StandInServer.received("/main").size() == requests);
        // The request count alone is not enough: it also waits until the latest dialog is hidden
        // or is not a Mydialog, so local changes made after the reply are finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || !(ShadowDialog.getLatestDialog() instanceof dialogfolder.Mydialog));
    }

    /** Whether the grid list, refilled on a worker thread, is complete and holds a tile of type. */
    static boolean shows(MainFragment main, String type) {
        try {
            // An empty list gives index -1 and throws, and a list replaced or changed while being
            // read can throw too. Both return false so waitFor keeps polling.
            return "ADD_Device".equals(main.datalist.get(main.datalist.size() - 1).get("type"))
                    && main.datalist.toString().contains("type=" + type);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The tile of a type on the room's grid. */
    static int tile(MainFragment main, String type) {
        // Returns the first position holding that type; the position is only valid until the
        // worker rebuilds the list.
        waitFor(() -> shows(main, type));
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
        // Counts the requests sent during sync, so each later step expects exactly one more.
        int sent = StandInServer.received("/main").size();
        assertEquals("Hall", ((TextView) main.getView().findViewById(R.id.roomnametext)).getText().toString());

        main.getView().findViewById(R.id.addroom).performClick();
        enter("Den");
        waitReply(++sent);
        // The new room gets id 3, one more than the highest seeded id, 2 (the Lamp).
        assertEquals("ADD,ROOM,3,1," + CommonTools.strtounicode("Den"), last());
        assertEquals(2, LitePal.where("hostid = ?", "100000001").find(RoomAction.class).size());
        assertEquals(2, main.viewpager.getAdapter().getCount());

        main.viewpager.getChildAt(0).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_first).performClick();
        enter("Lobby");
        waitReply(++sent);
        // Renaming sends an ADD with the room's existing id 1 and the new name, and the local row
        // takes the new name.
        assertEquals("ADD,ROOM,1,1," + CommonTools.strtounicode("Lobby"), last());
        assertEquals(CommonTools.strtounicode("Lobby"), LitePal.where("deviceid = ?", "1").find(RoomAction.class).get(0).getName());

        main.viewpager.getChildAt(0).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_second).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        // Hall still holds the Lamp, so deleting it is refused locally and no request is sent.
        assertEquals(main.getString(R.string.Deletefailedpleasefirstremoveallequipmentinthisroom), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, StandInServer.received("/main").size());

        // the grid's list stays as it is while the worker loads the next room
        List<Map<String, String>> shown = main.datalist;
        // Keeps the current list and its size to show that switching rooms builds a new list
        // instead of changing the old one.
        int tiles = shown.size();
        main.viewpager.setCurrentItem(1);
        // Waits until room 3 is current, its page exists and a complete new list is shown.
        waitFor(() -> "3".equals(main.Roomid) && main.viewpager.getChildCount() > 1 && shows(main, "ADD_Device") && main.datalist != shown);
        assertEquals(tiles, shown.size());
        main.viewpager.getChildAt(1).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_second).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitReply(++sent);
        assertEquals("DEL,ROOM,3", last());
        assertEquals(0, LitePal.where("deviceid = ?", "3").find(RoomAction.class).size());
        // After DEL,ROOM,3 only Hall is left in the pager.
        assertEquals(1, main.viewpager.getAdapter().getCount());
    }

    private static String last() {
        java.util.List<String> sent = StandInServer.received("/main");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void roomPhotoFromCameraOrGalleryIsCroppedAndStored() {
        MainFragment main = mainPage("ROOM,1,1," + CommonTools.strtounicode("Hall"));
        Activity page = main.getActivity();
        // The camera and storage permissions must be granted, or the photo option starts no
        // capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.viewpager.getChildAt(0).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_photo).performClick();
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // The capture result carries no data; the app goes straight on to a crop request.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 30, Bitmap.Config.ARGB_8888)));
        // A 32×30 bitmap returned by the crop is stored as a Photo row for room 1 of the main
        // host.
        Photo photo = LitePal.findAll(Photo.class).get(0);
        assertEquals("1", photo.getRoomid());
        assertEquals("100000001", photo.getHostid());

        // Storing the photo rebuilds the pager, so the test waits for its page before the next
        // long press.
        waitFor(() -> main.viewpager.getChildCount() > 0);
        main.viewpager.getChildAt(0).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_four).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        crop = shadowOf(page).getNextStartedActivityForResult().intent;
        // The gallery choice crops the picked uri.
        assertEquals("content://media/1", crop.getDataString());

        int sent = StandInServer.received("/main").size();
        main.viewpager.getChildAt(0).performLongClick();
        main.myPopuwindow.getContentView().findViewById(R.id.pop_second).performClick();
        // Hall has no devices in this case, so deleting it sends one request.
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitReply(sent + 1);
        // Recreates the page after the delete and waits for the old instance to be destroyed.
        page.recreate();
        waitFor(() -> page.isDestroyed());
    }

    @Test
    public void eachDeviceTileOpensItsScreen() {
        // Every device gets the same hex name "Dev"; ids run from 2 to 20 without 14, and Hall is
        // the only room.
        String n = CommonTools.strtounicode("Dev");
        MainFragment main = mainPage(ROOM, "PL,2,1,1," + n, "PP,3,1,1," + n, "RF1,4,1,1," + n, "PW,5,1,1," + n,
                "SPL,6,1,1,77,1," + n, "SPD,7,1,1,78,1," + n, "SPP,8,1,1,79,1," + n, "RGB,9,1,1,80,1," + n,
                "PRO,10,1,1,81,1," + n, "AC,11,1,1,66," + n, "TV,12,1,1,66," + n, "PA,13,1,1,66," + n,
                "CAC,15,1,1,55,1,2," + n, "HEA,16,1,1,55,1,3," + n, "WIN,17,1,1,55,1,4," + n, "MUS,18,1,1,55,1,5," + n,
                "GKWS,19,1,1,55,1,6," + n, "CAMERA,20,1,1," + n + ",admin,VSTC123456ABCDE,888");
        // Expected screen for each tile type: PL and PP share one screen, and so do SPL and SPP.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("PL", onewaylight.class);
        screens.put("PP", onewaylight.class);
        screens.put("RF1", rfdevice.class);
        screens.put("PW", curtain.class);
        screens.put("SPL", twowaylight.class);
        screens.put("SPP", twowaylight.class);
        screens.put("SPD", tglight.class);
        screens.put("RGB", rgbdev.class);
        screens.put("PRO", projector.class);
        screens.put("AC", airconditioner.class);
        screens.put("TV", watchtv.class);
        screens.put("PA", padev.class);
        screens.put("CAC", air_mid.class);
        screens.put("HEA", headevice.class);
        screens.put("WIN", windevice.class);
        screens.put("MUS", bus_mus.class);
        screens.put("GKWS", showsensor.class);
        screens.put("CAMERA", CameraActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            // Each tile is found again after every click, because its position can change when the
            // list is rebuilt.
            main.gridview.performItemClick(null, tile(main, screen.getKey()), 0);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screen.getKey(), screen.getValue().getName(), started.getComponent().getClassName());
            // The camera screen is only checked by class; every other screen also gets the host
            // id, the type and a room name that starts with "Hall -> ".
            if (!screen.getKey().equals("CAMERA")) {
                assertEquals("100000001", started.getStringExtra("hostid"));
                assertEquals(screen.getKey(), started.getStringExtra("type"));
                assertTrue(started.getStringExtra("roomname").startsWith("Hall -> "));
            }
        }
        Intent pw = null;
        main.gridview.performItemClick(null, tile(main, "PW"), 0);
        pw = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The device and room ids are passed on too: the PW tile carries deviceid 5 and the PL
        // tile carries roomid 1.
        assertEquals("5", pw.getStringExtra("deviceid"));
        main.gridview.performItemClick(null, tile(main, "PL"), 0);
        assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("roomid"));
    }

    @Test
    public void renameOrDeleteOneDeviceAndDeleteAllOfAKind() {
        MainFragment main = mainPage(ROOM, "PW,2,1,1," + CommonTools.strtounicode("Blind"),
                "PL,3,1,1," + CommonTools.strtounicode("A"), "PL,4,1,1," + CommonTools.strtounicode("B"),
                "PL,5,1,1," + CommonTools.strtounicode("C"), "PP,6,1,1," + CommonTools.strtounicode("D"),
                "PP,7,1,1," + CommonTools.strtounicode("E"));
        int sent = StandInServer.received("/main").size();
        // A long press on the PW tile opens a menu with rename and delete options.
        main.gridview.getOnItemLongClickListener().onItemLongClick(main.gridview, null, tile(main, "PW"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.showupdate).performClick();
        enter("Shade");
        waitReply(++sent);
        assertEquals("ADD,PW,2,1,1," + CommonTools.strtounicode("Shade"), last());
        assertEquals(CommonTools.strtounicode("Shade"), LitePal.where("deviceid = ?", "2").find(OneWayDevice.class).get(0).getName());
        // Renaming sends an ADD with the same id and updates both the OneWayDevice row and the
        // MidAction row.
        assertEquals(CommonTools.strtounicode("Shade"), LitePal.where("deviceid = ?", "2").find(MidAction.class).get(0).getName());

        main.gridview.getOnItemLongClickListener().onItemLongClick(main.gridview, null, tile(main, "PW"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.showdelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitReply(++sent);
        assertEquals("DEL,PW,2", last());
        waitFor(() -> shows(main, "PL") && !shows(main, "PW"));
        assertEquals(0, LitePal.where("deviceid = ?", "2").find(OneWayDevice.class).size());

        // A long press on a PL tile goes straight to a confirmation. Confirming sends one DEL for
        // each of the three PL devices (ids 3, 4 and 5) and removes them locally and on the
        // server.
        main.gridview.getOnItemLongClickListener().onItemLongClick(main.gridview, null, tile(main, "PL"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        sent += 3;
        waitReply(sent);
        assertEquals(3, StandInServer.received("/main").stream().filter(r -> r.startsWith("DEL,PL,")).count());
        assertEquals(0, LitePal.where("type = ?", "PL").find(OneWayDevice.class).size());
        assertEquals(0, LitePal.where("type = ?", "PL").find(MidAction.class).size());
        assertTrue(!StandInServer.host("100000001").records.containsKey("PL,4"));

        waitFor(() -> shows(main, "PP") && !shows(main, "PL"));
        // PP,6 is removed on the server first, so its DEL fails: the fail toast shows, DEL,PP,6 is
        // the newest request and the dialog is closed.
        StandInServer.host("100000001").remove("PP,6");
        main.gridview.getOnItemLongClickListener().onItemLongClick(main.gridview, null, tile(main, "PP"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        waitFor(() -> main.getString(R.string.encrypt_password_open_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("DEL,PP,6", last());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void childHostRoomsAndDevicesTakeTheChildHostsNextId() throws Exception {
        // Same child-host setup as in LoginAndSyncTest: the child "kid" owns host 100000002 and
        // room 5, "Shed".
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/hosts.txt"));
        lines.add(CommonTools.strtounicode("kid") + " 654321 100000002 YCZ-V20 V3.06 V2.10");
        StandInServer.start(StandInServer.settingPort(), lines);
        StandInServer.host("100000001").add(ROOM);
        StandInServer.host("100000002").add("ROOM,5,1," + CommonTools.strtounicode("Shed"));
        LoginAndSyncTest.storeUser("demo", "100000001", "0124");
        Childuser child = new Childuser();
        child.setMainhostid("100000001");
        child.setHostid("100000002");
        child.setChilduser(CommonTools.strtounicode("kid"));
        child.setChildpassword("654321");
        child.save();
        AppApplication.isactionmode = true;
        Robolectric.buildActivity(StartActivity.class).setup();
        drawGesture(next(Gestureslock.class), "0124");
        MainFragment main = (MainFragment) next(ShowDevicePage.class).getSupportFragmentManager().findFragmentByTag("main");
        // Waits until the first room's grid is complete before counting requests.
        tile(main, "ADD_Device");
        int sent = StandInServer.received("/main").size();

        main.getView().findViewById(R.id.addroom).performClick();
        ListView hosts = ShadowDialog.getLatestDialog().findViewById(R.id.childlistview);
        // With a child host, adding a room first asks for a host; the list holds the main host and
        // the child host.
        assertEquals(2, hosts.getAdapter().getCount());
        shadowOf(hosts).performItemClick(1);
        enter("Attic");
        waitReply(++sent);
        // The child's highest id is 5, so its new room gets 6 and is stored on the child host.
        assertEquals("ADD,ROOM,6,1," + CommonTools.strtounicode("Attic"), last());
        assertTrue(StandInServer.host("100000002").records.containsKey("ROOM,6"));
        assertEquals("100000002", LitePal.where("deviceid = ?", "6").find(RoomAction.class).get(0).getHostid());
        assertEquals(3, main.viewpager.getAdapter().getCount());

        main.viewpager.setCurrentItem(1);
        // Moving the pager to the child's room switches SystemValue.HOST_ID to the child host.
        waitFor(() -> "100000002".equals(SystemValue.HOST_ID));
        AddDeviceTest.addDevice(main, 0);
        enter("Lamp");
        waitReply(++sent);
        // The device takes id 7, one more than the child's 6, and is placed in room 5. The child's
        // stored next-id value then becomes "7".
        assertEquals("ADD,PL,7,1,5," + CommonTools.strtounicode("Lamp"), last());
        assertTrue(StandInServer.host("100000002").records.containsKey("PL,7"));
        assertEquals("7", LitePal.findAll(Childuser.class).get(0).getMaxid());
    }
}
