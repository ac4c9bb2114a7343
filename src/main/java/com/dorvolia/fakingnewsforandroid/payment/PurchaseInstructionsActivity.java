package com.dorvolia.fakingnewsforandroid.payment;

import android.app.Activity;

public class PurchaseInstructionsActivity extends Activity {
}
