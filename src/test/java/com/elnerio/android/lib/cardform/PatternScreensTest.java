/*
 * Drives the pattern screens of CheckoutActivity. It covers setting a pattern after a remembered
 * payment, paying as a returning payer by drawing that pattern with the block after three wrong
 * drawings and the "forgot" route back to the card form, and the refusal of drawings under four
 * dots. Touches are generated over PatternView's 3x3 grid, the panels laid over the pattern are
 * read back as text, and the server side is checked through CheckoutServerStub's request log.
 * Background tasks run on a paused executor, so a panel stays on screen until idle() is called.
 */
package com.elnerio.android.lib.cardform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.CheckoutStartTest;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.CryptoUtil;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.widget.pattern.PatternView;
import com.elnerio.android.lib.widget.wheel.MonthYearPicker;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import stubs.CheckoutServerStub;

/** Pattern setup, the returning user's pattern payment, and the short-drawing rule. */
@RunWith(RobolectricTestRunner.class)
public class PatternScreensTest {
    private CheckoutServerStub stub;
    /**
     * Queues AsyncTask work until runAll(), so each panel can be asserted on before its timed wait
     * ends.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        stub = CheckoutServerStub.start();
        stub.reset();
        SessionState.getInstance().clearState();
        NavigationController.getInstance().getScreenStack().clear();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private CheckoutActivity start() {
        // Unlike the other test class, no sandbox flag is added, so IS_SANDBOX stays false.
        Intent intent = CheckoutStartTest.checkout("app-key", 0.99, "USD");
        CheckoutActivity a = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Runs the background tasks (the panels' 2 s waits) and then the main looper. */
    private void idle() {
        // Background first so the results the waits post are handled by the main looper in the
        // same call.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View screen() {
        return NavigationController.getInstance().getLayout().getFooterLayout().getChildAt(0);
    }

    private static void click(int id) {
        // Unlike the helper in CheckoutServerJobsTest, this does not check that the view is
        // enabled.
        screen().findViewById(id).performClick();
    }

    /**
     * Pre-order walk that includes root; callers cast the results to the type they asked for.
     */
    private static List<View> find(View root, Class<?> type, List<View> found) {
        if (type.isInstance(root))
            found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                find(((ViewGroup) root).getChildAt(i), type, found);
        return found;
    }

    private static PatternView patternView() {
        return (PatternView) find(screen(), PatternView.class, new ArrayList<>()).get(0);
    }

    /** The texts of the panels shown over the pattern, "" when none is. */
    private static String panel() {
        PatternView v = patternView();
        ViewGroup body = (ViewGroup) v.getParent();
        StringBuilder sb = new StringBuilder();
        // The panels are the siblings after PatternView in its parent; only visible ones count, so
        // "" means no panel is showing.
        for (int i = body.indexOfChild(v) + 1; i < body.getChildCount(); i++)
            if (body.getChildAt(i).getVisibility() == View.VISIBLE)
                for (View t : find(body.getChildAt(i), TextView.class, new ArrayList<>()))
                    sb.append(((TextView) t).getText()).append('\n');
        return sb.toString();
    }

    private static boolean shows(int key) {
        // Compares against the resolved string resource, so a check holds whatever the panel's
        // layout.
        return panel().contains(BitmapLoader.getString(key));
    }

