package com.elnerio.android.lib.cardform;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.CardValidator;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.fundsource.CardType;

/**
 * Handles card number edit events: sets the CVV length for the detected card type,
 * moves the focus on when the number is complete and reports unaccepted or invalid cards
 *
 */
final class CardNumberWatcher implements TextWatcher {
    /**
     * Screen instance which form is to be validated
     */
    private CardFormView form;

    /**
     * Constructor
     *
     * @param form the form to be managed
     */
    CardNumberWatcher(CardFormView form) {
        this.form = form;
    }

    /**
     * Triggers on text changed validation in the host card form view.
     *
     * @param s the text field editable content after the change occurred
     */
    public final void afterTextChanged(Editable s) {
        // The card type is detected from the whole current number on every edit.
        CardType cardType = form.detectCardType(form.cardNumberField.getText().toString());

        InputFilter[] inputFilters = new InputFilter[1];

        if (CardValidator.isValidCardNumber(form.cardNumberField.getText().toString(), cardType)) {
            // A valid number whose type the session does not accept hides the keyboard and shows
            // the not-accepted error. The CVV filter is then left as it was.
            if (!SessionState.getInstance().hasPaymentMethod(cardType)) {
                this.form.inputMethodManager.hideSoftInputFromWindow(form.cvvField.getWindowToken(), 0);
                NavigationController.getInstance().showErrorDialog(cardType.name() + " " + BitmapLoader.getString(R.string.not_accepted));
            }
            else {
                // American Express CVV takes 4 digits, every other type 3.
                if (cardType.equals(CardType.AmericanExpress)) {
                    inputFilters[0] = new InputFilter.LengthFilter(4);
                }
                else {
                    inputFilters[0] = new InputFilter.LengthFilter(3);
                }
                this.form.cvvField.setFilters(inputFilters);

                // By precedence this reads (not VISA, MasterCard or Other) or length 16. Other
                // types jump to expiry once valid, while these three wait for 16 characters.
                if (!cardType.equals(CardType.VISA) && !cardType.equals(CardType.MasterCard)
                && !cardType.equals(CardType.Other) || form.cardNumberField.length() == 16) {
                    form.expiryField.requestFocus();
                }
            }
        }
        else {
            // An invalid number blocks CVV input entirely through a zero-length filter.
            inputFilters[0] = new InputFilter.LengthFilter(0);
            form.cvvField.setFilters(inputFilters);

            // The invalid-card error appears only at exactly 16 characters, so shorter partial
            // numbers stay silent.
            if (form.cardNumberField.length() == 16) {
                form.inputMethodManager.hideSoftInputFromWindow(form.cvvField.getWindowToken(), 0);
                NavigationController.getInstance().showErrorDialog(BitmapLoader.getString(R.string.invalid_credit_card));
            }
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {

        // The type is also detected per keystroke here, and the returned value is not used.
        form.detectCardType(s.toString());
    }
}
