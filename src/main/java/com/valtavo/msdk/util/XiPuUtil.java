/*
 * Static helpers for loading the SDK config, showing a single shared progress dialog and saving a
 * screenshot labelled with account and password. sProgress and the CANCEL timer belong together.
 * showProgress first closes any earlier dialog and its pending timer before it opens a new one,
 * and cancelProgress clears both.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XiPuUtil {
	private static ProgressDialog sProgress;
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	/**
	 * One shared Runnable, so removeCallbacks can drop a pending auto-close.
	 */
	private static final Runnable CANCEL = new Runnable() {
		@Override
		public void run() {
			cancelProgress();
		}
	};

	/**
	 * 读取清单中的应用配置
	 */
	public static void init(Activity activity) {
		ParamUtil.loadConfig(activity);
	}

	/**
	 * millis为0时一直显示到cancelProgress()，大于0时到时自动关闭
	 */
	@SuppressWarnings("deprecation")
	public static void showProgress(Activity activity, boolean cancelable, long millis) {
		cancelProgress();
		sProgress = new ProgressDialog(activity);
		sProgress.setCancelable(cancelable);
		sProgress.show();
		// With millis 3000 the dialog closes after 3 s unless cancelProgress runs first.
		if (millis > 0) {
			HANDLER.postDelayed(CANCEL, millis);
		}
	}

	public static void cancelProgress() {
		HANDLER.removeCallbacks(CANCEL);
		if (sProgress != null) {
			try {
				// dismiss can throw when the window the dialog belongs to is already gone; the
				// reference is cleared either way.
				sProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			sProgress = null;
		}
	}

	/**
	 * 截取当前屏幕，写上账号密码，保存到相册目录；返回保存的文件
	 */
	public static File screenCapture(Activity activity, String account, String password) throws IOException {
		View view = activity.getWindow().getDecorView();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Before layout the decor view has size 0, so the display size is used instead.
		int width = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// Sizes scale with density: at density 2 the text is 36 px, starts 40 px from the left,
		// and has baselines at 80 and 140 px.
		paint.setTextSize(18 * dm.density);
		canvas.drawText("账号: " + account, 20 * dm.density, 40 * dm.density, paint);
		canvas.drawText("密码: " + password, 20 * dm.density, 70 * dm.density, paint);

		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// If the directory cannot be created, opening the file below throws an IOException, which
		// propagates to the caller.
		dir.mkdirs();
		// The name holds the account and the current time in milliseconds, so repeated captures do
		// not overwrite each other.
		File file = new File(dir, "xp_" + account + "_" + System.currentTimeMillis() + ".png");
		try (OutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return file;
	}
}
