/*
 * Formats monetary amounts as a currency character followed by the number, and tests strings for
 * null or zero length.
 */
package com.elnerio.android.lib.core;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public final class TextFormatter {
	
	/**
	 * The pattern keeps at most two decimals and drops trailing zeros: 12.5 prints "12.5", 3.0
	 * prints "3" and 1.256 prints "1.26". The decimal separator follows the default locale.
	 */
	private final static DecimalFormat priceFormat =  new DecimalFormat("#.##");

    private final static DateFormat dateTimeFormat = new SimpleDateFormat("HH:mm d MMM yyyy");

    private final static DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);

    public static String formatPrice(double amount, String currency) {
    	String stringAmount = "0";
    	// An amount of exactly zero returns the bare "0" with no currency character; currency is
    	// only read after this check, so a null currency fails only for nonzero amounts.
    	if (amount != 0) {
    		StringBuilder priceBuilder = new StringBuilder();
    	    int currencySymbol = 0;
            // Each code is cast to a char and prepended to the amount; USD and AUD map to the same
            // character.
            if (currency.equals("ILS"))
                currencySymbol = 8362;
            else if (currency.equals("USD"))
            	currencySymbol = 36;
            else if (currency.equals("GBP"))
            	currencySymbol = 163;
            else if (currency.equals("EUR"))
            	currencySymbol = 8364;
            else if (currency.equals("AUD"))
            	currencySymbol = 36;
    		// A currency without a symbol here shows the bare amount.
    		if (currencySymbol != 0)
    			priceBuilder.append(String.valueOf((char)currencySymbol));
            priceBuilder.append(priceFormat.format(amount));
    		stringAmount = priceBuilder.toString();
    	}
		return stringAmount;
	}
    
    public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
    
}
