/*
 * Stores news items as rows of the Items table and reads them back, converting between
 * CustomItemDTO objects and table rows. Each method opens the database through SuperDAO (writable
 * for inserts and deletes, readable for queries), runs one statement and closes it before
 * returning, so no connection or cursor stays open between calls. Publication dates are stored as
 * text in the "EEE MMM dd yyyy" pattern and parsed back with that same pattern. Both query methods
 * return null instead of an empty list when no row matches.
 */
package com.dorvolia.fakingnewsforandroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomItemDAO extends SuperDAO {
	public CustomItemDAO(Context context) {
		super(context);
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. ItemID is
	 * not put, so SQLite assigns it as the INTEGER PRIMARY KEY. Every column is NOT NULL, so an
	 * item with any null field is not stored and -1 comes back.
	 */
	public Long addItem(CustomItemDTO item) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(FakingNewsDatabaseHelperClass.ITEM_COLUMN_AUTHOR, item.getAuthor());
		contentValues.put(FakingNewsDatabaseHelperClass.ITEM_COLUMN_CATEGORY, item.getCategoryName());
		contentValues.put(FakingNewsDatabaseHelperClass.ITEM_COLUMN_COMMENTS_RSS_LINK, item.getCommentsRSSLink());
		contentValues.put(FakingNewsDatabaseHelperClass.ITEM_COLUMN_CONTENT, item.getContent());
		contentValues.put(FakingNewsDatabaseHelperClass.ITEM_COLUMN_DESCRIPTION, item.getDescription());
		contentValues.put(FakingNewsDatabaseHelperClass.ITEM_COLUMN_TITLE, item.getTitle());
		contentValues.put(FakingNewsDatabaseHelperClass.ITEM_COLUMN_LINK, item.getLink());
		// Only weekday, month, day and year are stored, so the time of day is lost.
		// findAllItemsForCategory must parse with the same pattern and the same fixed Locale.US.
		SimpleDateFormat sdf=new SimpleDateFormat("EEE MMM dd yyyy", Locale.US);
		// A day such as 5 is written zero-padded as 05, and the weekday and month use English
		// abbreviations whatever the device locale.
		contentValues.put(FakingNewsDatabaseHelperClass.ITEM_COLUMN_PUB_DATE, sdf.format(item.getPubDate()));
		contentValues.put(FakingNewsDatabaseHelperClass.ITEM_COLUMN_IMAGE_URL, item.getImageURL());

		// The values are built before the database is opened, so the connection is held only for
		// the single insert.
		open(true);
		long insertedID = database.insert(FakingNewsDatabaseHelperClass.ITEM_TABLE, null, contentValues);
		close();
		return insertedID;
	}

	/**
	 * The selection is a fixed literal, so it matches the same rows as
	 * findAllItemsForCategory("Favorites"). Returns null, not an empty list, when there are no
	 * favorites.
	 */
	public List<String> getFavoriteTitles() {
		open(false);
		 Cursor resultCursor = database.query(FakingNewsDatabaseHelperClass.ITEM_TABLE,
                 new String[]{FakingNewsDatabaseHelperClass.ITEM_COLUMN_TITLE},
                 " Category='Favorites'",
                 null, null,
                 null, null);
		 ArrayList<String> items = null;
         if (resultCursor.getCount() > 0) {
	         resultCursor.moveToFirst();
	         items = new ArrayList<String>();
	         while (!resultCursor.isAfterLast()) {
	        	 items.add(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_TITLE)));
	        	 resultCursor.moveToNext();
	         }
	     }
         resultCursor.close();
         close();
         return items;
	}
	
	
	
	public List<CustomItemDTO> findAllItemsForCategory(String categoryName) {
		open(false);
		Cursor resultCursor = null;
		// Favorites are sorted by ItemID descending, so the highest ids, normally the items added
		// last, come first. Other categories keep whatever order SQLite returns.
		if (categoryName.equals("Favorites")) {
			resultCursor = database.query(FakingNewsDatabaseHelperClass.ITEM_TABLE, 
	                 null, " Category=?", new String[]{categoryName}, null,
	                 null, "ItemID DESC");
		} else {
			resultCursor = database.query(FakingNewsDatabaseHelperClass.ITEM_TABLE, 
	                 null, " Category=?", new String[]{categoryName}, null,
	                 null, null);
		}
         // Stays null when the cursor is empty, and callers must allow for that.
         List<CustomItemDTO> items = null;
         if (resultCursor.getCount() > 0) {
	         resultCursor.moveToFirst();
	         items = new ArrayList<CustomItemDTO>();
	         while (!resultCursor.isAfterLast()) {
	        	 CustomItemDTO itemDTO = new CustomItemDTO();
	        	 itemDTO.setAuthor(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_AUTHOR)));
	        	 itemDTO.setCategoryName(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_CATEGORY)));
	        	 itemDTO.setCommentsRSSLink(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_COMMENTS_RSS_LINK)));
	        	 itemDTO.setContent(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_CONTENT)));
	        	 itemDTO.setDescription(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_DESCRIPTION)));
	        	 itemDTO.setLink(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_LINK)));
	        	 itemDTO.setTitle(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_TITLE)));
	        	 // ItemID is read as text and parsed into a long, which removeItem later uses to
	        	 // find the row.
	        	 itemDTO.setItemID(Long.parseLong(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_ITEM_ID))));
	        	 itemDTO.setImageURL(resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_IMAGE_URL)));
	        	 String pubDateAsString = resultCursor.getString(resultCursor.getColumnIndex(FakingNewsDatabaseHelperClass.ITEM_COLUMN_PUB_DATE));
	        	 SimpleDateFormat dateFormat=new SimpleDateFormat("EEE MMM dd yyyy", Locale.US);
	        	 Date pubDate;
				try {
					// The parsed value is midnight of the stored day in the default time zone. If
					// parsing fails, pubDate stays unset but the item is still added to the list.
					pubDate = new Date(dateFormat.parse(pubDateAsString).getTime());
					itemDTO.setPubDate(pubDate);
				} catch (ParseException e) {
				}
				
	        	 
	        	 items.add(itemDTO);
	        	 resultCursor.moveToNext();
	         }
	         
	        
	     }
		 resultCursor.close();
         close();
         return items;

	}

	/**
	 * Deletes by ItemID, so the DTO must carry the id read back from the table. A DTO that never
	 * came from the table still has itemID 0.
	 */
	public void removeItem(CustomItemDTO customItem) {
		open(true);
		database.delete(FakingNewsDatabaseHelperClass.ITEM_TABLE,
				FakingNewsDatabaseHelperClass.ITEM_COLUMN_ITEM_ID + "=?",
				new String[]{String.valueOf(customItem.getItemID())});
		close();
		
	}

	/**
	 * Removes every row whose Category equals the given name. Nothing reports how many rows were
	 * deleted.
	 */
	public void deleteAllItemsForCategory(String categoryName) {
		open(true);
		database.delete(FakingNewsDatabaseHelperClass.ITEM_TABLE,
				FakingNewsDatabaseHelperClass.ITEM_COLUMN_CATEGORY + "=?",
				new String[]{categoryName});
		close();
		
	}
}
