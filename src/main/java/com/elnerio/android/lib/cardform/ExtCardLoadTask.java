package com.elnerio.android.lib.cardform;

import android.content.Context;
import android.util.Log;

import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.BackgroundTask;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.request.ServerRequest;

/**
 * Obtains payment details for an external credit card.
 */
final class ExtCardLoadTask extends BackgroundTask
{
    private PatternPaymentView owner;

	protected ExtCardLoadTask(PatternPaymentView view, Context context)
	{
		super(context);
        owner = view;
	}

	/*
	 * (non-Javadoc)
	 * @see BackgroundTask#runInBackground(java.lang.Object[])
	 */
	@Override
	protected final Object runInBackground(Object[] cards) throws PaymentException
	{
		// Uses only the first entry. cards must be a non-empty ServerRequest array, and send must
		// return a String, or the casts and index throw.
		return (String) ((ServerRequest[]) cards)[0].send();
	}

	@Override
	protected final void onError()
	{
		// Re-enables the button disabled in onPreExecute so the user can retry.
		owner.payButton.setEnabled(true);

		final String message = error.getMessage();

		Log.d(PatternPaymentView.TAG, message);

		NavigationController.getInstance().showErrorDialog(message);
	}

	/*
	 * (non-Javadoc)
	 * @see BackgroundTask#onSuccess(java.lang.Object)
	 */
	@Override
	protected final void onSuccess(Object result)
	{
		String details = (String) result;

		owner.payButton.setEnabled(true);

		SessionState.getInstance().returnPaymentSuccess(details);
		// Removed only after success is reported. On error the value stays in the session.
		SessionState.getInstance().removeValue("EXT_CARD_DETAILS");

		NavigationController.getInstance().showScreen(4, false);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute()
	{
		// Disabled before the task starts so a second tap cannot start a duplicate fetch.
		// onSuccess and onError both enable it again.
		owner.payButton.setEnabled(false);

		super.onPreExecute();
	}
}
