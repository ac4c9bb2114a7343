/*
 * Runs a payment checkout screen. onCreate copies the caller's intent extras (sandbox flag, app
 * key, amount, currency) and device data into the shared SessionState singleton. onStart then
 * picks a new-user or returning-user flow from the stored keys and shows the first screen through
 * the NavigationController singleton. Back presses walk that controller's screen stack. Results go
 * back to the caller through setResult: failWith sends a canceled result with an error code and
 * message, and onActivityResult handles results from a child activity, including a PayPal error.
 */
package com.elnerio.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.core.DeviceInfo;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.core.SecureStorage;
import com.elnerio.android.lib.core.ServerClient;
import com.elnerio.android.lib.core.TextFormatter;
import com.elnerio.android.lib.flow.NewUserFlow;
import com.elnerio.android.lib.flow.ReturningUserFlow;
import com.elnerio.android.lib.cardform.PaymentSummaryView;

public class CheckoutActivity extends Activity {

	public static final String TAG = CheckoutActivity.class.getSimpleName();

	// Keys for sending required fields
	public static final String APP_KEY = "com.elnerio.android.lib.EXTRA_APP_KEY";
	public static final String PAY_AMOUNT = "com.elnerio.android.lib.EXTRA_PAY_AMOUNT";
	public static final String CURRENCY_CODE = "com.elnerio.android.lib.EXTRA_CURRENCY_CODE";
	public static final int DEFAULTDATESELECTOR_ID = 0;
	
	/**
	 * Caller's opt-out for PayPal; onStart reads it with a default of true and ANDs it with the
	 * session flag.
	 */
	public static final String IS_PAYPAL_ACCEPTED = "com.elnerio.android.lib.IS_PAYPAL_ACCEPTED";
	
	public static final String IS_SANDBOX = "com.elnerio.android.lib.IS_SANDBOX";

	// Keys for returning values
	public static final String ZOOZ_ERROR_CODE = "com.tactus.android.lib.ZOOZ_ERROR_CODE";
	public static final String ZOOZ_ERROR_MSG = "com.tactus.android.lib.ZOOZ_ERROR_MSG";
	/**
	 * Filled by SessionState.returnPaymentSuccess together with RESULT_OK.
	 */
	public static final String ZOOZ_TRX_ID = "com.tactus.android.lib.ZOOZ_TRX_ID";

	/**
	 * Ends the activity with a failure state.
	 * 
	 * @param errorMsg
	 *            The error message.
	 */
	private void failWith(String errorMsg) {
		Log.e(TAG, errorMsg);
		Intent resultIntent = new Intent();
		// Every failure reported here uses error code 1.
		resultIntent.putExtra(ZOOZ_ERROR_CODE, 1);
		resultIntent.putExtra(ZOOZ_ERROR_MSG, errorMsg);
		setResult(RESULT_CANCELED, resultIntent);

		PaymentSummaryView layout = NavigationController.getInstance()
				.getLayout();
		// The layout may not exist yet, so the layout and its footer are both null-checked before
		// the footer is cleared.
		if (layout != null) {
			if (layout.getFooterLayout() != null)
				layout.getFooterLayout().removeAllViews();
		}
		// finish() only schedules the close, so a caller such as onCreate keeps running after
		// failWith returns.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		NavigationController navigationController = NavigationController.getInstance();
		// Only resultCode is examined; requestCode is ignored, so any child activity's result
		// takes these branches.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// The payment succeeded.
			navigationController.showScreen(6, false);
			break;

		case Activity.RESULT_CANCELED:
			// The payment was canceled.
			SessionState.getInstance().removeValue("EXT_PAYPAL_DETAILS");
			
			break;

		case 2:
			// PayPal reported an error.
			String payPalError = intent.getStringExtra("com.paypal.android.ERROR_MESSAGE");
			SessionState.getInstance().removeValue("EXT_PAYPAL_DETAILS");
			navigationController.showErrorDialog("PayPal: " + payPalError);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		NavigationController navigationController = NavigationController
				.getInstance();
		int current = navigationController.getCurrentScreen();
		// On screen 4, or on screen 3 once a PIN is set, back leaves checkout: the footer, session
		// state and screen stack are all cleared before the activity closes.
		if ((current == 4)
				|| (current == 3 && SessionState
						.getInstance().getBoolean("IS_PIN_SET"))) {
			navigationController.getLayout().getFooterLayout()
					.removeAllViews();
			SessionState.getInstance().clearState();
			navigationController.getScreenStack().removeAllElements();
			super.onBackPressed();
		} else if (navigationController.getScreenStack().size() > 1) {
			navigationController.getScreenStack().pop();
			int prev = (Integer) navigationController.getScreenStack().pop();
			// The flag is true only when leaving screen 6.
			navigationController.showScreen(prev,
					navigationController.getCurrentScreen() == 6);
		} else {
			// Only one screen remains, so this does the same teardown as the exit branch.
			NavigationController.getInstance().getLayout().getFooterLayout()
					.removeAllViews();
			SessionState.getInstance().clearState();
			NavigationController.getInstance().getScreenStack()
					.removeAllElements();
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "Start Acme CheckoutActivity");
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before any content view is set, so it comes right after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Get required parameters from calling activity
		
		boolean isSandbox = this.getIntent().getBooleanExtra(IS_SANDBOX, false);
		Log.i(TAG, "Is sandbox: " + isSandbox);
		// Stored as a Boolean; SessionState.getBoolean reads it back through its string form.
		SessionState.getInstance().putValue("IS_SANDBOX", Boolean.valueOf(isSandbox));

		// DeviceInfo is initialized before its signature is read on the next line.
		DeviceInfo.initialize();
		SessionState.getInstance().putValue("DEVICE_SIGNATURE",
				DeviceInfo.getSignature(this));
		
		String bundleId = getPackageName();
		SessionState.getInstance().putValue("BUNDLE_ID", bundleId);
		DensityUtil.init(this);
		BitmapLoader.preload(this);
		ServerClient.getInstance().configure();
		Log.d(TAG, "Start verify mandatory inputs.");
		String appKey = this.getIntent().getStringExtra(APP_KEY);
		// A missing extra defaults to 0, which passes the check below; only a negative amount
		// fails.
		Double payAmount = this.getIntent().getDoubleExtra(PAY_AMOUNT, 0);
		SessionState.getInstance().putValue("PAY_AMOUNT", payAmount);
		String currencyCode = this.getIntent().getStringExtra(CURRENCY_CODE);
		SessionState.getInstance().putValue("CURRENCY_CODE",
				currencyCode);

		// The checks run independently. If several fail, each logs and sets a result, and the last
		// one wins: a missing key and a missing currency leave the CURRENCY_CODE message.
		if (TextFormatter.isEmpty(appKey)) {
			failWith("Missing required parameter - APP_KEY");
		}

		if (payAmount < 0) {
			failWith("Missing required parameter - PAY_AMOUNT");
		}

		if (TextFormatter.isEmpty(currencyCode)) {
			failWith("Missing required parameter - CURRENCY_CODE");
		}

		// Stored after validation, even when failWith has already been called.
		SessionState.getInstance().putValue("APP_KEY", appKey);
		Log.d(TAG, "Finish verify mandatory inputs.");
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "Start onStart");
		
