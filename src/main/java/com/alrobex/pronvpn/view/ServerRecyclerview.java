/*
 * Shows a list of servers in a vertical RecyclerView and turns taps into a choice returned to the
 * hosting Activity. setServers fills the shared items list, and the inner adapter binds from that
 * same list, so every change ends with notifyDataSetChanged. The adapter picks a layout and a
 * binding for each item type. Group rows with sub items and continent titles expand or collapse.
 * Server rows either finish the Activity with the chosen ServerModel as its result or, for non-VIP
 * users, open the premium page through showUpgrade. VIP state is read from the application object
 * at both bind time and click time.
 */
package com.alrobex.pronvpn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alrobex.pronvpn.AppUtils;
import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.ServerModel;
import com.p.library.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ServerRecyclerview extends RecyclerView {

    // item view types
    private static final int TYPE_GROUP = 0;
    /**
     * Each value is registered with a layout in ServerAdapter's constructor and must match the
     * item type each entry reports.
     */
    private static final int TYPE_SERVER = 1;
    private static final int TYPE_FLAG_SERVER = 2;
    private static final int TYPE_CONTINENT = 3;

    private BaseApplication app;
    private ServerAdapter adapter;
    /**
     * This is the same list instance handed to ServerAdapter, so clearing or filling it here
     * changes the adapter's data directly; setServers adds only ServerModel entries.
     */
    private List<MultiItemEntity> items = new ArrayList<>();
    private Context context;


    public ServerRecyclerview(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors share this. It keeps the context for showUpgrade and the click
     * handlers, and casts the application context to BaseApplication, so the app must run with
     * that Application subclass or the cast throws ClassCastException.
     */
    private void init(Context context) {
        this.context=context;
        app= (BaseApplication) context.getApplicationContext();
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new ServerAdapter(items);
        setAdapter(adapter);
    }

    /**
     * Tags the event as coming from the server list; it is called whenever a non-VIP user taps a
     * server that needs VIP.
     */
    private void showUpgrade() {
        AppUtils.openPremiumWeb(context,app,EventBean.BuyVIPEvent.SERVER_LIST_TYPE);
    }

    public ServerRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServerRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the whole list; null clears it, leaving an empty list rather than keeping the old
     * entries.
     */
    public void setServers(ArrayList<ServerModel> servers) {
        items.clear();
        if (servers != null) {
            items.addAll(servers);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds every row without changing the data, so rows pick up a changed VIP state or delay
     * time, both of which are read at bind time.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
    }

    /**
     * A null or empty name changes nothing; otherwise every item gets the name as its group. The
     * cast assumes every entry is a ServerModel, which holds for lists set through setServers.
     */
    public void setGroupName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (MultiItemEntity c : items) {
                ServerModel s = (ServerModel) c;
                s.setGroup(name);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps each item type to a layout; the group and plain server types share one layout and
     * differ only in how convert binds them.
     */
    private class ServerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        public ServerAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(TYPE_GROUP, R.layout.server_item_server);
            addItemType(TYPE_SERVER, R.layout.server_item_server);
            addItemType(TYPE_FLAG_SERVER, R.layout.server_item_server_child);
            addItemType(TYPE_CONTINENT, R.layout.server_item_server_group_title);
        }

        @Override
        protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
            // Rows are recycled, so each case sets every view state it uses rather than relying on
            // the layout's defaults.
            final int viewType = helper.getItemViewType();
            switch (viewType) {
                case TYPE_GROUP:
                    final ServerModel model = (ServerModel) item;
                    helper.setText(R.id.itemname, model.getServername());
                    View img_expand = helper.getView(R.id.img_expand);
                    View img_collapse = helper.getView(R.id.img_collapse);
                    ImageView img_flag = helper.getView(R.id.img_flag);
                    // Resets the row to a globe icon with delay and badge hidden; the collapse
                    // arrow is INVISIBLE, keeping its space, while the expand arrow is GONE. The
                    // branches below re-enable only what their kind of group needs.
                    img_flag.setVisibility(View.VISIBLE);
                    img_flag.setImageResource(R.drawable.glob);
                    View delay = helper.getView(R.id.delay);
                    delay.setVisibility(View.GONE);
                    View img_vip = helper.getView(R.id.img_vip);
                    img_vip.setVisibility(View.GONE);
                    img_collapse.setVisibility(View.INVISIBLE);
                    img_expand.setVisibility(View.GONE);
                    // There are three kinds of group, chosen by id: "free" shows no badge, "vip"
                    // shows the badge only to non-VIP users, and any other id is a country whose
                    // flag, arrow and badge are drawn below.
                    if ("free".equals(model.getServerid())) {
                        //free
                    } else if ("vip".equals(model.getServerid())) {
                        //vip
                        if (!app.isVip()) {
                            img_vip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //user country server
                        if (!TextUtils.isEmpty(model.getCountry())) {
                                ImageLoader.load(img_flag, AppUtils.getFlagImageUrl(app, model.getCountry()));
                        }
                        // Exactly one arrow is visible for a country group, matching its current
                        // expanded state.
                        if (model.isExpanded()) {
                            img_expand.setVisibility(View.VISIBLE);
                            img_collapse.setVisibility(View.GONE);
                        } else {
                            img_collapse.setVisibility(View.VISIBLE);
                            img_expand.setVisibility(View.GONE);
                        }
                        if (app.isVip()) {
                            //vip user
                            img_vip.setVisibility(View.GONE);
                        } else {
                            //no vip user
                            img_vip.setVisibility(View.VISIBLE);
                        }
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not bind time, because expanding
                            // or collapsing groups shifts positions after this row was bound.
                            int pos = helper.getAdapterPosition();
                            // Without sub items the group is itself a selectable server: "free" is
                            // returned at once, "vip" only to VIP users, and any other id only
                            // shows a toast.
                            if (model.getSubItems() == null) {
                                if ("free".equals(model.getServerid())) {
                                    Intent i = new Intent();
                                    // The model travels back under this key as a Serializable or
                                    // Parcelable extra, and mContext must be an Activity for the
                                    // casts below.
                                    i.putExtra("REQUEST_DATA1", model);
                                    ((Activity) ServerAdapter.this.mContext).setResult(Activity.RESULT_OK, i);
                                    ((Activity) ServerAdapter.this.mContext).finish();
                                } else if ("vip".equals(model.getServerid())) {
                                    if (app.isVip()) {
                                        Intent i = new Intent();
                                        i.putExtra("REQUEST_DATA1", model);
                                        ((Activity) ServerAdapter.this.mContext).setResult(Activity.RESULT_OK, i);
                                        ((Activity) ServerAdapter.this.mContext).finish();
                                    } else {
                                        showUpgrade();
                                    }
                                } else {
                                    Toast.makeText(ServerAdapter.this.mContext, "no child", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // has children: toggle collapse / expand
                                if (model.isExpanded()) {
                                    // expand and collapse insert or remove the sub items below pos
                                    // and flip the model's expanded flag, which the next bind
                                    // reads to choose the arrow.
                                    collapse(pos);
                                } else {
                                    expand(pos);
                                }
                            }
                        }
                    });
                    break;
                case TYPE_SERVER:
                    final ServerModel serverModel = (ServerModel) item;
                    helper.setText(R.id.itemname, serverModel.getServername());
                    View img_vip2 = helper.getView(R.id.img_vip);
                    if (app.isVip()) {
                        img_vip2.setVisibility(View.GONE);
                    } else {
                        img_vip2.setVisibility(View.VISIBLE);
                    }

                    final TextView delay_txt = helper.getView(R.id.delay);
                    // The delay is shown only when positive, e.g. 120 gives "120ms"; zero or a
                    // negative value hides the label.
                    long delayTime = serverModel.getDelayTime();
                    if (delayTime > 0) {
                        delay_txt.setVisibility(View.VISIBLE);
                        delay_txt.setText(delayTime + "ms");
                    } else {
                        delay_txt.setVisibility(View.GONE);
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Plain server rows can be picked only by VIP users; everyone else is
                            // sent to the upgrade page.
                            if (app.isVip()) {
                                Intent i = new Intent();
                                i.putExtra("REQUEST_DATA1", serverModel);
                                ((Activity) ServerAdapter.this.mContext).setResult(Activity.RESULT_OK, i);
                                ((Activity) ServerAdapter.this.mContext).finish();
                            } else {
                                showUpgrade();
                            }
                        }
                    });

                    break;
                case TYPE_FLAG_SERVER:
                    final ServerModel flagServer = (ServerModel) item;
                    helper.setText(R.id.itemname, flagServer.getServername());
                    ImageView img_flag2 = helper.getView(R.id.img_flag);
                    img_flag2.setImageResource(R.drawable.glob);
                    View img_vip3 = helper.getView(R.id.img_vip);
                    // The badge follows VIP state first, then a "free" id hides it for everyone. A
                    // "vip" id keeps the globe icon, and other ids with a country load that
                    // country's flag.
                    if (app.isVip()) {
                        img_vip3.setVisibility(View.GONE);
                    } else {
                        img_vip3.setVisibility(View.VISIBLE);
                    }
                    if (!"vip".equals(flagServer.getServerid())) {
                        if ("free".equals(flagServer.getServerid())) {
                            img_vip3.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(flagServer.getCountry())) {
                            ImageLoader.load(img_flag2, AppUtils.getFlagImageUrl(app, flagServer.getCountry()));
                        }
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A "free" server is returned to anyone; any other server needs VIP,
                            // or else the upgrade page opens.
                            if ("free".equals(flagServer.getServerid())) {
                                Intent i = new Intent();
                                i.putExtra("REQUEST_DATA1", flagServer);
                                ((Activity) ServerAdapter.this.mContext).setResult(Activity.RESULT_OK, i);
                                ((Activity) ServerAdapter.this.mContext).finish();
                            } else if (app.isVip()) {
                                Intent i = new Intent();
                                i.putExtra("REQUEST_DATA1", flagServer);
                                ((Activity) ServerAdapter.this.mContext).setResult(Activity.RESULT_OK, i);
                                ((Activity) ServerAdapter.this.mContext).finish();
                            } else {
                                showUpgrade();
                            }
                        }
                    });

                    break;
                case TYPE_CONTINENT:
                    final ServerModel continent = (ServerModel) item;
                    // A continent title is never picked itself; a tap only expands or collapses
                    // the servers under it.
                    helper.setText(R.id.tv_continent, continent.getContinent());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = helper.getAdapterPosition();
                            if (continent.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                    });
                    View img_collapse2 = helper.getView(R.id.img_collapse);
                    View img_expand2 = helper.getView(R.id.img_expand);
                    // The branch just below overwrites these defaults, showing the expand arrow
                    // only while the continent is expanded.
                    img_collapse2.setVisibility(View.VISIBLE);
                    img_expand2.setVisibility(View.GONE);
                    if (continent.isExpanded()) {
                        img_expand2.setVisibility(View.VISIBLE);
                        img_collapse2.setVisibility(View.GONE);
                    } else {
                        img_collapse2.setVisibility(View.VISIBLE);
                        img_expand2.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }
}
