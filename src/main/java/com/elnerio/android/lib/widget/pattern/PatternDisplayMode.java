/*
 * PatternView draws Wrong in one color, and draws Correct, or no mode, in another.
 */
package com.elnerio.android.lib.widget.pattern;

/**
 * How a completed drawing is shown: as accepted or as refused.
 */
public enum PatternDisplayMode {
	Correct, Wrong
}
