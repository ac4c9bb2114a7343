/*
 * Downloads a feed and turns it into an RSSFeed with a pull parser. load opens the connection,
 * sets up a namespace-aware parser, hands it to parse and wraps any failure in RSSReaderException.
 * parse walks the events once: it starts an RSSItem at each item tag, fills it from the child
 * elements it knows, and adds it to the feed when the item closes.
 */
package com.dorvolia.fakingnewsforandroid.rssparser;

import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads an RSS 2.0 feed with the dc, content, wfw and media namespaces. Blocks: call it off the UI
 * thread.
 */
public class RSSReader {

	private static final String DC = "http://purl.org/dc/elements/1.1/";
	private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final String WFW = "http://wellformedweb.org/CommentAPI/";
	private static final String MEDIA = "http://search.yahoo.com/mrss/";

	public RSSFeed load(String uri) throws RSSReaderException {
		InputStream in = null;
		try {
			// Both timeouts are 15 seconds, so a stalled server ends in an exception rather than a
			// task that never finishes.
			java.net.URLConnection connection = new URL(uri).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			// A null encoding lets the parser take the encoding from the XML declaration.
			parser.setInput(in, null);
			return parse(parser);
		} catch (Exception e) {
			throw new RSSReaderException("Could not read feed " + uri, e);
		} finally {
			// Closing is best effort, so a failed close neither replaces the returned feed nor
			// masks the thrown exception.
			try {
				if (in != null) {
					in.close();
				}
			} catch (java.io.IOException e) {
			}
		}
	}

	private RSSFeed parse(XmlPullParser parser) throws Exception {
		RSSFeed feed = new RSSFeed();
		RSSItem item = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Only an item end tag without a namespace closes the item, so an item still open at
			// the end of the document is never added.
			if (event == XmlPullParser.END_TAG && item != null && parser.getName().equals("item")
					&& parser.getNamespace().length() == 0) {
				feed.getItems().add(item);
				item = null;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String ns = parser.getNamespace(), name = parser.getName();
			// Elements are matched by namespace URI and local name, so a feed may bind dc,
			// content, wfw or media to any prefix.
			if (ns.length() == 0 && name.equals("item")) {
				item = new RSSItem();
			} else if (item == null) {
				// Skips channel-level elements, such as the channel's own title and link, that
				// appear outside any item.
				continue;
			} else if (MEDIA.equals(ns) && name.equals("thumbnail")) {
				item.thumbnails.add(new MediaThumbnail(Uri.parse(parser.getAttributeValue(null, "url"))));
			} else if (ns.length() == 0 && name.equals("title")) {
				// nextText leaves the parser on the element's end tag, so the loop's next call
				// moves past that element.
				item.title = parser.nextText().trim();
			} else if (ns.length() == 0 && name.equals("link")) {
				item.link = Uri.parse(parser.nextText().trim());
			} else if (ns.length() == 0 && name.equals("description")) {
				item.description = parser.nextText().trim();
			} else if (ns.length() == 0 && name.equals("pubDate")) {
				item.pubDate = parseDate(parser.nextText().trim());
			} else if (DC.equals(ns) && name.equals("creator")) {
				item.author = parser.nextText().trim();
			} else if (CONTENT.equals(ns) && name.equals("encoded")) {
				item.content = parser.nextText().trim();
			} else if (WFW.equals(ns) && name.equals("commentRss")) {
				item.commentRSSLink = parser.nextText().trim();
			}
		}
		return feed;
	}

	// RFC 822 dates as RSS 2.0 gives them; a date that does not parse stays null.
	private static java.util.Date parseDate(String text) {
		try {
			// Locale.US makes English day and month names parse whatever the device locale is.
			return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
