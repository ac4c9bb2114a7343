/*
 * Plain holder for one feed item. RSSReader fills it field by field through package-private
 * access, and the app reads it through the getters.
 */
package com.dorvolia.fakingnewsforandroid.rssparser;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One item of an RSS 2.0 feed. Fields the feed leaves out stay null.
 */
public class RSSItem {

	/**
	 * Package-private so RSSReader can set them directly; each stays null when the item lacks its
	 * element.
	 */
	String title, description, author, content, commentRSSLink;
	Uri link;
	Date pubDate;
	/**
	 * Never null and empty when the item has no media:thumbnail; getThumbnails returns this same
	 * list.
	 */
	final List<MediaThumbnail> thumbnails = new ArrayList<MediaThumbnail>();

	public String getTitle() {
		return title;
	}

	public Uri getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	/** The dc:creator element. */
	public String getAuthor() {
		return author;
	}

	public Date getPubDate() {
		return pubDate;
	}

	/** The content:encoded element. */
	public String getContent() {
		return content;
	}

	/** The wfw:commentRss element. */
	public String getCommentRSSLink() {
		return commentRSSLink;
	}

	public List<MediaThumbnail> getThumbnails() {
		return thumbnails;
	}
}
