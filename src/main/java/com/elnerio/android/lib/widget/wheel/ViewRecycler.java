/*
 * Holds detached wheel item views in two lazily created lists for reuse. detachHiddenViews removes
 * children whose item position falls outside a visible range. Views of real items, or of any
 * position on a cyclic wheel, go to topViews and the rest go to bottomViews. The two poll methods
 * return the oldest view of their list, or null when the list is missing or empty.
 */
package com.elnerio.android.lib.widget.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps track of views
 */
public final class ViewRecycler {
    // Top and bottom recycled items
    private List topViews;
    private List bottomViews;
    private WheelView wheel;

    public ViewRecycler(WheelView view) {
        this.wheel = view;
    }

    private static View removeFirstView(List views) {
        View view = null;
        if (views != null && views.size() > 0) {
            view = (View) views.get(0);
            views.remove(0);
        }
        return view;
    }

    /**
     * Creates the list on first use and returns it, so callers must store the result.
     */
    private static List appendView(View view, List views) {
        if (views == null) {
            views = new LinkedList();
        }
        views.add(view);
        return views;
    }

    /**
     * position is the item index of the first child, and the result is that of the new first
     * child. With position 3 and range 5 to 10, the children for 3 and 4 are both removed at index
     * 0, so 5 is returned.
     */
    public final int detachHiddenViews(LinearLayout layout, int position, VisibleRange range) {
        // Detach all hidden items
        int i = 0;
        int correction = position;
        while (i < layout.getChildCount()) {
            boolean inRange = position >= range.getStart() && position <= range.getEnd();
            if (!inRange) {
                View v = layout.getChildAt(i);
                int itemCount = wheel.getAdapter().getCount();
                if (position >= 0 && position < itemCount || wheel.isCyclic()) {
                    topViews = appendView(v, topViews);
                } else {
                    bottomViews = appendView(v, bottomViews);
                }
                layout.removeViewAt(i);
                if (i == 0) {
                    correction++;
                }
            } else {
                i++;
            }
            position++;
        }
        return correction;
    }

    public final View pollTopView() {
        return removeFirstView(topViews);
    }

    public final View pollBottomView() {
        return removeFirstView(bottomViews);
    }

    public final void clearViews() {
        if (topViews != null) {
            topViews.clear();
        }
        if (bottomViews != null) {
            bottomViews.clear();
        }
    }
}
