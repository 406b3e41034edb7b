/*
 * Checks where the launch screen routes. A fresh install reaches login, where the first-login
 * agreement dialog is showing and its accept button stores the answer. A stored user with gesture
 * 0148 instead reaches the gesture lock, started with the ACTION value GetGesturesPassword.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;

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
        // Accepting must write the value Agree under the Agreement key in the app's stored data.
        dialog.findViewById(R.id.Show_sure).performClick();
        assertEquals("Agree", CommonTools.getData(RuntimeEnvironment.getApplication(), "Agreement"));
    }

    @Test
    public void storedUserWithAGestureReachesTheGestureUnlock() {
        // The account is stored before launch, so the launch screen skips login and goes to the
        // gesture lock.
        storeUser("demo", "100000001", "0148");
        Robolectric.buildActivity(StartActivity.class).setup();
        Gestureslock lock = next(Gestureslock.class);
        assertEquals("GetGesturesPassword", lock.getIntent().getExtras().getString("ACTION"));
    }
}