		// Attached before any flow starts.
		NavigationController.getInstance().attachActivity(this);

		boolean flowStarted = false; // Will be true once a user flow has
										// started.
		String symmetricKey = DeviceInfo.readSecure(this,
				DeviceInfo.PREFS_NAME, "SYMMETRIC_KEY");
		// Both flags are reset on every start, so values from an earlier run do not carry over.
		SessionState.getInstance().putValue("REMEMBER_USER_DETAILS", Boolean.valueOf(false));
		SessionState.getInstance().putValue("IS_FIRST_TIME", Boolean.valueOf(false));
		try {
			// SymmetricKey key and the Private key are empty - "new user"
			if (TextFormatter.isEmpty(symmetricKey)
					&& TextFormatter.isEmpty(SecureStorage
							.get("PRIVATE_KEY"))) {
				SessionState.getInstance().putValue("IS_FIRST_TIME", Boolean.valueOf(true));
				NewUserFlow newUserFlow = new NewUserFlow(this);
				newUserFlow.start();
				flowStarted = true;
			} else if (TextFormatter.isEmpty(symmetricKey)) {
				try {// SymmetricKey empty but private key isn't - "returned
						// user"
					ReturningUserFlow returningUserFlow = new ReturningUserFlow(
							this);
					returningUserFlow.start();
					flowStarted = true;
				} catch (PaymentException e) {// returning-user flow failed,
												// fall back to the new-user flow
					NewUserFlow newUserFlow = new NewUserFlow(this);
					newUserFlow.start();
					flowStarted = true;
				}
			} else { // SymmetricKey not empty - "existing user"
				try {
					NewUserFlow newUserFlow = new NewUserFlow(this);
					newUserFlow.start();
					flowStarted = true;
				} catch (PaymentException e) {// key reset
					SessionState.getInstance().putValue("IS_FIRST_TIME", Boolean.valueOf(true));
					// Keys are cleared before the retry so the second new-user flow starts without
					// them.
					DeviceInfo.resetKeys(this, DeviceInfo.PREFS_NAME);
					NewUserFlow newUserFlow = new NewUserFlow(this);
					newUserFlow.start();
					flowStarted = true;
				}
			}
		} catch (PaymentException e) {
			failWith(e.getMessage());
			flowStarted = false;
		}

		// True only when some start() call returned without a PaymentException.
		if (flowStarted) {

			// PayPal is accepted only if both the session state and the
			// caller allow it
			Boolean isPayPalAccepted = SessionState.getInstance().getBoolean(
					"IS_PAYPAL_ACCEPTED");
			if (isPayPalAccepted == null)
				isPayPalAccepted = false;
			// If the session allows PayPal but the caller passes false, the result is false. If
			// the caller omits the extra, the session value stands.
			isPayPalAccepted &= this.getIntent().getBooleanExtra(
					IS_PAYPAL_ACCEPTED, true);

			SessionState.getInstance().putValue("IS_PAYPAL_ACCEPTED",
					Boolean.valueOf(isPayPalAccepted));
			PaymentSummaryView layout = NavigationController.getInstance()
					.getLayout();
			layout.setPayment(SessionState.getInstance().getPaymentConfig());
			layout.getFooterLayout().setPersistentDrawingCache(
					ViewGroup.PERSISTENT_ANIMATION_CACHE);
			// Shown only after the layout has received the payment config.
			NavigationController.getInstance().showInitialScreen();
		}
		super.onStart();
	}
}
