package com.elnerio.android.lib.cardform;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Handles account number edit events, which keeps track of the owner ID
 * field length. As soon as this field contains 9 characters the focus moves to
 * the CVV field, making it easier for the user to enter proper data.
 *
 */
final class AccountNumberWatcher implements TextWatcher {

	/**
	 * Screen instance which form is to be validated
	 */
    private CardFormView form;
    
    /**
     * Constructor 
     * 
     * @param form the form to be validated
     */
    AccountNumberWatcher(CardFormView form) {
    	this.form = form;
    }

    
    /**
     * Triggers on account number changed validation in the host card form view
     * 
     * @param s the text field editable content after the change occurred
     */
    public final void afterTextChanged(Editable s) {

        // Moves to CVV only when the owner id is required and has exactly 9 characters. Deleting
        // back down to 9 also triggers the move.
        if (this.form.ownerIdRequired && this.form.ownerIdField.length() == 9) {
            form.cvvField.requestFocus();
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,	int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
