package com.elnerio.android.lib.fundsource;

import com.elnerio.android.lib.core.PaymentException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of all payable sources; by default its identity is the numeric fund source id.
 */
public abstract class FundSource implements Serializable {
	
	/**
	 * Identifier of the fund source
	 */
	private int fundSourceId;
	
	/**
	 * Flag that is set when this source is disabled
	 */
	private boolean disabled;

	/**
	 * Sets the fund source Id
	 * 
	 * @param fundSourceId the funds source unique identifier to set
	 */
	public final void setFundSourceId(int fundSourceId) {
		this.fundSourceId = fundSourceId;
	}
	
	public FundSource() {
		disabled = false;
	}
	
	/**
	 * Reads the id from the object as given, without unwrapping; subclasses call this before
	 * reading their own fields.
	 */
	public void fromJson(JSONObject jsonObject) throws PaymentException {
		try {
			if (!jsonObject.isNull("fundSourceId")) {
				fundSourceId = jsonObject.getInt("fundSourceId");
			}
		}
		catch (JSONException e) {
			throw new PaymentException(e.getMessage());
		}
	}
	
	public abstract String getLabel();
	
	public abstract int getIconResId();
	
	/**
	 * @return the id of the fund source
	 */
	public final int getFundSourceId() {
		return fundSourceId;
	}
	
	/**
	 * @return flag that indicates this funding source is disabled
	 */
	public final boolean isDisabled() {
		return disabled;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj instanceof FundSource) {
			FundSource other = (FundSource)obj;
			// equals and hashCode both use only the id, so by default two sources with the same id
			// are equal.
			equal = other.fundSourceId == fundSourceId;
		}
		return equal;
	}
	
	/**
	 * Marks this fund source as disabled
	 */
	public final void disable() {
		// Once set, disabled stays true, since no method here clears it.
		disabled = true;
	}
	
	@Override
	public int hashCode() {
		return fundSourceId;
	}
	
}
