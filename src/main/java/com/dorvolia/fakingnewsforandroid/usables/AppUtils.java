/*
 * Two static helpers: one asks ConnectivityManager whether a network is connected right now, the
 * other shows or hides a screen's banner ad based on a stored purchase flag.
 */
package com.dorvolia.fakingnewsforandroid.usables;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * Small helpers shared by the screens.
 */
public class AppUtils {

	/**
	 * Whether the device has a connected network right now.
	 */
	public static boolean hasNetworkConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and that counts as no
		// connection.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Hides the banner ad once the purchase flag is stored, as ArticleActivity.checkForAds does.
	 */
	public static void checkForAds(Context context, View adView) {
		// Mode 0 is Context.MODE_PRIVATE, and a missing key yields null.
		String purchaseTransactionID = context.getSharedPreferences(
				AppConstants.PURCHASE_PREFERENCES_FILE, 0).getString(
				AppConstants.PURCHASE_TRANSACTION_KEY, null);
		// Surrounding whitespace is ignored. Any other value, or no value at all, keeps the ad
		// visible.
		if (purchaseTransactionID != null
				&& purchaseTransactionID.trim().equals(AppConstants.PURCHASE_TRANSACTION_VALUE)) {
			adView.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.VISIBLE);
		}
	}
}
