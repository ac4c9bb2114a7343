/*
 * Background task that prepares a PayPal preapproval for the card form. doInBackground initialises
 * the PayPal library if needed and stores a new PayPalSource in the session. It then fetches a
 * preapproval key from the server and asks PayPal for the Intent to launch. The UI methods disable
 * the form's PayPal button and show a progress dialog while this runs. Afterwards they either
 * start the returned Intent from the checkout activity or show an error.
 */
package com.elnerio.android.lib.cardform;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPreapproval;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.fundsource.PayPalSource;
import com.elnerio.android.lib.request.FirstPreapprovalRequest;
import com.elnerio.android.lib.request.PreapprovalRequest;

final class PayPalCheckoutTask extends AsyncTask<Object, Object, Intent> {
	private ProgressDialog progressDialog;
	private CardFormView host;

	PayPalCheckoutTask(CardFormView cardFormView) {
		host = cardFormView;
		progressDialog = new ProgressDialog(host.getContext());
	}

	private Intent buildIntent() {
		try {
			// The library is initialised only when no instance exists, so later runs reuse the
			// first app id and language.
			if (PayPal.getInstance() == null) {
				String appId = SessionState.getInstance().getHandlerProperties().lookup("PAYPAL_APPLICATION_ID");
				// Any id other than the sandbox one selects server 1.
				boolean isLive = !"APP-SANDBOX-ID-PLACEHOLDER".equals(appId);

				PayPal.initWithAppID(host.getContext(), appId, (isLive ? 1 : 0)).setLanguage(CardFormView.getSupportedLocale());
			}

			PayPalSource ps = new PayPalSource();
			ps.initialize();
			SessionState state = SessionState.getInstance();
			// The source goes into the session before the key request, so it is stored even if
			// that request fails.
			state.putValue("EXT_PAYPAL_DETAILS", ps);

			String preapproval = null;
			// First-time sessions fetch the key with a different request type; both results are
			// set on the source and the PayPal instance.
			if (SessionState.getInstance().getBoolean("IS_FIRST_TIME"))
				preapproval = new FirstPreapprovalRequest(host.getContext()).send();
			else
				preapproval = new PreapprovalRequest(host.getContext()).send();

			ps.setPreapprovalKey(preapproval);

			PayPalPreapproval checkout = new PayPalPreapproval();
			checkout.setCurrencyType(SessionState.getInstance().getString("CURRENCY_CODE"));
			checkout.setMerchantName("Sample Merchant Co");

			PayPal pp = PayPal.getInstance();
			pp.setPreapprovalKey(preapproval);
			return pp.preapprove(checkout, this.host.getContext());
		} catch (PaymentException e) {
			Log.d(CardFormView.TAG, e.getMessage());
		}

		return null;
	}

	@Override
	protected final Intent doInBackground(Object[] params) {
		return buildIntent();
	}

	@Override
	protected final void onPostExecute(Intent result) {
		host.paypalButton.setEnabled(true);

		progressDialog.dismiss();

		if (result != null) {
			NavigationController nc = NavigationController.getInstance();
	        // Assumes the navigation context is a CheckoutActivity; the result comes back there
	        // under request code 1.
	        CheckoutActivity activity = (CheckoutActivity)nc.getContext();
			activity.startActivityForResult(result, 1);
		} else {
			host.paypalButton.setEnabled(true);
			NavigationController.getInstance().showErrorDialog(BitmapLoader.getString(R.string.paypal_init_error));
		}
	}

	@Override
	protected final void onPreExecute() {
		// Keeps the button disabled until onPostExecute re-enables it on both outcomes.
		host.paypalButton.setEnabled(false);

		progressDialog.setMessage(BitmapLoader.getString(R.string.paypal_loading));
		progressDialog.show();
	}
}
