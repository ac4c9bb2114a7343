package com.elnerio.android.lib.cardform;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for a dialog click that puts the CVV field in focus and dismisses the dialog
 *
 */

final class RetryClickListener implements View.OnClickListener {
    private CardFormView form;
    private Dialog dialog;

    RetryClickListener(CardFormView form, Dialog dialog) {
        this.form = form;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        // Focus moves to CVV before the dialog closes, so input resumes there.
        form.cvvField.requestFocus();
        dialog.dismiss();
    }
}
