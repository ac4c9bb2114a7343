/*
 * Loads remote images into ImageViews without blocking the UI thread. DisplayImage serves an image
 * from the memory cache at once; otherwise it queues load on a pool of three threads. load reads a
 * disk copy, downloading it first when absent. The result is cached in memory and posted back to
 * the main thread. Each view's tag ties it to its latest url, so only the most recent request ends
 * up shown.
 */
package com.dorvolia.fakingnewsforandroid.usables.imagecacher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails off the UI thread, keeps them in memory and in the app's cache directory, and
 * sets each on its ImageView once loaded.
 */
public class ImageLoader {

	/**
	 * Synchronized because the pool threads write to it while the UI thread reads from it.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final File cacheDir;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper so that ImageView updates run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "thumbnails");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The view remembers the last url asked for it, so a late image never lands on a reused row.
		imageView.setTag(url);
		// Until a background load finishes, the view keeps whatever bitmap it already shows.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				// A failed download or an undecodable file leaves the view as it is and caches
				// nothing.
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The file name is the url's hashCode, so the same url always finds the same disk copy.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				URLConnection connection = new URL(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			// decodeFile returns null for a file that is not an image.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.w("ImageLoader", "Could not load " + url, e);
			// Drops a partial or broken download so that the next request fetches the image again.
			file.delete();
			return null;
		}
	}
}
