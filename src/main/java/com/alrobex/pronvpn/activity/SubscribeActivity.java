/*
 * Shows the subscription layout with a styled status bar; initData is empty, so no data is loaded.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alrobex.pronvpn.R;
import com.p.library.util.StatusBarUtils;

public class SubscribeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        StatusBarUtils.setStatusBar(this, true);
        initData();
    }

    private void initData() {
    }
}
