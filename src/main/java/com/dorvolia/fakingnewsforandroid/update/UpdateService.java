/*
 * Downloads one category's RSS feed on the IntentService worker thread, replaces that category's
 * stored items with the feed's items, and reports the outcome to the caller. Each intent carries
 * the category name and feed URL under the keys in AppConstants. onCreate builds the RSSReader
 * once for the service, while each onHandleIntent call opens a fresh CustomItemDAO. The caller
 * learns the result only if it put a Messenger in the extras: RESULT_OK when a non-empty feed was
 * stored, RESULT_CANCELED otherwise.
 */
package com.dorvolia.fakingnewsforandroid.update;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.dorvolia.fakingnewsforandroid.database.CustomItemDAO;
import com.dorvolia.fakingnewsforandroid.database.CustomItemDTO;
import com.dorvolia.fakingnewsforandroid.rssparser.RSSFeed;
import com.dorvolia.fakingnewsforandroid.rssparser.RSSReader;
import com.dorvolia.fakingnewsforandroid.rssparser.RSSReaderException;
import com.dorvolia.fakingnewsforandroid.usables.AppConstants;

public class UpdateService extends IntentService {

	public static final String EXTRA_MESSENGER = "com.dorvolia.fakingnewsforandroid.update.UpdateService.EXTRA_MESSENGER";
	private RSSReader reader;
	private CustomItemDAO customItemDAO;

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		reader = new RSSReader();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String categoryName = intent
				.getStringExtra(AppConstants.CATEGORY_NAME_FOR_UPDATE);
		String categoryUpdateURL = intent
				.getStringExtra(AppConstants.CATEOGORY_URL_FOR_UPDATE);
		// Starting from RESULT_CANCELED means a reader exception, a null feed and an empty feed
		// all report cancellation without any extra branch.
		int result = Activity.RESULT_CANCELED;
		try {
			RSSFeed feed = null;
			try {
				// A reader failure is printed and swallowed, leaving feed null so control still
				// reaches the reply below.
				feed = reader.load(categoryUpdateURL);
			} catch (RSSReaderException e) {
				e.printStackTrace();
			}
			if (feed != null && feed.getItems().size() > 0) {
				customItemDAO = new CustomItemDAO(getApplicationContext());
				// Deleting first makes a non-empty feed replace the category's items rather than
				// append to them, while an empty or failed load leaves the old items untouched.
				customItemDAO.deleteAllItemsForCategory(categoryName);
				for (int i = 0; i < feed.getItems().size(); i++) {
					CustomItemDTO customItem = new CustomItemDTO();
					customItem.setAuthor(feed.getItems().get(i).getAuthor());
					customItem.setCategoryName(categoryName);
					customItem.setCommentsRSSLink(feed.getItems().get(i)
							.getCommentRSSLink());
					customItem.setContent(feed.getItems().get(i).getContent());
					customItem.setDescription(feed.getItems().get(i)
							.getDescription());
					customItem.setLink(feed.getItems().get(i).getLink()
							.toString());
					customItem.setPubDate(feed.getItems().get(i).getPubDate());
					customItem.setTitle(feed.getItems().get(i).getTitle());
					// An item without thumbnails stores an empty string, because the ImageURL
					// column is declared NOT NULL.
					customItem.setImageURL(feed.getItems().get(i).getThumbnails().isEmpty() ? "" : feed.getItems().get(i)
							.getThumbnails().get(0).getUrl().toString());
					customItemDAO.addItem(customItem);
				}
				result = Activity.RESULT_OK;
			}
			Bundle extras = intent.getExtras();
			if (extras != null) {
				Messenger messenger = (Messenger) extras.get(EXTRA_MESSENGER);
				// Only reply when the caller supplied a messenger
				if (messenger != null) {
					Message msg = Message.obtain();
					// The result code travels in arg1, so the receiving Handler must read it from
					// there.
					msg.arg1 = result;
					messenger.send(msg);
				}
			}
		} catch (RemoteException e) {
			Log.w(getClass().getName(), "Exception sending message", e);
		}

	}

}
