package com.elnerio.android.lib.cardform;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.elnerio.android.lib.SessionState;

/**
 * Listens for changes in the user details checkbox.
 */
final class RememberCheckListener implements OnCheckedChangeListener
{
	private ThankYouView owner;

	RememberCheckListener(ThankYouView view)
	{
		owner = view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Stored before the button is updated, so the choice is recorded whichever way the box is
		// toggled.
		SessionState.getInstance().putValue("REMEMBER_USER_DETAILS", isChecked);

		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift. As for a
		// remembered user, continue (to the pattern setup) is offered only when no PIN is required.
		if (isChecked && !SessionState.getInstance().getBoolean("IS_PIN_REQUIRED"))
		{
			owner.continueButton.setVisibility(View.VISIBLE);
		}
		else
		{
			owner.continueButton.setVisibility(View.INVISIBLE);
		}
	}
}
