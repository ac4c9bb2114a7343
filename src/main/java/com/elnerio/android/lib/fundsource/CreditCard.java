package com.elnerio.android.lib.fundsource;

import android.text.TextUtils;

import com.elnerio.android.lib.core.PaymentException;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a credit card object
 * 
 */
public class CreditCard extends FundSource implements Serializable {

	/**
	 * The credit card type
	 */
	private CardType cardType;
	
	/**
	 * The last four digits of the credit card (e.g. 1234)
	 */
	private String lastFourDigits;
	
	/**
	 * The expiration date of the credit card
	 */
	private Date validDate;
	
	/**
	 * The name on the credit card
	 */
	private String cardHolderName;

	/**
	 * @param cardType the credit card type to set
	 */
	public final void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	/**
	 * @param validDate the validDate to set
	 */
	public final void setValidDate(Date validDate) {
		this.validDate = validDate;
	}

	/**
	 * Defines the object's attributes from a JSON object
	 * 
	 * @param jsonObject the JSON object
	 * @throws PaymentException
	 */
	@Override
	public final void fromJson(JSONObject jsonObject) throws PaymentException {
		// Unlike the other sources, card fields are read from the object as given, without
		// unwrapping.
		super.fromJson(jsonObject);
		try {
			if (!jsonObject.isNull("cardHolderName")) {
				cardHolderName = jsonObject.getString("cardHolderName");
			}
			if (!jsonObject.isNull("validDate")) {
				// validDate is given in epoch milliseconds, e.g. 0 is 1970-01-01 UTC.
				validDate = new Date(jsonObject.getLong("validDate"));
			}
			if (!jsonObject.isNull("lastFourDigits")) {
				lastFourDigits = jsonObject.getString("lastFourDigits");
			}
			if (!jsonObject.isNull("subtype")) {
				String cardTypeId = jsonObject.getString("subtype");
				// subtype must match a CardType constant name exactly; any other value makes
				// valueOf throw IllegalArgumentException, reported as a PaymentException below.
				cardType = CardType.valueOf(cardTypeId);
			}
		}
		catch (JSONException e) {
			throw new PaymentException(e.getMessage());
		}
		catch (IllegalArgumentException e) {
			throw new PaymentException(e.getMessage());
		}
	}

	@Override
	public final String getLabel() {
		return lastFourDigits;
	}
	
	/**
	 * @return the resId associated with this credit card object
	 */
	@Override
	public final int getIconResId() {
		// A card whose type was never set, from subtype or by setCardType, shows the Other icon.
		return (cardType == null ? CardType.Other : cardType).largeIconRes;
	}

	/**
	 * @param lastFourDigits the lastFourDigits to set
	 */
	public final void setLastFourDigits(String lastFourDigits) {
		this.lastFourDigits = lastFourDigits;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj instanceof CreditCard) {
			CreditCard other = (CreditCard)obj;
			// Cards match on their last four digits and card type, ignoring the fund source id.
			equal = TextUtils.equals(other.lastFourDigits, lastFourDigits) && other.cardType == cardType;
		}
		return equal;
	}

	@Override
	public int hashCode() {
		// Equal cards have equal last four digits, so those alone give the hash.
		return lastFourDigits == null ? 0 : lastFourDigits.hashCode();
	}

	/**
	 * @return the cardType
	 */
	public final CardType getCardType() {
		return cardType;
	}
	
	/**
	 * @return the validDate
	 */
	public final Date getValidDate() {
		return validDate;
	}
	
	/**
	 * @return the card holder name
	 */
	public final String getCardHolderName() {
		return cardHolderName;
	}
	
	
	
}
