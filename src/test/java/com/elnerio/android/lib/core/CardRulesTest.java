/*
 * Unit checks for the card rules below the UI: CardTypeResolver's prefix mapping, CardValidator's
 * number and CVV checks, PosInfo's JSON parsing and the PayPal flag it sets in SessionState,
 * equality of fund sources with no token or key, and TextFormatter's price text. It runs under
 * Robolectric because the platform's org.json classes only work there off a device.
 */
package com.elnerio.android.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.fundsource.CardType;
import com.elnerio.android.lib.fundsource.PayPalSource;
import com.elnerio.android.lib.fundsource.PosInfo;
import com.elnerio.android.lib.fundsource.TokenizedCard;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

    @Test
    public void prefixesResolveTypesAndUnclaimedNumbersBecomeOtherAtSixDigits() {
        // null means the prefix cannot decide yet; a prefix that no rule can match becomes Other,
        // which can happen only at six digits. For example "62212" is null, "622126" is Discover,
        // "622125" is Other, and "35" is null but "3528" is JCB.
        Object[][] cases = {
            {"4", CardType.VISA}, {"51", CardType.MasterCard}, {"55", CardType.MasterCard},
            {"34", CardType.AmericanExpress}, {"37", CardType.AmericanExpress},
            {"36", CardType.Diners}, {"300", CardType.Diners}, {"305", CardType.Diners},
            {"65", CardType.Discover}, {"644", CardType.Discover}, {"649", CardType.Discover},
            {"6011", CardType.Discover}, {"622126", CardType.Discover}, {"622925", CardType.Discover},
            {"3528", CardType.JCB}, {"3589", CardType.JCB},
            {"", null}, {"3", null}, {"56", null}, {"35", null}, {"62212", null},
            {"306000", CardType.Other}, {"622125", CardType.Other}, {"560000", CardType.Other}, {"3590000", CardType.Other},
        };
        // The prefix is the failure message, so a failing case names itself.
        for (Object[] c : cases) assertEquals((String) c[0], c[1], CardTypeResolver.resolve((String) c[0]));
    }

    @Test
    public void numberNeedsRuleLengthAndLuhnAndCvvFollowsType() {
        String[][] valid = {
            {"4111111111111111", "VISA"}, {"4222222222222", "VISA"}, {"5555555555554444", "MasterCard"},
            {"378282246310005", "AmericanExpress"}, {"6011111111111117", "Discover"},
            {"30569309025904", "Diners"}, {"3530111333300000", "JCB"},
        };
        // Each valid number passes under its own type, which covers the length and Luhn rules of
        // every type.
        for (String[] v : valid) assertTrue(v[0], CardValidator.isValidCardNumber(v[0], CardType.valueOf(v[1])));
        assertFalse(CardValidator.isValidCardNumber("4111111111111112", CardType.VISA)); // Luhn
        // Seventeen digits are too many for VISA even with the prefix right.
        assertFalse(CardValidator.isValidCardNumber("41111111111111111", CardType.VISA)); // length
        // A valid American Express number still fails when checked as VISA, so the length follows
        // the type given.
        assertFalse(CardValidator.isValidCardNumber("378282246310005", CardType.VISA)); // Amex length
        // A number resolved as Other is refused.
        assertFalse(CardValidator.isValidCardNumber("5600000000000008", CardType.Other));
        // With a null type every number is refused.
        assertFalse(CardValidator.isValidCardNumber("4111", null));
        // CVV length follows the type: 4 for American Express, 3 for VISA and JCB, and nothing
        // passes with a null type.
        assertTrue(CardValidator.isValidCvv("1234", CardType.AmericanExpress));
        assertFalse(CardValidator.isValidCvv("123", CardType.AmericanExpress));
        assertTrue(CardValidator.isValidCvv("123", CardType.VISA));
        assertFalse(CardValidator.isValidCvv("1234", CardType.JCB));
        assertFalse(CardValidator.isValidCvv("123", null));
    }

    @Test
    public void posInfoReadsEnvelopedFundTypesAndProcessor() throws Exception {
        PosInfo pos = new PosInfo();
        // The fund types sit inside a "pos" envelope and include names no type matches.
        pos.fromJson(new JSONObject("{\"pos\":{\"appName\":\"Faking News\",\"processor\":\"SHVA\","
                + "\"acceptablePOSFundTypes\":\"VISA,PayPal,LeumiMasterCard,LeumiVisa,Bogus\"}}"));
        assertEquals("Faking News", pos.getAppName());
        assertEquals("SHVA", pos.getProcessor());
        // Order and duplicates are kept: both Leumi names map to their base types, Bogus becomes
        // null, and PayPal is left out of the list but sets IS_PAYPAL_ACCEPTED.
        assertEquals(Arrays.asList(CardType.VISA, CardType.MasterCard, CardType.VISA, null), pos.getAcceptableFundTypes());
        assertTrue(SessionState.getInstance().getBoolean("IS_PAYPAL_ACCEPTED"));
        // Parsing again on the same object with no envelope replaces the list and reads posId.
        pos.fromJson(new JSONObject("{\"acceptablePOSFundTypes\":\"AmericanExpress\",\"posId\":7}"));
        assertEquals(7, pos.getPosId());
        assertEquals(Arrays.asList(CardType.AmericanExpress), pos.getAcceptableFundTypes());
        // PayPal is missing from the new list, so the flag is turned back off rather than kept
        // from the first parse.
        assertFalse(SessionState.getInstance().getBoolean("IS_PAYPAL_ACCEPTED"));
    }

    @Test
    public void sourcesWithoutTokenOrPreapprovalKeyCompareUnequal() {
        TokenizedCard card = new TokenizedCard();
        card.setToken("4111111111111111");
        // A card with a token never equals one without, so an empty source cannot match a real
        // one.
        assertFalse(card.equals(new TokenizedCard()));
        PayPalSource payPal = new PayPalSource();
        payPal.initialize();
        // The same rule holds for PayPal sources, compared by preapproval key.
        assertFalse(payPal.equals(new PayPalSource()));
    }

    @Test
    public void pricesCarryCurrencySymbolAndAtMostTwoDecimals() {
        // The currency symbol leads the amount.
        assertEquals("$0.99", TextFormatter.formatPrice(0.99, "USD"));
        assertEquals("\u20ac12.5", TextFormatter.formatPrice(12.5, "EUR"));
        // Trailing zeros are dropped and extra decimals cut: 12.5 stays "12.5" and 3.004 becomes
        // "3".
        assertEquals("\u00a33", TextFormatter.formatPrice(3.004, "GBP"));
        // A zero price prints as "0", with no symbol.
        assertEquals("0", TextFormatter.formatPrice(0, "USD"));
    }
}
