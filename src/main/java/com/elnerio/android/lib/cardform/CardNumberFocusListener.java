/*
 * Focus listener for the card form: every field that gains focus asks for the soft keyboard, and
 * focus landing on the CVV field first checks the card number typed so far.
 */
package com.elnerio.android.lib.cardform;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.CardValidator;
import com.elnerio.android.lib.core.NavigationController;

/**
 * An implementation of the card number focus change listener.
 * 
 */
final class CardNumberFocusListener implements View.OnFocusChangeListener {
	private CardFormView owner;

	CardNumberFocusListener(CardFormView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			owner.inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
			
			// The number is validated against the card type detected from that same text; an
			// invalid number only raises an error dialog, and focus stays on the CVV field.
			if (v.equals(owner.cvvField) 
					&&! CardValidator.isValidCardNumber(owner.cardNumberField.getText().toString(), owner.detectCardType(owner.cardNumberField.getText().toString()))) {
				NavigationController.getInstance().showErrorDialog(BitmapLoader.getString(R.string.invalid_credit_card));
			}
		}
	}
}
