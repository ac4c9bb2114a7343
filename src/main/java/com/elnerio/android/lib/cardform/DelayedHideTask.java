/*
 * Shows a panel of a PatternPaymentView for a fixed time and then hides it; for the pay panel it
 * re-enables the pay button instead. AsyncTask runs onPreExecute, doInBackground and onPostExecute
 * in that order, so the panel is already visible when the wait starts.
 */
package com.elnerio.android.lib.cardform;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

final class DelayedHideTask extends AsyncTask
{
	private PatternPaymentView owner;
	private LinearLayout panel;

	public DelayedHideTask(PatternPaymentView owner, LinearLayout panel)
	{
		this.owner = owner;
		this.panel = panel;
	}

	private Void hideAfterDelay()
	{
		if (!panel.equals(owner.payPanel))
		{
			owner.patternView.pause();

			try
			{
				// An interruption ends the 2000 ms wait early and is swallowed, so resume still
				// runs and the task finishes normally.
				Thread.sleep(2000);
			}
			catch (InterruptedException e) {}

			owner.patternView.resume();
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object[] params)
	{
		return hideAfterDelay();
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		if (!panel.equals(owner.payPanel))
		{
			panel.setVisibility(View.INVISIBLE);
		}
		else
		{
			owner.payButton.setEnabled(true);
			owner.patternView.pause();
		}

		super.onPostExecute(result);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute()
	{
		panel.setVisibility(View.VISIBLE);
	}
}
