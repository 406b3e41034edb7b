package devicefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import java.util.Arrays;

import org.junit.Test;

import server.StandInServer;

public class RemoteTest extends DeviceTest {

    @Test
    public void tvKeysPadsAndLearning() {
        sync("TV,21,1,1,2," + CommonTools.strtounicode("Telly"));
        watchtv screen = open(watchtv.class, "TV", "deviceid", "21");
        // The mark is taken after opening, so only the five key presses are counted.
        int m = mark();
        screen.findViewById(R.id.tv5).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        // On the drawn pads the press position picks the key. On tv_1 the top middle gives 22, the
        // lower part of tv_2 gives 19 and the upper part of tv_3 gives 20.
        press(screen.findViewById(R.id.tv_1), 0.5f, 0.1f);
        press(screen.findViewById(R.id.tv_2), 0.6f, 0.9f);
        press(screen.findViewById(R.id.tv_3), 0.6f, 0.25f);
        // The test waits for five requests, then compares the list, which checks order as well as
        // values.
        waitFor(() -> sent(m).size() == 5);
        assertEquals(Arrays.asList("CONTROL,TV,21,5", "CONTROL,TV,21,26", "CONTROL,TV,21,22", "CONTROL,TV,21,19",
                "CONTROL,TV,21,20"), sent(m));

        screen.findViewById(R.id.tv_study).performClick();
        screen.findViewById(R.id.tv14).performClick();
        waitSent("STUDY,TV,21,14");
        assertTrue(StandInServer.host(HOST).learned.contains("TV,21,14"));
    }

    @Test
    public void amplifierKeysGridLearningAndAFailedKey() {
        sync("PA,22,1,1,2," + CommonTools.strtounicode("Amp"));
        padev screen = open(padev.class, "PA", "deviceid", "22");
        screen.findViewById(R.id.irdaon).performClick();
        waitSent("CONTROL,PA,22,3");
        GridView grid = screen.findViewById(R.id.choseirda);
        // The view for grid position 2 is built straight from the adapter and tapped; that key
        // sends 7.
        tap(grid.getAdapter().getView(2, null, grid).findViewById(R.id.pa_image));
        waitSent("CONTROL,PA,22,7");
        // pastudy and then lightadd sends STUDY with key 1.
        screen.findViewById(R.id.pastudy).performClick();
        screen.findViewById(R.id.lightadd).performClick();
        waitSent("STUDY,PA,22,1");
        assertTrue(StandInServer.host(HOST).learned.contains("PA,22,1"));

        // a key of a device the host does not know fails
        screen.findViewById(R.id.pastudy).performClick();
        // The record is removed after pastudy is pressed again, so irdaoff acts on an id the host
        // has dropped.
        StandInServer.host(HOST).remove("PA,22");
        screen.findViewById(R.id.irdaoff).performClick();
        waitFor(() -> text(R.string.encrypt_password_open_fail).equals(toast()));
    }

    @Test
    public void projectorKeysAndSources() {
        sync("PRO,23,1,1,6,1," + CommonTools.strtounicode("Beamer"));
        projector screen = open(projector.class, "PRO", "deviceid", "23");
        int m = mark();
        // Projector keys carry two numbers: open_pro sends 1,1, soundjj sends 5,3 and grid
        // position 6 sends 8,5.
        tap(screen.findViewById(R.id.open_pro));
        tap(screen.findViewById(R.id.soundjj));
        GridView grid = screen.findViewById(R.id.progrid);
        tap(grid.getAdapter().getView(6, null, grid).findViewById(R.id.pa_image));
        waitFor(() -> sent(m).size() == 3);
        assertEquals(Arrays.asList("CONTROL,PRO,23,1,1", "CONTROL,PRO,23,5,3", "CONTROL,PRO,23,8,5"), sent(m));
    }

    @Test
    public void musicStatusVolumePowerAndSource() {
        sync("MUS,24,1,1,1,1,1," + CommonTools.strtounicode("Music"));
        // Index 1 "1" makes the state show mus_open, and index 2 holds the volume, 7.
        StandInServer.host(HOST).devices.put("MUS,24", new String[]{"0", "1", "7", "0", "0", "0", "0", "0", "0"});
        bus_mus screen = open(bus_mus.class, "MUS", "deviceid", "24");
        TextView volume = screen.findViewById(R.id.volume_music);
        TextView state = screen.findViewById(R.id.state_music);
        waitFor(() -> "7".equals(volume.getText().toString()));
        assertEquals(text(R.string.mus_open), state.getText().toString());

        press(screen.findViewById(R.id.muscmd), 0.5f, 0.1f);
        waitFor(() -> "8".equals(volume.getText().toString()));
        assertEquals("8", StandInServer.host(HOST).devices.get("MUS,24")[2]);
        press(screen.findViewById(R.id.muscmd), 0.1f, 0.5f);
        waitSent("CONTROL,MUS,24,7,3");
        tap(screen.findViewById(R.id.close_music));
        waitFor(() -> text(R.string.mus_close).equals(state.getText().toString()));
        // usb sends command 8 with 3.
        tap(screen.findViewById(R.id.usb));
        waitSent("CONTROL,MUS,24,8,3");
        TextView again = open(bus_mus.class, "MUS", "deviceid", "24").findViewById(R.id.volume_music);
        waitFor(() -> again.getText().length() > 0);
        assertEquals("8", again.getText().toString());
    }
}
