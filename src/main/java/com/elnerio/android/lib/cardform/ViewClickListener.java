package com.elnerio.android.lib.cardform;

import android.view.View;

import com.elnerio.android.lib.core.NavigationController;

/**
 * Click listener of the PaymentSummaryView which exits the checkout through
 * the navigation controller.
 * 
 */
final class ViewClickListener implements View.OnClickListener {
	private PaymentSummaryView owner;

	ViewClickListener(PaymentSummaryView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Every click leaves the checkout, whichever view it came from.
		NavigationController nc = NavigationController.getInstance();
        nc.exitCheckout(v);
	}
}
