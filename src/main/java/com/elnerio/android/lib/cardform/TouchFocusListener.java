package com.elnerio.android.lib.cardform;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that moves the focus to the expiry field and consumes the touch
 *
 */
final class TouchFocusListener implements View.OnTouchListener {
    private CardFormView form;

    TouchFocusListener(CardFormView form) {
        this.form = form;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        form.expiryField.requestFocus();
        // Returning true consumes the touch, so the view's own touch handling does not run.
        return true;
    }
}
