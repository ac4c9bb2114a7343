package com.elnerio.android.lib.cardform;

/**
 * Runnable for clearing the pattern view of a {@link PatternPaymentView}.
 */
final class ResetRunnable implements Runnable
{

    /**
     * Holds only the owner, so the same instance can be posted and removed repeatedly.
     */
    private PatternPaymentView owner;

    ResetRunnable(PatternPaymentView view)
    {
        owner = view;
    }

	/**
	 * Clear the pattern view.
	 */
	@Override
	public final void run()
	{
		owner.patternView.clear();
	}
}
