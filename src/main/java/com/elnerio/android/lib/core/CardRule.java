/*
 * Per-type card checks that CardTypeResolver keys by CardType and CardValidator applies. Prefix
 * detection picks a type, and the two length checks validate the number and the CVV.
 */
package com.elnerio.android.lib.core;

import com.elnerio.android.lib.fundsource.CardType;

/**
 * The number prefixes, number lengths and CVV length of one card type.
 */
interface CardRule {

    boolean hasValidNumberLength(String cardNumber);

    boolean hasValidCvvLength(String cvv);

    /**
     * @return the rule's card type when the number starts with one of its prefixes, else null
     */
    CardType detectCardType(String fundsourceNumber);

}
