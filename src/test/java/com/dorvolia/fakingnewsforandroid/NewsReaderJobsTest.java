/*
 * Robolectric tests that drive the news reader's screens end to end against NewsSiteStub, whose
 * address must equal AppConstants.BASE_URL. Each test launches the tab activity or one tab's
 * CategoryHomeActivity and runs the UpdateService that screen started by hand through
 * runUpdateService. It then checks lists, toasts, started intents and stored favorites. setUp
 * swaps the sandbox feature flags for a fake, and tearDown puts the saved flags back.
 */
package com.dorvolia.fakingnewsforandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.dorvolia.fakingnewsforandroid.database.CustomItemDAO;
import com.dorvolia.fakingnewsforandroid.database.CustomItemDTO;
import com.dorvolia.fakingnewsforandroid.update.UpdateService;
import com.dorvolia.fakingnewsforandroid.usables.AppConstants;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.NewsSiteStub;

/** The news reader's jobs, run from the launcher against NewsSiteStub. */
@RunWith(RobolectricTestRunner.class)
public class NewsReaderJobsTest {
	private NewsSiteStub site;
	private FeatureFlags flags;
	private ShadowApplication app;

	@Before
	public void setUp() {
		site = NewsSiteStub.start();
		// Fails when the app's base address differs from the stub's, which the message ties to
		// AppConstants loading before the stub started.
		assertEquals("AppConstants was loaded before NewsSiteStub.start()", site.baseUrl, AppConstants.BASE_URL);
		app = shadowOf(RuntimeEnvironment.getApplication());
		// SDK 35's sandbox flag breaks LocalActivityManager under Robolectric.
		flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl(flags);
		fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	private static FakingNewsForAndroidTabActivity launch(Intent intent) {
		// setup() takes the activity from create through to resumed and visible.
		return Robolectric.buildActivity(FakingNewsForAndroidTabActivity.class, intent).setup().get();
	}

	/** Launches the tab screen and starts one tab's activity as its TabHost would. */
	private static CategoryHomeActivity openTab(String tag) {
		FakingNewsForAndroidTabActivity tabs = launch(new Intent(Intent.ACTION_MAIN));
		// getContentAsIntent gives the intent the tab was built with, which carries its feed URL
		// and category extras.
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		tabs.getLocalActivityManager().startActivity(tag, content);
		return (CategoryHomeActivity) tabs.getLocalActivityManager().getActivity(tag);
	}

	/** Runs the UpdateService the screen asked for, as Android would, and delivers its reply. */
	private void runUpdateService() {
		Intent request = app.getNextStartedService();
		// Checks that the screen asked for UpdateService.
		assertEquals(UpdateService.class.getName(), request.getComponent().getClassName());
		// The service is built from the started intent so it sees the same extras; startCommand(0,
		// 1) passes flags 0 and start id 1.
		ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, request).create().startCommand(0, 1);
		// The service's own looper, read from its private mServiceLooper field, is idled so the
		// queued work runs. The main looper is then idled so replies posted to it reach the
		// screen.
		shadowOf((Looper) ReflectionHelpers.getField(c.get(), "mServiceLooper")).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 10 s, idling the main looper between checks so results
		// posted from background threads are delivered. Past the limit the test fails with "timed
		// out".
		for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.categoryhome_listView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent nextActivity() {
		return app.getNextStartedActivity();
	}

	/** Opens the Latest tab, fetches its feed and taps row i. */
	private ArticleActivity openArticle(int i) {
		CategoryHomeActivity latest = openTab("Latest");
		runUpdateService();
		// Row i is built and clicked straight from the adapter; the ArticleActivity is then
		// started from the intent the click produced.
		list(latest).getAdapter().getView(i, null, list(latest)).performClick();
		return Robolectric.buildActivity(ArticleActivity.class, nextActivity()).setup().get();
	}

	private List<CustomItemDTO> favorites() {
		// Reads the Favorites rows straight from the database, without going through a screen.
		return new CustomItemDAO(RuntimeEnvironment.getApplication()).findAllItemsForCategory("Favorites");
	}

	@Test
	public void launchShowsFavoritesAndNineCategoryTabs() {
		FakingNewsForAndroidTabActivity tabs = launch(new Intent(Intent.ACTION_MAIN));
		TabHost host = tabs.getTabHost();
		// There are ten tabs, Favorites first and then nine categories, and each label equals its
		// tag.
		for (String tag : new String[] {"Favorites", "Latest", "World", "Business", "Comics", "Entertainment", "Assorted", "Opinion", "Sciences", "Sports"}) {
			assertEquals(tag, text(shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView(), R.id.tabsText));
		}
		// Without extras, the second tab, Latest, is selected.
		assertEquals(1, host.getCurrentTab());
		assertNull(shadowOf(shadowOf(host).getSpecByTag("Favorites")).getContentAsIntent().getStringExtra(FakingNewsForAndroidTabActivity.URL));
		Intent world = shadowOf(shadowOf(host).getSpecByTag("World")).getContentAsIntent();
		assertEquals(site.baseUrl + "/category/world/feed", world.getStringExtra(FakingNewsForAndroidTabActivity.URL));
		assertEquals("World", world.getStringExtra("ITEM_CATEGORY"));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.tabs_adView).getVisibility());

