/*
 * Abstract LinearLayout base whose refresh() does nothing unless a subclass overrides it.
 */
package com.elnerio.android.lib.cardform;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class BaseSecureView extends LinearLayout {
	public BaseSecureView(Context context) {
		super(context);
	}

	public void refresh() {

	}
}
