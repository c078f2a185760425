/*
 * Builds and configures a modal dialog that shows a remote image above up to two buttons, then
 * wires their clicks to caller callbacks. Callers chain the Builder setters first, because create
 * reads the builder's fields only once, while it builds the view tree. A QuitModel supplies the
 * image address and, by default, a link that tapping the image opens through an ACTION_VIEW
 * intent. An image listener set on the builder takes the place of that link behaviour. The button
 * and image callbacks receive the dialog itself, so the caller decides when to dismiss it.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.ixtano.util.common.SOCommonUtil;
import com.valtavo.msdk.model.QuitModel;

/**
 * Dialog whose contents are assembled by the nested Builder; the constructors only pass their
 * arguments through to Dialog.
 */
public class XiPuWithImageDialog extends Dialog {
    /* *
     * 点击了图片
     * */
    public static final int BTN_STATE_IMAGE = 3;

    //突出显示确定按钮
    public static final int BTN_STATE_CONFIRM = 1;

    //突出显示取消按钮
    public static final int BTN_STATE_CANCEL = 2;

    protected XiPuWithImageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public XiPuWithImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public XiPuWithImageDialog(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    public static class Builder {
        Context mContext;
        private String mConfirm;
        private String mCancel;
        /**
         * Each listener stays null unless set; a null listener means create attaches no click
         * handler to that view.
         */
        DialogInterface.OnClickListener mPositiveButtonClickListener;
        DialogInterface.OnClickListener mNegativeButtonClickListener;
        DialogInterface.OnClickListener mImageClickListener;
        /**
         * Any value other than BTN_STATE_CONFIRM or BTN_STATE_CANCEL leaves both buttons
         * unhighlighted.
         */
        private int mBtnState = BTN_STATE_CANCEL;//默认突出显示取消按钮
        /**
         * Passed to Dialog.setCancelable in create; true by default, so the back key closes the
         * dialog unless the caller turns it off.
         */
        private boolean mCancelable = true;
        /**
         * Held so the image click handler can read the link when the image is tapped, not when
         * create runs.
         */
        QuitModel mQuitModel;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setConfirm(String confirmText) {
            this.mConfirm = confirmText;
            return this;
        }

        public Builder setCancel(String cancelText) {
            this.mCancel = cancelText;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setImageButton(DialogInterface.OnClickListener listener) {
            this.mImageClickListener = listener;
            return this;
        }

        /**
         * Takes BTN_STATE_CONFIRM or BTN_STATE_CANCEL; the value is not checked here, only
         * compared in create.
         */
        public Builder setButtonState(int state){
            this.mBtnState = state;
            return this;
        }

        //设置手机返回键是否隐藏
        public Builder setCanceable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Inflates the layout, fills it from the builder's fields and the given model, and returns
         * the dialog without showing it. The theme, layout, view IDs and drawable are looked up by
         * name through SOCommonUtil, so those names must exist in the app's resources.
         */
        @SuppressLint({"ResourceAsColor", "ResourceType"})
        public XiPuWithImageDialog create(QuitModel quitModel) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final XiPuWithImageDialog xsDialog = new XiPuWithImageDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "XpDialog"));
            View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_image"), null);
            mQuitModel = quitModel;

            // With a null model no image is loaded and no link handler is attached, but the image
            // view stays in the layout.
            if (mQuitModel != null) {
                RoundedImageView imageView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_dialog_image"));
                Glide.with(mContext).load(quitModel.getImage()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getUrl returns "" for a missing link, so an unset link makes the tap do
                        // nothing instead of starting an empty intent.
                        if (!TextUtils.isEmpty(mQuitModel.getUrl())) {
                            Uri uri = Uri.parse(mQuitModel.getUrl());
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            //确定按钮
            Button tvConfirm = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_confirm"));
            // A null or empty text hides the button entirely, e.g. setConfirm("") leaves only the
            // cancel button visible.
            if (mConfirm != null && !"".equals(mConfirm)) {
                tvConfirm.setText(mConfirm);
            } else {
                tvConfirm.setVisibility(View.GONE);
            }

            //取消按钮
            Button tvCancel = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_cancel"));
            if (mCancel != null && !"".equals(mCancel)) {
                tvCancel.setText(mCancel);
            } else {
                tvCancel.setVisibility(View.GONE);
            }

            //根据按钮状态，突出显示确定按钮或者取消按钮
            if (mBtnState == XiPuWithImageDialog.BTN_STATE_CONFIRM) {
                // Highlighting is applied even to a hidden button; with the default
                // BTN_STATE_CANCEL and no cancel text, no visible button is highlighted.
                tvConfirm.setTextColor(mContext.getResources().getColor(android.R.color.white));
                tvConfirm.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
            } else if (mBtnState == XiPuWithImageDialog.BTN_STATE_CANCEL) {
                tvCancel.setTextColor(mContext.getResources().getColor(android.R.color.white));
                tvCancel.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
            }

            // Without a listener the button is still shown but a tap does nothing, and the dialog
            // stays open.
            if (mPositiveButtonClickListener != null) {
                Button btnOK = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_confirm"));
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not dismissed here; the listener gets xsDialog so it can
                        // call dismiss itself.
                        mPositiveButtonClickListener.onClick(xsDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (mNegativeButtonClickListener != null) {
                Button btnCancle = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_cancel"));
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNegativeButtonClickListener.onClick(xsDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            //如果设置了图片点击监听，就替换图片原有的跳转点击
            if (mImageClickListener != null) {
                // This block must come after the QuitModel block: setOnClickListener keeps only
                // the last listener, so this one replaces the link-opening handler.
                RoundedImageView imageView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_dialog_image"));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mImageClickListener.onClick(xsDialog, XiPuWithImageDialog.BTN_STATE_IMAGE);
                    }
                });
            }

            //是否使用 返回键隐藏窗口
            xsDialog.setCancelable(mCancelable);
            // The content is sized to wrap its children, so the dialog takes the size of the
            // inflated layout.
            xsDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            xsDialog.setContentView(layout);
            return xsDialog;
        }

    }
}
