/*
 * Payment request under "validateCard" with a null pin, the card and the holder's name. The name
 * goes out as plain text, unlike the card's encrypted fields, and is left out when null.
 */
package com.elnerio.android.lib.tasks;

import android.content.Context;

import com.elnerio.android.lib.request.PaymentRequest;

import java.util.Date;

/**
 * First payment with a new card: the server validates the card, charges it and keeps it as a
 * fund source of this install.
 */
public final class CardValidateTask extends PaymentRequest {

    public CardValidateTask(Context context, String token, String alias, Date validDate,
            String holderName, String reference, double amount, String currency,
            String requestId) {
        super(context, "validateCard", null, amount, currency, requestId);
        addCard(token, alias, validDate, reference);
        add("cardHolderName", holderName);
    }
}
