/*
 * Shows a list of ProtocolBean entries in a RecyclerView, with a back icon that finishes the
 * screen. onCreate runs initData before initViews, because initViews hands the protocols list to
 * the adapter and it must already exist. The list starts empty, and any rows come from the entries
 * it holds when passed to ProtocolAdapter.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.adapter.ProtocolAdapter;
import com.alrobex.pronvpn.bean.ProtocolBean;
import com.p.library.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ProtocolNewActivity extends BaseActivity {

    private RecyclerView protocolList;
    private ProtocolAdapter protocolAdapter;
    private List<ProtocolBean> protocols;

    private void initData() {
        protocols = new ArrayList<>();
    }

    private void initViews() {
        protocolList = findViewById(R.id.recyclerView);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        protocolList.setLayoutManager(new LinearLayoutManager(this));
        protocolAdapter = new ProtocolAdapter(this);
        protocolList.setAdapter(protocolAdapter);
        // Nested scrolling is disabled so the RecyclerView does not dispatch nested scroll events
        // to an enclosing scrolling parent.
        protocolList.setNestedScrollingEnabled(false);

        // The adapter receives the list created in initData, which is why initData has to run
        // first.
        protocolAdapter.setData(protocols);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_new);
        StatusBarUtils.setStatusBar(this, true);
        initData();
        initViews();
    }
}
