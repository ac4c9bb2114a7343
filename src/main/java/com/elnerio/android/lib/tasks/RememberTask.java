/*
 * Sends "rememberUser" with "true" or "false". perform() posts it and hands the reply to
 * keepPrivateKey, so a reply without privateKey leaves the stored keys as they are.
 */
package com.elnerio.android.lib.tasks;

import android.content.Context;

import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.request.ServerRequest;

/**
 * Tells the server whether to remember this install's user. A remembered user gets the
 * PRIVATE_KEY that makes the next checkout a returning user's.
 */
public final class RememberTask extends ServerRequest {

    public RememberTask(Context context, boolean remember) {
        super(context, "rememberUser");
        add("remember", Boolean.valueOf(remember));
    }

    public void perform() throws PaymentException {
        keepPrivateKey(post());
    }
}
