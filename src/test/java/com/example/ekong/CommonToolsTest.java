/*
 * Checks the shared helpers in CommonTools under Robolectric: the hex form that names travel in,
 * the request map built by CommonTools.Encode against the one from a live LoginActivity, and the
 * per-host next-id counter. The counter covers the main host, which uses SystemValue.MAXID, and a
 * child host, which uses its stored Childuser row.
 */
package com.example.ekong;

import static org.junit.Assert.assertEquals;

import MyDataBase.Childuser;
import controller.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonToolsTest {

    @Test
    public void namesTravelInHexAndPlainTextPassesUnchanged() {
        // Each character becomes four uppercase hex digits of its UTF-16 code, so the seven
        // characters here give 28 digits; the space is 0020 and 'L' is 004C.
        String hex = CommonTools.strtounicode("客厅 Lamp");
        assertEquals("5BA253850020004C0061006D0070", hex);
        assertEquals("客厅 Lamp", CommonTools.unicodetostr(hex));
        // Text that is not in that hex form comes back unchanged.
        assertEquals("客厅 Lamp", CommonTools.unicodetostr("客厅 Lamp"));
    }

    @Test
    public void encodeBuildsTheSameFormAsBaseActivityInEitherLanguage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().get();
        // channelId is static and shared by every test, so each case sets it before encoding.
        SystemValue.channelId = "";
        assertEquals(activity.Encode("100000001", "READ,INF_HOST"), CommonTools.Encode(SystemValue.channelId,
                "100000001", "READ,INF_HOST", SystemValue.GetType, SystemValue.NORMOLTIMEOUT, activity));
        // Storing "english" under "Lanuageinfor" makes the built map carry lang "en".
        CommonTools.intoData(activity, "Lanuageinfor", "english");
        SystemValue.channelId = "cid";
        assertEquals(activity.Encode("100000001", "LOGIN"), CommonTools.Encode(SystemValue.channelId,
                "100000001", "LOGIN", SystemValue.GetType, SystemValue.NORMOLTIMEOUT, activity));
        assertEquals("en", CommonTools.Encode("", "1", "x", "1", "10", activity).get("lang"));
        // Resets the static channel id so later tests start from an empty one.
        SystemValue.channelId = "";
    }

    @Test
    public void nextIdIsKeptPerHost() {
        SystemValue.MainHOST_ID = "100000001";
        SystemValue.MAXID = 7;
        Childuser child = new Childuser();
        child.setHostid("100000002");
        child.setMaxid("20");
        child.save();
        // The next id is the stored value plus one: MAXID 7 gives 8 for the main host, and the
        // child's "20" gives 21.
        assertEquals(8, CommonTools.Get_Maxid("100000001"));
        assertEquals(21, CommonTools.Get_Maxid("100000002"));
        CommonTools.Updata_maxid(21, "100000002");
        CommonTools.Updata_maxid(8, "100000001");
        // Updata_maxid writes the child's value back to its row as text, and a later Get_Maxid
        // adds one again, so 21 gives 22.
        assertEquals("21", LitePal.findAll(Childuser.class).get(0).getMaxid());
        assertEquals(9, CommonTools.Get_Maxid("100000001"));
        assertEquals(22, CommonTools.Get_Maxid("100000002"));
    }
}
