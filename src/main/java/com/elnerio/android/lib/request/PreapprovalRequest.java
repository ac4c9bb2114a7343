/*
 * Sends the session's PAY_AMOUNT and CURRENCY_CODE under a preapproval command and returns the
 * "preapprovalKey" field, or null when the reply has none.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.PaymentException;

/**
 * Asks for a PayPal preapproval key for this session's amount; send() returns the key.
 */
public class PreapprovalRequest extends ServerRequest {

    public PreapprovalRequest(Context context) {
        this(context, "getPreapprovalKey");
    }

    PreapprovalRequest(Context context, String cmd) {
        super(context, cmd);
        // Both values are read once, when the request is built, so a later change in SessionState
        // does not reach this request.
        add("amount", SessionState.getInstance().getString("PAY_AMOUNT"));
        add("currencyCode", SessionState.getInstance().getString("CURRENCY_CODE"));
    }

    @Override
    public final String send() throws PaymentException {
        return post().optString("preapprovalKey", null);
    }
}
