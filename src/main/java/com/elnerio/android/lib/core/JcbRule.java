/*
 * Card rule requiring 16-character numbers and 3-character CVVs; detectCardType claims the
 * four-digit prefixes 3528 through 3589.
 */
package com.elnerio.android.lib.core;

import com.elnerio.android.lib.fundsource.CardType;

final class JcbRule implements CardRule {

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
        // Four characters are required before parsing: "3540" gives 3540 and returns JCB, while
        // "3512" gives 3512 and returns null.
        if (fundsourceNumber.length() > 3 && fundsourceNumber.startsWith("35")) {
            int firstFourNumbers = Integer.parseInt(fundsourceNumber
                    .substring(0, 4));
            if (firstFourNumbers >= 3528 && firstFourNumbers <= 3589)
                return CardType.JCB;
        }
        return null;
    }

}
