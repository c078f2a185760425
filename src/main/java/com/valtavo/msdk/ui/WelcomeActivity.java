/*
 * Shows a welcome layout and then closes itself three seconds later through a delayed post to a
 * Handler on the main thread. It reads no data and handles no clicks.
 */
package com.valtavo.msdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixtano.util.common.SOCommonUtil;

public class WelcomeActivity extends XiPuBaseActivity {

    @Override
    public void initExecute() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_welcome"));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
