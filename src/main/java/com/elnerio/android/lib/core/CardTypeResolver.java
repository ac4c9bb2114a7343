/*
 * Maps card types to their rules and finds the type of a partly typed number by asking the rules
 * in turn.
 */
package com.elnerio.android.lib.core;

import com.elnerio.android.lib.fundsource.CardType;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CardTypeResolver {

    /**
     * LinkedHashMap keeps the put order, so VISA's rule is asked first and JCB's last, and the
     * first rule that claims the number wins.
     */
    private static final Map<CardType, CardRule> RULES = new LinkedHashMap<CardType, CardRule>();

    static {
        RULES.put(CardType.VISA, new VisaRule());
        RULES.put(CardType.MasterCard, new MasterCardRule());
        RULES.put(CardType.AmericanExpress, new AmexRule());
        RULES.put(CardType.Discover, new DiscoverRule());
        RULES.put(CardType.Diners, new DinersRule());
        RULES.put(CardType.JCB, new JcbRule());
    }

    /**
     * @return the type whose rule claims the number; null while no rule claims it yet, and
     *         CardType.Other from six digits on, since no rule looks past the sixth digit
     */
    public static CardType resolve(String number) {
        for (CardRule rule : RULES.values()) {
            CardType type = rule.detectCardType(number);
            if (type != null)
                return type;
        }
        // Example: a four-digit number that no rule claims gives null, so the type stays
        // undecided; the same unclaimed number at six digits gives Other.
        return number.length() < 6 ? null : CardType.Other;
    }

    /**
     * @return the rule of the type, null for null, Other and the types no rule covers
     */
    static CardRule ruleFor(CardType type) {
        return RULES.get(type);
    }

}
