/*
 * Shows one feed article, passed in as a CustomItemDTO parcel, in a WebView and lets the reader
 * star it, share it, open its comments or open it in a browser. onCreate wraps the item's title,
 * author and HTML body into a full page, percent-escapes it and loads it. A tap on the page body
 * calls back through the interfaceObject JavaScript bridge to toggle full-screen reading. The
 * isFavorite flag is shared by the star button, its listener and onPrepareOptionsMenu, and both
 * favorite menu entries reuse the button's listener through performClick. onResume rechecks the
 * stored purchase marker each time to show or hide the banner ad.
 */
package com.dorvolia.fakingnewsforandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvolia.fakingnewsforandroid.database.CustomItemDAO;
import com.dorvolia.fakingnewsforandroid.database.CustomItemDTO;
import com.dorvolia.fakingnewsforandroid.payment.PaymentActivity;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.List;

public class ArticleActivity extends Activity
{
	private WebView webView;

	private String articleURL,articleTitle,commentsRSSLink;

	private String articleContent;

	private CustomItemDTO customItem;
	private CustomItemDAO customItemDAO;

	private List<String> favoriteTitles;

	private boolean isFavorite=false;

	private ImageButton favorite_imageButton;
	private ImageButton share_imageButton;
	private ImageButton comments_imageButton;

	private MobclixMMABannerXLAdView adView;
	private SharedPreferences pref;
	private String purchaseTransactionID;

	/**
	 * Static, so it outlives each activity instance: it starts at 1 and becomes 2 after the first
	 * article, so the full-screen hint toast shows only once per process.
	 */
	private static int articlesOpened=1;

	private LinearLayout toolbar;
	private LinearLayout bannerLayout;

