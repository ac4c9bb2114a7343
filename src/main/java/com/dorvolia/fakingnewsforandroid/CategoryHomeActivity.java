/*
 * Lists the stored articles of one category and refreshes them in the background. onCreate first
 * shows any items already in the database. When the intent carries a feed URL and the device is
 * online, beginUpdate then starts UpdateService with the category, the URL and a Messenger
 * wrapping handler. The service's reply reaches handleMessage, which rereads the category from the
 * DAO rather than taking items from the message. The ViewSwitcher shows child 0 only while a
 * download runs with nothing cached, and child 1, the list, otherwise.
 */
package com.dorvolia.fakingnewsforandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.dorvolia.fakingnewsforandroid.database.CustomItemDAO;
import com.dorvolia.fakingnewsforandroid.database.CustomItemDTO;
import com.dorvolia.fakingnewsforandroid.payment.PaymentActivity;
import com.dorvolia.fakingnewsforandroid.update.UpdateService;
import com.dorvolia.fakingnewsforandroid.usables.AppUtils;

import java.util.List;

public class CategoryHomeActivity extends Activity
{
	/**
	 * list view for this activity.
	 */
	private ListView listView;

	/**
	 * The category name for this screen.
	 */
	private String categoryName;

	/**
	 * The objects corresponding to this category.
	 */
	private List<CustomItemDTO> customItems;

	/**
	 * The DAO instance for the items table.
	 */
	private CustomItemDAO customItemDAO;

	/**
	 * The category list adapter to be used.
	 */
	private CategoryListAdapter adapter;

	/**
	 * Instance of the view switcher in this class.
	 */
	private ViewSwitcher viewSwitcher;

	/**
	 * Frame layout used for showing updating progress header.
	 */
	private FrameLayout progressFrameLayout;

	/**
	 * Finally the url that we need to parse.
	 */
	private String url;

	/**
	 * Whether items for this category already exist in the database.
	 */
	private boolean existsInDatabase=false;

