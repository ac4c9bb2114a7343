/*
 * Runs RSSReader.load against the NewsSiteStub feeds, checking that each field of an item maps to
 * the stub's article data. It also checks that a truncated local file and a missing category both
 * surface as RSSReaderException.
 */
package com.dorvolia.fakingnewsforandroid.rssparser;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.NewsSiteStub;

@RunWith(RobolectricTestRunner.class)
public class RSSReaderTest {

	@Test
	public void readsEveryFieldOfAnItem() throws Exception {
		NewsSiteStub site = NewsSiteStub.start();
		RSSFeed feed = new RSSReader().load(site.baseUrl + "/category/sports/feed");
		// One feed item per row of NewsSiteStub.ARTICLES.
		assertEquals(NewsSiteStub.ARTICLES.length, feed.getItems().size());
		RSSItem item = feed.getItems().get(0);
		assertEquals(NewsSiteStub.title("sports", 0), item.getTitle());
		assertEquals(site.link("sports", 0), item.getLink().toString());
		assertEquals(NewsSiteStub.ARTICLES[0][1], item.getAuthor());
		assertEquals(NewsSiteStub.ARTICLES[0][2], item.getDescription());
		assertEquals(NewsSiteStub.ARTICLES[0][3], item.getContent());
		// The comment feed is the article link with "feed" appended directly.
		assertEquals(site.link("sports", 0) + "feed", item.getCommentRSSLink());
		assertEquals(site.baseUrl + "/images/sports-article-0.png", item.getThumbnails().get(0).getUrl().toString());
		long age = System.currentTimeMillis() - item.getPubDate().getTime();
		// The window of 86,000,000 to 87,000,000 ms brackets one day of 86,400,000 ms, leaving
		// room for run time and date precision.
		assertTrue(age > 86_000_000L && age < 87_000_000L);
	}

	@Test
	public void brokenOrMissingFeedThrows() throws Exception {
		File broken = File.createTempFile("broken", ".xml");
		Files.writeString(broken.toPath(), "<rss version=\"2.0\"><channel><item><title>Cut off</ti");
		// One malformed file URI and one unknown stub category; each must raise
		// RSSReaderException, and any other exception fails the test.
		for (String uri : new String[] {broken.toURI().toString(), NewsSiteStub.start().baseUrl + "/category/nothing/feed"}) {
			try {
				new RSSReader().load(uri);
				fail("read " + uri);
			} catch (RSSReaderException expected) {
			}
		}
		// Reached only when both loads threw as expected.
		broken.delete();
	}
}
