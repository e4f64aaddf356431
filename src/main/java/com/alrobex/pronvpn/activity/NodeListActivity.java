/*
 * Lists VPN servers grouped by node group in an ExpandableListView that is always fully expanded.
 * onCreate reads the highest allowed group and the currently selected server id, then loadNodes
 * fetches the groups. showNodes hands them to NodeAdapter, expands every group, starts a latency
 * probe per server and marks the selected server. Tapping a server in an allowed group stores it
 * encrypted under "node_info" and returns it to the caller. A server in a higher group opens
 * NodeActionDialog, which can lead to InvitationActivity.
 */
package com.alrobex.pronvpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.ApiRequests;
import com.alrobex.pronvpn.bean.NodeBean;
import com.alrobex.pronvpn.bean.ServicerBean;
import com.alrobex.pronvpn.dialog.NodeActionDialog;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;
import com.p.library.util.AesUtils;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.ConnectCallback;
import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;
import com.p.library.util.SocketChecker;
import com.p.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NodeListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView refreshButton;

    private ExpandableListView nodeListView;
    private NodeAdapter nodeAdapter;
    /**
     * The highest node_group number the user may use. It is 0 when the extra is missing.
     */
    private int maxGroup;
    /**
     * It is -1 when the caller passes no id.
     */
    private int selectedNodeId;//当前选中的节点id

    private void initViews() {
        backButton = findViewById(R.id.iv_node_back);
        backButton.setOnClickListener(this);
        refreshButton = findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);

        nodeListView = findViewById(R.id.lv_node);
        nodeAdapter = new NodeAdapter(this);
        // Group clicks are swallowed, so groups cannot be collapsed or expanded by the user and
        // showNodes must expand them all.
        nodeListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;//true：将点击事件拦截，不改变默认收缩或展开。
            }
        });
        nodeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<NodeBean> nodes = nodeAdapter.getNodes();
                List<ServicerBean> servers = nodes.get(groupPosition).getData();
                // node_group arrives as a string and is parsed on each click, so a non-numeric
                // value throws here. Example: with maxGroup 1, group "1" returns the server and
                // group "2" opens the dialog.
                int nodeGroup = Integer.parseInt(nodes.get(groupPosition).getNode_group());
                if (nodeGroup <= maxGroup) {
                    ServicerBean servicerBean = servers.get(childPosition);
                    //把节点信息存储到本地
                    try {
                        // An encryption failure is only logged, and the server is still returned
                        // to the caller below.
                        PrefUtils.putString("node_info", AesUtils.encrypt(JsonUtils.toJson(servicerBean), "1234567890123456"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Three extras go back to the caller: the server bean, its group name and the
                    // server's display name.
                    Intent intent = new Intent();
                    intent.putExtra("REQUEST_DATA1", servicerBean);
                    intent.putExtra("REQUEST_DATA2", nodes.get(groupPosition).getNode_group_name());
                    intent.putExtra("REQUEST_DATA", servicerBean.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    NodeActionDialog nodeActionDialog = new NodeActionDialog(NodeListActivity.this);
                    nodeActionDialog.setNodeClickListener(new NodeActionDialog.OnNodeActionListener() {
                        @Override
                        public void onFirstAction() {
                            nodeActionDialog.dismiss();
                        }

                        @Override
                        public void onSecondAction() {
                            InvitationActivity.start(NodeListActivity.this, true);
                            nodeActionDialog.dismiss();
                        }
                    });
                    nodeActionDialog.show();
                }
                // Returning false leaves the child click unmarked as handled, even after finish
                // has been called.
                return false;
            }
        });
        nodeListView.setAdapter(nodeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_node_back:
                onBackPressed();
                break;
            case R.id.iv_refresh:
                loadNodes();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node_list);
        StatusBarUtils.setStatusBar(this, true);
        // Both extras are read before loadNodes runs, because showNodes compares against them.
        maxGroup = getIntent().getIntExtra("EXTRA_ACTIVITY", 0);
        selectedNodeId = getIntent().getIntExtra("EXTRA_ACTIVITY1", -1);
        initViews();
        loadNodes();
    }

    /**
     * Called on start and by the refresh button. Each successful call replaces the adapter's list
     * and starts a new round of probes.
     */
    private void loadNodes() {
        ApiRequests.getNodes(new Callback<ResponseBean<List<NodeBean>>>() {
            @Override
            public void onSuccess(ResponseBean<List<NodeBean>> response) {
                showNodes(response.getData());
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(message);
            }
        });
    }

    private void showNodes(List<NodeBean> nodes) {
        // The adapter keeps the response list itself, so the beans changed below are the ones the
        // rows render. A null response clears the current list.
        nodeAdapter.setNodes(nodes);
        for (int i = 0; i < nodeAdapter.getNodes().size(); i++) {
            nodeListView.expandGroup(i);
        }

        // One probe per server. Each success stores the measured delay on the bean and refreshes
        // the whole adapter, while a failed probe leaves the bean's delay as it was.
        for (int i = 0; i < nodeAdapter.getNodes().size(); i++) {
            List<ServicerBean> list = nodeAdapter.getNodes().get(i).getData();
            for (int j = 0; j < list.size(); j++) {
                ServicerBean servicerBean = list.get(j);
                //测试连接
                SocketChecker.getInstance().checkConnection(servicerBean.getNode_ip(), servicerBean.getPort(), new ConnectCallback() {
                    @Override
                    public void onResult(boolean connected, long result) {
                        if (connected) {
                            servicerBean.setDelayTime(result);
                            nodeAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        //选中节点
        List<NodeBean> list = nodeAdapter.getNodes();
        // The selection flags are recomputed only for groups within maxGroup. Servers in higher
        // groups keep whatever selected flag their bean already had.
        for (int i = 0; i < list.size(); i++) {
            NodeBean item = list.get(i);
            String nodeGroup = item.getNode_group();
            if (Integer.parseInt(nodeGroup) <= maxGroup) {
                List<ServicerBean> servicerList = item.getData();
                for (int j = 0; j < servicerList.size(); j++) {
                    ServicerBean servicerBean = servicerList.get(j);
                    servicerBean.setSelected(servicerBean.getId() == selectedNodeId);
                }
            }
        }
    }

    /**
     * Two-level adapter: groups are NodeBean entries, and children are the ServicerBean list from
     * each group's getData.
     */
    private class NodeAdapter extends BaseExpandableListAdapter {

        private List<NodeBean> nodes;
        private Context context;

        public NodeAdapter(Context context) {
            this.context = context;
            this.nodes = new ArrayList<>();
        }

        /**
         * Null does not replace the list; it empties the current one in place.
         */
        public void setNodes(List<NodeBean> nodes) {
            if (nodes == null) {
                clearNodes();
                return;
            }
            this.nodes = nodes;
            notifyDataSetChanged();
        }

        public List<NodeBean> getNodes() {
            return nodes;
        }

        public void clearNodes() {
            nodes.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return nodes.get(groupPosition).getData().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, so they stay tied to positions only for as long as the list
            // order does not change.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return nodes.get(groupPosition).getData().size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ServicerBean child = nodes.get(groupPosition).getData().get(childPosition);
            // Rows are recycled, so every field below is set on each bind to avoid showing another
            // server's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_node, parent, false);
            }
            TextView nodeNameText = convertView.findViewById(R.id.tv_node_name);
            TextView delayTimeText = convertView.findViewById(R.id.tv_delay_time);
            ImageView selectedIcon = convertView.findViewById(R.id.iv_selected);
            nodeNameText.setText(child.getName());
            // Colour bands: 1–200 ms is green and 201–300 ms is orange. Everything else is red,
            // including 0 for a server with no successful probe, which shows as "0ms".
            long delayTime = child.getDelayTime();
            if (delayTime > 0 && delayTime <= 200) {
                delayTimeText.setTextColor(ContextCompat.getColor(context, R.color.green_d));
            } else if (delayTime > 0 && delayTime <= 300) {
                delayTimeText.setTextColor(ContextCompat.getColor(context, R.color.orange_1));
            } else {
                delayTimeText.setTextColor(ContextCompat.getColor(context, R.color.red_e));
            }
            delayTimeText.setText(delayTime + "ms");
            // Driven by the flag that showNodes sets, so the tick appears only on the server whose
            // id matches selectedNodeId.
            selectedIcon.setVisibility(child.isSelected() ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return nodes.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return nodes.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            NodeBean item = nodes.get(groupPosition);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_node_group, parent, false);
            }
            TextView nameText = convertView.findViewById(R.id.tv_node_group);
            nameText.setText(item.getNode_group_name());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
