/*
 * Drives CheckoutActivity end to end under Robolectric against CheckoutServerStub: paying with a
 * new card, a remembered payer's stored card, PayPal preapproval results, back and close, and
 * server failures. setUp resets the stub, the SessionState and NavigationController singletons,
 * the PayPal static instance and PayPalActivity's static result, and sends AsyncTask work to a
 * paused executor, so nothing in the background runs until idle() is called. start(), enterCard()
 * and payWithNewCard() build on one another. The current screen is always read as the first child
 * of the navigation layout's footer.
 */
package com.elnerio.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.dorvolia.fakingnewsforandroid.R;
import com.elnerio.android.lib.cardform.CardFormView;
import com.elnerio.android.lib.cardform.PaymentMethodView;
import com.elnerio.android.lib.cardform.ThankYouView;
import com.elnerio.android.lib.core.DeviceInfo;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.fundsource.CardType;
import com.elnerio.android.lib.fundsource.CreditCard;
import com.elnerio.android.lib.widget.wheel.MonthYearPicker;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import stubs.CheckoutServerStub;

/** Paying, the returning user, PayPal, back and close, and the server error paths. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutServerJobsTest {
    /**
     * Shared by every helper. It is reset in setUp so requests and switches from one test never
     * reach the next; the first test relies on it starting unpaid.
     */
    private CheckoutServerStub stub;
    /**
     * Holds queued AsyncTask work until runAll() is called. JUnit builds a new test instance per
     * method, so each test gets an empty queue.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        stub = CheckoutServerStub.start();
        // The reset comes after start() so the stub this test uses begins from its initial state,
        // whatever an earlier test left in it.
        stub.reset();
        // Both are singletons that live across tests in the same JVM, so stale session values or
        // screens would change which flow the activity takes.
        SessionState.getInstance().clearState();
        NavigationController.getInstance().getScreenStack().clear();
        // Clears PayPal's private static "instance" through reflection so no PayPal object from an
        // earlier test is reused.
        ReflectionHelpers.setStaticField(PayPal.class, "instance", null);
        // PayPalActivity finishes with these static values; the default is a cancel with no data,
        // and payPal() overwrites them before building it.
        PayPalActivity.resultCode = Activity.RESULT_CANCELED;
        PayPalActivity.resultData = null;
        // From here on AsyncTasks only queue on background, so a test can assert on a screen
        // before its request completes.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private CheckoutActivity start() {
        // checkout() puts IS_SANDBOX as false; this replaces it with true for these tests.
        Intent intent = CheckoutStartTest.checkout("app-key", 0.99, "USD").putExtra(CheckoutActivity.IS_SANDBOX, true);
        CheckoutActivity a = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        // Lets the session requests sent during setup() finish and their results reach the UI
        // before the caller looks at the screen.
        idle();
        return a;
    }

    private void idle() {
        // Background tasks run first so the results they post reach the main looper in the same
        // call. This is one round only: a task queued while the looper idles waits for the next
        // idle().
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View screen() {
        return NavigationController.getInstance().getLayout().getFooterLayout().getChildAt(0);
    }

    /**
     * Pre-order depth-first walk that includes root itself, so matches come in layout order;
     * enterCard picks fields by index on that order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                find(((ViewGroup) root).getChildAt(i), type, found);
        return found;
    }

    private static void click(int id) {
        View v = screen().findViewById(id);
        // performClick is called directly, so this check keeps the test to what a user could
        // actually tap and makes a disabled button fail loudly.
        assertTrue("enabled " + id, v.isEnabled());
        v.performClick();
    }

    /** Types a card into the form, picks the expiry on the wheels and taps Next. */
    private void enterCard(String number) {
        assertTrue(screen() instanceof CardFormView);
        // Indexes follow find's layout order; the field at index 1 is never typed here.
        List<EditText> fields = find(screen(), EditText.class, new ArrayList<>());
        fields.get(0).setText(number);
        fields.get(2).setText("12345");
        fields.get(3).setText("123");
        // Two years ahead of the current year, so the chosen expiry is in the future whatever day
        // the test runs.
        find(screen(), MonthYearPicker.class, new ArrayList<>()).get(0)
                .setDate(11, Calendar.getInstance().get(Calendar.YEAR) + 2);
        click(22);
        // Waits for the request that Next sends before the caller checks the payment-method
        // screen.
        idle();
    }

    private static String dialogText() {
        // Throws a NullPointerException if no dialog has been shown yet.
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        // Joins every TextView in the dialog window, one per line, so a message can be matched
        // with contains() whatever the dialog's layout.
        for (TextView t : find(d.getWindow().getDecorView(), TextView.class, new ArrayList<>()))
            sb.append(t.getText()).append('\n');
        return sb.toString();
    }

    /** A new user enters a card and taps Pay. */
    private CheckoutActivity payWithNewCard() {
        CheckoutActivity a = start();
        enterCard("4111111111111111");
        assertTrue(screen() instanceof PaymentMethodView);
        click(62);
        // Lets the pay request finish and its dialog or screen change show.
        idle();
        return a;
    }

    @Test
    public void payIsRefusedByDefaultAndCompletesWhenTheTestSwitchesTheStubToPay() {
        CheckoutActivity a = payWithNewCard(); // the stub is left as it starts: unpaid
        // The refused payment shows the stub's UNPAID text, stays on the payment-method screen and
        // leaves the result as cancelled.
        assertTrue(dialogText().contains(CheckoutServerStub.UNPAID));
        assertTrue(screen() instanceof PaymentMethodView);
        assertFalse(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // The error dialog is closed before the second tap, as a user would.
        ShadowDialog.getLatestDialog().dismiss();
        stub.setPaying(true);
        click(62);
        idle();
        assertTrue(screen() instanceof ThankYouView);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The transaction id is handed back in the ZOOZ_TRX_ID extra of the result intent.
        assertTrue(shadowOf(a).getResultIntent().getStringExtra(CheckoutActivity.ZOOZ_TRX_ID).startsWith("TRX-"));
    }

    /** The gallery's first item drawn by FundingSourceAdapter, into convertView where given. */
    private static View row(View convertView) {
        Gallery g = find(screen(), Gallery.class, new ArrayList<>()).get(0);
        // With a null convertView the adapter builds a new row; with a view, that view is offered
        // for reuse, which the last test uses to check recycling.
        return g.getAdapter().getView(0, convertView, g);
    }

    /** The "not accepted" mark of a row, as FundingSourceAdapter draws it. */
    private static boolean markedNotAccepted(View row) {
        // Only a visible TextView carrying fs_not_accepted counts, so a recycled row that hides
        // its mark reads as accepted.
        for (TextView t : find(row, TextView.class, new ArrayList<>()))
            if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(
                    RuntimeEnvironment.getApplication().getString(R.string.fs_not_accepted)))
                return true;
        return false;
    }

    @Test
    public void aRememberedPayerReturnsToThePaymentMethodsWithTheStoredCard() {
        // Set before the first payment so it succeeds at once and reaches the thank-you screen.
        stub.setPaying(true);
        CheckoutActivity first = payWithNewCard();
        click(42); // exit the thank-you screen with "remember me" checked
        assertTrue(first.isFinishing());

        // Same install and preferences, so this start takes the remembered-payer path.
        CheckoutActivity second = start();
        assertTrue(screen() instanceof PaymentMethodView);
        assertEquals(View.VISIBLE, screen().findViewById(61).getVisibility());
        CreditCard card = (CreditCard) SessionState.getInstance().getItems().get(0);
        // "1111" is the last four digits of the number entered in payWithNewCard.
        assertEquals("1111", card.getLabel());
        // With the stub's default accepted types the stored Visa card gets no mark.
        assertFalse(markedNotAccepted(row(null)));
        click(62); // pays with the stored fund source
        idle();
        assertTrue(screen() instanceof ThankYouView);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());

        // Visa is missing from the new list, so on the next start the stored card's row is marked
        // and Pay is disabled.
        stub.setAcceptedFundTypes("MasterCard,PayPal");
        start();
        View faded = row(null);
        assertTrue(markedNotAccepted(faded));
        assertFalse(screen().findViewById(62).isEnabled());
        row(null); // a newer row, so the recycled one is not the adapter's last
        // Adds VISA straight to the session's payment config, so the next getView draws the source
        // as accepted without another server round.
        SessionState.getInstance().getPaymentConfig().getAcceptableFundTypes().add(CardType.VISA);
        assertFalse(markedNotAccepted(row(faded))); // recycled for an accepted source
        // 255 is full opacity: the recycled row must not keep the faded look of its not-accepted
        // state.
        assertEquals(255, find(faded, ImageView.class, new ArrayList<>()).get(0).getImageAlpha());
    }

    /** Taps the PayPal button and lets the PayPal stand-in answer with the given result. */
    private CheckoutActivity payPal(int resultCode, Intent data) {
        CheckoutActivity a = start();
        // The PayPal button; idle() lets the preapproval request finish before the started
        // activity is read.
        click(23);
        idle();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, sent.requestCode);
        // The preapproval key issued by the stub travels to PayPal in the PREAPPROVAL_KEY extra.
        assertTrue(sent.intent.getStringExtra("PREAPPROVAL_KEY").startsWith("PA-"));
        // Set before PayPalActivity is built, because it finishes with these static values.
        PayPalActivity.resultCode = resultCode;
        PayPalActivity.resultData = data;
        PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, sent.intent).setup().get();
        // Hands PayPal's result back to the checkout activity as if it had returned from
        // startActivityForResult.
        shadowOf(a).receiveResult(sent.intent, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
        // Runs the work the checkout activity starts after handling the result.
        idle();
        return a;
    }

    @Test
    public void payPalPreapprovalCancelErrorAndOk() {
        payPal(Activity.RESULT_CANCELED, null);
        // A cancel returns to the card form and stores no PayPal details.
        assertTrue(screen() instanceof CardFormView);
        assertNull(SessionState.getInstance().getValue("EXT_PAYPAL_DETAILS"));

        // 2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so this takes the error path and
        // shows PayPal's message.
        payPal(2, new Intent().putExtra("com.paypal.android.ERROR_MESSAGE", "declined"));
        assertTrue(dialogText().contains("PayPal: declined"));
        assertNull(SessionState.getInstance().getValue("EXT_PAYPAL_DETAILS"));

        CheckoutActivity a = payPal(Activity.RESULT_OK, null);
        // Only an OK result moves on to the payment methods, where Pay then completes once the
        // stub is paying.
        assertTrue(screen() instanceof PaymentMethodView);
        stub.setPaying(true);
        click(62);
        idle();
        assertTrue(screen() instanceof ThankYouView);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void backStepsThroughTheScreensAndExitsAndCloseLeaves() {
        CheckoutActivity a = start();
        enterCard("4111111111111111");
        assertTrue(screen() instanceof PaymentMethodView);
        // Back from the payment methods returns to the card form without finishing.
        a.onBackPressed();
        assertTrue(screen() instanceof CardFormView);
        assertFalse(a.isFinishing());
        // Back on the first screen ends the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        CheckoutActivity b = start();
        View footer = NavigationController.getInstance().getLayout().getFooterLayout();
        // Every ImageButton in the layout minus those in the footer leaves the buttons outside the
        // current screen; the first one is the close button tapped below.
        List<ImageButton> buttons = find(NavigationController.getInstance().getLayout(),
                ImageButton.class, new ArrayList<>());
        buttons.removeAll(find(footer, ImageButton.class, new ArrayList<>()));
        buttons.get(0).performClick();
        assertTrue(b.isFinishing());
        // Closing also empties the screen stack, not only the activity.
        assertTrue(NavigationController.getInstance().getScreenStack().isEmpty());
    }

    @Test
    public void aServerErrorEndsTheStartWithItsMessage() {
        // Only the next openSession request fails, with this message.
        stub.failNext("openSession", "Unknown application key");
        CheckoutActivity a = start();
        // A failed session open finishes the activity, cancelled, with the server's message in
        // ZOOZ_ERROR_MSG.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("Unknown application key",
                shadowOf(a).getResultIntent().getStringExtra(CheckoutActivity.ZOOZ_ERROR_MSG));
    }

    @Test
    public void staleKeysFallBackToTheNewUserFlow() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(DeviceInfo.PREFS_NAME, 0);
        // A private key the server does not know, written where the activity reads stored keys, so
        // the start tries the returning-user flow.
        prefs.edit().putString("PRIVATE_KEY", "c3RhbGU=").commit();
        start(); // the server does not know this private key: returning-user flow fails
        assertTrue(screen() instanceof CardFormView);
        // After the fallback the session is not marked as a first-time user.
        assertFalse(SessionState.getInstance().getBoolean("IS_FIRST_TIME"));

        // Adds a session key the server also does not know, alongside the stale private key.
        prefs.edit().putString("SYMMETRIC_KEY", "c3RhbGVzdGFsZXN0YWxlIQ==").commit();
        start(); // an unknown session key: keys are reset and the new-user flow runs again
        assertTrue(screen() instanceof CardFormView);
        assertTrue(SessionState.getInstance().getBoolean("IS_FIRST_TIME"));
        // The reset removes the stored private key as well.
        assertNull(prefs.getString("PRIVATE_KEY", null));
        List<String> cmds = new ArrayList<>();
        for (Map<String, String> r : stub.requests())
            cmds.add(r.get("cmd"));
        // Pins the exact request sequence over both starts: one returning-session attempt in all,
        // followed by three openSession requests.
        assertEquals(List.of("openReturningSession", "openSession", "openSession", "openSession"), cmds);
    }
}
