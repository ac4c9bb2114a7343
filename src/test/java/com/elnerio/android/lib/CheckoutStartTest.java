/*
 * Checks how CheckoutActivity starts. A missing app key, a negative amount or a missing currency
 * ends it at once with error code 1 and a matching message. Valid extras show the app name and
 * price above the card form. It also provides checkout(), the intent builder, and texts(), a dump
 * of a view tree's texts, which the other tests reuse.
 */
package com.elnerio.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.elnerio.android.lib.cardform.CardFormView;
import com.elnerio.android.lib.core.NavigationController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.CheckoutServerStub;

@RunWith(RobolectricTestRunner.class)
public class CheckoutStartTest {

    @Before
    public void setUp() {
        // Resets the stub and the shared singletons so every test begins as a new user.
        CheckoutServerStub.start().reset();
        SessionState.getInstance().clearState();
        NavigationController.getInstance().getScreenStack().clear();
    }

    /** The intent PaymentActivity sends. */
    public static Intent checkout(String appKey, double amount, String currency) {
        // The extras use full key names; IS_SANDBOX is false here and callers can replace it.
        return new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra("com.elnerio.android.lib.EXTRA_APP_KEY", appKey)
                .putExtra("com.elnerio.android.lib.EXTRA_PAY_AMOUNT", amount)
                .putExtra("com.elnerio.android.lib.EXTRA_CURRENCY_CODE", currency)
                .putExtra("com.elnerio.android.lib.IS_SANDBOX", false);
    }

    public static String texts(View v) {
        // Each text ends with "|" so a check like contains("Faking News|") matches the end of a
        // whole text. EditText is a TextView, so typed input is included too.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void missingInputEndsCheckoutWithErrorCodeOne() {
        // Each case leaves out one required value: a null app key, a negative amount, or a null
        // currency.
        Object[][] cases = {
            {checkout(null, 0.99, "USD"), "Missing required parameter - APP_KEY"},
            {checkout("key", -1, "USD"), "Missing required parameter - PAY_AMOUNT"},
            {checkout("key", 0.99, null), "Missing required parameter - CURRENCY_CODE"},
        };
        for (Object[] c : cases) {
            // Android skips onStart for an activity that finishes in onCreate.
            CheckoutActivity a = Robolectric.buildActivity(CheckoutActivity.class, (Intent) c[0]).create().get();
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
            Intent result = shadowOf(a).getResultIntent();
            // The result extras are read under the com.tactus.android.lib prefix, not the
            // com.elnerio.android.lib prefix of the request extras.
            assertEquals(1, result.getIntExtra("com.tactus.android.lib.ZOOZ_ERROR_CODE", 0));
            assertEquals(c[1], result.getStringExtra("com.tactus.android.lib.ZOOZ_ERROR_MSG"));
        }
    }

    @Test
    public void newUserSeesSummaryOverCardForm() {
        Robolectric.buildActivity(CheckoutActivity.class, checkout("key", 0.99, "USD")).setup();
        NavigationController nav = NavigationController.getInstance();
        String shown = texts(nav.getLayout());
        // The amount 0.99 in USD shows as "$0.99", as TextFormatter.formatPrice gives it.
        assertTrue(shown, shown.contains("Faking News|") && shown.contains("$0.99|"));
        assertTrue(nav.getLayout().getFooterLayout().getChildAt(0) instanceof CardFormView);
        assertEquals(2, nav.getCurrentScreen());
    }
}
