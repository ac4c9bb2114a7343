package com.elnerio.android.lib.cardform;

/**
 * Runnable task to refresh the pattern view
 *
 */
final class RefreshRunnable implements Runnable {
    private PatternSetupView screen;

    RefreshRunnable(PatternSetupView screen) {
        this.screen = screen;
    }
    public final void run() {
        // Only refreshes the pattern view of the given screen.
        this.screen.patternView.clear();
    }
}
