/*
 * Keeps five item views from WheelTextAdapter in a LinearLayout and shifts it so currentItem sits
 * in the middle row, moved by offset pixels. ScrollController turns touches into moveBy calls and
 * into settle moves from settleDistance. moveBy changes offset and carries whole items into
 * currentItem. When a scroll finishes, the scroll-end listeners run. layoutItems rebuilds the
 * views on every measure and draw and sets itemHeight, which moveBy, setPosition and the tap check
 * need to be above 0.
 */
package com.elnerio.android.lib.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elnerio.android.lib.widget.wheel.adapter.WheelTextAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of numbered items; the item in the middle row is the value. Dragging or
 * flinging turns it, a tap on another item selects that item.
 */
public final class WheelView extends View {
    private static final int VISIBLE_ITEMS = 3;

    private WheelTextAdapter adapter;
    // Index of the item in the middle row, and how many pixels the items are moved off it
    private int currentItem;
    private int offset;
    private int itemHeight;
    /**
     * Set by any moveBy during a gesture and reset on finger down; a release without it counts as
     * a tap.
     */
    private boolean moved;
    // Views of the items firstItem onwards, drawn around the middle row
    private LinearLayout itemsLayout;
    private int firstItem;
    private final ViewRecycler recycler = new ViewRecycler(this);
    private final ScrollController controller;
    private final Paint centerPaint = new Paint();
    private final List<ScrollEndListener> scrollEndListeners = new LinkedList<ScrollEndListener>();
    private final List<ValueSelectionListener> selectionListeners = new LinkedList<ValueSelectionListener>();

    public WheelView(Context context) {
        super(context);
        controller = new ScrollController(context, new ScrollController.Wheel() {
            public void moveBy(int delta) {
                WheelView.this.moveBy(delta);
            }

            public int getSettleDistance() {
                return settleDistance();
            }

            public void onScrollEnd() {
                for (ScrollEndListener listener : scrollEndListeners) {
                    listener.onScrollEnd();
                }
            }
        });
        centerPaint.setColor(0x3355AAFF);
    }

    public final void setAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        // The old adapter's views and position are dropped, and the next layout and draw rebuild
        // the views.
        recycler.clearViews();
        itemsLayout = null;
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * The adapter, which knows the item count.
     */
    public final WheelTextAdapter getAdapter() {
        return adapter;
    }

    /**
     * The month and year wheels stop at their first and last items.
     */
    public final boolean isCyclic() {
        return false;
    }

    /**
     * @return the index of the item in the middle row
     */
    public final int getValue() {
        return currentItem;
    }

    /**
     * Puts the item at index in the middle row; an index outside the items is ignored.
     */
    public final void setPosition(int index) {
        setPosition(index, false);
    }

