/*
 * Holds one thumbnail URL of a feed item; the package-private constructor keeps creation inside
 * rssparser, where RSSReader makes them.
 */
package com.dorvolia.fakingnewsforandroid.rssparser;

import android.net.Uri;

/**
 * One media:thumbnail of an item.
 */
public class MediaThumbnail {

	private final Uri url;

	MediaThumbnail(Uri url) {
		this.url = url;
	}

	public Uri getUrl() {
		return url;
	}
}
