/*
 * Gives a view a click handler that dismisses the dialog it was built with, whatever view was
 * clicked.
 */
package com.elnerio.android.lib.cardform;

import android.app.Dialog;
import android.view.View;

/**
 * A click listener that dismisses the dialog
 */
final class DismissListener implements View.OnClickListener {

	private PatternSetupView screen;
	private Dialog dialog;

	DismissListener(PatternSetupView screen, Dialog dialog) {
		this.screen = screen;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
