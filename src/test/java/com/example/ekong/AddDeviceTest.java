/*
 * Drives the room page's Add_Device dialog under Robolectric and checks each device kind end to
 * end: the command line the app posts to StandInServer's /main path, the rows LitePal stores and
 * the tile the room then shows. addDevice opens the type grid and picks an entry, enter fills the
 * naming dialog that follows, reply waits for the n-th request on /main, and push feeds a host
 * message through PushManager and EkongIntentService as the push service would. Each test first
 * counts the requests already on /main so that reply(++sent) lands on its own commands. Types that
 * register with the host wait for the wait notice before the host's answer is pushed.
 */
package com.example.ekong;

import static com.example.ekong.MainPageTest.enter;
import static com.example.ekong.MainPageTest.ROOM;
import static com.example.ekong.MainPageTest.mainPage;
import static com.example.ekong.MainPageTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import MyDataBase.BusDevice;
import MyDataBase.BusDeviceCtr;
import MyDataBase.CameraAction;
import MyDataBase.InfraredDevice;
import MyDataBase.IrdaDevice;
import MyDataBase.MidAction;
import MyDataBase.OneWayDevice;
import MyDataBase.TwoWayDevice;

import com.google.zxing.client.android.Intents;
import com.igexin.sdk.PushManager;

import ekong.AppTest;
import ekong.fest.ekong.R;

import ezcamera.EZCaptureActivity;

import getuiSDK.EkongIntentService;


