package com.elnerio.android.lib.cardform;

import com.elnerio.android.lib.widget.wheel.DateChangeListener;

/**
 * listener for date changes
 * 
 * @see CardFormView
 * 
 */
final class DateListener implements DateChangeListener {

	/**
	 * card form that view is attached
	 */
	private CardFormView owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 *            set owner card form
	 */
	DateListener(CardFormView owner) {
		this.owner = owner;
	}

	/**
	 * refresh screen with selected month and year
	 */
	@Override
	public final void onDateChanged(int month, int year) {
		// Stored as the picker reports them, a 0-based month and the full year (e.g. 2030), which
		// the field shows; onClick turns the year into new Date's year - 1900.
		owner.expiryMonth = month;
		owner.expiryYear = year;
		owner.updateExpiryText();
	}
}
