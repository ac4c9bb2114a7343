/*
 * Collects a feed's items; RSSReader appends to the live list that getItems returns, in document
 * order.
 */
package com.dorvolia.fakingnewsforandroid.rssparser;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one RSS channel, in feed order.
 */
public class RSSFeed {

	private final List<RSSItem> items = new ArrayList<RSSItem>();

	public List<RSSItem> getItems() {
		return items;
	}
}
