/*
 * Card rule requiring 14-character numbers and 3-character CVVs; detectCardType claims the prefix
 * 36 and the three-digit prefixes 300 through 305.
 */
package com.elnerio.android.lib.core;

import com.elnerio.android.lib.fundsource.CardType;

final class DinersRule implements CardRule {

    @Override
    public final boolean hasValidNumberLength(String cardNumber) {
        return cardNumber.length() == 14;
    }

    @Override
    public final boolean hasValidCvvLength(String cvv) {
        return cvv.length() == 3;
    }

    @Override
    public final CardType detectCardType(String fundsourceNumber) {
        int cardNumberLength = fundsourceNumber.length();
        if (cardNumberLength > 1 && fundsourceNumber.startsWith("3")) {
            if (fundsourceNumber.startsWith("36"))
                return CardType.Diners;
            // The prefix can only be parsed once three characters exist: "3012" gives 301, which
            // lies within 300..305, so the result is Diners, while "3099" gives 309 and returns
            // null. Non-digit characters here make parseInt throw NumberFormatException.
            if (cardNumberLength > 2 && fundsourceNumber.startsWith("30")) {
                int firstThreeNumbers = Integer.parseInt(fundsourceNumber
                        .substring(0, 3));
                if (firstThreeNumbers >= 300 && firstThreeNumbers <= 305)
                    return CardType.Diners;
            }
        }
        return null;
    }

}
