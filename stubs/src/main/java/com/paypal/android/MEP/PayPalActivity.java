// Stand-in for PayPal's MEP library activity com.paypal.android.MEP.PayPalActivity, which the
// intent of PayPal.preapprove opens. It shows nothing and answers at once: RESULT_CANCELED,
// unless a test sets another result in the static fields below.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PayPalActivity extends Activity {

    /** The result code answered; set by tests only. */
    public static int resultCode = RESULT_CANCELED;

    /** The result data answered (e.g. com.paypal.android.ERROR_MESSAGE); set by tests only. */
    public static Intent resultData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(resultCode, resultData);
        finish();
    }
}