import java.util.Locale;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class AddDeviceTest extends AppTest {

    /** Opens Add_Device from the room's last tile and picks a type by its position. */
    static void addDevice(MainFragment main, int position) {
        // tile returns the ADD_Device tile's position in the room grid, and clicking that position
        // raises the dialog holding the device_gird type grid.
        main.gridview.performItemClick(null, tile(main, "ADD_Device"), 0);
        GridView types = ShadowDialog.getLatestDialog().findViewById(R.id.device_gird);
        // The tests below rely on these positions: 0 one-way lamp (PL), 1 the type that first
        // checks the host's version, 2 two-way lamp, 5 transponder, 6 IR appliance, 9 RF1, 10
        // cameras, 11 bus devices, 13 RGB strip, 17 bus lamp.
        types.performItemClick(null, position, 0);
    }

    /** The host's push, as getui delivers it. */
    static void push(String message) {
        Application app = RuntimeEnvironment.getApplication();
        // The payload has the push service's JSON shape: message is the host's comma-separated
        // text and hostid the sender; every test host here is 100000001, which is also the id that
        // the ID_CHK lines carry.
        PushManager.deliver(app, ("{\"message\":\"" + message + "\",\"hostid\":\"100000001\"}").getBytes());
        // Drains every service the delivery started and runs only those carrying a payload extra,
        // synchronously through a built EkongIntentService; services without a payload are taken
        // off the queue and dropped.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.hasExtra("payload")) {
                Robolectric.buildIntentService(EkongIntentService.class, service).create().handleIntent();
            }
        }
        // One waitFor pass with a condition that is already true, so callers can assert on what
        // the pushed message changed.
        waitFor(() -> true);
    }

    /**
     * The index counts every request /main has ever received, not only this test's, so reply(3) is
     * the third request overall; callers pass their starting count plus one per command.
     */
    static String reply(int requests) {
        waitFor(() -> StandInServer.received("/main").size() >= requests);
        return StandInServer.received("/main").get(requests - 1);
    }

    /** Waits until the host's START reply has put up its wait notice. */
    static void waitNotice(MainFragment main, int text) {
        // Both the showing state and the message text are checked, because mydialog may still hold
        // an earlier dialog; text selects which panel instruction is expected.
        waitFor(() -> main.mydialog != null && main.mydialog.isShowing() && main.getString(text).equals(
                ((android.widget.TextView) main.mydialog.findViewById(R.id.tv_dialogmsg)).getText().toString()));
    }

    @Test
    public void oneWayLampAndRf1ReachTheHostLitePalAndTheRoom() {
        MainFragment main = mainPage(ROOM);
        // Requests sent while the page loaded are counted first so each reply(++sent) points at
        // this test's own commands.
        int sent = StandInServer.received("/main").size();
        addDevice(main, 0);
        enter("Lamp");
        // The lamp takes device id 2 and RF1 id 3 below; names travel through
        // CommonTools.strtounicode, not as plain text.
        assertEquals("ADD,PL,2,1,1," + CommonTools.strtounicode("Lamp"), reply(++sent));
        waitFor(() -> LitePal.findAll(OneWayDevice.class).size() == 1);
        assertEquals(1, LitePal.where("type = ? and deviceid = ?", "PL", "2").find(MidAction.class).size());
        // The host keeps its record under type,id, here PL,2.
        assertTrue(StandInServer.host("100000001").records.containsKey("PL,2"));
        tile(main, "PL");

        addDevice(main, 9);
        enter("Remote");
        assertEquals("ADD,RF1,3,1,1," + CommonTools.strtounicode("Remote"), reply(++sent));
        // RF1 is only sent for now; the OneWayDevice row is asserted after the host echoes the
        // same ADD line back by push.
        waitNotice(main, R.string.Pleaseopenthestateinthepanel1);
        push("100000001,RF1,3,1,1," + CommonTools.strtounicode("Remote"));
        assertEquals(1, LitePal.where("type = ?", "RF1").find(OneWayDevice.class).size());
        tile(main, "RF1");
    }

    @Test
    public void smartTwoWayLampRegistersThenNamesEachWayWithThePushedNetId() {
        MainFragment main = mainPage(ROOM);
        int sent = StandInServer.received("/main").size();
        addDevice(main, 2);
        // add_two in the sub-dialog picks the two-way lamp, which starts by sending REGISTER for
        // model M_SPL.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_two).performClick();
        assertEquals("REGISTER,M_SPL,2", reply(++sent));
        waitNotice(main, R.string.Pleaseopenthestateinthepanel);
        // The host's answer repeats the REGISTER line with the net id 4660 appended; that id then
        // goes into both ADD lines.
        push("100000001,REGISTER,M_SPL,2,4660");
        enter("Left");
        // Each way is added and named in turn: ids 2 and 3, both on net id 4660, with way numbers
        // 1 and 2 before the name.
        assertEquals("ADD,SPL,2,1,1,4660,1," + CommonTools.strtounicode("Left"), reply(++sent));
        // Waiting for the second naming dialog (a MyGod) to show keeps enter from typing into the
        // first one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialogfolder.MyGod && ShadowDialog.getLatestDialog().isShowing());
        enter("Right");
        assertEquals("ADD,SPL,3,1,1,4660,2," + CommonTools.strtounicode("Right"), reply(++sent));
        waitFor(() -> LitePal.findAll(TwoWayDevice.class).size() == 2);
        // The way number sent in the ADD line is stored as the row's load, so deviceid 3 has load
        // 2.
        assertEquals("2", LitePal.where("deviceid = ?", "3").find(TwoWayDevice.class).get(0).getLoad());
        tile(main, "SPL");

        // the host's version passes its check where the decimal mark is a comma
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        addDevice(main, 1);
        // The default locale is restored as soon as the click returns, so later tests format
        // numbers as before; the dialog asserted next is already up by then.
        Locale.setDefault(locale);
        assertTrue(ShadowDialog.getLatestDialog() instanceof dialogfolder.Show_Choosetype);
    }

    @Test
    public void vstarcamIdTypedOrScannedIsCheckedBeforeTheCameraIsAdded() {
        MainFragment main = mainPage(ROOM);
        Activity page = main.getActivity();
        // The camera flows need CAMERA and WRITE_SETTINGS granted before their dialogs go on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS,
                android.Manifest.permission.CAMERA);
        int sent = StandInServer.received("/main").size();
        addDevice(main, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_one).performClick();
        Dialog camera = ShadowDialog.getLatestDialog();
        ((EditText) camera.findViewById(R.id.one_get)).setText("Door");
        ((EditText) camera.findViewById(R.id.two_get)).setText("admin");
        ((EditText) camera.findViewById(R.id.three_get)).setText("888");
        ((EditText) camera.findViewById(R.id.four_get)).setText("VSTC-999999-ZZZZZ");
        camera.findViewById(R.id.camera_sure).performClick();
        // ID_CHK sends the typed id without its dashes, VSTC-999999-ZZZZZ becoming
        // VSTC999999ZZZZZ, followed by the user's host id.
        assertEquals("ID_CHK,CAM_VS,VSTC999999ZZZZZ,100000001", reply(++sent));
        // The host refuses this id: a Display_Dialog comes up and no CameraAction row is written.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialogfolder.Display_Dialog);
        assertEquals(0, LitePal.findAll(CameraAction.class).size());

        addDevice(main, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_one).performClick();
        camera = ShadowDialog.getLatestDialog();
        ((EditText) camera.findViewById(R.id.one_get)).setText("Door");
        ((EditText) camera.findViewById(R.id.two_get)).setText("admin");
        ((EditText) camera.findViewById(R.id.three_get)).setText("888");
        camera.findViewById(R.id.camera_sys).performClick();
        // The scan button starts ScanActivity for a result, and the scanned text is returned in
        // zxing's Intents.Scan.RESULT extra.
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "VSTC-123456-ABCDE"));
        // The dialog is looked up again after the result; its four_get holds the scanned id while
        // the typed name is kept.
        camera = ShadowDialog.getLatestDialog();
        assertEquals("VSTC-123456-ABCDE", ((EditText) camera.findViewById(R.id.four_get)).getText().toString());
        assertEquals("Door", ((EditText) camera.findViewById(R.id.one_get)).getText().toString());
        camera.findViewById(R.id.camera_sure).performClick();
        assertEquals("ID_CHK,CAM_VS,VSTC123456ABCDE,100000001", reply(++sent));
        // Once the check passes, ADD follows with name, user, the id with its dashes kept, and the
        // password last.
        assertEquals("ADD,CAMERA,2,1,1," + CommonTools.strtounicode("Door") + ",admin,VSTC-123456-ABCDE,888", reply(++sent));
        waitFor(() -> LitePal.findAll(CameraAction.class).size() == 1);
        assertEquals("VSTC-123456-ABCDE", LitePal.findAll(CameraAction.class).get(0).getContenttwo());
        tile(main, "CAMERA");
    }

    @Test
    public void ezCameraIsAddedFromItsLabel() {
        MainFragment main = mainPage(ROOM);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS,
                android.Manifest.permission.CAMERA);
        int sent = StandInServer.received("/main").size();
        // The nanoTime suffix makes the serial differ from run to run.
        String serial = "E" + System.nanoTime();
        addDevice(main, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_two).performClick();
        enter("Yard");
        // Confirming the name starts EZCaptureActivity with the room's id as the roomid extra.
        Intent ez = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1", ez.getStringExtra("roomid"));
        EZCaptureActivity capture = Robolectric.buildActivity(EZCaptureActivity.class, ez).setup().get();
        Intent scan = shadowOf(capture).getNextStartedActivityForResult().intent;
        // The label holds three lines, domain, serial and code; ADD leaves the user field empty
        // (the ",," before the serial) and ends with the code.
        shadowOf(capture).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "ys7.com\n" + serial + "\nABCDEF"));
        assertEquals("ADD,CAMERAEZ,2,1,1," + CommonTools.strtounicode("Yard") + ",," + serial + ",ABCDEF", reply(++sent));
        // The capture screen closes itself once the camera is stored.
        waitFor(capture::isFinishing);
        assertEquals(serial, LitePal.where("type = ?", "CAMERAEZ").find(CameraAction.class).get(0).getContenttwo());
        // the room's CAMERA tile counts CAMERAEZ rows too
        assertEquals("1", LitePal.where("type = ?", "CAMERAEZ").find(MidAction.class).get(0).getRoomid());
    }

    /** Picks the entry of the latest drop-down list (transponders, controllers). */
    static void pick(int position) {
        // Reads the list inside the latest popup window, which opens when the tests click linear
        // or buslinear.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_screen);
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void transponderRegistersThenCarriesAtMostFiveIrAppliances() {
        String n = CommonTools.strtounicode("Ir");
        // The page starts with five IR appliances, ids 2 to 6, all on net id 66.
        MainFragment main = mainPage(ROOM, "AC,2,1,1,66," + n, "AC,3,1,1,66," + n, "AC,4,1,1,66," + n,
                "TV,5,1,1,66," + n, "PA,6,1,1,66," + n);
        int sent = StandInServer.received("/main").size();
        addDevice(main, 5);
        // Position 5 sends REGISTER for the transponder at once, with no sub-dialog.
        assertEquals("REGISTER,M_SIRDA,1", reply(++sent));
        waitNotice(main, R.string.Pleaseopenthestateinthepanel3);
        push("100000001,REGISTER,M_SIRDA,1,66");
        enter("Hub");
        // The transponder's ADD puts the net id 66 right after its id 7, before the state fields,
        // unlike the two-way lamp.
        assertEquals("ADD,M_SIRDA,7,66,1,1," + CommonTools.strtounicode("Hub"), reply(++sent));
        waitFor(() -> LitePal.where("deviceid = ?", "7").find(IrdaDevice.class).size() == 1);
        assertEquals("66", LitePal.where("deviceid = ?", "7").find(IrdaDevice.class).get(0).getNetid());

        addDevice(main, 6);
        Dialog irda = ShadowDialog.getLatestDialog();
        irda.findViewById(R.id.linear).performClick();
        pick(1);
        ((EditText) irda.findViewById(R.id.scenesecond)).setText("Air");
        irda.findViewById(R.id.scene_sure).performClick();
        // Entry 1 of the drop-down is refused with this toast and nothing is sent, so sent stays
        // where it was.
        assertEquals(main.getString(R.string.Systemcorrespondinginfraredrepeater), ShadowToast.getTextOfLatestToast());

        addDevice(main, 6);
        irda = ShadowDialog.getLatestDialog();
        irda.findViewById(R.id.linear).performClick();
        pick(0);
        ((EditText) irda.findViewById(R.id.scenesecond)).setText("Air");
        irda.findViewById(R.id.scene_sure).performClick();
        // Entry 0 is accepted: the appliance gets id 8, and its ADD line has an extra 1 before the
        // name.
        assertEquals("ADD,AC,8,1,1,1," + CommonTools.strtounicode("Air"), reply(++sent));
        waitFor(() -> LitePal.where("deviceid = ?", "8").find(InfraredDevice.class).size() == 1);
        assertEquals(1, LitePal.where("deviceid = ? and type = ?", "8", "AC").find(MidAction.class).size());
    }

    @Test
    public void busControllerRegistersThenBusDevicesGoToItsAddresses() {
        MainFragment main = mainPage(ROOM);
        int sent = StandInServer.received("/main").size();
        addDevice(main, 11);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_two).performClick();
        // Bus devices need a controller first; without one add_two only shows the pleaseaddctr
        // toast.
        assertEquals(main.getString(R.string.pleaseaddctr), ShadowToast.getTextOfLatestToast());

        addDevice(main, 11);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_one).performClick();
        // add_one registers the bus controller CACC; the pushed 55 comes back as its model id.
        assertEquals("REGISTER,CACC,1", reply(++sent));
        waitNotice(main, R.string.Pleaseopenthestateinthepanel);
        push("100000001,REGISTER,CACC,1,55");
        enter("Ctl");
        assertEquals("ADD,CACC,2,55,1,1," + CommonTools.strtounicode("Ctl"), reply(++sent));
        waitFor(() -> LitePal.findAll(BusDeviceCtr.class).size() == 1);
        assertEquals("55", LitePal.findAll(BusDeviceCtr.class).get(0).getModelid());

        addDevice(main, 11);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_two).performClick();
        Dialog bus = ShadowDialog.getLatestDialog();
        bus.findViewById(R.id.buslinear).performClick();
        pick(0);
        ((EditText) bus.findViewById(R.id.getzdz)).setText("1");
        ((EditText) bus.findViewById(R.id.getsbdz)).setText("2");
        ((EditText) bus.findViewById(R.id.getname)).setText("Cac");
        bus.findViewById(R.id.bus_sure).performClick();
        // The bus ADD carries the controller's 55, then the typed addresses 1 and 2; the second is
        // stored as n_address.
        assertEquals("ADD,CAC,3,1,1,55,1,2," + CommonTools.strtounicode("Cac"), reply(++sent));
        waitFor(() -> LitePal.findAll(BusDevice.class).size() == 1);
        assertEquals("2", LitePal.findAll(BusDevice.class).get(0).getN_address());
        tile(main, "CAC");

        addDevice(main, 17);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_two).performClick();
        bus = ShadowDialog.getLatestDialog();
        bus.findViewById(R.id.buslinear).performClick();
        pick(0);
        ((EditText) bus.findViewById(R.id.getzdz)).setText("1");
        ((EditText) bus.findViewById(R.id.getsbdz)).setText("5");
        ((EditText) bus.findViewById(R.id.getname)).setText("Bus");
        bus.findViewById(R.id.bus_sure).performClick();
        // With addresses 1 and 5 the bus lamp goes out as SPL with load 261, which equals 1×256+5,
        // and that value is stored as the row's load.
        assertEquals("ADD,SPL,4,1,1,55,261," + CommonTools.strtounicode("Bus"), reply(++sent));
        waitFor(() -> LitePal.findAll(TwoWayDevice.class).size() == 1);
        assertEquals("261", LitePal.findAll(TwoWayDevice.class).get(0).getLoad());
    }

    @Test
    public void registerPushIsTakenOnlyForTheStagedTypeFromTheUsersHost() {
        MainFragment main = mainPage(ROOM);
        int sent = StandInServer.received("/main").size();
        addDevice(main, 13);
        assertEquals("REGISTER,RGB,1", reply(++sent));
        waitNotice(main, R.string.Pleaseopenthestateinthepanel);
        Application app = RuntimeEnvironment.getApplication();
        // The foreign host's message is only queued here; push below runs it together with its own
        // message, so both are handled before the check.
        PushManager.deliver(app, "{\"message\":\"1,REGISTER,RGB,1,99\",\"hostid\":\"100000009\"}".getBytes());
        // SPD is not the staged RGB, so no naming dialog (MyGod) opens.
        push("100000001,REGISTER,SPD,1,99");
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof dialogfolder.MyGod));
        // An ERROR net id ends the registration with the encrypt_password_open_fail toast and no
        // naming dialog.
        push("100000001,REGISTER,RGB,1,ERROR");
        assertEquals(main.getString(R.string.encrypt_password_open_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof dialogfolder.MyGod));

        addDevice(main, 13);
        // The second REGISTER line is not checked again; only the counter moves on.
        reply(++sent);
        waitNotice(main, R.string.Pleaseopenthestateinthepanel);
        push("100000001,REGISTER,RGB,1,4242");
        enter("Strip");
        assertEquals("ADD,RGB,2,1,1,4242,1," + CommonTools.strtounicode("Strip"), reply(++sent));
        waitFor(() -> LitePal.where("type = ?", "RGB").find(TwoWayDevice.class).size() == 1);
        // The count still equals sent, so nothing beyond the RGB's ADD was posted after the
        // ignored pushes.
        assertEquals(sent, StandInServer.received("/main").size());
    }
}
