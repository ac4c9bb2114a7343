/*
 * Exercises CustomItemDAO on the Robolectric application's database: ordering and removal within a
 * category, refusal of rows with a null column, Parcel round trips of CustomItemDTO, and date
 * read-back across locales. Each test assumes an empty table at its start, as the "World"
 * assertions show.
 */
package com.dorvolia.fakingnewsforandroid.database;

import static org.junit.Assert.*;

import android.os.Parcel;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomItemDAOTest {
	/**
	 * JUnit makes a new instance per test method, so each test gets its own DAO.
	 */
	private final CustomItemDAO dao = new CustomItemDAO(RuntimeEnvironment.getApplication());

	private static CustomItemDTO item(String title, String category) {
		// Only title and category vary; the publication date is the moment of the call.
		return new CustomItemDTO(title, "http://l/", "d", "a", new Date(), "c", "http://l/feed", category, "http://l/i.png");
	}

	private static String titleAt(List<CustomItemDTO> items, int i) {
		return items.get(i).getTitle();
	}

	@Test
	public void favoritesNewestFirstRemovalByIdAndCategoryReplaced() {
		dao.addItem(item("old", "Favorites"));
		dao.addItem(item("new", "Favorites"));
		// Items come back newest first, so "new", added second, sits at index 0.
		List<CustomItemDTO> favorites = dao.findAllItemsForCategory("Favorites");
		assertEquals("new", titleAt(favorites, 0));
		assertEquals("old", titleAt(favorites, 1));
		// Removes the row as read back from the DAO, which carries the stored item ID, rather than
		// a freshly built DTO.
		dao.removeItem(favorites.get(1));
		assertEquals(List.of("new"), dao.getFavoriteTitles());

		dao.addItem(item("stale", "World"));
		dao.deleteAllItemsForCategory("World");
		dao.addItem(item("fresh", "World"));
		assertEquals(1, dao.findAllItemsForCategory("World").size());
		assertEquals("fresh", titleAt(dao.findAllItemsForCategory("World"), 0));
		assertEquals(1, dao.findAllItemsForCategory("Favorites").size());
	}

	@Test
	public void rowWithNullFieldIsRefused() {
		CustomItemDTO noAuthor = item("t", "World");
		noAuthor.setAuthor(null);
		// The cast picks assertEquals(long, long); -1 is what addItem returns when the row is
		// refused.
		assertEquals(-1L, (long) dao.addItem(noAuthor));
		// A category with no rows gives null, not an empty list.
		assertNull(dao.findAllItemsForCategory("World"));
	}

	@Test
	public void parcelRoundTripKeepsNullFields() {
		CustomItemDTO original = new CustomItemDTO("title", null, null, null, new Date(1_000_000_000_000L), null, null, null, null);
		original.setItemID(7);
		Parcel parcel = Parcel.obtain();
		original.writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the first written byte.
		parcel.setDataPosition(0);
		CustomItemDTO copy = CustomItemDTO.CREATOR.createFromParcel(parcel);
		assertEquals(7, copy.getItemID());
		assertEquals("title", copy.getTitle());
		assertEquals(original.getPubDate(), copy.getPubDate());
		assertNull(copy.getLink());
		assertNull(copy.getAuthor());
		assertNull(copy.getImageURL());
	}

	@Test
	public void pubDateReadBackAfterLocaleChange() {
		Locale original = Locale.getDefault();
		try {
			// The row is written under one default locale and read under another, so the stored
			// date text must parse regardless of the default locale.
			Locale.setDefault(Locale.GERMANY);
			dao.addItem(item("t", "World"));
			Locale.setDefault(Locale.FRANCE);
			assertNotNull(dao.findAllItemsForCategory("World").get(0).getPubDate());
		} finally {
			Locale.setDefault(original);
		}
	}
}
