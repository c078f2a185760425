/*
 * Shows an announcement image passed in the intent as an AnnouncementModel. The image is sized
 * from the model's width and height in dp, downloaded on a background thread, and set on the UI
 * thread. The model's can_close decides whether the close button works and whether Back is
 * honoured. A non-empty model URL makes the image open that link when tapped.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.valtavo.msdk.model.AnnouncementModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ImageNotifyActivity extends XiPuBaseActivity {
	private ImageButton mIbClose;
	private ImageView mIvContent;
	private AnnouncementModel mAnnouncementModel;
	private boolean mCanClose;

	@Override
	public void initExecute() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mAnnouncementModel = intent.getExtras().getParcelable("announcement_model");
	}

	@Override
	public void initView() {
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_notify_image"));
		mIbClose = findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_ib_close"));
		mIvContent = findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_iv_content"));
		// Width and height strings are parsed as integers in dp; a non-numeric value throws
		// NumberFormatException.
		int width = SODensityUtil.dip2px(this, Integer.parseInt(mAnnouncementModel.getWidth()));
		int height = SODensityUtil.dip2px(this, Integer.parseInt(mAnnouncementModel.getHeight()));
		ViewGroup.LayoutParams layoutParams = mIvContent.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;

		mIvContent.setScaleType(ImageView.ScaleType.FIT_XY);
		// Empty or "1" allows closing. Any other value, such as "0", gives the close button no
		// listener and blocks Back.
		mCanClose = TextUtils.isEmpty(mAnnouncementModel.getCan_close())
				|| "1".equals(mAnnouncementModel.getCan_close());
		if (mCanClose) {
			mIbClose.setVisibility(View.VISIBLE);
			mIbClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Result code 24001 marks a dismissal by the close button; a Back press sets
					// no result.
					setResult(24001);
					finish();
				}
			});
		}

		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Downloads off the main thread. If the download fails the bitmap is null, so the
				// view shows no image.
				final Bitmap bitmap = getHttpBitmap(mAnnouncementModel.getImage());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mIvContent.setImageBitmap(bitmap);
					}
				});
			}
		};
		new Thread(r).start();

		if (!TextUtils.isEmpty(mAnnouncementModel.getUrl())) {
			mIvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(mAnnouncementModel.getUrl());
					intent.setData(content_url);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Opens a connection with a 6-second connect timeout and caching off, then decodes the stream
	 * into a Bitmap. The stream and connection are closed once opened. Any exception is printed
	 * and null is returned.
	 */
	public static Bitmap getHttpBitmap(String urlStr) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(urlStr);
			HttpURLConnection conn = null;
			if (urlStr.contains("http")) {
				conn = (HttpURLConnection) myFileURL.openConnection();
			} else if (urlStr.contains("https")) {
				conn = (HttpsURLConnection) myFileURL.openConnection();
			}
			conn.setConnectTimeout(6 * 1000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// While the announcement is not closable, Back does nothing.
		if (mCanClose)
			super.onBackPressed();
	}
}
