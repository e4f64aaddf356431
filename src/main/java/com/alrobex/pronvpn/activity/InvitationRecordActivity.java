/*
 * Lists the current user's invitation history. On create it sets up a vertical RecyclerView, then
 * fetches the records once from the server and fills a people count, a total hours value and one
 * row per share log. The invite button opens InvitationActivity on its content panel.
 */
package com.alrobex.pronvpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.ApiRequests;
import com.alrobex.pronvpn.bean.InvitationRecordBean;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.ToastUtils;
import com.p.library.widget.recycler.BaseRecyclerAdapter;
import com.p.library.widget.recycler.BaseViewHolder;

public class InvitationRecordActivity extends BaseActivity implements  View.OnClickListener{

    private ImageView backButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordBackButton:
                onBackPressed();
                break;
            case R.id.inviteButton:
                // false makes InvitationActivity open on its scrolling content instead of the
                // poster.
                InvitationActivity.start(this, false);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invitation_record);
        StatusBarUtils.setTransparentStatusBar(this, true);
        initViews();
        // initViews must run first, because the callback writes into the text views and adapter it
        // creates.
        loadRecords();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InvitationRecordActivity.class);
        context.startActivity(intent);
    }

    private TextView peopleCountText;
    private TextView hoursText;
    private RecyclerView recordList;
    private RecordAdapter adapter;

    private void loadRecords() {
        // On failure the reason is only shown as a toast, and the counts and list keep their
        // layout defaults.
        ApiRequests.getInvitationRecords(new Callback<ResponseBean<InvitationRecordBean>>() {

            @Override
            public void onSuccess(ResponseBean<InvitationRecordBean> response) {
                InvitationRecordBean data = response.getData();
                // Count and total are shown with a unit suffix appended directly to the number.
                peopleCountText.setText(data.getCount()+"人");
                hoursText.setText(data.getTotal() + "小时");
                // Replaces the adapter's items with the share logs; each one is bound to a row in
                // RecordAdapter.convert.
                adapter.setData(data.getShare_logs());
            }

            @Override
            public void onFailure(String reason) {
                ToastUtils.show(reason);
            }
        });
    }

    private TextView inviteButton;

    private void initViews() {
        backButton = findViewById(R.id.recordBackButton);
        backButton.setOnClickListener(this);

        peopleCountText = findViewById(R.id.peopleCountText);
        hoursText = findViewById(R.id.hoursText);

        recordList = findViewById(R.id.recordList);
        recordList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RecordAdapter();
        recordList.setAdapter(adapter);

        inviteButton = findViewById(R.id.inviteButton);
        inviteButton.setOnClickListener(this);
    }

    private class RecordAdapter extends BaseRecyclerAdapter<InvitationRecordBean.ShareLogsBean> {

        @Override
        protected int getLayoutId() {
            return R.layout.item_invitation_record;
        }

        @Override
        protected void convert(BaseViewHolder holder, InvitationRecordBean.ShareLogsBean itemData) {
            String shareToUser = itemData.getShare_to_user();
            // Keeps the first three characters, inserts four asterisks, then keeps characters 7 to
            // 10. Example: "12345678901" becomes "123****8901". The value must be at least 11
            // characters long for substring(7, 11).
            String maskedUser = shareToUser.substring(0, 3) + "****" + shareToUser.substring(7, 11);
            holder.setText(R.id.recordText, maskedUser);
            // Concatenating with an empty string turns the reward into text whatever its type.
            holder.setText(R.id.timeText, itemData.getReward()+"");
        }
    }
}
