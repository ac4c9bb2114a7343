/*
 * Shows a horizontal gallery of the developer's other apps, plus two actions: rating this app and
 * sending feedback. The gallery's adapter and its click listener both index the three parallel
 * arrays by position, so an entry's icon, name and link must sit at the same index. Links open
 * through an ACTION_VIEW intent and feedback through a mailto SENDTO intent. onResume re-checks
 * whether the banner ad should show.
 */
package com.dorvolia.fakingnewsforandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolia.fakingnewsforandroid.usables.AppConstants;
import com.dorvolia.fakingnewsforandroid.usables.AppUtils;

/**
 * The developer's other apps, "rate this app" and "give feedback".
 */
public class MoreActivity extends Activity
{
	/**
	 * Parallel to APP_NAMES and APP_URLS, so index i of each array describes the same gallery
	 * entry.
	 */
	private static final int[] APP_ICONS={R.drawable.default_app_manager_pro, R.drawable.default_app_manager,
			R.drawable.group_expenses, R.drawable.tip_calculator, R.drawable.show_all};
	private static final int[] APP_NAMES={R.string.default_app_manager_pro, R.string.default_app_manager,
			R.string.group_expenses, R.string.tip_calculator, R.string.show_all};
	private static final String[] APP_URLS={AppConstants.DAM_PRO_URL, AppConstants.DAM_URL,
			AppConstants.GE_URL, AppConstants.TC_URL, AppConstants.ALL_APPS_URL};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		Gallery gallery=(Gallery) findViewById(R.id.more_gallery);
		gallery.setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				// The count comes from APP_URLS alone, so APP_ICONS and APP_NAMES must be at least
				// as long, or getView throws ArrayIndexOutOfBoundsException.
				return APP_URLS.length;
			}

			@Override
			public Object getItem(int position)
			{
				return APP_URLS[position];
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A recycled view already has the item layout, so only its icon and name are
				// reset.
				View v=convertView!=null ? convertView : getLayoutInflater().inflate(R.layout.more_gallery_item, parent, false);
				((ImageView) v.findViewById(R.id.more_gallery_item_appIcon)).setImageResource(APP_ICONS[position]);
				((TextView) v.findViewById(R.id.more_gallery_item_appName)).setText(APP_NAMES[position]);
				return v;
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position matches the adapter's position, so the same index picks the link
				// that belongs to the clicked icon.
				openPage(APP_URLS[position]);
			}
		});

		findViewById(R.id.more_rate_this_app_linearLayout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openPage(AppConstants.FN_URL);
			}
		});

		findViewById(R.id.more_give_feedback_linearLayout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// SENDTO with a mailto URI limits the choice to apps that send email. The address
				// comes from the email_id string resource.
				Intent emailIntent=new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+getString(R.string.email_id)));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
				startActivity(emailIntent);
			}
		});
	}

	private void openPage(String url)
	{
		// Lets the system pick the app that handles the link.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public void onResume()
	{
		super.onResume();

		AppUtils.checkForAds(this, findViewById(R.id.more_adView));
	}
}