	/**
	 * Receives the update service's messages and refreshes the list.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// The Handler is created with the activity on the main thread, so handleMessage runs
			// there and can touch views. Messages whose arg1 is not RESULT_OK are ignored, which
			// leaves any progress header showing.
			if(msg.arg1==Activity.RESULT_OK)
			{
				// The first reply creates the adapter. Later replies hand the new list to
				// setItems, which does not redraw by itself, so notifyDataSetChanged must follow.
				customItems=customItemDAO.findAllItemsForCategory(categoryName);

				// First time for showing this list i.e. 'adapter' is null
				if(adapter==null)
				{
					// Set a new adapter for this list view now.
					adapter=new CategoryListAdapter(CategoryHomeActivity.this,customItems);
					listView.setAdapter(adapter);
				}
				else
				{
					// just need to change the list items....
					adapter.setItems(customItems);

					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				}

				// Show the list view again.
				viewSwitcher.setDisplayedChild(1);

				// remove the progress layout
				progressFrameLayout.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categoryhome);

		// Get the extra passed in
		this.url=this.getIntent().getStringExtra(FakingNewsForAndroidTabActivity.URL);

		// categoryName must be present: every DAO lookup uses it, and onResume and the browser
		// menu call equals on it.
		this.categoryName=this.getIntent().getStringExtra("ITEM_CATEGORY");

		customItemDAO=new CustomItemDAO(this);

		listView=(ListView) findViewById(R.id.categoryhome_listView);
		viewSwitcher=(ViewSwitcher) findViewById(R.id.categoryhome_viewSwticher);
		progressFrameLayout=(FrameLayout) findViewById(R.id.progressFrameLayout);

		// What is found here sets existsInDatabase, which decides how beginUpdate shows progress.
		customItems=customItemDAO.findAllItemsForCategory(categoryName);

		// Check if the database already contains links for this category?
		if(customItems!=null && customItems.size()>0)
		{
			// Show the list view..
			viewSwitcher.setDisplayedChild(1);

			// Yes, items existed... Let's set them on the list view.

			existsInDatabase=true;

			adapter=new CategoryListAdapter(this,customItems);
			listView.setAdapter(adapter);
		}
		else
		{
			existsInDatabase=false;
		}

		// Without a URL there is nothing to download. Offline, the cached list, possibly empty, is
		// shown with a toast instead of the loading view.
		if(this.url!=null)
		{
			if(AppUtils.hasNetworkConnection(this))
			{
				beginUpdate();
			}
			else
			{
				viewSwitcher.setDisplayedChild(1);

				Toast toast=Toast.makeText(this, getResources().getString(R.string.no_internet_connectivity), Toast.LENGTH_LONG);
				toast.show();
			}
		}
		else
		{
			viewSwitcher.setDisplayedChild(1);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Clearing first keeps a repeated call from adding a second copy of the same entries.
		menu.clear();

		MenuInflater menuInflater=getMenuInflater();

		menuInflater.inflate(R.menu.category_home_menu, menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch(item.getItemId())
		{

			case R.id.category_home_menu_refresh:
			{
				// Refresh repeats onCreate's choice: it updates when a URL exists and the network
				// is up, and otherwise just makes sure the list is showing.
				if(url!=null)
				{
					if(AppUtils.hasNetworkConnection(this))
					{
						beginUpdate();
					}
					else
					{
						Toast toast=Toast.makeText(this, getResources().getString(R.string.no_internet_connectivity), Toast.LENGTH_LONG);
						toast.show();

						viewSwitcher.setDisplayedChild(1);
					}
				}
				else
				{
					viewSwitcher.setDisplayedChild(1);
				}
				return true;
			}
			case R.id.category_home_menu_my_favorites:
			{
				Intent intent=new Intent(this,FakingNewsForAndroidTabActivity.class);
				intent.putExtra("SET_TAB_INDICATOR",0);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);

				return true;
			}
			case R.id.category_home_menu_open_in_browser:
			{
				if(!this.categoryName.equals(getResources().getString(R.string.my_favorites)))
				{
					String browserURL=this.url.replace("feed", "");

					Intent browserIntent=new Intent();
					browserIntent.setAction(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(browserURL));
					startActivity(browserIntent);
				}
				else
				{
					Toast toast=Toast.makeText(this, getResources().getString(R.string.favorties_in_browser_message), Toast.LENGTH_SHORT);
					toast.show();
				}

				return true;
			}
			case R.id.category_home_menu_more:
			{
				Intent intent=new Intent(this, MoreActivity.class);
				startActivity(intent);

				return true;
			}
			case R.id.category_home_menu_remove_ads:
			{
				Intent intent=new Intent(this,PaymentActivity.class);

				// Finish this activity
				finish();
				startActivity(intent);
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();


		// Only the favorites category is reread on resume, because ArticleActivity adds and
		// removes favorites in the database. A new adapter is built each time. With no favorites
		// the list view is hidden rather than emptied.
		if(this.categoryName.equals(getResources().getString(R.string.my_favorites)))
		{
			customItems=customItemDAO.findAllItemsForCategory(categoryName);
			// If items exist in database...
			if(customItems!=null && customItems.size()>0)
			{
				// Show the list view also now (it was hidden while there were no favorites)..
				viewSwitcher.setDisplayedChild(1);
				listView.setVisibility(View.VISIBLE);

				// Yes, items existed... Let's set them on the list view.
				existsInDatabase=true;

				adapter=new CategoryListAdapter(this,customItems);
				listView.setAdapter(adapter);
			}
			else
			{
				existsInDatabase=false;

				// hide the list view here......

				listView.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * Start the Service here.
	 */
	private void beginUpdate()
	{
		Intent i=new Intent(this, UpdateService.class);
		i.putExtra("CategoryForUpdate",this.categoryName);
		i.putExtra("CategoryURLForUpdate",this.url);

		// The Messenger wraps handler, so UpdateService can send its result back to this
		// activity's main thread.
		i.putExtra("com.dorvolia.fakingnewsforandroid.update.UpdateService.EXTRA_MESSENGER",new Messenger(handler));
		startService(i);

		// switch the layout inside activity..
		// If nothing..exists in database yet...
		if(!existsInDatabase)
		{
			// With nothing cached, the whole screen switches to the loading child. Otherwise the
			// list stays up and only the progress header appears until handleMessage hides it.
			viewSwitcher.setDisplayedChild(0);
		}
		else
		{
			// show the progress bar in framelayout
			progressFrameLayout.setVisibility(View.VISIBLE);
		}
	}
}
