package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;
import com.example.ekong.ShowDevicePage;
import com.wangnan.library.GestureLockView;

import MyDataBase.CameraAction;
import MyDataBase.UserAction;
import controller.StartActivity;
import ekong.AppTest;
import ekong.fest.ekong.R;
import server.StandInServer;
import vstc2.nativecaller.NativeCaller;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CameraActivityTest extends AppTest {

    static void draw(GestureLockView v, String pattern) {
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        int action = MotionEvent.ACTION_DOWN;
        for (char c : pattern.toCharArray()) {
            int i = c - '0';
            float x = (v.getWidth() - 3 * cell) / 2 + cell * (i % 3 + 0.5f);
            float y = (v.getHeight() - 3 * cell) / 2 + cell * (i / 3 + 0.5f);
            v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void explore() {
        StandInServer.Host h = StandInServer.host("100000001");
        h.add("ROOM,1,1," + CommonTools.strtounicode("Hall"));
        h.add("CAMERA,5,1,1," + CommonTools.strtounicode("Door") + ",admin,VSTC123456ABCDE,888888");
        NativeCaller.Camera.plugIn("VSTC123456ABCDE", "admin", "888888");
        Context app = RuntimeEnvironment.getApplication();
        CommonTools.intoData(app, "Agreement", "Agree");
        String user = CommonTools.strtounicode("demo");
        CommonTools.intoData(app, "userinformation", user);
        UserAction action = new UserAction();
        action.setHostid("100000001");
        action.setUserid(user);
        action.setPassword("123456");
        action.setLockpassword("0148");
        action.save();
        Robolectric.buildActivity(StartActivity.class).setup();
        Gestureslock lock = next(Gestureslock.class);
        GestureLockView v = lock.findViewById(R.id.gesture);
        System.out.println("size " + v.getWidth() + "x" + v.getHeight());
        draw(v, "0148");
        ShowDevicePage page = next(ShowDevicePage.class);
        System.out.println("cams " + LitePal.findAll(CameraAction.class).size());
        GridView grid = page.findViewById(R.id.showdevice);
        try { waitFor(() -> grid.getCount() > 0); } catch (AssertionError e) { System.out.println("no tiles"); }
        System.out.println("grid " + grid + " " + (grid == null ? 0 : grid.getCount()));
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class).setup().get();
        GridView g = cam.findViewById(R.id.show_camera);
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        waitFor(() -> cam.findViewById(R.id.play_all).getVisibility() == View.VISIBLE);
        System.out.println("received " + StandInServer.received("/main"));
    }
}
