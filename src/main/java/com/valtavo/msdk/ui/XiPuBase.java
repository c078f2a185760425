/*
 * Declares the four setup hooks that XiPuBaseActivity.onCreate calls in order.
 */
package com.valtavo.msdk.ui;

import android.os.Bundle;

interface XiPuBase {
    void initExecute();

    void initData(Bundle savedInstanceState);

    void initView();

    void initListener();
}
