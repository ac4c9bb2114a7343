/*
 * Card rule accepting only 15-character numbers and 4-character CVVs; detectCardType claims
 * numbers that begin with 34 or 37.
 */
package com.elnerio.android.lib.core;

import com.elnerio.android.lib.fundsource.CardType;

final class AmexRule implements CardRule {

    @Override
    public final boolean hasValidNumberLength(String cardNumber) {
        return cardNumber.length() == 15;
    }

    @Override
    public final boolean hasValidCvvLength(String cvv) {
        return cvv.length() == 4;
    }

    @Override
    public final CardType detectCardType(String fundsourceNumber) {
        // A one-character input such as "3" returns null, while "3712" returns AmericanExpress.
        if (fundsourceNumber.length() > 1
                && (fundsourceNumber.startsWith("34") || fundsourceNumber
                        .startsWith("37")))
            return CardType.AmericanExpress;
        return null;
    }

}
