/*
 * Request that saves the user's pattern. The constructor names the savePin command and adds the
 * pattern's hash as pin; save posts the request and hands the answer to keepPrivateKey.
 */
package com.elnerio.android.lib.data;

import android.content.Context;

import com.elnerio.android.lib.core.CryptoUtil;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.request.ServerRequest;

/**
 * Stores the security pattern of this install with the server, hashed. A user who sets a pattern
 * is remembered, so the server may issue the PRIVATE_KEY here.
 */
public final class PinStore extends ServerRequest {

    public PinStore(Context context, String pattern) {
        super(context, "savePin");
        // Only the hash is added; the pattern itself is never added.
        add("pin", CryptoUtil.sha1Base64(pattern));
    }

    public void save() throws PaymentException {
        keepPrivateKey(post());
    }
}