	/**
	 * True while the toolbar and banner are visible. goFullScreen hides them when it is true and
	 * shows them again when it is false, flipping it on each tap.
	 */
	private boolean ifFullScreen=true;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.article_screen);

		if(articlesOpened==1)
		{
			Toast toast=Toast.makeText(this, getResources().getString(R.string.full_screen_reading), Toast.LENGTH_SHORT);
			toast.show();

			articlesOpened++;
		}

		webView=(WebView)findViewById(R.id.article_screen_webView);

		// Every link tapped inside the article is handed to an external viewer through
		// ACTION_VIEW. Returning true keeps the WebView itself from navigating away from the
		// article.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if(BuildConfig.DEBUG)
				{
					Log.d("FN", "Opening hyper-link in browser:"+url);
				}

				Intent browserIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				startActivity(browserIntent);

				return true;
			}
		});

		comments_imageButton=(ImageButton)findViewById(R.id.article_screen_comments_ImageButton);

		share_imageButton=(ImageButton)findViewById(R.id.article_screen_shareArticle_ImageButton);

		favorite_imageButton=(ImageButton)findViewById(R.id.article_screen_setFavorite_ImageButton);
		toolbar=(LinearLayout)findViewById(R.id.article_screen_toolbar);
		
		adView=(MobclixMMABannerXLAdView)findViewById(R.id.article_screen_adview);
		bannerLayout=(LinearLayout)findViewById(R.id.article_screen_banner);
		
		
		// The Parcel received from previous (calling) class .
		customItem=(CustomItemDTO) this.getIntent().getExtras().get("CUSTOM_ITEM_DTO_PARCEL");

		customItemDAO=new CustomItemDAO(this);

		articleTitle=customItem.getTitle();
		articleURL=customItem.getLink();
		articleContent=customItem.getContent();
		commentsRSSLink=customItem.getCommentsRSSLink();


		// Rebuilds the body from scratch. The title and author are HTML-escaped, and
		// String.valueOf turns a null into the text "null". The item's content is appended
		// unescaped, so its own markup renders.
		articleContent="<h2>"+TextUtils.htmlEncode(String.valueOf(articleTitle))+"</h2>";

		articleContent=articleContent.concat("<u>Author</u>: "+TextUtils.htmlEncode(String.valueOf(customItem.getAuthor())));

		articleContent=articleContent.concat(customItem.getContent());

		// The CSP lets only the body's own onclick (its SHA-256 hash) run script, so scripts in the
		// feed content cannot reach interfaceObject.
		articleContent="<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'unsafe-hashes' 'sha256-soAjz5fnT3ywAFS/7nYKFH2vYf2iacRhx9BnIOb8ioA='\"></head><body onclick=\"interfaceObject.goFullScreen();\">"+articleContent+"</body></html>";

		// Favorite status is decided by title equality against every stored favorite title. A null
		// list leaves isFavorite false, and the star icon below shows the result.
		favoriteTitles=customItemDAO.getFavoriteTitles();

		if(favoriteTitles!=null)
		{
			for(String currentTitle: favoriteTitles)
			{
				if(currentTitle.equals(articleTitle))
				{
					isFavorite=true;
				}
			}
		}

		if(isFavorite)
		{
			this.favorite_imageButton.setImageResource(android.R.drawable.btn_star_big_on);
		}
		else
		{
			this.favorite_imageButton.setImageResource(android.R.drawable.btn_star_big_off);
		}

		WebSettings settings=webView.getSettings();
		// JavaScript must be on for the body's onclick to reach the bridge object registered next
		// under the name interfaceObject.
		settings.setJavaScriptEnabled(true);

		webView.addJavascriptInterface(new Object()
		{
			public void goFullScreen()
			{
				if(BuildConfig.DEBUG)
				{
					Log.d("FN","Detected click on outside-container.Going full screen....");
				}
				
				
				// Bridge methods are invoked off the UI thread, so the view and window changes are
				// posted to it.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if(ifFullScreen)
						{
							bannerLayout.setVisibility(View.GONE);
							toolbar.setVisibility(View.GONE);
							
							// FLAG_FULLSCREEN also hides the status bar, so with the toolbar and
							// banner gone the WebView fills the screen.
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
							
							ifFullScreen=false;
							
						 }
						else
						{
							bannerLayout.setVisibility(View.VISIBLE);
							toolbar.setVisibility(View.VISIBLE);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
							ifFullScreen=true;
						 }
					}


				});
			}
		}, "interfaceObject");

		comments_imageButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(ArticleActivity.this,CommentsActivity.class);
				// The comments menu entry sends the same extra, so both paths open
				// CommentsActivity the same way.
				intent.putExtra("COMMENTS_RSS_FEED_LINK", commentsRSSLink);
				startActivity(intent);
			}
		});
 
		favorite_imageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast toast;

				if(isFavorite)
				{
					// Now go to database and remove it..
					toast=Toast.makeText(ArticleActivity.this, getResources().getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT);

					customItem.setCategoryName(getResources().getString(R.string.my_favorites));

					// Now remove this article from DB.

					List<CustomItemDTO> favoriteItems=customItemDAO.findAllItemsForCategory(getResources().getString(R.string.my_favorites));

					// Every stored favorite whose title matches is deleted, so duplicates of the
					// same title all go. The category set on customItem just above is not used by
					// the removal itself.
					for(CustomItemDTO currentFavItem: favoriteItems)
					{
						if(currentFavItem.getTitle().equals(customItem.getTitle()))
						{
							customItemDAO.removeItem(currentFavItem);
						}
					}

					isFavorite=false;
					favorite_imageButton.setImageResource(android.R.drawable.btn_star_big_off);

					toast.show();
				}
				else
				{
					toast=Toast.makeText(ArticleActivity.this, getResources().getString(R.string.added_to_favorites), Toast.LENGTH_SHORT);

					// Mark this item as favorite and store it in database under the favorites category
					customItem.setCategoryName(getResources().getString(R.string.my_favorites));

					// The same DTO is stored again with its category switched to the favorites
					// string. That is the category CategoryHomeActivity rereads for its favorites
					// list.
					customItemDAO.addItem(customItem);

					isFavorite=true;
					favorite_imageButton.setImageResource(android.R.drawable.btn_star_big_on);

					toast.show();
				}
			}
		});

		share_imageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent shareIntent=new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, articleTitle);
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This is awesome article:\n\n "+customItem.getLink()+"\n*********************\n\nShared Via Faking News For Android");
				startActivity(Intent.createChooser(shareIntent, "Share this article"));
			}
		});


		// loadData reads its data as URL-encoded text, so '%', '#' and '?' are percent-escaped to
		// keep them from being taken as URL syntax. Curly quotes, the en dash and the ellipsis
		// become plain ASCII quote, hyphen and dots. For example "50% off?" becomes "50%25
		// off%3f", which the WebView decodes back to the original text.
		StringBuilder buf=new StringBuilder(articleContent.length());

		for(char c : articleContent.toCharArray())
		{
			switch(c)
			{
				case '\u201C':
					buf.append("%22");
					break;
				case '\u201D':
					buf.append("%22");
					break;
				case '\u2019':
					buf.append("%27");
					break;
				case '?':
					buf.append("%3f");
					break;
				case '\u2026':
					buf.append("...");
					break;
				case '\u2018':
					buf.append("%27");
					break;
				case '#':
					buf.append("%23");
					break;
				case '\u2013':
					buf.append("%2D");
					break;
				case '%':
					buf.append("%25");
					break;
				default:
					buf.append(c);
				 break;
			}
		}

		webView.loadData(buf.toString(), "text/html", "utf-8");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// This runs each time the menu is about to show. Clearing first and inflating the set that
		// matches isFavorite keeps the entries in step with the star button.
		menu.clear();

		MenuInflater inflater=getMenuInflater();

		if(!isFavorite)
		{
			inflater.inflate(R.menu.article_screen_make_favorite_menu, menu);
		}
		else
		{
			inflater.inflate(R.menu.article_screen_remove_favortie_menu, menu);
		}

		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch(item.getItemId())
		{
			case R.id.article_screen_menu_make_favorite:
			{
				// Both favorite entries just click the star button, so the toggle, the database
				// change and the toast live in one place. The next menu opening reflects the new
				// isFavorite.
				this.favorite_imageButton.performClick();

				return true;
			}
			case R.id.article_screen_menu_remove_favorite:
			{
				this.favorite_imageButton.performClick();

				return true;
			}
			case R.id.article_screen_menu_my_favorites:
			{
				// Returns to the tab screen at tab index 0 and finishes this activity.
				// overridePendingTransition(0, 0) suppresses the switch animation.
				Intent intent=new Intent(this,FakingNewsForAndroidTabActivity.class);
				intent.putExtra("SET_TAB_INDICATOR",0);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);

				return true;
			}
			case R.id.article_screen_menu_more:
			{
				Intent intent=new Intent(this, MoreActivity.class);
				startActivity(intent);
				return true;
			}
			case R.id.article_screen_menu_remove_ads:
			{
				Intent intent=new Intent(this,PaymentActivity.class);
				startActivity(intent);
				return true;
			}
			case R.id.article_screen_menu_open_in_browser:
			{

				String browserURL=articleURL.replaceAll("feed$", "");

				Intent browserIntent=new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(browserURL));
				startActivity(browserIntent);
			
				return true;
			}
			case R.id.article_screen_menu_comments:
			{
				Intent intent=new Intent(this,CommentsActivity.class);
				intent.putExtra("COMMENTS_RSS_FEED_LINK",commentsRSSLink);
				startActivity(intent);
				
			 return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void checkForAds()
	{
		// The ad stays visible unless the purchase file holds the exact success marker after
		// trimming. A missing key reads as null and keeps ads on.
		pref=getSharedPreferences("purchaseFile",0);
		purchaseTransactionID=pref.getString("PurchaseTransactionKey", null);

		if(purchaseTransactionID!=null&&
				purchaseTransactionID.trim().equals("DAM_Purchase_Success"))
		{
			adView.setVisibility(View.GONE);
		}
		else
		{
			adView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Because the check runs on every resume, returning from PaymentActivity updates the ad
		// without recreating the screen.
		checkForAds();
	}

}
