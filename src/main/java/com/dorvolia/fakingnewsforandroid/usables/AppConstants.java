/*
 * Gathers the fixed strings the app shares: category feed URLs built from one configurable base,
 * the SQLite database name, version and items table schema, intent extra keys, purchase preference
 * keys, registration endpoints and the HTML wrapper for article bodies. Every field is static
 * final, so the values are computed once when the class is first loaded. UpdateService, for
 * example, reads the category name and URL extras by the keys declared here.
 */
package com.dorvolia.fakingnewsforandroid.usables;

/**
 * This class provides lots of string constants frequently used in our
 * application
 * 
 */
public class AppConstants {

	// The property lets tests and the start command point the reader at a stand-in of the site.
	public static final String BASE_URL = System.getProperty("fakingnews.base.url", "http://www.fakingnews.com");
	public static final String FEED = "/feed";

	/*
	 * RSS Urls for each category
	 */
	public static final String LATEST_URL = BASE_URL + FEED;
	public static final String WORLD = "/category/world";
	public static final String WORLD_URL = BASE_URL + WORLD + FEED;
	public static final String BUSINESS = "/category/business";
	public static final String BUSINESS_URL = BASE_URL + BUSINESS + FEED;
	public static final String COMICS = "/category/comics";
	public static final String COMICS_URL = BASE_URL + COMICS + FEED;
	/**
	 * The site path here is "leisure", not the constant's name, and the same holds for ASSORTED
	 * ("mix") and SCIENCES ("science"), so the paths must be matched against the site rather than
	 * the names.
	 */
	public static final String ENTERTAINMENT = "/category/leisure";
	public static final String ENTERTAINMENT_URL = BASE_URL + ENTERTAINMENT
			+ FEED;
	public static final String ASSORTED = "/category/mix";
	public static final String ASSORTED_URL = BASE_URL + ASSORTED + FEED;
	public static final String OPINION = "/category/opinion";
	public static final String OPINION_URL = BASE_URL + OPINION + FEED;
	public static final String SCIENCES = "/category/science";
	public static final String SCIENCES_URL = BASE_URL + SCIENCES + FEED;
	public static final String SPORTS = "/category/sports";
	public static final String SPORTS_URL = BASE_URL + SPORTS + FEED;

	/*
	 * Database constants below
	 */
	public static final String DATABASE_NAME = "FakingNewsForAndroid.db";
	public static final int DATABASE_VERSION = 1;

	/*
	 * Table related constants below
	 */
	public static final String TABLE_NAME_ITEMS = "Items";
	/**
	 * In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so inserts that leave ItemID out
	 * still get a unique id assigned.
	 */
	public static final String TABLE_ITEMS_COLUMN_ITEM_ID = "ItemID";
	public static final String TABLE_ITEMS_COLUMN_ITEM_TITLE = "Title";
	public static final String TABLE_ITEMS_COLUMN_LINK = "Link";
	public static final String TABLE_ITEMS_COLUMN_DESCRIPTION = "Description";
	public static final String TABLE_ITEMS_COLUMN_AUTHOR = "Author";
	public static final String TABLE_ITEMS_COLUMN_CATEGORY = "Category";
	public static final String TABLE_ITEMS_COLUMN_CONTENT = "Content";
	public static final String TABLE_ITEMS_COLUMN_IMAGE_URL = "ImageURL";
	public static final String TABLE_ITEMS_COLUMN_PUB_DATE = "PubDate";
	public static final String TABLE_ITEMS_COLUMN_COMMENTS_RSS_LINK = "CommentsRSSLink";
	/**
	 * Every column is NOT NULL, so each stored item needs a value for every field, which is why
	 * missing thumbnails become empty strings. Identifiers are wrapped in square brackets, and the
	 * PubDate column is declared as DATE.
	 */
	public static final String CREATE_TABLE_ITEMS = "CREATE TABLE ["
			+ TABLE_NAME_ITEMS
			+ "] ("
			+ "["
			+ TABLE_ITEMS_COLUMN_ITEM_ID
			+ "] INTEGER NOT NULL PRIMARY KEY,"
			+ "["
			+ TABLE_ITEMS_COLUMN_ITEM_TITLE
			+ "] TEXT  NOT NULL,"
			+ "["
			+ TABLE_ITEMS_COLUMN_LINK
			+ "] TEXT  NOT NULL,"
			+ "["
			+ TABLE_ITEMS_COLUMN_DESCRIPTION
			+ "] TEXT NOT NULL, "
			+ "["
			+ TABLE_ITEMS_COLUMN_AUTHOR
			+ "] TEXT  NOT NULL,"
			+ "["
			+ TABLE_ITEMS_COLUMN_CONTENT
			+ "] TEXT NOT NULL, "
			+ "["
			+ TABLE_ITEMS_COLUMN_CATEGORY
			+ "] TEXT  NOT NULL, "
			+ "["
			+ TABLE_ITEMS_COLUMN_COMMENTS_RSS_LINK
			+ "] TEXT NOT NULL, "
			+ "["
			+ TABLE_ITEMS_COLUMN_IMAGE_URL
			+ "] TEXT NOT NULL, " + "[" + TABLE_ITEMS_COLUMN_PUB_DATE + "] DATE  NOT NULL);";

