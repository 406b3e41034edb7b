package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;

import MyDataBase.UserAction;
import dialogfolder.FirstLoginDialog;
import ekong.AppTest;
import ekong.fest.ekong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartActivityTest extends AppTest {

    @Test
    public void newInstallReachesLoginWithTheAgreementAndStoresTheAnswer() {
        Robolectric.buildActivity(StartActivity.class).setup();
        next(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstLoginDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.Show_sure).performClick();
        assertEquals("Agree", CommonTools.getData(RuntimeEnvironment.getApplication(), "Agreement"));
    }

    @Test
    public void storedUserWithAGestureReachesTheGestureUnlock() {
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
        assertEquals("GetGesturesPassword", lock.getIntent().getExtras().getString("ACTION"));
    }
}
