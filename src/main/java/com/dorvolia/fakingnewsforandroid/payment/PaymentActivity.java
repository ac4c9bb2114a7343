/*
 * Offers two routes to the paid state: a checkout screen for a new purchase, or a hand-off to
 * VerifyUserActivity for users who have already paid. On API level 8 and above, the pay button
 * launches CheckoutActivity for a result tagged PAYMENT_REQUEST_ZOOZ. Below that level it opens
 * PurchaseInstructionsActivity instead. When checkout returns RESULT_OK, onActivityResult writes
 * the same "purchaseFile" marker that VerifyUserActivity writes and passes the returned
 * transaction ID to RegisterUserActivity.
 */
package com.dorvolia.fakingnewsforandroid.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.dorvolia.fakingnewsforandroid.FakingNewsForAndroidTabActivity;
import com.dorvolia.fakingnewsforandroid.R;
import com.elnerio.android.lib.CheckoutActivity;

public class PaymentActivity extends Activity {
	
	private Button makePaymentButton;
	private Button alreadyPaidButton;
	/**
	 * Request code that onActivityResult matches; results carrying any other code are ignored
	 * there.
	 */
	private static final int PAYMENT_REQUEST_ZOOZ = 2;
	private static final String ZOOZ_APP_KEY = "YOUR_ZOOZ_APP_KEY";
	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_screen);
		makePaymentButton = (Button) findViewById(R.id.makePayment);
		alreadyPaidButton = (Button) findViewById(R.id.alreadyPaid);
		alreadyPaidButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						PaymentActivity.this,
						VerifyUserActivity.class);
				startActivity(intent);

			}
		});
		// The pay-button handler is chosen once, at creation, by platform level.
		if(Build.VERSION.SDK_INT>=8){
			makePaymentButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Toast toast = Toast.makeText(PaymentActivity.this, getResources().getString(R.string.payment_wait_message), Toast.LENGTH_LONG);
					toast.show();
					// The extras give the checkout the app key, the amount 0.99 as a double, the
					// currency code and a non-sandbox flag.
					final Intent zoozIntent = new Intent(PaymentActivity.this, CheckoutActivity.class);
					zoozIntent.putExtra("com.elnerio.android.lib.EXTRA_APP_KEY", ZOOZ_APP_KEY);
					zoozIntent.putExtra("com.elnerio.android.lib.EXTRA_PAY_AMOUNT", 0.99);
					zoozIntent.putExtra("com.elnerio.android.lib.EXTRA_CURRENCY_CODE","USD");
					zoozIntent.putExtra("com.elnerio.android.lib.IS_SANDBOX", false);
					// The outcome comes back through onActivityResult, tagged with
					// PAYMENT_REQUEST_ZOOZ.
					startActivityForResult(zoozIntent, PAYMENT_REQUEST_ZOOZ);
				}
			});
				
		}else{
			// Older platforms get manual purchase instructions instead of the checkout screen
			makePaymentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final Intent intent = new Intent(PaymentActivity.this,PurchaseInstructionsActivity.class);
					startActivity(intent);
				}
			});
		}
			
	}
	
	/**
	 * Finishes this screen and then starts the tab activity, so back always lands on the main
	 * tabs.
	 */
	public void onBackPressed(){
    	super.onBackPressed(); 
    	this.finish();
    	final Intent intent = new Intent(PaymentActivity.this, FakingNewsForAndroidTabActivity.class);
    	startActivity(intent);
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) { 
    	if(requestCode==PAYMENT_REQUEST_ZOOZ){
	    	switch (resultCode) {
	    	// Only success is acted on; every other result code falls to default and changes
	    	// nothing.
	    	case RESULT_OK:
	            // The purchase marker is stored before registration starts, so the paid state is
	            // kept even if registration later fails.
	            SharedPreferences sharedPref = getSharedPreferences("purchaseFile", MODE_PRIVATE);
	    		sharedPref.edit().putString("PurchaseTransactionKey", "DAM_Purchase_Success").commit();
	    		final Intent registerIntent = new Intent(PaymentActivity.this, RegisterUserActivity.class);
	    		// Forwards the checkout's transaction ID; RegisterUserActivity reads it back under
	    		// "TransactionID".
	    		registerIntent.putExtra("TransactionID", data.getStringExtra("com.tactus.android.lib.ZOOZ_TRX_ID"));
	    		startActivity(registerIntent);
	    		break;
	    	default:
	    		break;
	    	}
    	}
    }
}