	public static final String MY_FAVORITES = "Favorites";

	/**
	 * UpdateService reads its category name and feed URL under these two keys, so any sender must
	 * use exactly these constants, spelling included.
	 */
	public static final String CATEGORY_NAME_FOR_UPDATE = "CategoryForUpdate";
	public static final String CATEOGORY_URL_FOR_UPDATE = "CategoryURLForUpdate";

	/*
	 * Intent Extra keys below
	 */
	public static final String INTERFACE_OBJECT = "interfaceObject";
	public static final String ITEM_CATEGORY = "ITEM_CATEGORY";
	public static final String ARTICLE_TITLE = "ARTICLE_TITLE";
	public static final String ARTICLE_AUTHOR = "ARTICLE_AUTHOR";
	public static final String ARTICLE_CONTENT = "ARTICLE_CONTENT";
	public static final String ARTICLE_URL = "ARTICLE_URL";
	public static final String COMMENTS_RSS_FEED_LINK = "COMMENTS_RSS_FEED_LINK";
	public static final String SET_TAB_INDICATOR = "SET_TAB_INDICATOR";

	/*
	 * Local data transfer of customItemDTO object
	 */
	public static final String CUSTOM_ITEM_DTO_PARCEL = "CUSTOM_ITEM_DTO_PARCEL";

	public static final String PURCHASE_PREFERENCES_FILE = "purchaseFile";

	public static final String PURCHASE_TRANSACTION_KEY = "PurchaseTransactionKey";

	public static final String PURCHASE_TRANSACTION_VALUE = "DAM_Purchase_Success";

	public static final String NEW_USER_REG_URL = "http://www.exampledev.example/faking-news-php/new-reg.php";

	public static final String VERIFY_USER_URL = "http://www.exampledev.example/faking-news-php/verify-email.php";

	public static final String SERVER_USER_AGENT = "Faking-News-Android/1.0";

	public static final String NEW_USER_REG_PARAM_EMAIL_ID = "EMAIL_ID";
	public static final String NEW_USER_REG_PARAM_TRANSACTION_ID = "TRANSACTION_ID";
	public static final String NEW_USER_REG_PARAM_TRANSACTION_DATE = "TRANSACTION_DATE";
	public static final String TRANSACTION_ID = "TransactionID";

	/**
	 * The body's onclick calls goFullScreen on a JavaScript object named interfaceObject, the same
	 * string as INTERFACE_OBJECT. A tap on wrapped content therefore only acts when an object has
	 * been exposed under that name. The meta tag declares the content as UTF-8.
	 */
	public static final String PREPEND_HTML = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><body onclick=\"interfaceObject.goFullScreen();\">";
	/**
	 * Closes the body and html elements opened by PREPEND_HTML, so the two are meant to surround
	 * the same content.
	 */
	public static final String APPEND_HTML = "</body></html>";

	public static final String ALL_APPS_URL = "https://market.android.com/search?q=exampledev&so=1&c=apps";
	public static final String DAM_PRO_URL = "https://market.android.com/details?id=com.exampledev.defaultappmanagerpaid";
	public static final String DAM_URL = "https://market.android.com/details?id=com.exampledev.defaultappmanager";
	public static final String GE_URL = "https://market.android.com/details?id=com.exampledev.groupexpenses";
	public static final String FN_URL = "https://market.android.com/details?id=com.exampledev.fakingnewsforandroid";
	public static final String TC_URL = "https://market.android.com/details?id=com.exampledev.tipcalculator";
}
