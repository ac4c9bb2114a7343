/*
 * A payment request that names a server-side fund source by its id. The id goes out as a decimal
 * string after the base payment parameters.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

/**
 * Pays with a fund source the server keeps for this install (a stored card or PayPal).
 */
public final class FundSourcePaymentRequest extends PaymentRequest {

    public FundSourcePaymentRequest(Context context, String pin, double amount, String currency,
            int fundSourceId, String requestId) {
        super(context, "payWithFundSource", pin, amount, currency, requestId);
        add("fundSourceId", Integer.valueOf(fundSourceId));
    }
}
