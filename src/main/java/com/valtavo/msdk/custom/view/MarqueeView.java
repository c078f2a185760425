/*
 * Shows one text row at a time in a ViewFlipper and slides the next row up from below at each
 * flip. startWithText adds rows as TextViews. startWithTextListener attaches a click handler to an
 * existing matching row, or to a newly added one.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 竖直滚动的公告，每条公告一行
 */
public class MarqueeView extends ViewFlipper {
	/**
	 * Defaults to 0, which is fully transparent; set it before adding rows, because each row takes
	 * the colour only when it is created.
	 */
	private int mTextColor;

	public MarqueeView(Context context) {
		super(context);
		setAnimDuration(500);
	}

	public void setAnimDuration(long duration) {
		// The incoming row starts one of its own heights below and slides into place, while the
		// outgoing row moves up by one height.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(duration);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(duration);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setInterval(int interval) {
		setFlipInterval(interval);
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	/**
	 * 加一行，多于一行时开始滚动
	 */
	public void startWithText(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(mTextColor);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Flipping starts when the second row arrives and is not restarted once it is running.
		if (getChildCount() > 1 && !isFlipping()) {
			startFlipping();
		}
	}

	/**
	 * 点击该行时执行listener；没有该行时先加上
	 */
	public void startWithTextListener(String text, View.OnClickListener listener) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			// Only a matching row without a listener is reused; if every match already has one, a
			// duplicate row is added at the end.
			if (TextUtils.equals(tv.getText(), text) && !tv.hasOnClickListeners()) {
				tv.setOnClickListener(listener);
				return;
			}
		}
		startWithText(text);
		getChildAt(getChildCount() - 1).setOnClickListener(listener);
	}
}