		// With the purchase marker saved, a relaunch that asks for tab 0 opens Favorites and hides
		// the ad.
		tabs.getSharedPreferences("purchaseFile", 0).edit().putString("PurchaseTransactionKey", "DAM_Purchase_Success").commit();
		FakingNewsForAndroidTabActivity favorites = launch(new Intent().putExtra("SET_TAB_INDICATOR", 0));
		assertEquals(0, favorites.getTabHost().getCurrentTab());
		assertEquals(View.GONE, favorites.findViewById(R.id.tabs_adView).getVisibility());
	}

	@Test
	public void categoryTabFetchesFeedListsRowsAndRefreshes() throws Exception {
		CategoryHomeActivity world = openTab("World");
		ViewSwitcher switcher = world.findViewById(R.id.categoryhome_viewSwticher);
		// Child 0 is shown until the fetch finishes, and child 1 afterwards.
		assertEquals(0, switcher.getDisplayedChild());
		runUpdateService();
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals(2, list(world).getAdapter().getCount());
		View row = list(world).getAdapter().getView(0, null, list(world));
		assertEquals(NewsSiteStub.title("world", 0), text(row, R.id.categoryhome_list_item_articleName_textView));
		assertEquals(NewsSiteStub.ARTICLES[0][1], text(row, R.id.categoryhome_list_item_article_author_textView));
		assertTrue(text(row, R.id.categoryhome_list_item_article_date_textView).endsWith("ago"));
		ImageView thumbnail = row.findViewById(R.id.categoryhome_list_item_articleImageView);
		Drawable placeholder = thumbnail.getDrawable();
		// The thumbnail loads in the background, so the test waits until the drawable differs from
		// the placeholder set at first.
		waitFor(() -> thumbnail.getDrawable() != placeholder);

		// Stored rows show at once on the next start while the refresh runs; the menu fetches again.
		CategoryHomeActivity again = openTab("World");
		assertEquals(2, list(again).getAdapter().getCount());
		assertEquals(View.VISIBLE, again.findViewById(R.id.progressFrameLayout).getVisibility());
		runUpdateService();
		assertEquals(View.GONE, again.findViewById(R.id.progressFrameLayout).getVisibility());
		shadowOf(again).clickMenuItem(R.id.category_home_menu_refresh);
		runUpdateService();
		// Fetching the same feed again still lists two rows, with no duplicates.
		assertEquals(2, list(again).getAdapter().getCount());
	}

	@Test
	public void feedWithoutThumbnailsIsListed() {
		CategoryHomeActivity opinion = openTab("Opinion");
		runUpdateService();
		assertEquals(2, list(opinion).getAdapter().getCount());
		assertEquals(NewsSiteStub.title("opinion", 0), text(list(opinion).getAdapter().getView(0, null, list(opinion)), R.id.categoryhome_list_item_articleName_textView));
	}

	@Test
	public void unreachableFeedRepliesCanceled() {
		List<Integer> replies = new ArrayList<>();
		// The service is started directly, not from a screen, for a "Nothing" category feed. The
		// Messenger's handler on the main looper records each reply's arg1.
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
			.putExtra("CategoryForUpdate", "Nothing").putExtra("CategoryURLForUpdate", site.baseUrl + "/category/nothing/feed")
			.putExtra(UpdateService.EXTRA_MESSENGER, new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(m.arg1)))));
		runUpdateService();
		// Exactly one reply, RESULT_CANCELED, is expected.
		assertEquals(List.of(Activity.RESULT_CANCELED), replies);
	}

	@Test
	public void noNetworkToastsAndShowsStoredRows() {
		// A first online fetch stores Latest's rows.
		openTab("Latest");
		runUpdateService();
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With a null active network, the next open counts as offline: it shows a toast, starts no
		// UpdateService, and lists the two stored rows.
		shadowOf(cm).setActiveNetworkInfo(null);
		CategoryHomeActivity offline = openTab("Latest");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_connectivity), ShadowToast.getTextOfLatestToast());
		assertNull(app.getNextStartedService());
		assertEquals(2, list(offline).getAdapter().getCount());
	}

	@Test
	public void rowOpensArticleAndTapTogglesFullScreen() throws Exception {
		ArticleActivity article = openArticle(0);
		WebView web = article.findViewById(R.id.article_screen_webView);
		String page = shadowOf(web).getLastLoadData().data;
		assertTrue(page.contains(NewsSiteStub.ARTICLES[0][0]));
		// The page is built from the feed item: the title, the author line and the stub's article
		// markup.
		assertTrue(page.contains("Author</u>: " + NewsSiteStub.ARTICLES[0][1]));
		assertTrue(page.contains("<b>new pothole</b>"));

		// The WebView's JavaScript object is called by reflection, as a page tap would call it.
		// setAccessible allows the call when its class is not public, and idling runs anything it
		// posted to the main thread.
		Object js = shadowOf(web).getJavascriptInterface("interfaceObject");
		Method tap = js.getClass().getMethod("goFullScreen");
		tap.setAccessible(true);
		tap.invoke(js);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, article.findViewById(R.id.article_screen_toolbar).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.article_screen_banner).getVisibility());
		// A second tap brings the toolbar and banner back.
		tap.invoke(js);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, article.findViewById(R.id.article_screen_toolbar).getVisibility());
		assertEquals(View.VISIBLE, article.findViewById(R.id.article_screen_banner).getVisibility());
	}

	@Test
	public void starAndMenuToggleFavoritesListedNewestFirst() {
		// A Favorites screen built before any favorite exists hides its list.
		ActivityController<CategoryHomeActivity> empty = Robolectric.buildActivity(CategoryHomeActivity.class, new Intent().putExtra("ITEM_CATEGORY", "Favorites")).setup();
		assertEquals(View.GONE, list(empty.get()).getVisibility());
		openArticle(0).findViewById(R.id.article_screen_setFavorite_ImageButton).performClick();
		ArticleActivity second = openArticle(1);
		second.findViewById(R.id.article_screen_setFavorite_ImageButton).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());

		CategoryHomeActivity favorites = openTab("Favorites");
		assertEquals(2, list(favorites).getAdapter().getCount());
		// Favorites are listed newest first, so the article starred last, row 1, is at the top.
		assertEquals(NewsSiteStub.title("", 1), ((CustomItemDTO) list(favorites).getAdapter().getItem(0)).getTitle());
		assertEquals(NewsSiteStub.title("", 0), ((CustomItemDTO) list(favorites).getAdapter().getItem(1)).getTitle());
		// Pausing and resuming the first screen reloads its list with both favorites.
		empty.pause().resume();
		assertEquals(View.VISIBLE, list(empty.get()).getVisibility());
		assertEquals(2, list(empty.get()).getAdapter().getCount());

		// Removing the favorite from the second article's menu leaves only article 0 in the
		// database.
		shadowOf(second).clickMenuItem(R.id.article_screen_menu_remove_favorite);
		assertEquals(1, favorites().size());
		assertEquals(NewsSiteStub.title("", 0), favorites().get(0).getTitle());
	}

	@Test
	public void shareOffersTitleAndLink() {
		openArticle(0).findViewById(R.id.article_screen_shareArticle_ImageButton).performClick();
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is carried inside the chooser as EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(NewsSiteStub.title("", 0), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(site.link("", 0)));
	}

	@Test
	public void commentsListedOrNoComments() throws Exception {
		openArticle(0).findViewById(R.id.article_screen_comments_ImageButton).performClick();
		// Both fields of each stub comment must appear, along with a relative time ending in
		// "ago".
		String comments = showComments(nextActivity());
		for (String[] comment : NewsSiteStub.COMMENTS) {
			assertTrue(comments.contains(comment[0]) && comments.contains(comment[1]));
		}
		assertTrue(comments.contains("ago"));

		// Article 1, opened through the menu rather than the button, has no comments, so the
		// no_comments text is shown.
		shadowOf(openArticle(1)).clickMenuItem(R.id.article_screen_menu_comments);
		assertTrue(showComments(nextActivity()).contains(RuntimeEnvironment.getApplication().getString(R.string.no_comments)));
	}

	private String showComments(Intent intent) throws Exception {
		assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
		CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
		ViewSwitcher switcher = comments.findViewById(R.id.comments_view_switcher);
		// Child 1 of the switcher means the comments page has been loaded.
		waitFor(() -> switcher.getDisplayedChild() == 1);
		return shadowOf((WebView) comments.findViewById(R.id.comments_webView)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void openInBrowserShowsCategoryPage() {
		CategoryHomeActivity world = openTab("World");
		shadowOf(world).clickMenuItem(R.id.category_home_menu_open_in_browser);
		Intent browser = nextActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The category page is the feed URL without "feed": baseUrl plus "/category/world/".
		assertEquals(site.baseUrl + "/category/world/", browser.getDataString());

		shadowOf(openTab("Favorites")).clickMenuItem(R.id.category_home_menu_open_in_browser);
		// Favorites has no web page, so only a toast appears.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.favorties_in_browser_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreOpensStorePagesRatingAndFeedback() {
		shadowOf(openTab("Latest")).clickMenuItem(R.id.category_home_menu_more);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, nextActivity()).setup().get();
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_adView).getVisibility());
		Gallery gallery = more.findViewById(R.id.more_gallery);
		// The gallery has five entries, and entry 2 opens GE_URL.
		assertEquals(5, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 2, 2);
		assertEquals(AppConstants.GE_URL, nextActivity().getDataString());
		more.findViewById(R.id.more_rate_this_app_linearLayout).performClick();
		assertEquals(AppConstants.FN_URL, nextActivity().getDataString());
		more.findViewById(R.id.more_give_feedback_linearLayout).performClick();
		Intent mail = nextActivity();
		// Feedback opens a mailto intent to the app's email_id string with its email_subject.
		assertEquals("mailto:" + more.getString(R.string.email_id), mail.getDataString());
		assertEquals(more.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		more.getSharedPreferences("purchaseFile", 0).edit().putString("PurchaseTransactionKey", "DAM_Purchase_Success").commit();
		// With the purchase marker saved, a fresh MoreActivity hides its ad.
		assertEquals(View.GONE, Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.more_adView).getVisibility());
	}
}
