package com.elnerio.android.lib.cardform;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A focus listener that hides the soft keyboard and shows the date picker
 * when the view gains focus
 *
 */
final class FocusListener implements View.OnFocusChangeListener {
    private CardFormView form;

    FocusListener(CardFormView form) {
        this.form = form;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The keyboard is hidden so the date picker replaces it.
            this.form.inputMethodManager.hideSoftInputFromWindow(form.expiryField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            CardFormView.showExpiryAnimation(form);
        }
        else {
            // Losing focus hides the date picker.
            form.hideExpiryPicker();
        }
    }
}