    /** Draws through the given dots (1..9, row by row) with a finger on the screen's PatternView. */
    private static void draw(int... dots) {
        PatternView view = patternView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass for a screen just shown
        long t = SystemClock.uptimeMillis();
        // The loop runs once more than there are dots, and Math.min keeps the last pass on the
        // last dot: draw(1, 2, 3, 6) sends DOWN at 1, MOVE at 2, 3 and 6, then UP at 6.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares downTime t and comes 20 ms after the previous one.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action,
                    (dot % 3 + 0.5f) * view.getWidth() / 3, (dot / 3 + 0.5f) * view.getHeight() / 3, 0);
            view.dispatchTouchEvent(e);
            // The event goes back to the pool once it has been dispatched.
            e.recycle();
        }
    }

    private List<String> cmds() {
        // Reduces the stub's request log to its command names, in the order they were sent.
        List<String> cmds = new ArrayList<>();
        for (Map<String, String> r : stub.requests())
            cmds.add(r.get("cmd"));
        return cmds;
    }

    @Test
    public void rememberedPayerSetsAPatternByDrawingItTwice() {
        CheckoutActivity a = start();
        // Jumps straight to the thank-you screen without paying, so only the pattern setup is
        // under test.
        NavigationController.getInstance().showScreen(4, false); // the thank-you screen
        idle();
        assertEquals(View.VISIBLE, screen().findViewById(41).getVisibility()); // "remember me" is checked
        click(41);
        click(31); // help
        // View 31 opens a help dialog; it is closed so the drawing below reaches the pattern.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        draw(1, 2, 3, 6);
        // The first drawing only asks for a second one.
        assertTrue(shows(R.string.redraw_pattern_title));
        idle();
        // Running the panel's wait clears it and gives input back.
        assertEquals("", panel());

        draw(1, 2, 3, 9); // a different second drawing
        assertTrue(shows(R.string.incorrect_pattern_title));
        // A mismatch shows the incorrect panel and sends nothing to the server.
        assertFalse(cmds().contains("savePin"));
        idle();

        draw(1, 2, 3, 6); // input is back after the incorrect panel: the matching drawing
        assertTrue(shows(R.string.saved_pattern_title));
        Map<String, String> saved = stub.requests().get(stub.requests().size() - 1);
        assertEquals("savePin", saved.get("cmd"));
        // The stored pin is sha1Base64 of the dot digits joined in drawing order, here "1236".
        assertEquals(CryptoUtil.sha1Base64("1236"), saved.get("pin"));
        assertTrue(SessionState.getInstance().getBoolean("IS_PIN_SET"));
        idle();
        // View 32 closes the saved panel and ends the activity.
        click(32); // sweet
        assertTrue(a.isFinishing());
    }

    @Test
    public void returningPayerPaysAfterTheStoredPatternAndIsBlockedAfterThreeWrongOnes() {
        stub.setPaying(true);
        start();
        // Same field indexes as enterCard in CheckoutServerJobsTest: number at 0, the values at 2
        // and 3.
        List<View> fields = find(screen(), EditText.class, new ArrayList<>());
        ((EditText) fields.get(0)).setText("4111111111111111");
        ((EditText) fields.get(2)).setText("12345");
        ((EditText) fields.get(3)).setText("123");
        ((MonthYearPicker) find(screen(), MonthYearPicker.class, new ArrayList<>()).get(0))
                .setDate(11, Calendar.getInstance().get(Calendar.YEAR) + 2);
        click(22); // next
        idle();
        click(62); // pay
        idle();
        click(41); // continue to the pattern setup
        // The pattern is drawn twice to set it, with idle() clearing each panel in between.
        draw(1, 5, 9, 8);
        idle();
        draw(1, 5, 9, 8);
        idle();
        // Closes the saved panel so the next start finds a stored card and a set pattern.
        click(32);

        CheckoutActivity a = start(); // the same install again: a returning payer
        click(62); // next: the stored card needs the pattern
        assertTrue(screen() instanceof PatternPaymentView);
        // The first two wrong drawings only show the incorrect text, and each panel is cleared
        // before the next attempt.
        for (int i = 0; i < 2; i++) {
            draw(1, 2, 3, 4);
            assertTrue(shows(R.string.incorrect_pattern_text));
            idle();
        }
        draw(1, 2, 3, 4);
        assertTrue(shows(R.string.blocked_pattern_text)); // the third wrong drawing
        click(72); // forgot
        // "Forgot" leaves the pattern screen for the card form.
        assertTrue(screen() instanceof CardFormView);
        idle();

        a.onBackPressed(); // back to a fresh pattern screen
        draw(1, 5, 9, 8);
        idle();
        // The stored pattern unlocks payment and the panel offers to pay now.
        assertTrue(shows(R.string.pay_now));
        click(71); // pay
        idle();
        assertTrue(screen() instanceof ThankYouView);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The pay request carries the hash of the stored pattern 1, 5, 9, 8.
        assertEquals(CryptoUtil.sha1Base64("1598"), stub.requests().get(stub.requests().size() - 1).get("pin"));
    }

    @Test
    public void aDrawingOfFewerThanFourDotsIsRefusedWithoutAServerCall() {
        start();
        // Screen 7 is the pattern check; sent marks where its requests will start in the log.
        NavigationController.getInstance().showScreen(7, false);
        int sent = stub.requests().size();
        draw(1, 2, 3);
        // Three dots send no request and show no panel.
        assertEquals(sent, stub.requests().size());
        assertEquals("", panel());
        draw(1, 2, 3, 6);
        // Four dots send checkPin as the very next request.
        assertEquals("checkPin", cmds().get(sent));
        idle();

        // Screen 3 is the pattern setup, where the same four-dot minimum holds before the redraw
        // panel shows.
        NavigationController.getInstance().showScreen(3, false);
        draw(7, 8, 9);
        assertEquals("", panel());
        draw(7, 8, 9, 6);
        assertTrue(shows(R.string.redraw_pattern_title));
    }
}
