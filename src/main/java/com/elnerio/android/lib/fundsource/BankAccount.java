package com.elnerio.android.lib.fundsource;

import com.elnerio.android.lib.core.JsonUtils;
import com.elnerio.android.lib.core.PaymentException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a user's bank account
 * 
 */
public final class BankAccount {

	/**
	 * Bank account type
	 */
	private String accountType;

	/**
	 * @return Bank account type
	 */
	public final String getAccountType() {
		return accountType;
	}
	
	/**
	 * Init bank account from a JSONObject structure
	 * @param jsonObject representing the JSON account 
	 * @throws PaymentException
	 */
	public final void fromJson(JSONObject jsonObject) throws PaymentException {
		try {
			JSONObject jsonAccount = JsonUtils.unwrap(jsonObject);
			// accountType stays unchanged when the key is missing or null.
			if (!jsonAccount.isNull("accountType")) {
				accountType = jsonAccount.getString("accountType");
			}
		}
		catch (JSONException e) {
			// JSON errors are rethrown as PaymentException with the message only.
			throw new PaymentException(e.getMessage());
		}
	}
	
	
	
}
