/*
 * Payment under "payWithCard": the base payment parameters plus the card. The card's number, CVV
 * and reference go into the encrypted set and are encrypted when the request is posted.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import java.util.Date;

/**
 * Pays with a card typed in this session (a TokenizedCard) on a remembered install.
 */
public final class TokenizedCardPaymentRequest extends PaymentRequest {

    public TokenizedCardPaymentRequest(Context context, String token, String alias,
            Date validDate, String reference, String pin, double amount, String currency,
            String requestId) {
        super(context, "payWithCard", pin, amount, currency, requestId);
        addCard(token, alias, validDate, reference);
    }
}
