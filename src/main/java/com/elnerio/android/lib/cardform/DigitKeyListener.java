/*
 * Restricts typed input to digits: super(false, false) allows neither a sign nor a decimal point.
 */
package com.elnerio.android.lib.cardform;

import android.text.method.DigitsKeyListener;

/**
 * Lets only the digits 0-9 into the card number, CVV and owner id fields of the form.
 */
final class DigitKeyListener extends DigitsKeyListener {

    DigitKeyListener(CardFormView form) {
        super(false, false);
    }

}
