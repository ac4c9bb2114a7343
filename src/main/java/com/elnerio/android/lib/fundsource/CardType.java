package com.elnerio.android.lib.fundsource;

import com.elnerio.android.lib.R;

/**
 * A set of credit card types
 * 
 */
public enum CardType {
	/**
	 * Each constant holds its small and large icon resource ids, in that order.
	 */
	VISA(R.drawable.cards_visa_s, R.drawable.cards_visa_l),
	MasterCard(R.drawable.cards_mastercard_s, R.drawable.cards_mastercard_l),
	AmericanExpress(R.drawable.cards_americanexpress_s, R.drawable.cards_americanexpress_l),
	Discover(R.drawable.cards_discover_s, R.drawable.cards_discover_l),
	Diners(R.drawable.cards_diners_s, R.drawable.cards_diners_l),
	JCB(R.drawable.cards_jcb_s, R.drawable.cards_jcb_l),
	Other(R.drawable.cards_other_s, R.drawable.cards_other_l),	
	/**
	 * The Leumi variants reuse the VISA and MasterCard icons.
	 */
	LeumiVisa(R.drawable.cards_visa_s, R.drawable.cards_visa_l),
	LeumiMasterCard(R.drawable.cards_mastercard_s, R.drawable.cards_mastercard_l);
	
	// The resource Id for the small credit card type icon
	private int smallIconRes;
	// The resource Id for the large credit card type icon
	int largeIconRes;

    CardType(int smallIconRes, int largeIconRes) {
        this.smallIconRes = smallIconRes;
        this.largeIconRes = largeIconRes;
    }
}
