/*
 * Creates and opens the app's SQLite file and defines the single Items table. The column-name
 * constants are the names CustomItemDAO uses in its inserts, selections and cursor lookups. The
 * schema is created once, when the file does not yet exist, at version 1.
 */
package com.dorvolia.fakingnewsforandroid.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FakingNewsDatabaseHelperClass extends SQLiteOpenHelper {

	/**
	 * The version is fixed at 1, so onUpgrade is never reached unless this number is raised.
	 */
	private static final int FAKING_NEWS_DATABASE_VERSION = 1;
	private static final String FAKING_NEWS_DATABASE_NAME = "FakingNewsForAndroid.db";
	
	//item table for item DTOs
	
	public static final String ITEM_TABLE = "Items";
	
	public static final String ITEM_COLUMN_ITEM_ID = "ItemID";
	public static final String ITEM_COLUMN_TITLE = "Title";
	public static final String ITEM_COLUMN_LINK = "Link";
	public static final String ITEM_COLUMN_DESCRIPTION = "Description";
	public static final String ITEM_COLUMN_AUTHOR = "Author";
	public static final String ITEM_COLUMN_CONTENT = "Content";
	public static final String ITEM_COLUMN_CATEGORY = "Category";
	public static final String ITEM_COLUMN_COMMENTS_RSS_LINK = "CommentsRSSLink";
	public static final String ITEM_COLUMN_IMAGE_URL = "ImageURL";
	public static final String ITEM_COLUMN_PUB_DATE = "PubDate";
	
	public FakingNewsDatabaseHelperClass(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name and version arguments are ignored, and the fixed file name and version are
		// always used.
		super(context, FAKING_NEWS_DATABASE_NAME, factory, FAKING_NEWS_DATABASE_VERSION);
		
	}
	
	public FakingNewsDatabaseHelperClass(Context context) {
		super(context, FAKING_NEWS_DATABASE_NAME, null, FAKING_NEWS_DATABASE_VERSION);
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is NOT NULL, so each DTO field must be set before CustomItemDAO.addItem.
		// ItemID, as INTEGER PRIMARY KEY, takes a generated value when an insert omits it. PubDate
		// holds the DAO's formatted date text.
		db.execSQL("CREATE TABLE ["+ITEM_TABLE+"] (" +
				"["+ITEM_COLUMN_ITEM_ID+"] INTEGER NOT NULL PRIMARY KEY," +
				"["+ITEM_COLUMN_TITLE+"] TEXT  NOT NULL," +
				"["+ITEM_COLUMN_LINK+"] TEXT  NOT NULL," +
				"["+ITEM_COLUMN_DESCRIPTION+"] TEXT NOT NULL, " +
				"["+ITEM_COLUMN_AUTHOR+"] TEXT  NOT NULL," +
				"["+ITEM_COLUMN_CONTENT+"] TEXT NOT NULL, " +
				"["+ITEM_COLUMN_CATEGORY+"] TEXT  NOT NULL, " +
				"["+ITEM_COLUMN_COMMENTS_RSS_LINK+"] TEXT NOT NULL, " +
				"["+ITEM_COLUMN_IMAGE_URL+"] TEXT NOT NULL, " +
				"["+ITEM_COLUMN_PUB_DATE+"] DATE  NOT NULL);");
		
	}

	/**
	 * Leaves the existing tables unchanged whenever the version changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
