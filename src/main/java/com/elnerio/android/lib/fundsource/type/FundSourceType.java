/*
 * Enumerates three fund source kinds: credit card, bank account and PayPal.
 */
package com.elnerio.android.lib.fundsource.type;

public enum FundSourceType {
	CreditCard,
	BankAccount,
	PayPal
}
