package com.elnerio.android.lib.cardform;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.core.BitmapLoader;

/**
 * Shows a panel of the pattern screen and hides it again after a delay
 * 
 * 
 */
final class ShowHideTask extends AsyncTask {
	
	/**
	 * The panel to show/hide
	 */
	private LinearLayout layout;
	/**
	 * The host screen
	 */
	private PatternSetupView screen;

	public ShowHideTask(PatternSetupView screen, LinearLayout layout) {
		super();
		this.screen = screen;
		this.layout = layout;
	}

	/**
	 * Unless the panel is the saved panel, pauses pattern input, waits two seconds and resumes it
	 * 
	 * @return a dummy Void result
	 */
	private Void runDelay() {
		// Runs off the UI thread. For the saved panel it returns at once; other panels pause
		// pattern input, wait, then resume it for the next drawing.
		if (!layout.equals(screen.savedPanel)) {
			screen.patternView.pause(); 
			try {
				// Keeps the panel visible for two seconds; an interrupt just ends the wait early.
				Thread.sleep(2000);				
			}
			catch (InterruptedException e) {	
			}
			screen.patternView.resume(); 
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return runDelay();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// After the redraw panel, the instructions switch to the redraw prompt.
		if (layout.equals(screen.redrawPanel)) {
			screen.instructionsText.setText(BitmapLoader.getString(R.string.redraw_pattern_text));			
		}
		
		// Other panels are hidden after the delay; the saved panel stays visible and pattern
		// input stays paused.
		if (!layout.equals(screen.savedPanel)) {
			layout.setVisibility(LinearLayout.INVISIBLE);
		}
		else {
			screen.patternView.pause(); 			
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before the delay starts.
		layout.setVisibility(LinearLayout.VISIBLE);
	}
}
