/*
 * Shows the signed-in user's purchase records as a list. onCreate inflates the layout, wires the
 * back button and a vertical RecyclerViewM backed by RecordAdapter, and then calls loadRecords.
 * loadRecords asks ApiRequests for the records of the user id held in BaseApplication's
 * RegisterBean and hands the returned list to the adapter. RecordAdapter binds each RecordBean
 * into an item_buy_record row, and every row's account line reads the same global RegisterBean.
 */
package com.alrobex.pronvpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.ApiRequests;
import com.alrobex.pronvpn.bean.RecordBean;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.ToastUtils;
import com.p.library.widget.recycler.BaseRecyclerAdapter;
import com.p.library.widget.recycler.BaseViewHolder;
import com.p.library.widget.recycler.RecyclerViewM;
import com.p.library.widget.round.RoundTextView;

import java.util.List;

public class BuyRecordActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerViewM recordList;

    private RecordAdapter adapter;

    private ImageView backButton;

    /**
     * Creates the adapter that loadRecords' success callback writes into, so this must run before
     * any request is sent.
     */
    private void initViews(){
        backButton = findViewById(R.id.buy_record_back);
        backButton.setOnClickListener(this);

        recordList = findViewById(R.id.buy_record_list);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        recordList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.buy_record_back){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_record);
        StatusBarUtils.setStatusBar(BuyRecordActivity.this, true);
        initViews();
        // Called after initViews because the callback uses the adapter field that initViews
        // assigns.
        loadRecords();
    }

    /**
     * Launches the screen with no extras; the activity reads none.
     */
    public static void start(Context context){
        Intent intent=new Intent(context, BuyRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * With no RegisterBean no request is sent and the list is never filled; there is no message or
     * retry.
     */
    private void loadRecords(){
        RegisterBean registerBean = BaseApplication.getRegisterBean();
        if(registerBean != null){
            // String.valueOf turns the user id into text, so an id of 42 is sent as "42".
            ApiRequests.getRecords(String.valueOf(registerBean.getUser_id()), new Callback<ResponseBean<List<RecordBean>>>() {
                @Override
                public void onSuccess(ResponseBean<List<RecordBean>> data) {
                    // Replaces the adapter's rows with the returned list. On failure only the
                    // error text is shown as a toast and the list is left as it was.
                    adapter.setData(data.getData());
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(error);
                }
            });
        }
    }

    private class RecordAdapter extends BaseRecyclerAdapter<RecordBean> {

        @Override
        protected int getLayoutId() {
            return R.layout.item_buy_record;
        }

        @Override
        protected void convert(BaseViewHolder holder, RecordBean recordBean) {
            // Status 1 is the only value shown with the success text; every other value, including
            // 0 or any unknown code, shows the failure text.
            int status = recordBean.getStatus();
            RoundTextView payState = (RoundTextView) holder.getView(R.id.record_pay_state);
            TextView title = (TextView) holder.getView(R.id.record_title);
            TextView price = (TextView) holder.getView(R.id.record_price);

            title.setText(recordBean.getProduct_name());
            payState.setText(status == 1 ? "成功" : "失败");
            // The amount is appended exactly as returned, with no rounding or formatting, so an
            // amount of 30 shows as "¥30".
            price.setText("¥" + recordBean.getOrder_amount());

            holder.setText(R.id.record_paid_at, getString(R.string.buy_record_paid_at) + recordBean.getPaid_at());
            // The three extra rows are hidden on every bind, so a recycled holder never shows them
            // for another record.
            holder.setVisibility(R.id.record_extra_2, View.GONE);
            holder.setVisibility(R.id.record_extra_1, View.GONE);
            holder.setVisibility(R.id.record_extra_3, View.GONE);

            // The account label comes from the current global RegisterBean rather than from the
            // record, so every row shows the same username.
            RegisterBean registerBean = BaseApplication.getRegisterBean();
            holder.setText(R.id.record_account, getString(R.string.buy_record_account) + registerBean.getUsername());

        }
    }
}
