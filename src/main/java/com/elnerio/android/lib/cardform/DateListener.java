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
	public final void onDateSelected(int month, int year) {
		// Values are stored without conversion, so the picker must report a 0-based month and a
		// year in the form new Date(year, month, 1) expects.
		owner.expiryMonth = month;
		owner.expiryYear = year;
		owner.updateExpiryText();
	}
}
