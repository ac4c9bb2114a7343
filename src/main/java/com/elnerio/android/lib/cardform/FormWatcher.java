package com.elnerio.android.lib.cardform;

import android.text.Editable;
import android.text.TextWatcher;

import com.elnerio.android.lib.core.CardValidator;
import com.elnerio.android.lib.fundsource.CardType;

/**
 * Handles card form edit events. As long as any of the fields is changed a check should be made
 * to validate all required information is provided
 *
 */
final class FormWatcher implements TextWatcher {

    /**
     * Screen instance which form is to be validated
     */
    private CardFormView form;

    /**
     * Constructor 
     * 
     * @param form the form to be validated
     */
    FormWatcher(CardFormView form) {
        this.form = form;
    }

    /**
     * Triggers on text changed validation in the host card form
     * 
     * @param s the text field editable content after the change occurred
     */
    public final void afterTextChanged(Editable s) {

        CardType cardType = form.detectCardType(form.cardNumberField.getText().toString());

        // Next needs number and CVV valid for the detected type and a non-empty expiry field; the
        // owner id must be filled only where it is required, as the ZIP code is optional.
        boolean validForm = CardValidator.isValidCardNumber(form.cardNumberField.getText().toString(), cardType)
                            && CardValidator.isValidCvv(form.cvvField.getText().toString(), cardType)
                            && form.expiryField.length() > 0;

        if (form.ownerIdRequired) {
        	validForm = validForm && form.ownerIdField.length() > 0;
        }

        // Re-evaluated on every change, so clearing any field disables Next again.
        form.nextButton.setEnabled(validForm);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,	int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
