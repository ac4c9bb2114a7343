/*
 * Exercises CardFormView inside a started CheckoutActivity. It covers the number check and its
 * dialogs, the CVV length following the card type, the expiry wheel, when Next is enabled, and the
 * TokenizedCard passed on to the payment-method screen. The test sits in the view's package so it
 * can read the form's fields directly. A second test sets the stub's processor to SHVA and checks
 * that the owner ID becomes a required nine-digit field.
 */
package com.elnerio.android.lib.cardform;

import static com.elnerio.android.lib.CheckoutStartTest.checkout;
import static com.elnerio.android.lib.CheckoutStartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.fundsource.CardType;
import com.elnerio.android.lib.fundsource.TokenizedCard;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import stubs.CheckoutServerStub;

@RunWith(RobolectricTestRunner.class)
public class CardFormTest {
    /**
     * Kept so the first test can press back after reaching the payment methods.
     */
    private CheckoutActivity activity;

    @Before
    public void setUp() {
        CheckoutServerStub.start().reset();
        SessionState.getInstance().clearState();
        NavigationController.getInstance().getScreenStack().clear();
    }

    private CardFormView start() {
        activity = Robolectric.buildActivity(CheckoutActivity.class, checkout("key", 0.99, "USD")).setup().get();
        // The cast fails at once if the first screen is not the card form.
        return (CardFormView) NavigationController.getInstance().getLayout().getFooterLayout().getChildAt(0);
    }

    private static String dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static int cvvMax(CardFormView f) {
        // Assumes the CVV field's first filter is its LengthFilter; any other filter there throws
        // a ClassCastException.
        return ((InputFilter.LengthFilter) f.cvvField.getFilters()[0]).getMax();
    }

    /**
     * Drags a wheel up by exactly one row, slowly enough not to fling, so it stops on the next item
     * without a settling animation (whose messages a paused looper would repost forever).
     */
    private static void dragOneRow(View wheel) {
        // itemHeight is read through reflection; t is the running event time.
        int row = ReflectionHelpers.getField(wheel, "itemHeight"), t = 0;
        // Down at twice the row height, then move and up at one row height: an upward drag of
        // exactly one row.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 2 * row}, {MotionEvent.ACTION_MOVE, row}, {MotionEvent.ACTION_UP, row}})
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, t += 5000, e[0], 10, e[1], 0));
    }

    @Test
    public void cardFormChecksCardAndLeadsToPaymentMethods() {
        CardFormView f = start();
        assertEquals("ZIP code", f.ownerIdField.getHint().toString());
        f.cardNumberField.setText("4111111111111112");
        // A number that fails the Luhn check opens a dialog as it is typed.
        assertTrue(dialog().contains("Invalid credit card number"));
        f.cardNumberField.setText("6011111111111117"); // Discover: the POS does not take it
        assertTrue(dialog(), dialog().contains("Discover cards are not accepted"));
        f.cardNumberField.setText("378282246310005");
        // An American Express number allows a four-digit CVV, and a complete valid number opens
        // the expiry picker.
        assertEquals(4, cvvMax(f));
        assertEquals(View.VISIBLE, f.expiryPickerPanel.getVisibility()); // the expiry picker opens
        f.cardNumberField.setText("4111111111111111");
        // Going back to a Visa number shrinks the CVV limit to 3.
        assertEquals(3, cvvMax(f));
        f.cvvField.setText("123");
        f.ownerIdField.setText("12345");
        // Number, CVV and ZIP are filled, but Next stays disabled until an expiry is chosen.
        assertFalse(f.nextButton.isEnabled());

        ArrayList<View> found = new ArrayList<>();
        // The year wheel is found by its content description.
        f.expiryPickerPanel.findViewsWithText(found, "Year", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        dragOneRow(found.get(0));
        Calendar next = Calendar.getInstance();
        next.set(Calendar.YEAR, next.get(Calendar.YEAR) + 1);
        // Calendar months count from 0, hence the +1: with month index 5 and year 2030 the field
        // must read "6/2030".
        String expiry = (next.get(Calendar.MONTH) + 1) + "/" + next.get(Calendar.YEAR);
        assertEquals(expiry, f.expiryField.getText().toString());
        assertTrue(f.nextButton.isEnabled());
        f.ownerIdField.setText(""); // the ZIP code is optional
        assertTrue(f.nextButton.isEnabled());

        // View 21 opens the CVV help dialog.
        f.findViewById(21).performClick();
        assertTrue(dialog().contains("What is the CVV?"));
        f.nextButton.performClick();
        // Next moves on to screen 6.
        assertEquals(6, NavigationController.getInstance().getCurrentScreen());
        TokenizedCard card = (TokenizedCard) SessionState.getInstance().getValue("EXT_CARD_DETAILS");
        assertEquals(CardType.VISA, card.getCardType());
        assertEquals("1111", card.getLabel());
        // Date.getYear counts from 1900 and getMonth from 0, so a 2030 expiry gives 130, and the
        // card's date is set to the first of the month.
        assertEquals(next.get(Calendar.YEAR) - 1900, card.getValidDate().getYear());
        assertEquals(next.get(Calendar.MONTH), card.getValidDate().getMonth());
        assertEquals(1, card.getValidDate().getDate());
        // The header counts the one available payment method.
        assertTrue(texts(NavigationController.getInstance().getLayout()).contains("Select a payment method (1):"));

        // Going back rebuilds the form from the stored card, so the number and expiry come back
        // filled.
        activity.onBackPressed(); // back to the form, refilled from the card
        f = (CardFormView) NavigationController.getInstance().getLayout().getFooterLayout().getChildAt(0);
        assertEquals("4111111111111111", f.cardNumberField.getText().toString());
        assertEquals(expiry, f.expiryField.getText().toString());
    }

    @Test
    public void shvaProcessorAsksForNineDigitOwnerId() {
        // Set before start() so the POS data read at startup carries the SHVA processor.
        CheckoutServerStub.start().setProcessor("SHVA");
        CardFormView f = start();
        assertEquals("Owner ID", f.ownerIdField.getHint().toString());
        assertEquals(9, ((InputFilter.LengthFilter) f.ownerIdField.getFilters()[0]).getMax());
        f.cardNumberField.setText("4111111111111111");
        f.cvvField.setText("123");
        // The expiry is typed straight into the field here instead of being picked on the wheel.
        f.expiryField.setText("12/2030");
        // Under SHVA the owner ID is required, so Next stays disabled until nine digits are
        // entered.
        assertFalse(f.nextButton.isEnabled()); // the owner id is required
        f.ownerIdField.setText("123456789");
        assertTrue(f.nextButton.isEnabled());
    }
}
