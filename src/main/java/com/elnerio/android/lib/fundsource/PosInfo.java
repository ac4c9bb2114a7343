package com.elnerio.android.lib.fundsource;

import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.JsonUtils;
import com.elnerio.android.lib.core.PaymentException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * holds information about the POS 
 * 
 */
public final class PosInfo {

	/**
	 * The program id the POS belongs to 
	 */
	private int programId;
	/**
	 * The POS id
	 */
	private int posId;
	/**
	 * The application name
	 */
	private String appName;
	/**
	 * List of fund source types accepted by the POS
	 */
	private List acceptableFundTypes;
	/**
	 * The POS fund target
	 */
	private String posFundTarget;
	/**
	 * The card processor, e.g. "SHVA", which needs the owner id instead of the ZIP code
	 */
	private String processor;
	
	/**
	 * @return POS id
	 */
	public final int getPosId() {
		return posId;
	}

	/**
	 * Inits POS info from a JSon structure
	 * 
	 * @param jsonObject JSON structure holding POS info
	 * @throws PaymentException
	 */
	public final void fromJson(JSONObject jsonObject) throws PaymentException {
		try {
			JSONObject jsonPos = JsonUtils.unwrap(jsonObject);
			if (!jsonPos.isNull("programId")) {
				programId = jsonPos.getInt("programId");
			}
			if (!jsonPos.isNull("posId")) {
				posId = jsonPos.getInt("posId");
			}
			if (!jsonPos.isNull("appName")) {
				appName = jsonPos.getString("appName");
			}
			String paypalIsAcceptedString = null;
			if (!jsonPos.isNull("acceptablePOSFundTypes")) {	
				// A new list replaces any earlier one; if the key is missing, the previous list,
				// possibly null, remains.
				this.acceptableFundTypes = new ArrayList();
				paypalIsAcceptedString = jsonPos.getString("acceptablePOSFundTypes");
				// The types arrive as one comma-separated string, e.g. "VISA,PayPal,LeumiVisa".
				// Names must match exactly, with no spaces around the commas.
				StringTokenizer strTok = new StringTokenizer(paypalIsAcceptedString, ",");
				// Reset to false before the scan, so the flag reflects only the latest list.
				SessionState.getInstance().putValue("IS_PAYPAL_ACCEPTED", Boolean.valueOf(false));
				while (strTok.hasMoreTokens()) {
					String acceptableType = strTok.nextToken();
					// PayPal only sets the session flag and is not added to the card list.
					if (acceptableType.equals("PayPal")){
						SessionState.getInstance().putValue("IS_PAYPAL_ACCEPTED", Boolean.valueOf(true));
						continue;
					}
					
					// LeumiMasterCard and LeumiVisa are folded into MasterCard and VISA; any other
					// unknown name adds a null entry.
					CardType card = acceptableType.equals(CardType.AmericanExpress.name()) ? CardType.AmericanExpress : 
						acceptableType.equals(CardType.Diners.name()) ? CardType.Diners :  
							acceptableType.equals(CardType.Discover.name()) ? CardType.Discover : 									
								acceptableType.equals(CardType.JCB.name()) ? CardType.JCB : 
									(acceptableType.equals(CardType.MasterCard.name()) || acceptableType.equals("LeumiMasterCard")) ? CardType.MasterCard : 
										(acceptableType.equals(CardType.VISA.name()) || acceptableType.equals("LeumiVisa")) ? CardType.VISA : 
											acceptableType.equals(CardType.Other.name()) ? CardType.Other : null;
					
					this.acceptableFundTypes.add(card);
				}
			}
			if (!jsonPos.isNull("posFundTarget")) {
				this.posFundTarget = jsonPos.getString("posFundTarget");
			}
			if (!jsonPos.isNull("processor")) {
				this.processor = jsonPos.getString("processor");
			}
		}
		catch (JSONException e) {
			throw new PaymentException(e.getMessage());
		}
	}

	/**
	 * @return name of the application holding this POS object
	 */
	public final String getAppName() {
		return appName;
	}

	/**
	 * @return a list of credit card types accepted by the POS
	 */
	public final List getAcceptableFundTypes() {
		return acceptableFundTypes;
	}
	
	/**
	 * @return the POS fund target
	 */
	public final String getPosFundTarget() {
		return posFundTarget;
	}

	/**
	 * @return the card processor of the POS
	 */
	public final String getProcessor() {
		return processor;
	}

	
}
