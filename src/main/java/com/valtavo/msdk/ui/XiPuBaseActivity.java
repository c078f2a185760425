/*
 * Base for the SDK's activities. onCreate stores the SDK callback, sets the orientation from the
 * saved screen type, and then runs the setup hooks. getResources resets the resource configuration
 * to defaults on every call.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.ixtano.util.common.SOCommonUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.util.ParamUtil;

/**
 * 对Activity的初始化流程进行封装,同时对横竖屏进行处理<br>
 * 1.适配横竖屏<br>
 * 2.{@link #initExecute()} 执行一些额外操作<br>
 * 3.{@link #initData(android.os.Bundle)} 数据初始化<br>
 * 4.{@link #initView()} View初始化<br>
 * 5.{@link #initListener()} 监听初始化<br>
 * 6.实现OnClickListener接口<br>
 */
abstract class XiPuBaseActivity extends Activity implements XiPuBase, View.OnClickListener {

    private XiPuSDKCallback mCallback;
    private String TAG = XiPuBaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCallback = XiPuSDK.getInstance().getCallback();

        // Only sensor portrait is honoured. Any other stored value, such as plain portrait or
        // sensor landscape, results in sensor landscape.
        int screen_type = ParamUtil.getScreenType();
        if (screen_type == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setRequestedOrientation(screen_type);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // The order matters: initView can use what initData read, and initListener can use the
        // views that initView found.
        initExecute();
        initData(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets values such as font scale to 1 on each call, so user display
        // settings like a larger font do not resize the SDK layouts.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public XiPuSDKCallback getCallback() {
        return mCallback;
    }

    protected View backViewByName(String resName) {
        return findViewById(SOCommonUtil.getRes4Id(this, resName));
    }
}
