/*
 * Walks the ad-removal purchase flow through Robolectric activities. The article menu opens
 * PaymentActivity, a paid checkout result stores "DAM_Purchase_Success" under
 * PurchaseTransactionKey in the "purchaseFile" preferences, and that value hides the article
 * banner. The registration and verification screens list device accounts as buttons and, when one
 * is tapped, send a request to PurchaseBackendStub, which records each request line in a static
 * list. That list is cleared before every test so index 0 is always this test's first request.
 */
package com.dorvolia.fakingnewsforandroid.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dorvolia.fakingnewsforandroid.ArticleActivity;
import com.dorvolia.fakingnewsforandroid.FakingNewsForAndroidTabActivity;
import com.dorvolia.fakingnewsforandroid.R;
import com.dorvolia.fakingnewsforandroid.database.CustomItemDTO;
import com.elnerio.android.lib.CheckoutActivity;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubs.PurchaseBackendStub;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PurchaseBackendStub.start();
        // The list is static and outlives a test, so it must be emptied for the size and index
        // checks below to hold.
        PurchaseBackendStub.requests.clear();
    }

    private String flag() {
        // Mode 0 is MODE_PRIVATE; null means no purchase has been recorded.
        return ctx.getSharedPreferences("purchaseFile", 0).getString("PurchaseTransactionKey", null);
    }

    private ArticleActivity openArticle() {
        CustomItemDTO item = new CustomItemDTO("Title", "http://127.0.0.1/a/feed", "desc", "Author",
                new Date(), "<p>Body</p>", "http://127.0.0.1/a/comments", "Latest", "http://127.0.0.1/a.png");
        // The DTO travels as a Parcelable extra under the key ArticleActivity reads.
        Intent i = new Intent(ctx, ArticleActivity.class).putExtra("CUSTOM_ITEM_DTO_PARCEL", item);
        return Robolectric.buildActivity(ArticleActivity.class, i).setup().get();
    }

    /** Adds a Google account (and one of another type), opens the screen and taps the account's button. */
    private Activity tapAccount(Class<? extends Activity> screen, Intent intent, int listId) throws Exception {
        AccountManager am = AccountManager.get(ctx);
        shadowOf(am).addAccount(new Account("a@b.example", "com.google"));
        shadowOf(am).addAccount(new Account("other@b.example", "com.example"));
        Activity a = Robolectric.buildActivity(screen, intent.setClass(ctx, screen)).setup().get();
        LinearLayout list = a.findViewById(listId);
        // Only the "com.google" account gets a button; the "com.example" one is filtered out.
        assertEquals(1, list.getChildCount());
        Button b = (Button) list.getChildAt(0);
        assertEquals("a@b.example", b.getText().toString());
        // Background work of AsyncTasks now waits in this executor until runAll runs it on this
        // thread, after the click.
        PausedExecutorService ex = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(ex);
        b.performClick();
        ex.runAll();
        // Delivers results posted back to the main thread, such as toasts and finish calls, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void removeAdsMenuOpensPaymentAndPaidCheckoutRegisters() {
        ArticleActivity article = openArticle();
        assertEquals(View.VISIBLE, article.findViewById(R.id.article_screen_adview).getVisibility());
        // The menu item is clicked through the shadow, and the screen it opens is read from the
        // queue of started activities.
        shadowOf(article).clickMenuItem(R.id.article_screen_menu_remove_ads);
        Intent toPayment = shadowOf(article).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), toPayment.getComponent().getClassName());

        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, toPayment).setup().get();
        pay.findViewById(R.id.makePayment).performClick();
        IntentForResult checkout = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(CheckoutActivity.class.getName(), checkout.intent.getComponent().getClassName());
        assertEquals("YOUR_ZOOZ_APP_KEY", checkout.intent.getStringExtra(CheckoutActivity.APP_KEY));
        // A delta of 0 demands the amount be exactly 0.99.
        assertEquals(0.99, checkout.intent.getDoubleExtra(CheckoutActivity.PAY_AMOUNT, 0), 0);
        assertEquals("USD", checkout.intent.getStringExtra(CheckoutActivity.CURRENCY_CODE));
        // Clears the checkout start, so the next started activity read after the result is the one
        // the result handler opens.
        shadowOf(pay).clearNextStartedActivities();

        // Hands the checkout Intent back with RESULT_OK, so the activity's result handler runs as
        // if checkout had returned "TRX-42".
        shadowOf(pay).receiveResult(checkout.intent, Activity.RESULT_OK,
                new Intent().putExtra(CheckoutActivity.ZOOZ_TRX_ID, "TRX-42"));
        assertEquals("DAM_Purchase_Success", flag());
        Intent register = shadowOf(pay).getNextStartedActivity();
        assertEquals(RegisterUserActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("TRX-42", register.getStringExtra("TransactionID"));

        // Back press both finishes the payment screen and starts the tab activity.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertEquals(FakingNewsForAndroidTabActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidCheckoutLeavesFlagUnset() {
        // Built without an Intent; the payment screen does not depend on extras from the article.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        pay.findViewById(R.id.makePayment).performClick();
        IntentForResult checkout = shadowOf(pay).getNextStartedActivityForResult();
        shadowOf(pay).clearNextStartedActivities();
        shadowOf(pay).receiveResult(checkout.intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(flag());
        // A canceled checkout starts nothing and writes no flag.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void alreadyPaidOpensVerification() {
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        pay.findViewById(R.id.alreadyPaid).performClick();
        assertEquals(VerifyUserActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationRefusedByBackendOffersEmail() throws Exception {
        Activity reg = tapAccount(RegisterUserActivity.class, new Intent().putExtra("TransactionID", "TRX-42"),
                R.id.register_users_linearLayout);
        // Exactly one request: the tap sends a single registration POST.
        assertEquals(1, PurchaseBackendStub.requests.size());
        String req = PurchaseBackendStub.requests.get(0);
        assertTrue(req, req.startsWith("POST /faking-news-php/new-reg.php "));
        // The email is form-encoded, so "@" appears as %40.
        assertTrue(req, req.contains("TRANSACTION_ID=TRX-42") && req.contains("EMAIL_ID=a%40b.example"));
        assertEquals("Registration Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        // After the refusal the screen finishes and hands over a send Intent whose text ends with
        // the transaction ID.
        Intent mail = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("TRX-42"));
    }

    @Test
    public void verificationRefusedByBackendLeavesFlagUnset() throws Exception {
        Activity verify = tapAccount(VerifyUserActivity.class, new Intent(), R.id.users_linearLayout);
        // Compared as a whole line, trailing space included, so the path, the single query
        // parameter and its encoding must all match.
        assertEquals("GET /faking-news-php/verify-email.php?EMAIL_ID=a%40b.example ",
                PurchaseBackendStub.requests.get(0));
        assertEquals("Verification Failed. Please try another ID/ make a purchase", ShadowToast.getTextOfLatestToast());
        // Unlike registration, a refused verification keeps the screen open for another try.
        assertFalse(verify.isFinishing());
        assertNull(flag());
    }

    @Test
    public void makePaymentBelowSdk8OpensPurchaseInstructions() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked only while the activity is built and restored in finally. The click
        // still opens the instructions afterwards, so the branch is chosen during setup.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7);
        PaymentActivity pay;
        try {
            pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        pay.findViewById(R.id.makePayment).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PurchaseInstructionsActivity.class.getName(), next.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(PurchaseInstructionsActivity.class, next).setup().get();
        LinearLayout steps = (LinearLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // A title plus five numbered steps; the last child is step 5.
        assertEquals(6, steps.getChildCount());
        assertEquals(ctx.getString(R.string.purchase_instruction_title), ((TextView) steps.getChildAt(0)).getText().toString());
        assertEquals("5. Open Remove Ads and tap \"Already paid\".", ((TextView) steps.getChildAt(5)).getText().toString());
    }

    @Test
    public void purchaseFlagHidesArticleBanner() {
        // commit() writes synchronously, so the flag is in place before the article is created.
        ctx.getSharedPreferences("purchaseFile", 0).edit().putString("PurchaseTransactionKey", "DAM_Purchase_Success").commit();
        assertEquals(View.GONE, openArticle().findViewById(R.id.article_screen_adview).getVisibility());
    }
}
