/*
 * Walks the app from StartActivity with no input. For each screen it prints the visible texts,
 * plus those of any dialog showing over it, then builds whichever activity that screen starts
 * next. The walk ends when no new activity starts within waitFor's limit, so a screen waiting for
 * the user is the last one printed.
 */
package ekong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import controller.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app (README: the start command) and prints each screen it reaches with its visible texts. */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        while (true) {
            print(activity.getClass().getName(), activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print(dialog.getClass().getName(), dialog.getWindow().getDecorView());
            }
            Intent[] next = new Intent[1];
            try {
                // waitFor throws AssertionError after its 30 seconds; here that is the normal end
                // of the walk, not a failure.
                waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            } catch (AssertionError e) {
                return;
            }
            // The next activity is built from the class named in the started intent and is given
            // that intent, so its extras reach it.
            activity = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().get();
        }
    }

    private static void print(String name, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("SCREEN " + name + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible view hides its whole subtree, so the children of a group that is not
        // VISIBLE are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are added depth first in child order, each in brackets; empty TextViews add
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
