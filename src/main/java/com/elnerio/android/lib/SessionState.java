/*
 * Holds one payment's session data in a lazily created process-wide singleton: a string-keyed map
 * of loose values plus typed slots for the user profile, items, payment config, handler properties
 * and result handler. Typed getters read map values through their string form, so Booleans,
 * Doubles and Strings stored by CheckoutActivity read back alike. clearState resets the
 * per-payment data between checkouts. returnPaymentSuccess posts the success result to the
 * CheckoutActivity held by NavigationController.
 */
package com.elnerio.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.fundsource.BankAccount;
import com.elnerio.android.lib.fundsource.CardType;
import com.elnerio.android.lib.fundsource.PosInfo;
import com.elnerio.android.lib.fundsource.StringMap;
import com.elnerio.android.lib.fundsource.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the session state for one payment.
 */
public class SessionState {

	private static final String TAG = SessionState.class.getSimpleName();

	/**
	 * Created on the first getInstance call; clearState empties it rather than replacing it.
	 */
	private static SessionState instance;

	private Map values;
	private UserProfile userProfile;
	private List items;
	private PosInfo paymentConfig;
	private StringMap handlerProperties;
	private BankAccount resultHandler;

	public static SessionState getInstance() {
		if (instance == null) {
			instance = new SessionState();
		}
		return instance;
	}

	/**
	 * The controller's context must be a CheckoutActivity, or the cast throws. The result is set,
	 * but the activity is not finished here.
	 */
	public static void returnPaymentSuccess(String trxId) {
		Log.i(TAG, "Succefuly completed payment. paymentId = " + trxId);
		Intent resultIntent = new Intent();
		resultIntent.putExtra(CheckoutActivity.ZOOZ_TRX_ID, trxId);

		CheckoutActivity activity = (CheckoutActivity) NavigationController
				.getInstance().getContext();
		activity.setResult(Activity.RESULT_OK, resultIntent);
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private SessionState() {
		values = new HashMap();
		items = new ArrayList();
	}

	public final void setHandlerProperties(StringMap handlerProperties) {
		this.handlerProperties = handlerProperties;
	}

	public final void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public final void setResultHandler(BankAccount handler) {
		resultHandler = handler;
	}

	public final void setPaymentConfig(PosInfo paymentConfig) {
		this.paymentConfig = paymentConfig;
	}

	public final void putValue(String key, Object object) {
		values.put(key, object);
	}

	public final void setItems(List items) {
		this.items = items;
	}

	/**
	 * Returns false when there is no config or no list of acceptable fund types.
	 */
	public final boolean hasPaymentMethod(CardType paymentMethod) {
		return paymentConfig != null
				&& paymentConfig.getAcceptableFundTypes() != null
				&& paymentConfig.getAcceptableFundTypes().contains(
						paymentMethod);
	}

	public final String getString(String key) {
		Object obj = getValue(key);
		// A missing key stays null instead of becoming the string "null".
		return obj == null ? null : String.valueOf(obj);
	}

	/**
	 * userProfile and resultHandler survive this reset.
	 */
	public final void clearState() {
		// The map and the current items list are emptied in place.
		values.clear();
		items.clear();
		paymentConfig = null;
		handlerProperties = null;
	}

	public final Object getValue(String key) {
		return values.get(key);
	}

	public final List getItems() {
		return items;
	}

	public final PosInfo getPaymentConfig() {
		return paymentConfig;
	}

	/**
	 * A missing key gives null, which parses to false; only a case-insensitive "true" gives true.
	 */
	public final boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

	public final StringMap getHandlerProperties() {
		return handlerProperties;
	}

	/**
	 * A missing key makes parseDouble throw. A stored Double 12.5 reads back as "12.5", which
	 * gives 12.5.
	 */
	public final double getDouble(String key) {
		return Double.parseDouble(getString(key));
	}

	/**
	 * Returns the removed value, or null if the key was absent.
	 */
	public final Object removeValue(String key) {
		return values.remove(key);
	}

	public final UserProfile getUserProfile() {
		return userProfile;
	}

	public final BankAccount getResultHandler() {
		return resultHandler;
	}
}
