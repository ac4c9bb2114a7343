/*
 * Card rule accepting numbers of 8, 9 or 16 characters and 3-character CVVs; detectCardType claims
 * the two-digit prefixes 51 through 55.
 */
package com.elnerio.android.lib.core;

import com.elnerio.android.lib.fundsource.CardType;

final class MasterCardRule implements CardRule {

    @Override
    public final boolean hasValidNumberLength(String cardNumber) {
        int cardNumberLength = cardNumber.length();
        return cardNumberLength == 16 || cardNumberLength == 8
                || cardNumberLength == 9;
    }

    @Override
    public final boolean hasValidCvvLength(String cvv) {
        return cvv.length() == 3;
    }

    @Override
    public final CardType detectCardType(String fundsourceNumber) {
        int cardNumberLength = fundsourceNumber.length();
        if (cardNumberLength > 1 && fundsourceNumber.startsWith("5")) {
            // Runs only for input that starts with 5 and has at least two characters: "53" parses
            // to 53 and returns MasterCard, while "56" returns null. A non-digit second character
            // makes parseInt throw.
            int firstTwoNumbers = Integer.parseInt(fundsourceNumber.substring(
                    0, 2));
            if (firstTwoNumbers >= 51 && firstTwoNumbers <= 55)
                return CardType.MasterCard;
        }
        return null;
    }

}
