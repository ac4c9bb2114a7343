/*
 * PatternView calls onPatternComplete when a finger lifts off a non-empty drawing, onPause when
 * its window stops being visible, and onDestroy when it is detached.
 */
package com.elnerio.android.lib.widget.pattern;

import java.util.List;

/**
 * Told by a {@link PatternView} when a drawing is complete and when the view pauses or goes away.
 */
public interface PatternListener {

	/**
	 * @param pattern the dots drawn, in order, as Integer indices 1..9 (row by row)
	 */
	void onPatternComplete(List pattern);

	void onPause();

	void onDestroy();
}
