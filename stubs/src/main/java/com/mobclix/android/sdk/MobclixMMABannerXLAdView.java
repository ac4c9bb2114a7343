// Stand-in for the Mobclix ad network's banner view (the real SDK is not available): a plain,
// empty View the layouts place where the banner ad would show. It loads and shows no ads.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixMMABannerXLAdView extends View {

	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
