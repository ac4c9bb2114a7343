package com.elnerio.android.lib.fundsource;

import com.elnerio.android.lib.core.JsonUtils;
import com.elnerio.android.lib.core.PaymentException;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a user's registered profile
 * 
 */
public final class UserProfile implements Serializable {

	/**
	 * User identification
	 */
	private int userId;
	/**
	 * First name of the user
	 */
	private String firstName;
	/**
	 * Email address of the user
	 */
	private String emailAddress;
	/**
	 * Phone number of the user
	 */
	private String phoneNumber;
	/**
	 * Identification of the user's mobile device
	 */
	private int mobileDeviceId;
	/**
	 * Last name of the user
	 */
	private String lastName;
	/**
	 * Date format yyyy-MM-dd
	 */
	private SimpleDateFormat dateFormat;
	
	/**
	 * Identification number of the user
	 */
	private String userIdNumber;

	public UserProfile() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	/**
	 * @return Identification number of the user
	 */
	public final String getUserIdNumber() {
		return userIdNumber;
	}
	
	/**
	 * Init user profile from a JSONObject structure
	 * @param jsonObject representing the JSON user
	 * @throws PaymentException
	 */
	public final void fromJson(JSONObject jsonObject) throws PaymentException {
		// Each field is set only when its key is present and not null; otherwise it keeps its
		// previous value, so ints stay 0 on a fresh profile.
		try {
			JSONObject jsonUser = JsonUtils.unwrap(jsonObject);
			if (!jsonUser.isNull("userId")) {
				userId = jsonUser.getInt("userId");
			}
			if (!jsonUser.isNull("firstName")) {
				firstName = jsonUser.getString("firstName");
			}
			if (!jsonUser.isNull("lastName")) {
				lastName = jsonUser.getString("lastName");
			}
			if (!jsonUser.isNull("phoneNumber")) {
				phoneNumber = jsonUser.getString("phoneNumber");
			}
			if (!jsonUser.isNull("mobileDeviceId")) {
				mobileDeviceId = jsonUser.getInt("mobileDeviceId");
			}
			if (!jsonUser.isNull("userIdNumber")) {
				userIdNumber = jsonUser.getString("userIdNumber");
			}
			if (!jsonUser.isNull("emailAddress")) {
				emailAddress = jsonUser.getString("emailAddress");
			}			
		}
		catch (JSONException e) {
			// A JSON type error, e.g. a non-numeric userId, becomes a PaymentException that
			// carries only the message, not the cause.
			throw new PaymentException(e.getMessage());
		}
	}
	
}
