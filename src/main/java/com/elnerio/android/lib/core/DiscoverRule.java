/*
 * Card rule requiring 16-character numbers and 3-character CVVs; detectCardType tests the prefixes
 * 65, 644–649, 6011 and 622126–622925 in turn, each only once the input has enough characters.
 */
package com.elnerio.android.lib.core;

import com.elnerio.android.lib.fundsource.CardType;

final class DiscoverRule implements CardRule {

    @Override
    public final boolean hasValidNumberLength(String cardNumber) {
        return cardNumber.length() == 16;
    }

    @Override
    public final boolean hasValidCvvLength(String cvv) {
        return cvv.length() == 3;
    }

    @Override
    public final CardType detectCardType(String fundsourceNumber) {
        int cardNumberLength = fundsourceNumber.length();
        if (cardNumberLength > 1 && fundsourceNumber.startsWith("6")) {
            if (fundsourceNumber.startsWith("65"))
                return CardType.Discover;
            // Any input that starts with 6 and has at least three characters is parsed as a number
            // here, so non-digit characters make parseInt throw NumberFormatException.
            if (cardNumberLength > 2) {
                int firstThreeNumbers = Integer.parseInt(fundsourceNumber
                        .substring(0, 3));
                if (firstThreeNumbers >= 644 && firstThreeNumbers <= 649)
                    return CardType.Discover;
                if (cardNumberLength > 3
                        && fundsourceNumber.startsWith("6011"))
                    return CardType.Discover;
                // This range needs six characters: "622500" parses to 622500 and matches, while
                // "622000" falls below the range and returns null.
                if (cardNumberLength > 5) {
                    int firstSixNumbers = Integer.parseInt(fundsourceNumber
                            .substring(0, 6));
                    if (firstSixNumbers >= 622126 && firstSixNumbers <= 622925)
                        return CardType.Discover;
                }
            }
        }
        return null;
    }

}
