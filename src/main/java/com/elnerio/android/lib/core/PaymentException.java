/*
 * Checked exception for checkout failures, carrying the message meant for the user.
 */
package com.elnerio.android.lib.core;

/**
 * A checkout step that failed; the message is what the user is shown.
 */
public final class PaymentException extends Exception {

    public PaymentException(String message) {
        super(message);
    }

}
