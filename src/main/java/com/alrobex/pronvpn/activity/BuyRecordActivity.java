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

    private void initViews(){
        backButton = findViewById(2131296348);
        backButton.setOnClickListener(this);

        recordList = findViewById(2131296352);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        recordList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == 2131296348){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492895);
        StatusBarUtils.setStatusBar(BuyRecordActivity.this, true);
        initViews();
        loadRecords();
    }

    public static void start(Context context){
        Intent intent=new Intent(context, BuyRecordActivity.class);
        context.startActivity(intent);
    }

    private void loadRecords(){
        RegisterBean loginModel = BaseApplication.getRegisterBean();
        if(loginModel != null){
            ApiRequests.getRecords(String.valueOf(loginModel.getUser_id()), new Callback<ResponseBean<List<RecordBean>>>() {
                @Override
                public void onSuccess(ResponseBean<List<RecordBean>> data) {
                    List<RecordBean> records = data.getData();
                    adapter.setData(records);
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
            return 2131492966;
        }

        @Override
        protected void convert(BaseViewHolder holder, RecordBean recordBean) {
            int status = recordBean.getStatus();
            RoundTextView payState = (RoundTextView) holder.getView(2131296515);
            TextView title = (TextView) holder.getView(2131296513);
            TextView price = (TextView) holder.getView(2131296514);

            title.setText(recordBean.getProduct_name());
            payState.setText(status == 1 ? "成功" : "失败");
            price.setText("¥" + recordBean.getOrder_amount());

            holder.setText(2131296519, getString(2131755285) + recordBean.getPaid_at());
            holder.setVisibility(2131296512, View.GONE);
            holder.setVisibility(2131296511, View.GONE);
            holder.setVisibility(2131296518, View.GONE);

            RegisterBean registerBean = BaseApplication.getRegisterBean();
            holder.setText(2131296520, getString(2131755288) + registerBean.getUsername());

        }
    }
}
