/*
 * Card rule accepting 13- or 16-character numbers and 3-character CVVs; detectCardType claims any
 * number whose first character is 4.
 */
package com.elnerio.android.lib.core;

import com.elnerio.android.lib.fundsource.CardType;

final class VisaRule implements CardRule {

    @Override
    public final boolean hasValidNumberLength(String cardNumber) {
        int cardNumberLength = cardNumber.length();
        return cardNumberLength == 13 || cardNumberLength == 16;
    }

    @Override
    public final boolean hasValidCvvLength(String cvv) {
        return cvv.length() == 3;
    }

    @Override
    public final CardType detectCardType(String fundsourceNumber) {
        // One character is enough, so typing just "4" already returns VISA, while empty input
        // returns null.
        if (fundsourceNumber.length() > 0 && fundsourceNumber.startsWith("4"))
            return CardType.VISA;
        else
            return null;
    }

}
