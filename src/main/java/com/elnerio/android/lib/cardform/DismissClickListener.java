package com.elnerio.android.lib.cardform;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listen for clicks on the close button of a dialog.
 */
final class DismissClickListener implements OnClickListener
{
    private PatternPaymentView owner;

	private Dialog dialog;

	DismissClickListener(PatternPaymentView owner, Dialog dialog)
	{
        this.owner = owner;
		this.dialog = dialog;
	}

    /**
     * Dismiss the dialog.
     */
    @Override
    public final void onClick(View v)
	{
		// dismiss rather than cancel, so any cancel listener on the dialog is not invoked.
		dialog.dismiss();
	}
}
