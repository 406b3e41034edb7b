package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;
import com.example.ekong.SystemValue;
import com.wangnan.library.GestureLockView;

import MyDataBase.ItemDevice;
import MyDataBase.UserAction;
import ekong.AppTest;
import ekong.fest.ekong.R;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import server.StandInServer;

public class SingleDeviceTest extends AppTest {

    static final String HOST = "000000000123";

    /** Unlocks the stored single-host user with its gesture; Gestureslock syncs and opens SingleDevice. */
    static SingleDevice open() {
        String user = CommonTools.strtounicode("single");
        UserAction action = new UserAction();
        action.setHostid(HOST);
        action.setUserid(user);
        action.setPassword("123456");
        action.setLockpassword("0124");
        action.setItemMark(true);
        action.save();
        SystemValue.user = user;
        Gestureslock lock = Robolectric.buildActivity(Gestureslock.class, new android.content.Intent()
                .putExtra("ACTION", "GetGesturesPassword").putExtra("Userid", "single").putExtra("mark", true)).setup().get();
        draw(lock.findViewById(R.id.gesture), "0124");
        SingleDevice device = next(SingleDevice.class);
        waitFor(() -> StandInServer.received("/single").contains("STATUS") && device.isFinishing() == false);
        return device;
    }

    static void draw(GestureLockView view, String pattern) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < pattern.length(); i++) {
            int dot = pattern.charAt(i) - '0';
            float x = (view.getWidth() - 3 * cell) / 2 + cell * (dot % 3 + 0.5f);
            float y = (view.getHeight() - 3 * cell) / 2 + cell * (dot / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == pattern.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The card at position of the grid (R.id.recyclerview) or the scene row (R.id.recyclerviews). */
    static View card(SingleDevice device, int list, int position) {
        RecyclerView rv = device.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int lamp(View card) {
        return shadowOf(((ImageView) card.findViewById(R.id.twowaystate)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void openAndRefreshShowTheChannelStates() {
        StandInServer.Host h = StandInServer.host(HOST);
        h.add("CHN,1," + CommonTools.strtounicode("灯"));
        h.add("CHN,3," + CommonTools.strtounicode("3"));
        h.devices.put("CHN,3", new String[]{"0", "1", "0", "0", "0", "0", "0", "0", "0"});
        SingleDevice device = open();
        waitFor(() -> lamp(card(device, R.id.recyclerview, 1)) == R.drawable.dengpaolight);
        assertEquals("灯", ((TextView) card(device, R.id.recyclerview, 0).findViewById(R.id.sdname)).getText().toString());
        assertEquals(R.drawable.dengpaoan, lamp(card(device, R.id.recyclerview, 0)));
    }
}
