/*
 * Same request as PreapprovalRequest, with the amount and currency from the session, but sent
 * under the "getFirstPreapprovalKey" command.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

/**
 * The preapproval request of a first-time user, whose install the server registers with it.
 */
public final class FirstPreapprovalRequest extends PreapprovalRequest {

    public FirstPreapprovalRequest(Context context) {
        super(context, "getFirstPreapprovalKey");
    }
}
