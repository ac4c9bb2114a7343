/*
 * Starts the stub servers, then builds the launcher activity with one static SDK sandbox flag
 * swapped for a fake that is put back only on the last line. Robolectric's TabHost leaves some
 * host work undone, so the method does it in order. It starts the current tab's content activity
 * and drains every queued service start, idling each service's looper and then the main one, so
 * the page has its data. Only then does it read the tabs, banner and list rows into one printed
 * block. Last, it lays the whole window out at a fixed 480x800 and draws it into a PNG.
 */
package com.dorvolia.fakingnewsforandroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.dorvolia.fakingnewsforandroid.update.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubs.CheckoutServerStub;
import stubs.NewsSiteStub;
import stubs.PurchaseBackendStub;

/**
 * The start command of README.md, not a test (its name keeps it out of the test run): starts the
 * stubs/ servers on loopback, opens the launcher activity under Robolectric, does the host's part
 * (starts the current tab's activity as TabHost does and runs the services it asks for), then prints
 * the tabs and rows on the screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		// Loads the native graphics on this thread before the image loader's threads need it.
		BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.ic_launcher)
				.copyPixelsToBuffer(ByteBuffer.allocate(48 * 48 * 4));
		// Started before the activity is built, so anything fetched during setup or by the
		// services below finds a listener.
		NewsSiteStub.start();
		PurchaseBackendStub.start();
		CheckoutServerStub.start();
		// SDK 35's sandbox flag breaks LocalActivityManager under Robolectric.
		FeatureFlags flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		// The real flags object stays in flags so the static field can be restored at the end of
		// the method.
		FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl(flags);
		fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() drives the activity through create, start and resume, so the TabHost and its
		// recorded specs exist before they are read.
		FakingNewsForAndroidTabActivity tabs = Robolectric.buildActivity(FakingNewsForAndroidTabActivity.class, launcher).setup().get();
		TabHost host = tabs.getTabHost();
		String tag = host.getCurrentTabTag();
		// The shadow of the current tab's spec returns the Intent the tab was added with; that
		// Intent is what the host would start.
		Intent content = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		// LocalActivityManager starts the child activity under the tab's tag, and its decor view
		// is what TabHost would have placed in tabcontent.
		View page = tabs.getLocalActivityManager().startActivity(tag, content).getDecorView();
		((FrameLayout) tabs.findViewById(android.R.id.tabcontent)).addView(page);
		// Drains the application's queue of started services until it returns null, including
		// starts queued while earlier ones ran; each Intent is run as UpdateService with flags 0
		// and startId 1.
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
			// The service's own looper is read by field name and idled, so its queued work
			// finishes before the next queued Intent is taken.
			shadowOf((Looper) ReflectionHelpers.getField(c.get(), "mServiceLooper")).idle();
		}
		// Runs callbacks the services posted to the main thread, so the list below already holds
		// what they delivered.
		shadowOf(Looper.getMainLooper()).idle();

		// Robolectric's TabHost only records the tabs: put their indicators on the tab bar as TabHost does.
		StringBuilder out = new StringBuilder("Tabs:");
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
		for (TabHost.TabSpec spec : specs) {
			View indicator = shadowOf(spec).getIndicatorAsView();
			// addView throws IllegalStateException for a view that still has a parent, so the
			// indicator is detached first.
			if (indicator.getParent() != null) ((ViewGroup) indicator.getParent()).removeView(indicator);
			host.getTabWidget().addView(indicator);
			CharSequence name = ((TextView) indicator.findViewById(R.id.tabsText)).getText();
			// The current tab is bracketed: tabs A and B with B current print "Tabs: A [B]".
			out.append(spec.getTag().equals(tag) ? " [" + name + "]" : " " + name);
		}
		// Marks the selected indicator only after all of them sit on the widget.
		host.getTabWidget().setCurrentTab(host.getCurrentTab());
		out.append("\nBanner ad: ").append(tabs.findViewById(R.id.tabs_adView).getVisibility() == View.VISIBLE ? "shown" : "hidden");
		ListAdapter rows = ((ListView) page.findViewById(R.id.categoryhome_listView)).getAdapter();
		out.append("\nRows of ").append(tag).append(":");
		// With no adapter the loop never runs and only the "Rows of" header is printed.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			// A null convertView and parent make the adapter inflate a fresh row for each index.
			View row = rows.getView(i, null, null);
			out.append("\n  ").append(((TextView) row.findViewById(R.id.categoryhome_list_item_articleName_textView)).getText())
					.append(" | ").append(((TextView) row.findViewById(R.id.categoryhome_list_item_article_date_textView)).getText())
					.append(" | ").append(((TextView) row.findViewById(R.id.categoryhome_list_item_article_author_textView)).getText());
		}
		System.out.println(out);

		View screen = tabs.getWindow().getDecorView();
		// EXACTLY specs force the 480x800 size whatever the content wants; layout at the origin
		// then matches the bitmap drawn into below.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Resolved against the working directory; FileOutputStream throws if the target directory
		// does not exist.
		File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
		try (FileOutputStream stream = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen: " + png);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}
}
