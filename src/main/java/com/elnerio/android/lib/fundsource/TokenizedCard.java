package com.elnerio.android.lib.fundsource;

import android.text.TextUtils;

import com.elnerio.android.lib.core.CardTypeResolver;
import com.elnerio.android.lib.core.TextFormatter;

/**
 * Represents a code token object
 * 
 */
public final class TokenizedCard extends CreditCard {

	/**
	 * The token string
	 */
	private String token;
	
	/**
	 * The card alias
	 */
	private String alias;
	
	/**
	 * The reference
	 */
	private String reference;
	
	/**
	 * @return the token
	 */
	public final String getToken() {
		return token;
	}

	/**
	 * @param token the token to set
	 */
	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the alias
	 */
	public final String getAlias() {
		return alias;
	}

	/**
	 * @param alias the alias to set
	 */
	public final void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * @return the reference
	 */
	public final String getReference() {
		return reference;
	}

	/**
	 * @param reference the reference to set
	 */
	public final void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Completes the card before it is stored: a card whose type is still unset gets it from its
	 * number, so it has an icon.
	 */
	public final void finish() {
		if (getCardType() == null) {
			setCardType(CardTypeResolver.resolve(token));
		}
	}

	@Override
	public final boolean equals(Object obj) {
		boolean equal = false;
		if (obj instanceof TokenizedCard) {
			TokenizedCard tokenObj = (TokenizedCard)obj;
			// Tokenized cards match on the token alone; a missing token matches only another
			// missing one.
			equal = TextUtils.equals(tokenObj.token, token);
		}
		return equal;
	}

	@Override
	public final int hashCode() {
		// An empty token, as TextFormatter.isEmpty judges it, hashes to 0; otherwise the token's
		// own hash is used.
		return TextFormatter.isEmpty(token) ? 0 : token.hashCode();
	}
	
	
}
