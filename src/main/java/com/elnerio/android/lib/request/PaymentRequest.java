/*
 * Base of the payment calls. The constructor adds the hashed pin, amount, currency and requestId,
 * and subclasses add a card or a fund source. send() posts them and reads "transactionId" from the
 * reply.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.core.CryptoUtil;
import com.elnerio.android.lib.core.PaymentException;

import java.util.Date;

/**
 * A payment of the amount in the currency; send() returns the server's transaction id. The
 * requestId lets the server answer a repeated tap with the same transaction.
 */
public abstract class PaymentRequest extends ServerRequest {

    protected PaymentRequest(Context context, String cmd, String pin, double amount,
            String currency, String requestId) {
        super(context, cmd);
        add("pin", CryptoUtil.sha1Base64(pin));
        // String.valueOf on the Double sends Java's text form, so 10 becomes "10.0" and 12.5
        // becomes "12.5".
        add("amount", Double.valueOf(amount));
        add("currencyCode", currency);
        add("requestId", requestId);
    }

    /**
     * Adds a card's number (token), CVV (alias) and owner id or ZIP (reference), encrypted, and
     * its expiry in epoch milliseconds.
     */
    protected final void addCard(String token, String alias, Date validDate, String reference) {
        addEncrypted("cardNumber", token);
        addEncrypted("cvv", alias);
        addEncrypted("reference", reference);
        // A null date leaves validDate out, because add skips nulls; addEncrypted skips null card
        // fields the same way.
        add("validDate", validDate == null ? null : Long.valueOf(validDate.getTime()));
    }

    @Override
    public String send() throws PaymentException {
        return post().optString("transactionId", null);
    }
}
