package com.elnerio.android.lib.fundsource;

import android.text.TextUtils;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.core.JsonUtils;
import com.elnerio.android.lib.core.PaymentException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayPalSource extends FundSource {
	
	/**
	 * The PayPal preapproval key
	 */
	private String preapprovalKey;

	/**
	 * Defines the account's preapproval Key
	 * 
	 * @param preapprovalKey the PayPal preapproval key to set
	 */
	public final void setPreapprovalKey(String preapprovalKey) {
		this.preapprovalKey = preapprovalKey;
	}

	/**
	 * Starts a source for a preapproval still to come, so that it compares before the key
	 * arrives.
	 */
	public final void initialize() {
		preapprovalKey = "";
	}

	@Override
	public final void fromJson(JSONObject jsonObject) throws PaymentException {
		// The fund source id is read from the object as given, while the preapproval key is read
		// from the unwrapped one.
		super.fromJson(jsonObject);
		try {
			JSONObject paypalSource = JsonUtils.unwrap(jsonObject);
			if (!paypalSource.isNull("preapprovalKey")) {
				preapprovalKey = paypalSource.getString("preapprovalKey");
			}
		}
		catch (JSONException e) {
			throw new PaymentException(e.getMessage());
		}
	}

	@Override
	public final String getLabel() {
		// PayPal sources show no text label, only the icon.
		return "";
	}
	
	@Override
	public final int getIconResId() {
		return R.drawable.cards_paypal_l;
	}
	
	@Override
	public final boolean equals(Object obj) {
		boolean equal = false;
		if (obj instanceof PayPalSource) {
			PayPalSource other = (PayPalSource)obj;
			// Equal only when both preapproval key and fund source id match; hashCode is inherited
			// from FundSource and uses the id alone.
			equal = TextUtils.equals(other.preapprovalKey, preapprovalKey) && other.getFundSourceId() == this.getFundSourceId();
		}
		return equal;
	}
	
}
