/*
 * Shows an announcement in a WebView whose size comes from the announcement's width and height.
 * The announcement model is read from the launching intent, and the URL to load is built from its
 * address plus the common parameters, app id and access token. Links always stay inside the view,
 * with two exceptions: the custom refresh URL reloads the built URL, and paths ending in .apk are
 * handed to another app through ACTION_VIEW. A load error shows a bundled error page and records
 * the failing URL so that a refresh retries it. Closing by button or back key works only when the
 * announcement allows it.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.http.SORequestParams;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.util.ParamUtil;

import java.util.HashMap;

@SuppressLint("NewApi")
public class WebNotifyActivity extends XiPuBaseActivity {

    private AnnouncementModel mAnnouncementModel;
    private WebView mWvContent;
    private String mUrl;
    private boolean mCanClose;
    private ImageButton mIbClose;

    @Override
    public void initExecute() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Requires a Parcelable extra under "announcement_model". An intent with no extras gives
        // null from getExtras(), and this line then throws.
        mAnnouncementModel =
            intent.getExtras().getParcelable("announcement_model");
    }

    @Override
    public void initView() {
        setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_notify_web"));
        mIbClose = findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_ib_close"));
        mWvContent = findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_wv_content"));

        // Width and height arrive as dp strings parsed with Integer.parseInt, so an empty or
        // non-numeric value throws NumberFormatException. For example, "300" becomes 300 dp
        // converted to pixels for the screen density.
        int width = SODensityUtil.dip2px(this, Integer.parseInt(mAnnouncementModel.getWidth()));
        int height = SODensityUtil.dip2px(this, Integer.parseInt(mAnnouncementModel.getHeight()));
        // The params are edited in place during onCreate, before the first layout pass, so the
        // view is measured at the new size.
        ViewGroup.LayoutParams layoutParams = mWvContent.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        // A missing or empty flag counts as closable, and so does "1". Any other value, such as
        // "0", leaves the close button without a listener and makes back presses do nothing.
        mCanClose = TextUtils.isEmpty(mAnnouncementModel.getCan_close())
            || ("1".equals(mAnnouncementModel.getCan_close()));
        if (mCanClose) {
            mIbClose.setVisibility(View.VISIBLE);
            mIbClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands result code 24002 to the starting activity before closing.
                    setResult(24002);
                    finish();
                }
            });
        }
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(this);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccesstoken());

        SORequestParams params = new SORequestParams(mAnnouncementModel.getUrl(), paramsMap);
        // The full URL is the request URL, a "?", and the parameter string. It is kept in mUrl so
        // the refresh link can reload it.
        mUrl = params.getUrl() + "?" + params.getParamsStr();
        mWvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWvContent.getSettings().setJavaScriptEnabled(true);
        mWvContent.getSettings().setDomStorageEnabled(false);
        mWvContent.getSettings().setBuiltInZoomControls(false);
        // Appends an SDK marker to the WebView's own user agent rather than replacing it.
        String ua = mWvContent.getSettings().getUserAgentString();
        mWvContent.getSettings()
            .setUserAgentString(ua + "; DemoPlay-" + "v1");
        mWvContent.requestFocus();

        mWvContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWvContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        mWvContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                // The refresh check compares the whole URL string, while the .apk check below uses
                // only the parsed path.
                if (url.equals("kwsdk://refresh_window")) {
                    view.loadUrl(mUrl);
                } else {
                    // Checking the path rather than the whole URL lets a query follow the file
                    // name. For example, ".../game.apk?v=2" has the path ".../game.apk" and still
                    // goes to ACTION_VIEW.
                    if (path != null && path.endsWith(".apk")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
                // Replaces mUrl, so a later refresh from the error page retries the page that
                // failed instead of the announcement URL.
                mUrl = failingUrl;
                view.loadUrl("file:///android_asset/xp_error.html");
            }
        });
        mWvContent.setWebChromeClient(new WebChromeClient());
        mWvContent.loadUrl(mUrl);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // When the announcement is not closable, the back press is swallowed and the activity
        // stays open.
        if (mCanClose) {
            super.onBackPressed();
        }
    }
}
