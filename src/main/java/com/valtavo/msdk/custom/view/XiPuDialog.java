/*
 * Builds confirmation dialogs from a layout resource and a dialog style that are looked up by
 * name. The Builder holds a title, message, button labels, click listeners, a highlight state and
 * a cancelable flag. create() inflates the layout, fills in the texts, hides a button whose label
 * is empty, colours one button red and wires the listeners. The button handlers only forward to
 * the listeners, so dismissing the dialog is left to them.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;

/**
 * Adds no behaviour of its own; its constructors pass straight through to Dialog.
 */
public class XiPuDialog extends Dialog {

	/**
	 * 确定键有背景色
	 */
	public static final int BTN_STATE_CONFIRM = 1;
	/**
	 * Highlights the cancel button; this is the Builder's default.
	 */
	public static final int BTN_STATE_CANCEL = 2;

	public XiPuDialog(Context context) {
		super(context);
	}

	public XiPuDialog(Context context, int theme) {
		super(context, theme);
	}

	protected XiPuDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Every setter returns the builder so that calls can be chained before create().
	 */
	@SuppressLint("InflateParams")
	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mConfirm;
		private String mCancel;
		private int mBtnState = BTN_STATE_CANCEL; // 默认取消键有背景色，确定键无背景色
		private boolean mCancelable = true; // 默认点击能取消dialog
		DialogInterface.OnClickListener mPositiveButtonClickListener;
		DialogInterface.OnClickListener mNegativeButtonClickListener;

		/**
		 * The title defaults to a string resource; setting null or an empty string leaves the
		 * layout's own title text.
		 */
		public Builder(Context context) {
			this.mContext = context;
			mTitle = SOCommonUtil.S(context, "xp_dialog_tip");
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		public Builder setConfirm(String confirm) {
			this.mConfirm = confirm;
			return this;
		}

		public Builder setCancel(String cancel) {
			this.mCancel = cancel;
			return this;
		}

		public Builder setPositiveButton(
				DialogInterface.OnClickListener listener) {
			this.mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				DialogInterface.OnClickListener listener) {
			this.mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setButtonState(int buttonState) {
			this.mBtnState = buttonState;
			return this;
		}

		/**
		 * Stored here and applied by create() through setCancelable.
		 */
		public Builder setCanceable(boolean cancelable) {
			this.mCancelable = cancelable;
			return this;
		}

		/**
		 * 这个方法是对写好的布局用创建的XipuDialog的模板来创建<br>
		 * 主要是配置布局上信息<br>
		 * 布局里包括标题Title/内容Content/确定键Confirm/取消键Cancel<br>
		 */
		@SuppressWarnings("deprecation")
		public XiPuDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 用XipuDialog的模板来创建
			final XiPuDialog xpDialog = new XiPuDialog(mContext,
					SOCommonUtil.getRes4Sty(mContext, "XpDialog"));
			// 套入布局
			View layout = inflater.inflate(
					SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog"), null);
			// 设置Title的内容
			if (mTitle != null && !"".equals(mTitle)) {
				// The title and message are written only when they are non-empty; otherwise the
				// layout's text stays.
				TextView tvTitle = layout.findViewById(SOCommonUtil.getRes4Id(
						mContext, "xp_tv_dialog_title"));
                tvTitle.setText(mTitle);
			}
			// 设置Content的内容
			if (mMessage != null && !"".equals(mMessage)) {
				final TextView tvContent = layout.findViewById(SOCommonUtil
						.getRes4Id(mContext, "xp_tv_dialog_content"));
                tvContent.setText(mMessage);
			}
			// 设置确定按钮，若不需要则让其消失
			final Button btnConfirm = layout.findViewById(SOCommonUtil.getRes4Id(
					mContext, "xp_btn_dialog_confirm"));
			// A null or empty label hides the button, so a dialog can have one button or none.
			if (mConfirm != null && !"".equals(mConfirm)) {
                btnConfirm.setText(mConfirm);
			} else {
                btnConfirm.setVisibility(View.GONE);
			}
			// 设置取消按钮，若不需要则让其消失
			final Button btnCancel = layout.findViewById(SOCommonUtil.getRes4Id(
					mContext, "xp_btn_dialog_cancel"));
			if (mCancel != null && !"".equals(mCancel)) {
                btnCancel.setText(mCancel);
			} else {
                btnCancel.setVisibility(View.GONE);
			}
			// 配置按钮的背景/字体颜色
			if (mBtnState == BTN_STATE_CONFIRM) {
                btnConfirm.setTextColor(mContext.getResources().getColor(
						android.R.color.white));
                btnConfirm.setBackgroundResource(
						SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
			} else if (mBtnState == BTN_STATE_CANCEL) {
                btnCancel.setTextColor(mContext.getResources().getColor(
						android.R.color.white));
                btnCancel.setBackgroundResource(
						SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
			}
			// set the confirm button
			if (mPositiveButtonClickListener != null) {
				// This is the same view as btnConfirm, because it is looked up by the same id.
				Button btn_ok = layout.findViewById(SOCommonUtil.getRes4Id(
						mContext, "xp_btn_dialog_confirm"));
				btn_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener receives the dialog and BUTTON_POSITIVE; nothing here
						// dismisses the dialog.
						mPositiveButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			// set the cancel button
			if (mNegativeButtonClickListener != null) {
				Button btn_cancle = layout.findViewById(SOCommonUtil.getRes4Id(
						mContext, "xp_btn_dialog_cancel"));
				btn_cancle.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener receives the dialog and BUTTON_NEGATIVE, again without
						// dismissing it.
						mNegativeButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			xpDialog.setCancelable(mCancelable);
			// setContentView on the next line then makes this layout the dialog's whole content
			// view.
			xpDialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			xpDialog.setContentView(layout);
			return xpDialog;
		}
	}
}
