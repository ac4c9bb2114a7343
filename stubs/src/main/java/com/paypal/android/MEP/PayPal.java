// Stand-in for PayPal's MEP library class com.paypal.android.MEP.PayPal, with only the members
// the checkout calls. Its preapproval opens the stand-in PayPalActivity instead of PayPal.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public final class PayPal {

    private static PayPal instance = null;

    private String appId;
    private int server;
    private String language;
    private String preapprovalKey;

    private PayPal() {
    }

    /** The instance made by initWithAppID, or null before it. */
    public static PayPal getInstance() {
        return instance;
    }

    /**
     * The context is ignored and nothing is set up or contacted, unlike PayPal's library, which
     * initializes itself with it.
     */
    public static PayPal initWithAppID(Context context, String appId, int server) {
        instance = new PayPal();
        instance.appId = appId;
        instance.server = server;
        return instance;
    }

    /** Sets the language of PayPal's screens. */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPreapprovalKey(String preapprovalKey) {
        this.preapprovalKey = preapprovalKey;
    }

    /** The intent that shows the preapproval for the key set before. */
    public Intent preapprove(PayPalPreapproval preapproval, Context context) {
        return new Intent(context, PayPalActivity.class)
                .putExtra("PREAPPROVAL_KEY", preapprovalKey)
                .putExtra("CURRENCY", preapproval.getCurrencyType())
                .putExtra("MERCHANT", preapproval.getMerchantName())
                .putExtra("APP_ID", appId)
                .putExtra("SERVER", server)
                .putExtra("LANGUAGE", language);
    }
}
