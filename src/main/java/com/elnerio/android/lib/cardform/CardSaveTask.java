package com.elnerio.android.lib.cardform;

import android.content.Context;
import android.util.Log;

import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.BackgroundTask;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.request.PaymentRequest;

/**
 * Sends a payment request in the background and shows the success screen or the error
 * 
 *
 */
final class CardSaveTask extends BackgroundTask {
	
	/**
	 * An instance of a host PaymentMethodView
	 */
	private PaymentMethodView host;
	
	protected CardSaveTask(PaymentMethodView host, Context context) {
		super(context);
		this.host = host;
	}
	
	@Override
	protected final Object runInBackground(Object[] params) throws PaymentException {
		// params must hold a PaymentRequest at index 0; its send result is the payment
		// authorization string.
		return ((PaymentRequest[])params)[0].send();
	}
	
	@Override
	protected final void onError() {
		String errorMsg = this.error.getMessage();

		Log.d(PaymentMethodView.TAG, errorMsg);
		// Re-enabled on error as on success, after onPreExecute disabled it, so the pay button
		// cannot start a second request while one is running.
		host.payButton.setEnabled(true);
	    NavigationController.getInstance().showErrorDialog(errorMsg);
	}
	
	@Override
	protected final void onSuccess(Object result) {
		String paymentAuth = (String)result;
		host.payButton.setEnabled(true);

		SessionState.getInstance().returnPaymentSuccess(paymentAuth);
		// Card details are removed only after success; on error they stay in the session.
		SessionState.getInstance().removeValue("EXT_CARD_DETAILS");
		NavigationController.getInstance().showScreen(4, false);
	}
	
	@Override 
	protected final void onPreExecute() {
		host.payButton.setEnabled(false);
		super.onPreExecute();
	}
}
