/*
 * Builds the launcher screen as a tab bar in which every tab hosts a CategoryHomeActivity.
 * onCreate adds My Favorites and the nine categories in a fixed order, then opens the tab whose
 * index the caller passed. addTab inflates each tab label and builds the intent that carries the
 * feed URL and the category name. onResume shows or hides the banner ad each time the screen comes
 * back.
 */
package com.dorvolia.fakingnewsforandroid;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvolia.fakingnewsforandroid.usables.AppConstants;
import com.dorvolia.fakingnewsforandroid.usables.AppUtils;

/**
 * The launcher: My Favorites and one tab per news category, each a CategoryHomeActivity.
 */
public class FakingNewsForAndroidTabActivity extends TabActivity
{
	/**
	 * Key of the extra that carries a tab's feed URL. My Favorites has none.
	 */
	public static final String URL="URL";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);

		// Tab indices follow the order of these calls, counting from 0 at My Favorites, so
		// reordering them changes which tab a caller's SET_TAB_INDICATOR index opens.
		addTab(R.string.my_favorites, null);
		addTab(R.string.latest, AppConstants.LATEST_URL);
		addTab(R.string.world, AppConstants.WORLD_URL);
		addTab(R.string.business, AppConstants.BUSINESS_URL);
		addTab(R.string.comics, AppConstants.COMICS_URL);
		addTab(R.string.entertainment, AppConstants.ENTERTAINMENT_URL);
		addTab(R.string.assorted, AppConstants.ASSORTED_URL);
		addTab(R.string.opinion, AppConstants.OPINION_URL);
		addTab(R.string.sciences, AppConstants.SCIENCES_URL);
		addTab(R.string.sports, AppConstants.SPORTS_URL);

		// Latest opens first unless the caller asks for another tab (0 is My Favorites).
		getTabHost().setCurrentTab(getIntent().getIntExtra(AppConstants.SET_TAB_INDICATOR, 1));
	}

	private void addTab(int categoryResId, String url)
	{
		String category=getString(categoryResId);
		TabHost tabHost=getTabHost();

		// Inflated against the tab widget without attaching it, so the widget's layout parameters
		// apply when TabHost adds it.
		View indicator=LayoutInflater.from(this).inflate(R.layout.custom_tab_bar, tabHost.getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tabsText)).setText(category);

		Intent intent=new Intent(this, CategoryHomeActivity.class);
		// Null for My Favorites, so that hosted activity finds no URL in this extra.
		intent.putExtra(URL, url);
		intent.putExtra(AppConstants.ITEM_CATEGORY, category);

		// The localized category name also serves as the tab's tag.
		tabHost.addTab(tabHost.newTabSpec(category).setIndicator(indicator).setContent(intent));
	}

	@Override
	public void onResume()
	{
		super.onResume();

		AppUtils.checkForAds(this, findViewById(R.id.tabs_adView));
	}
}
