/*
 * Shows an article's comments as one HTML page in a WebView. onCreate starts a CommentsTask with
 * the feed link from the intent. The task reads the feed off the UI thread, and onPostExecute
 * builds the page from the items and then flips the ViewSwitcher to show it. A missing link, an
 * unreadable feed and an empty feed all end in the same "no comments" page.
 */
package com.dorvolia.fakingnewsforandroid;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.dorvolia.fakingnewsforandroid.rssparser.RSSItem;
import com.dorvolia.fakingnewsforandroid.rssparser.RSSReader;
import com.dorvolia.fakingnewsforandroid.rssparser.RSSReaderException;
import com.dorvolia.fakingnewsforandroid.usables.AppConstants;
import com.ocpsoft.pretty.time.PrettyTime;

import java.util.List;

/**
 * Lists an article's comments, read from its comments feed (extra COMMENTS_RSS_FEED_LINK).
 */
public class CommentsActivity extends Activity
{
	private ViewSwitcher viewSwitcher;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);

		viewSwitcher=(ViewSwitcher) findViewById(R.id.comments_view_switcher);
		webView=(WebView) findViewById(R.id.comments_webView);

		// getStringExtra returns null when the extra is absent, and doInBackground then returns
		// null without touching the network.
		new CommentsTask().execute(getIntent().getStringExtra(AppConstants.COMMENTS_RSS_FEED_LINK));
	}

	/**
	 * Reads the comments feed off the UI thread. A feed that cannot be read counts as no comments.
	 */
	private class CommentsTask extends AsyncTask<String, Void, List<RSSItem>>
	{
		@Override
		protected List<RSSItem> doInBackground(String... links)
		{
			try
			{
				return links[0]==null ? null : new RSSReader().load(links[0]).getItems();
			}
			catch(RSSReaderException e)
			{
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<RSSItem> comments)
		{
			StringBuilder html=new StringBuilder("<html><body>");
			if(comments==null || comments.isEmpty())
			{
				html.append(TextUtils.htmlEncode(getString(R.string.no_comments)));
			}
			else
			{
				PrettyTime prettyTime=new PrettyTime();
				for(RSSItem comment: comments)
				{
					// content:encoded is already HTML and goes into the page as is, while a plain
					// description is escaped so its text shows literally.
					String text=comment.getContent()!=null ? comment.getContent() : TextUtils.htmlEncode(String.valueOf(comment.getDescription()));
					// String.valueOf turns a missing author into the text "null". A missing date
					// leaves the italic span empty; otherwise PrettyTime writes the date relative
					// to now.
					html.append("<p><b>").append(TextUtils.htmlEncode(String.valueOf(comment.getAuthor()))).append("</b> <i>")
							.append(comment.getPubDate()==null ? "" : prettyTime.format(comment.getPubDate())).append("</i><br/>")
							.append(text).append("</p><hr/>");
				}
			}
			webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null);
			// Flips to the ViewSwitcher's second child only once the page has been handed to the
			// WebView.
			viewSwitcher.setDisplayedChild(1);
		}
	}
}
