/*
 * Hosts a RecyclerView of purchase rows inflated from item_purchase. initViews must run before
 * initList, because initList sets the layout manager and adapter on purchaseList. The row count
 * always equals the size of the purchases list that initList creates.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bean.PurchaseBean;
import com.p.library.util.StatusBarUtils;

import java.util.ArrayList;

public class PurchaseActivity extends BaseActivity {

    /**
     * Created empty in initList before the adapter exists, so getItemCount never sees null and
     * returns 0 until entries are added.
     */
    private ArrayList<PurchaseBean> purchases;
    private RecyclerView purchaseList;
    private PurchaseAdapter purchaseAdapter;

    private void initList() {
        purchases = new ArrayList<>();
        purchaseAdapter = new PurchaseAdapter();
        purchaseList.setLayoutManager(new LinearLayoutManager(this));
        purchaseList.setAdapter(purchaseAdapter);
    }

    private void initViews() {
        purchaseList = findViewById(R.id.rv_purchase);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        StatusBarUtils.setStatusBar(this, true);
        initViews();
        initList();
    }

    /**
     * Reads the outer purchases list directly, so adding entries to it and notifying this adapter
     * is what would change the rows.
     */
    private class PurchaseAdapter extends RecyclerView.Adapter<PurchaseViewHolder> {

        @Override
        public int getItemCount() {
            return purchases.size();
        }

        @NonNull
        @Override
        public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing the parent with attach set to false gives the row the RecyclerView's layout
            // params without adding it to the parent, which the RecyclerView does itself.
            return new PurchaseViewHolder(LayoutInflater.from(PurchaseActivity.this)
                    .inflate(R.layout.item_purchase, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PurchaseViewHolder holder, int position) {

        }
    }

    /**
     * Holds only the inflated item view, with no cached child views.
     */
    private class PurchaseViewHolder extends RecyclerView.ViewHolder {

        public PurchaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
