package com.galtador.iscorefree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps a user takes from the app's start, shared by the screen tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSteps {

    @Before
    public void newProcess() {
        // the shared game lives as long as the process; each test is a new start of the app
        Game.sharedInstance = new Game();
    }

    /** The launcher activity, started as the system starts it. */
    static TeamsActivity startApp() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The test fails at once if the manifest's launcher is no longer TeamsActivity.
        assertEquals(TeamsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TeamsActivity.class, intent).setup().get();
    }

    /** The activity that {@code from} started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next started intent off the queue; if nothing was started it is
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity play(TeamsActivity teams) {
        click(teams, R.id.btnPlay);
        return next(teams, MainActivity.class);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Clicks post work to the main looper; idle(0) runs whatever is due now.
        idle(0);
    }

    static void idle(long millis) {
        // Advances Robolectric's clock and runs the tasks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types a call into the number field and presses the keyboard's Done. */
    static void call(MainActivity main, String number) {
        EditText etNumber = (EditText) main.findViewById(R.id.etNumber);
        etNumber.setText(number);
        etNumber.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // One second lets the screen's delayed steps after a call run before the next call.
        idle(1000);
    }

    static PlayerView tile(MainActivity main, int seat) {
        // Seat 0 to 3 maps to tiles pv1 to pv4.
        int[] ids = {R.id.pv1, R.id.pv2, R.id.pv3, R.id.pv4};
        return (PlayerView) main.findViewById(ids[seat]);
    }

    /** Starts a round, gives the calls in the order asked, then marks each seat made (+1),
     * missed (-1) or not yet (0). */
    static void round(MainActivity main, int[] callBySeat, int[] signBySeat) {
        click(main, R.id.btnStart);
        int dealer = Game.currentGame().dealer;
        // Calls are asked from the seat after the dealer round to the dealer, and callBySeat is
        // read by seat. For example, dealer 2 asks seats 3, 0, 1, 2.
        for (int i = 1; i <= 4; i++)
            call(main, String.valueOf(callBySeat[(dealer + i) % 4]));
        for (int seat = 0; seat < 4; seat++) {
            if (signBySeat[seat] != 0)
                (signBySeat[seat] > 0 ? tile(main, seat).ibPlus : tile(main, seat).ibMinus).performClick();
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // Search is depth first and the root itself counts; the result is null when no view
        // matches.
        if (type.isInstance(root))
            return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