    public final void setPosition(int index, boolean animated) {
        if (adapter == null || index < 0 || index >= adapter.getCount() || index == currentItem) {
            return;
        }
        // Before the first layout itemHeight is 0, so even an animated call jumps straight to the
        // item.
        if (animated && itemHeight > 0) {
            // The value changes at once; the items keep their place and then turn to it.
            offset += (index - currentItem) * itemHeight;
            currentItem = index;
            controller.scroll(-offset);
        } else {
            currentItem = index;
            offset = 0;
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels and carries whole items into currentItem, stopping at the
     * first and last items.
     */
    private void moveBy(int delta) {
        if (adapter == null || itemHeight == 0) {
            return;
        }
        moved = true;
        offset += delta;
        // Integer division truncates toward zero, which keeps offset within one item height. With
        // itemHeight 50 at item 5, a drag of 120 gives offset 120, or two whole items, so
        // currentItem becomes 3 and offset 20.
        int items = offset / itemHeight;
        int position = Math.max(0, Math.min(adapter.getCount() - 1, currentItem - items));
        offset -= (currentItem - position) * itemHeight;
        currentItem = position;
        // This stops the wheel at its ends. Starting at item 1, a drag of 120 clamps to item 0
        // with offset 70, and that offset becomes 0 here.
        if (currentItem == 0 && offset > 0 || currentItem == adapter.getCount() - 1 && offset < 0) {
            offset = 0;
        }
        invalidate();
    }

    private int settleDistance() {
        // Past half an item, the wheel settles on the neighbor. With itemHeight 50, offset 30
        // gives 20, which brings offset to a whole item for moveBy to carry; offset 10 gives -10,
        // back to the current item.
        if (offset > itemHeight / 2 && currentItem > 0) {
            return itemHeight - offset;
        }
        if (offset < -itemHeight / 2 && currentItem < adapter.getCount() - 1) {
            return -itemHeight - offset;
        }
        return -offset;
    }

    public final void addScrollEndListener(ScrollEndListener listener) {
        // Listeners are kept in a list, so one added twice runs twice, and remove takes out a
        // single entry.
        scrollEndListeners.add(listener);
    }

    public final void removeScrollEndListener(ScrollEndListener listener) {
        scrollEndListeners.remove(listener);
    }

    public final void addValueSelectionListener(ValueSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public final void removeValueSelectionListener(ValueSelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Keeps views for the visible rows plus one above and below, reusing the views that left
     * them, and measures them at the given width.
     */
    private void layoutItems(int width) {
        // With VISIBLE_ITEMS at 3, the range runs from currentItem - 2 to currentItem + 2, five
        // rows; at item 0 it is -2 to 2.
        VisibleRange range = new VisibleRange(currentItem - VISIBLE_ITEMS / 2 - 1, currentItem + VISIBLE_ITEMS / 2 + 1);
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            firstItem = recycler.detachHiddenViews(itemsLayout, firstItem, range);
        }
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getStart();
            itemsLayout.addView(itemView(firstItem));
        }
        // Views are added above until firstItem reaches the range's start, then below until the
        // last child's index reaches its end.
        while (firstItem > range.getStart()) {
            itemsLayout.addView(itemView(--firstItem), 0);
        }
        while (firstItem + itemsLayout.getChildCount() <= range.getEnd()) {
            itemsLayout.addView(itemView(firstItem + itemsLayout.getChildCount()));
        }
        // A width of 0 means no width was given, so the items are measured at their own width.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        // Every row is taken to be the same height, so five rows measuring 200 give itemHeight 40.
        itemHeight = itemsLayout.getMeasuredHeight() / itemsLayout.getChildCount();
    }

    /**
     * Rows before the first or after the last item hold an invisible item view.
     */
    private View itemView(int index) {
        if (index >= 0 && index < adapter.getCount()) {
            return adapter.getView(index, recycler.pollTopView(), itemsLayout);
        }
        // The filler row is built from item 0 so it has a real item's height; INVISIBLE keeps its
        // space while hiding it.
        View empty = adapter.getView(0, recycler.pollBottomView(), itemsLayout);
        empty.setVisibility(INVISIBLE);
        return empty;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        layoutItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec));
        // The view asks for three rows of height, so itemHeight 40 asks for 120 if the parent
        // allows it.
        setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        // Rebuilt on each draw because moveBy and setPosition change currentItem without a new
        // measure.
        layoutItems(getWidth());
        int middleTop = (getHeight() - itemHeight) / 2;
        canvas.save();
        // Shifts the layout so currentItem's child, at row currentItem - firstItem, lands at
        // middleTop plus offset. A height of 150, itemHeight 50, currentItem 5 and firstItem 3
        // give middleTop 50 and a shift of -50 + offset.
        canvas.translate(0, middleTop - (currentItem - firstItem) * itemHeight + offset);
        itemsLayout.draw(canvas);
        canvas.restore();
        // The highlight is drawn after the items so it covers the middle row.
        canvas.drawRect(0, middleTop, getWidth(), middleTop + itemHeight, centerPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            // Touches are consumed even when the view is disabled, so parent views do not handle
            // them.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
        }
        controller.onTouchEvent(event);
        // A tap without a drag on a row other than the middle one selects that row's item.
        if (event.getAction() == MotionEvent.ACTION_UP && !moved && itemHeight > 0) {
            // Rows count from the middle. With height 150 and itemHeight 50, a tap at y 140 gives
            // round(65 / 50) = 1, the item below the middle one.
            int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
            if (index != currentItem && index >= 0 && index < adapter.getCount()) {
                // The listeners are only told the index; the wheel itself does not move to that
                // item.
                for (ValueSelectionListener listener : selectionListeners) {
                    listener.onValueSelected(this, index);
                }
            }
        }
        return true;
    }
}
