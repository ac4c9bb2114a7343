/*
 * Collects the touched dots of one gesture into the ordered pattern list and hands a copy to the
 * listener when the finger lifts. onDraw paints that list as joined lines plus the nine dots. The
 * pattern list, displayMode and drawing are shared by the touch path and drawing, and clear()
 * resets all three. Touches are only taken while a listener is set and the view is not paused.
 */
package com.elnerio.android.lib.widget.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. A finger drawn across it picks dots (indices 1..9, row by row); when the
 * finger lifts, the listener gets the dots in the order they were picked.
 */
public class PatternView extends View {

	/**
	 * Holds Integer dot numbers 1..9 in the order they were picked, each at most once.
	 */
	private final List pattern = new ArrayList();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PatternListener listener;
	/** null while a drawing is in progress or the grid is clear. */
	private PatternDisplayMode displayMode;
	/** Set and reset from background tasks as well, hence volatile. */
	private volatile boolean paused;
	private float fingerX, fingerY;
	private boolean drawing;

	public PatternView(Context context) {
		super(context);
		paint.setStrokeWidth(8);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(PatternDisplayMode mode) {
		displayMode = mode;
		postInvalidate();
	}

	/** Removes the drawing. */
	public void clear() {
		pattern.clear();
		displayMode = null;
		drawing = false;
		postInvalidate();
	}

	/** Ignores touches until {@link #resume()}. Safe to call off the UI thread. */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** The string that is stored and checked: the dot indices in order, e.g. "1235". */
	public static String encode(List pattern) {
		StringBuilder sb = new StringBuilder();
		for (Object dot : pattern)
			sb.append(dot);
		return sb.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square: as wide as allowed, no taller than allowed.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With width 400 and an AT_MOST height of 600, the view measures 400 by 400; with an
		// UNSPECIFIED height, the width is used for both sides.
		int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
		setMeasuredDimension(width, side);
	}

	/** The dot under (x, y), or 0 when the point is not near one. */
	private int dotAt(float x, float y) {
		float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
		// The cast truncates toward zero, so a point slightly left of or above the grid lands in
		// column or row 0; the radius test below then rejects it.
		int col = (int) (x / cellW), row = (int) (y / cellH);
		if (col < 0 || col > 2 || row < 0 || row > 2)
			return 0;
		float dx = x - (col + 0.5f) * cellW, dy = y - (row + 0.5f) * cellH;
		// The hit circle's radius is a third of the cell, larger than the drawn dot's eighth. In a
		// 300-pixel view the cells are 100 wide, so (150, 160) is 10 from dot 5's center and picks
		// it, while (110, 110) is about 57 away and picks nothing.
		float radius = Math.min(cellW, cellH) / 3f;
		return dx * dx + dy * dy <= radius * radius ? row * 3 + col + 1 : 0;
	}

	private void addDot(float x, float y) {
		Integer dot = Integer.valueOf(dotAt(x, y));
		// The contains check stops a dot from being added twice when the finger crosses it again.
		if (dot.intValue() > 0 && !pattern.contains(dot))
			pattern.add(dot);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for the down event declines the whole gesture.
		if (paused || listener == null)
			return false;
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			clear();
			drawing = true;
			addDot(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical points cover a fast swipe that was batched into one move event, so dots
			// crossed between reports are not skipped.
			for (int i = 0; i < event.getHistorySize(); i++)
				addDot(event.getHistoricalX(i), event.getHistoricalY(i));
			addDot(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_UP:
			addDot(fingerX, fingerY);
			drawing = false;
			// A lift with no dot picked reports nothing. The listener gets a copy, so later
			// clear() calls do not change its list.
			if (!pattern.isEmpty())
				listener.onPatternComplete(new ArrayList(pattern));
			break;
		case MotionEvent.ACTION_CANCEL:
			clear();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
		float radius = Math.min(cellW, cellH) / 8f;
		// The same color is used for the lines and for the picked dots.
		int color = displayMode == PatternDisplayMode.Wrong ? 0xffff2c00 : 0xff1fc53a;
		float lastX = 0, lastY = 0;
		for (int i = 0; i < pattern.size(); i++) {
			int dot = ((Integer) pattern.get(i)).intValue() - 1;
			float x = (dot % 3 + 0.5f) * cellW, y = (dot / 3 + 0.5f) * cellH;
			paint.setColor(color);
			if (i > 0)
				canvas.drawLine(lastX, lastY, x, y, paint);
			lastX = x;
			lastY = y;
		}
		// While the finger is down, a line follows it from the last picked dot.
		if (drawing && !pattern.isEmpty())
			canvas.drawLine(lastX, lastY, fingerX, fingerY, paint);
		// Dots are painted after the lines so they sit on top; unpicked dots use a fixed third
		// color.
		for (int dot = 0; dot < 9; dot++) {
			paint.setColor(pattern.contains(Integer.valueOf(dot + 1)) ? color : 0xff8a8a8a);
			canvas.drawCircle((dot % 3 + 0.5f) * cellW, (dot / 3 + 0.5f) * cellH, radius, paint);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != VISIBLE && listener != null)
			listener.onPause();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (listener != null)
			listener.onDestroy();
	}
}
