/*
 * Shows the static purchase instructions layout, which PaymentActivity opens on platforms below
 * API level 8.
 */
package com.dorvolia.fakingnewsforandroid.payment;

import android.app.Activity;
import android.os.Bundle;

import com.dorvolia.fakingnewsforandroid.R;

public class PurchaseInstructionsActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_instructions);
	}
}
