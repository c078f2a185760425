/*
 * Draws a red dot over an ordinary radio button when asked.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 右上角可显示红点(未读提示)的菜单项
 */
public class HintRadioButton extends RadioButton {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mShowBadge;

	public HintRadioButton(Context context) {
		this(context, null);
	}

	public HintRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.RED);
	}

	/**
	 * invalidate schedules onDraw, so the dot appears or disappears straight away.
	 */
	public void isShowBadge(boolean show) {
		mShowBadge = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so it sits above the text; at density 2 the radius is 10 px and
		// the centre is 20 px in from the right and from the top.
		if (mShowBadge) {
			float radius = 5 * getResources().getDisplayMetrics().density;
			canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, mPaint);
		}
	}
}
