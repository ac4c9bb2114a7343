// Stand-in for PayPal's MEP library class com.paypal.android.MEP.PayPalPreapproval: the
// preapproval details the checkout fills before PayPal.preapprove.
package com.paypal.android.MEP;

public final class PayPalPreapproval {

    private String currencyType;
    private String merchantName;

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    String getCurrencyType() {
        return currencyType;
    }

    String getMerchantName() {
        return merchantName;
    }
}
