/*
 * Sends the SDK's two HTTP requests and turns their replies into models. obtainConfig posts the
 * common parameters plus the app id, and on success stores the parsed ConfigModel in ParamUtil. It
 * signals CHECKCONFIGDATA_FINISH from onFinished whether or not parsing worked. upgrade sends a
 * GET to the upgrade endpoint and answers the handler. It sends UPGRADE_SUCCESS with the model,
 * UPGRADE_NORMAL when the reply has no download URL, or UPGRADE_FAILURE on a parse, HTTP or code
 * error.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.model.UpgradeModel;

import java.util.HashMap;

/**
 * 数据请求网络层封装
 */
public class NetworkUtil {

    public static void obtainConfig(final Activity activity, final Handler handler) {
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams("https://api.demoplay.example/v1/app/config", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The mapper turns the reply into a string array, and the code reads the
                    // element at index 1 as the data JSON.
                    String[] datas = SOJsonMapper.fromJson(result);
                    SOLogUtil.i("XiPuSDK_TAG", datas.toString(),ParamUtil.isDebug);
                    // An empty array stores nothing, so the previously stored config stays in
                    // place.
                    if (datas.length != 0) {
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                        ConfigModel model = new ConfigModel();
                        model.setPassword_url(jsonObject.getStringDef("password_url"));
                        model.setAgreement_url(jsonObject.getStringDef("agreement_url"));
                        model.setPay_url(jsonObject.getStringDef("pay_url"));
                        model.setUse_randname(jsonObject.getStringDef("use_randname"));
                        model.setRandname_prefix(jsonObject.getStringDef("randname_prefix"));
                        model.setBroadcast(jsonObject.getStringDef("broadcast"));
                        model.setSuggest_url(jsonObject.getCompareStringDef("show_suggest",
                            "suggest_url", "1"));
                        model.setHelp_url(jsonObject.getCompareStringDef("show_help", "help_url",
                            "1"));
                        String quit_config = jsonObject.getStringDef("quit_config");
                        // An empty or missing quit_config stores a null QuitModel. That makes
                        // DialogUtil.createExitDialog pick the plain exit dialog.
                        if (!TextUtils.isEmpty(quit_config)) {
                            XPJSONObject quitJson = new XPJSONObject(quit_config);
                            QuitModel quitModel = new QuitModel(quitJson.getStringDef("image"),quitJson.getStringDef("url"));
                            model.setQuitModel(quitModel);
                        }else{
                            model.setQuitModel(null);
                        }
                        // The stored config is replaced only after every field has been read, so
                        // an exception partway through leaves the old config untouched.
                        ParamUtil.setConfigModel(model);
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the handler's only signal from this request
                    // is CHECKCONFIGDATA_FINISH.
                    SOLogUtil.i("XiPuSDK_TAG", e.toString(),ParamUtil.isDebug);
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.i("XiPuSDK_TAG", ex.toString(),ParamUtil.isDebug);

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.i("XiPuSDK_TAG", cex.toString(),ParamUtil.isDebug);

            }

            @Override
            public void onFinished() {
                // The handler may be null, in which case the config is fetched and stored without
                // any notification.
                if (handler != null) {
                    handler.sendEmptyMessage(HandlerConfig.CHECKCONFIGDATA_FINISH);
                }
            }
        });
    }

    public static void upgrade(final Activity activity, final Handler handler) {
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(activity);
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams("https://api.demoplay.example/v1/app/upgrade", paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    SOLogUtil.i("XiPuSDK_TAG", datas.toString(),ParamUtil.isDebug);
                    if (datas.length != 0) {
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                        String title = jsonObject.getStringDef("title");
                        String description = jsonObject.getStringDef("description");
                        String downloadUrl = jsonObject.getStringDef("downloadUrl");
                        UpgradeModel model = new UpgradeModel(title, description, downloadUrl);
                        // An empty downloadUrl counts as no update available, and the title and
                        // description are then ignored.
                        if (!TextUtils.isEmpty(model.getDownloadUrl())) {
                            Message msg = new Message();
                            msg.obj = model;
                            msg.what = HandlerConfig.UPGRADE_SUCCESS;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(HandlerConfig.UPGRADE_NORMAL);
                        }
                    }
                } catch (Exception e) {
                    SOLogUtil.e("XiPuSDK_TAG", e.toString(),ParamUtil.isDebug);
                    // Any exception while reading the reply is reported the same way as a network
                    // failure.
                    handler.sendEmptyMessage(HandlerConfig.UPGRADE_FAILURE);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // HTTP errors and code errors both report UPGRADE_FAILURE, so the handler cannot
                // tell them apart.
                handler.sendEmptyMessage(HandlerConfig.UPGRADE_FAILURE);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                handler.sendEmptyMessage(HandlerConfig.UPGRADE_FAILURE);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
