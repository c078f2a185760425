/*
 * Implements a floating ball that the user drags around inside a RelativeLayout, positioned purely
 * by its left and top margins. The constructor places it at one of six start positions, then a
 * Handler message sent five seconds later slides it half off the nearest side. On ACTION_DOWN the
 * pending slide is cancelled and the start point and margins are saved. ACTION_MOVE offsets and
 * clamps the margins, and dragging into a central zone hides the parent once. ACTION_UP either
 * opens the menu popup supplied through setMenuLayout, for a tap, or snaps the ball to an edge and
 * restarts the five second timer; dismissing the popup also restarts it.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.log.SOLogUtil;
import com.valtavo.msdk.util.ParamUtil;

public class MenuBallImageView extends ImageView {
	/**
	 * Start positions accepted by the constructor; initCoordinate throws for any other value.
	 */
	public static final int LEFT_TOP = 100;
	public static final int LEFT_CENTER = 101;
	public static final int LEFT_BOTTOM = 102;
	public static final int RIGHT_TOP = 103;
	public static final int RIGHT_CENTER = 104;
	public static final int RIGHT_BOTTOM = 105;

	private static final String TAG = MenuBallImageView.class.getName();

	/**
	 * Width and height of the ball in pixels, set from 42dp in initView.
	 */
	private int mBallsize = 0;
	private Paint mPaint;
	private MenuBallImageView mMenuBallImageView;
	/**
	 * Menu width used when the menu layout has not been measured yet.
	 */
	protected int mMenuLayoutWidth;

	private LinearLayout mMenuLayout;

	/**
	 * Left and top margins are the ball's position inside the parent; the right margin only
	 * changes when the ball sits on the right edge.
	 */
	private int mMarginLeft = 0;
	private int mMarginTop = 0;
	private int mMarginRight = 0;
	/**
	 * Raw screen coordinates of the finger at ACTION_DOWN, and at the latest move or release.
	 */
	private int mFirstX;
	private int mFirstY;
	private int mLastX;
	private int mLastY;

	// 按下时的边距
	private int mLastMarginLeft = 0;
	private int mLastMarginTop = 0;

	public PopupWindow popupWindow = null;
	private int mScreenWidth, mScreenHeight;
	private Context mContext;

	private boolean mIsScreenLandscape;
	private DisplayMetrics metrics;

	// 虚拟按钮的高度
	private int mVirtualBarHeigh;

	/**
	 * Field initializers run in order, so pointY starts at mRadius (12) and onDraw puts the badge
	 * centre at y = 17.
	 */
	private float mRadius = 12;// 消息提示的半径
	private float pointX = mRadius;
	private float pointY = mRadius;

	private int mBadgeCount = 0;
	/**
	 * Starts true and is cleared by sayGoodbye, so the parent can be hidden only once per
	 * instance.
	 */
	private boolean isSay = true;

	private OnBallMoveListener mOnballMoveListener;

	/**
	 * Message 0 moves the ball half off whichever side its left margin is nearer to and restores
	 * the normal background.
	 */
	@SuppressLint("HandlerLeak")
	private Handler ghostViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
				// 移动到最左边，并隐藏一半
				if (mMarginLeft <= mScreenWidth / 2) {
					// With a 126px ball the left margin becomes -63, so half of the ball stays
					// visible.
					mMarginLeft = 0 - MenuBallImageView.this.mBallsize / 2;
				} else {
					// On a 1080px wide screen with a 126px ball the left margin is 1017, leaving
					// 63px on screen.
					mMarginLeft = mScreenWidth - mBallsize
							/ 2;
					mMarginRight = 0 - mBallsize / 2;
				}
				params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
				setLayoutParams(params);
				setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,
						"xp_bubble_normal"));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public interface OnBallMoveListener {
		void showTips();

		void hideTips();
	}

	/**
	 * initView runs before the listener is stored, so nothing during setup calls the listener.
	 */
	public MenuBallImageView(Context context, int coordinate,
							 OnBallMoveListener onBallMoveListener) {
		super(context);
		initView(context, coordinate);
		mMenuBallImageView = this;
		mOnballMoveListener = onBallMoveListener;
	}

	private void initView(Context context, int coordinate) {
		mContext = context;
		mPaint = new Paint();

		mBallsize = SODensityUtil.dip2px(mContext, 42);
		obtainScreenValue();
		// obtainScreenValue must run first, because initCoordinate reads the screen size it fills
		// in.
		initCoordinate(coordinate);
		setLocation();
		setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,
				"xp_bubble_normal"));
		// Starts the five second timer; ACTION_DOWN removes this message so the ball does not
		// slide while it is held.
		ghostViewHandler.sendEmptyMessageDelayed(0, 5000);
	}

	private void setLocation() {
		// Anchoring to the parent's top-left makes the margins alone decide where the ball sits.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBallsize, mBallsize);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		setLayoutParams(params);
	}

	private void obtainScreenValue() {
		// 判断是否横屏
		mIsScreenLandscape = SODensityUtil.isScreenLandscape(mContext);
		// 获取虚拟按钮的高度
		mVirtualBarHeigh = SODensityUtil.getVirtualBarHeigh(mContext);
		// The display metrics are read only while a size is unknown; touch handling and antoEdge
		// later replace them with the container's size.
		if (mScreenHeight == 0 || mScreenWidth == 0) {
			metrics = mContext.getResources().getDisplayMetrics();
			mScreenWidth = metrics.widthPixels;
			mScreenHeight = metrics.heightPixels;
		}
	}

	private void initCoordinate(int coordinate) {
		switch (coordinate) {
		case LEFT_TOP:
			mMarginTop = 0;
			mMarginLeft = 0;
			break;
		case LEFT_CENTER:
			mMarginLeft = 0;
			// Example: height 1920 and ball 126 gives 960 - 63 = 897, which centres the ball
			// vertically.
			mMarginTop = mScreenHeight / 2 - mBallsize / 2;
			break;
		case LEFT_BOTTOM:
			mMarginLeft = 0;
			mMarginTop = mScreenHeight - mBallsize;
			break;
		case RIGHT_TOP:
			mMarginTop = 0;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
			break;
		case RIGHT_CENTER:
			mMarginTop = mScreenHeight / 2 - mBallsize / 2;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
			break;
		case RIGHT_BOTTOM:
			mMarginTop = mScreenHeight - mBallsize;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
			break;
		default:
			// Any value other than the six position constants is rejected.
			throw new RuntimeException("Params Error in position");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			ghostViewHandler.removeMessages(0);
			// 获取容器的宽高
			RelativeLayout parent = (RelativeLayout) getParent();
			// The bounds come from the parent's parent, whose size can differ from the display
			// metrics.
			if (parent != null) {
				ViewGroup container = (ViewGroup) parent.getParent();
				mScreenWidth = container.getWidth();
				mScreenHeight = container.getHeight();
			}

			setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,
					"xp_bubble_press"));
			mFirstX = (int) event.getRawX();
			mFirstY = (int) event.getRawY();

			// The margins at press time are saved so that each move adds the total finger offset
			// once, rather than adding it up step by step.
			mLastMarginLeft = mMarginLeft;
			mLastMarginTop = mMarginTop;
			break;
		}

		case MotionEvent.ACTION_MOVE:

			int moveX = (int) event.getRawX() - mFirstX;
			int moveY = (int) event.getRawY() - mFirstY;

			mMarginLeft = mLastMarginLeft + moveX;
			mMarginTop = mLastMarginTop + moveY;

			// Clamps the ball fully inside the bounds; e.g. width 1080, ball 126, margin 1050
			// becomes 954.
			if (mMarginLeft <= 0) {
				mMarginLeft = 0;
			} else if (mMarginLeft + mBallsize >= mScreenWidth) {
				mMarginLeft = mScreenWidth - mBallsize;
			}
			if (mMarginTop <= 0) {
				mMarginTop = 0;
			} else if (mMarginTop + mBallsize >= mScreenHeight) {
				mMarginTop = mScreenHeight - mBallsize;
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			setLayoutParams(params);

			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();

			// The central zone is an 80dp square around the centre of the bounds, tested against
			// the finger's raw position.
			int centerZoneHalfSize = SODensityUtil.dip2px(mContext, 40);
			int mCenterLittleX = mScreenWidth / 2 - centerZoneHalfSize;
			int mCenterBigX = mScreenWidth / 2 + centerZoneHalfSize;
			int mCenterLittleY = mScreenHeight / 2 - centerZoneHalfSize;
			int mCenterBigY = mScreenHeight / 2 + centerZoneHalfSize;
			if (mLastX > mCenterLittleX && mLastX < mCenterBigX
					&& mLastY > mCenterLittleY && mLastY < mCenterBigY) {
				sayGoodbye();
			}
			// Tips appear only when the finger has moved more than 8px on both axes.
			if (Math.abs(mFirstX - mLastX) > 8
					&& Math.abs(mFirstY - mLastY) > 8) {
				if (mOnballMoveListener != null) {
					mOnballMoveListener.showTips();
				}

			}

			break;

		case MotionEvent.ACTION_UP:
			// 未移动则显示菜单，否则移动到最左或最右边
			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();
			// Under 8px on both axes counts as a tap, e.g. dx 5 and dy 3 opens the menu; a move of
			// exactly 8 on either axis counts as a drag.
			if (Math.abs(mFirstX - mLastX) < 8
					&& Math.abs(mFirstY - mLastY) < 8) {
				showBallMenu();
			} else {
				ghostViewHandler.sendEmptyMessageDelayed(0, 5000);
				antoEdge();
			}
			// Tips are hidden on every release, whether it was a tap or a drag.
			if (mOnballMoveListener != null) {
				mOnballMoveListener.hideTips();
			}

			break;

		default:
			break;
		}
		return true;
	}

	// 拖到屏幕中心时隐藏悬浮球
	private void sayGoodbye() {
		// Hides the ball's parent RelativeLayout rather than the ball, after a toast and a one
		// second vibration.
		if (isSay) {
			Toast.makeText(mContext, "下次再见，奴家会想你的！~", Toast.LENGTH_SHORT).show();
			Vibrator vibrator = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(1000);

			RelativeLayout pView = (RelativeLayout) getParent();
			pView.setVisibility(View.GONE);
			pView.clearFocus();
			pView.setFocusable(false);
			isSay = false;
		}

	}

	/**
	 * 自动移到左或右边
	 */
	public void antoEdge() {

		// Refreshes the bounds, then snaps to x = 0 or x = width - ball depending on which half
		// the left margin is in; e.g. margin 600 of 1080 gives 954.
		RelativeLayout parent = (RelativeLayout) getParent();
		ViewGroup container = (ViewGroup) parent.getParent();

		RelativeLayout.LayoutParams params;
		if (container != null) {
			mScreenWidth = container.getWidth();
			mScreenHeight = container.getHeight();
			params = (RelativeLayout.LayoutParams) getLayoutParams();
			// 移动到最左边
			if (mMarginLeft <= mScreenWidth / 2) {
				mMarginLeft = 0;
			} else {// 移到最右边
				mMarginLeft = mScreenWidth - mBallsize;
			}
			params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			setLayoutParams(params);
		}

	}

	@SuppressLint("NewApi")
	private void showBallMenu() {

		// Opens only when a menu layout has been set and no popup is showing; the ball is hidden
		// while the menu is open.
		if (mMenuLayout != null && popupWindow == null) {
			mMenuBallImageView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			// 移动到最左边
			if (mMarginLeft <= mScreenWidth / 2) {
				mMarginLeft = 0;
			} else {
				mMarginLeft = mScreenWidth - mBallsize;
				mMarginRight = 0;
			}
			params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			setLayoutParams(params);

			popupWindow = new PopupWindow(mMenuLayout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			int[] location = new int[2];
			this.getLocationOnScreen(location);
			SOLogUtil.e(TAG, location[0] + "," + location[1], ParamUtil.isDebug);
			SOLogUtil.e(TAG, mMenuLayoutWidth + "," + this.getWidth(),
					ParamUtil.isDebug);
			// An unshown menu layout reports width 0, so the width passed to setMenuLayout is used
			// instead.
			int finalMenuLayoutWidth = mMenuLayout.getWidth();
			if (mMenuLayout.getWidth() == 0) {
				finalMenuLayoutWidth = mMenuLayoutWidth;
			}
			SOLogUtil.e(TAG, finalMenuLayoutWidth + "," + this.getWidth(),
					ParamUtil.isDebug);
			int sdk = Build.VERSION.SDK_INT;
			Drawable picLeft = getResources().getDrawable(
					SOCommonUtil
							.getRes4Dra(mContext, "xp_bubble_bg_left"))
					.mutate();
			Drawable picRight = getResources()
					.getDrawable(
							SOCommonUtil.getRes4Dra(mContext,
									"xp_bubble_bg_right")).mutate();
			// On the left half the menu opens at the ball's screen position; on the right half its
			// left edge is placed at the width minus the menu width, e.g. 1080 - 400 = 680.
			if (mMarginLeft <= mScreenWidth / 2) {
				// setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					mMenuLayout.setBackgroundDrawable(picLeft);
				} else {
					mMenuLayout.setBackground(picLeft);
				}
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						android.R.color.transparent));
				popupWindow.showAtLocation(this, Gravity.NO_GRAVITY,
						location[0], location[1]);
			} else {
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					mMenuLayout.setBackgroundDrawable(picRight);
				} else {
					mMenuLayout.setBackground(picRight);
				}
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						android.R.color.transparent));
				popupWindow.showAtLocation(this, Gravity.NO_GRAVITY,
						mScreenWidth - finalMenuLayoutWidth, location[1]);
			}
			setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,
					"xp_bubble_press"));
			// Clearing popupWindow lets the next tap open the menu again; the timer restarts and
			// the ball is shown again.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					MenuBallImageView.this
							.setBackgroundResource(SOCommonUtil.getRes4Dra(
									mContext, "xp_bubble_press"));
					popupWindow = null;
					ghostViewHandler.sendEmptyMessageDelayed(0, 5000);
					mMenuBallImageView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Must be called before a tap can open the menu; any click on the menu layout dismisses the
	 * popup.
	 */
	public void setMenuLayout(LinearLayout menuLayout, int MenuLayoutWidth) {
		mMenuLayout = menuLayout;
		mMenuLayoutWidth = MenuLayoutWidth;
		mMenuLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no badge the circle is still drawn, but in transparent paint.
		if (mBadgeCount > 0) {
			mPaint.setColor(Color.RED);
		} else {
			mPaint.setColor(Color.TRANSPARENT);
		}
		mPaint.setAntiAlias(true);
		// The badge sits 5px in from the top-right corner, e.g. x = 126 - 12 - 5 = 109 for a 126px
		// ball.
		canvas.drawCircle(this.getWidth() - mRadius - 5, pointY + 5, mRadius,
				mPaint);
		// Invalidating from onDraw schedules another draw straight away, so a new count from
		// isShowBadge shows up without a separate invalidate.
		invalidate();
	}

	/**
	 * Only stores the count; the next frame drawn by onDraw shows it.
	 */
	public void isShowBadge(int badgeCount) {
		this.mBadgeCount = badgeCount;
	}

}
