/*
 * Lists protocol choices in a RecyclerView under a single header banner. Position 0 is always the
 * header and position n shows protocols[n - 1], so the item count is the list size plus one. Each
 * row shows its bean's title, description, four ratings and selected state, and runs the bean's
 * own Runnable when tapped. Only the selected row opens explanation dialogs from its two info
 * buttons. The adapter keeps its own copy of the list, which setData replaces as a whole.
 */
package com.alrobex.pronvpn.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bean.ProtocolBean;
import com.alrobex.pronvpn.dialog.ToastDialog;

import java.util.ArrayList;
import java.util.List;

public class ProtocolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned copy of the caller's list; never null, since the constructors and setData only create,
     * clear or add to it.
     */
    private List<ProtocolBean> protocols;
    /**
     * Used as the context for the explanation dialogs.
     */
    private Activity activity;

    public ProtocolAdapter(Activity activity) {
        this(activity, null);
    }

    public ProtocolAdapter(Activity activity, List<ProtocolBean> protocols) {
        this.activity = activity;
        this.protocols = new ArrayList<>();
        // Copies the elements, so later changes to the caller's list don't show until setData is
        // called.
        if (protocols != null) this.protocols.addAll(protocols);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for position 0 only; every other type inflates a
        // content row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_simple_banner, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_protocol, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if (pos == 0) { // do nothing
        } else {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // Offset by one for the header: with three protocols, position 2 shows
            // protocols.get(1) and position 3 the last one.
            final ProtocolBean bean = protocols.get(pos - 1);
            contentHolder.titleView.setText(bean.mTitle);
            contentHolder.descView.setText(bean.mDesc);
            contentHolder.radioImage.setSelected(bean.mIselectRadioBtn);
            contentHolder.clickArea.setSelected(bean.mIselectRadioBtn);
            // Listeners are reset on every bind because holders are recycled. The tap only runs
            // the bean's Runnable and the adapter does not change the selection itself, so a new
            // selection shows only after setData.
            contentHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.mRunnable != null) {
                        bean.mRunnable.run();
                    }
                }
            });

            contentHolder.connectRating.setRating(bean.mConnectRatingNum);
            contentHolder.afterConnectRating.setRating(bean.mAfterConnectRatingNum);
            contentHolder.securityRating.setRating(bean.mSecurityRatingNum);
            contentHolder.accessRating.setRating(bean.mAccessRatingNum);

            contentHolder.selectedMark.setVisibility(bean.mIselectRadioBtn ? View.VISIBLE : View.GONE);
            contentHolder.selectedBadge.setVisibility(bean.mIselectRadioBtn ? View.VISIBLE : View.GONE);

            // Visibility is set in both branches so a recycled row that hid an empty description
            // shows the next non-empty one.
            if (TextUtils.isEmpty(bean.mDesc)) {
                contentHolder.descView.setVisibility(View.GONE);
            } else {
                contentHolder.descView.setVisibility(View.VISIBLE);
            }

            // The explanation buttons respond only on the selected row; clearing them otherwise
            // removes listeners left from a previous binding.
            if (bean.mIselectRadioBtn) {
                contentHolder.securityButton.setOnClickListener(new SecurityExplainClickListener());
                contentHolder.accessButton.setOnClickListener(new AccessExplainClickListener());
            } else {
                contentHolder.securityButton.setOnClickListener(null);
                contentHolder.accessButton.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) // 代表header view
            return 1;
        return 2;
    }

    @Override
    public int getItemCount() {
        // Always at least 1, for the header; an empty list shows only the banner.
        if (protocols != null) {
            return 1 + protocols.size();
        }
        return 1;
    }

    /**
     * Replaces the whole list and redraws every row; null leaves only the header.
     */
    public void setData(List<ProtocolBean> protocols) {
        this.protocols.clear();
        if (protocols != null)
            this.protocols.addAll(protocols);
        notifyDataSetChanged();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descView;
        private View clickArea;
        private ImageView radioImage;
        private RatingBar connectRating;
        private RatingBar afterConnectRating;
        private RatingBar securityRating;  // 网络安全
        private RatingBar accessRating; // 访问速度
        private ImageView selectedMark;
        private View securityButton;
        private View accessButton;
        private ImageView selectedBadge;

        public ContentViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            clickArea = itemView.findViewById(R.id.view_click_area);
            titleView = itemView.findViewById(R.id.tv_title);
            radioImage = itemView.findViewById(R.id.img_radio);
            connectRating = itemView.findViewById(R.id.star_connect);
            afterConnectRating = itemView.findViewById(R.id.star_after_connect);
            securityRating = itemView.findViewById(R.id.star_network_security);
            accessRating = itemView.findViewById(R.id.star_visit_speed);
            selectedMark = itemView.findViewById(R.id.icon_mark1);
            selectedBadge = itemView.findViewById(R.id.icon_mark2);
            descView = itemView.findViewById(R.id.tv_desc);
            securityButton = itemView.findViewById(R.id.btn_not_clear_explain);
            accessButton = itemView.findViewById(R.id.btn_visit_speed);
        }
    }

    /**
     * An inner class rather than a static one, so it can reach the adapter's activity through
     * showSecurityExplain.
     */
    class SecurityExplainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showSecurityExplain();
        }
    }

    /**
     * Creates and shows a new ToastDialog with the fixed text ProtocolSecurityExplain on each tap.
     */
    private void showSecurityExplain() {
        ToastDialog dialog = new ToastDialog(activity);
        dialog.setMessage("ProtocolSecurityExplain");
        dialog.show();
    }

    class AccessExplainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showAccessExplain();
        }
    }

    /**
     * Same as showSecurityExplain but with the access text.
     */
    private void showAccessExplain() {
        ToastDialog dialog = new ToastDialog(activity);
        dialog.setMessage("ProtocolAccessExplain");
        dialog.show();
    }
}
