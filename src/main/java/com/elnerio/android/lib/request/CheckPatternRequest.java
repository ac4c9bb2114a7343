/*
 * Builds a "checkPin" call whose "pin" parameter is the SHA-1 Base64 hash of the pattern string,
 * so the pattern text itself is not put into the form.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.core.CryptoUtil;

/**
 * Checks a drawn pattern against the one stored for this install; send() returns normally on a
 * match and throws PaymentException otherwise.
 */
public final class CheckPatternRequest extends ServerRequest {

    public CheckPatternRequest(Context context, String pattern) {
        super(context, "checkPin");
        add("pin", CryptoUtil.sha1Base64(pattern));
    }
}
