/*
 * Downloads an image on a new thread for each call and hands the result to ImageCallback on the
 * main thread.
 */
package com.valtavo.msdk.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * 后台线程下载图片，在主线程回调(失败时drawable为null)
 */
public class AsyncImageLoader {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public void loadDrawable(final String imageUrl, final ImageCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				// try-with-resources closes the stream; any failure, including a malformed URL,
				// leaves drawable null.
				try (InputStream is = new URL(imageUrl).openStream()) {
					drawable = Drawable.createFromStream(is, imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable result = drawable;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The URL is passed back so one callback can serve several loads and tell
						// them apart.
						callback.imageLoaded(result, imageUrl);
					}
				});
			}
		}).start();
	}
}
