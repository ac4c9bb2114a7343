package com.elnerio.android.lib.core;

import com.elnerio.android.lib.fundsource.CardType;

/**
 * Validates a card number and a CVV against the rule of a chosen card type; numbers must also pass
 * the Luhn checksum.
 */
public final class CardValidator {

    /**
     * A number is valid when its type has a rule, it has one of the rule's lengths and it passes
     * the Luhn check.
     */
    public static boolean isValidCardNumber(String number, CardType type) {
        CardRule rule = CardTypeResolver.ruleFor(type);
        // Other and null have no rule, so every number is invalid for them.
        return rule != null && rule.hasValidNumberLength(number) && passesLuhn(number);
    }

    public static boolean isValidCvv(String cvv, CardType type) {
        CardRule rule = CardTypeResolver.ruleFor(type);
        return rule != null && rule.hasValidCvvLength(cvv);
    }

    /**
     * From the rightmost digit, every second digit is doubled (minus 9 when above 9); the sum of
     * all digits must end in 0.
     */
    static boolean passesLuhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            // Character.digit gives -1 for any non-digit, so spaces or dashes fail the check.
            int digit = Character.digit(number.charAt(number.length() - 1 - i), 10);
            if (digit < 0)
                return false;
            // Example "18": i=0 adds 8, i=1 doubles 1 to 2, the sum is 10, and the number passes.
            if (i % 2 == 1)
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        // An empty string sums to 0 but still fails, because of the length test.
        return number.length() > 0 && sum % 10 == 0;
    }

}
