/*
 * Shows one list of servers in a ServerRecyclerview, picked by the integer "Type" argument the
 * activity sets: 0 recommended, 1 all with groups, 2 streaming, 3 search over the flat list of all
 * items. The activity calls filterServers for search, notifyDataChanged after a speed test and
 * showGroupServers after a login refresh.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.bean.ServerModel;
import com.alrobex.pronvpn.view.ServerRecyclerview;
import com.p.library.util.Logger;

import java.util.ArrayList;

public class ServerListFragment extends BaseFragment {
	private ServerRecyclerview recyclerView;

	@Override
	protected void initViews() {
		recyclerView = rootView.findViewById(R.id.rv_fragment_server_list);
	}

	public void notifyDataChanged() {
		if (Logger.enabled) {
			Logger.debug("feng ServerListFragment notifyDataSetChanged");
		}
		// Redraws the same ServerModel objects, which the speed test updated in place.
		recyclerView.refresh();
	}

	public void showGroupServers() {
		recyclerView.setGroupName(app.getLoginModel().getGroup());
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_server_list;
	}

	@Override
	protected void initData() {
		// The list is copied into a new ArrayList; a missing login model, a null list or an
		// unknown type gives an empty list.
		LoginModel loginModel = app.getLoginModel();
		ArrayList<ServerModel> serverModels = new ArrayList<>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			int type = bundle.getInt("Type");
			switch (type) {
				case 0:
					if (loginModel != null && loginModel.getRecommendData() != null) {
						serverModels.addAll(loginModel.getRecommendData());
					}
					break;
				case 1:
					if (loginModel != null && loginModel.getAllParentAndItemData() != null) {
						serverModels.addAll(loginModel.getAllParentAndItemData());
					}
					break;
				case 2:
					if (loginModel != null && loginModel.getStreamData() != null) {
						serverModels.addAll(loginModel.getStreamData());
					}
					break;
				case 3:
					if (loginModel != null && loginModel.getAllItemsData() != null) {
						serverModels.addAll(loginModel.getAllItemsData());
					}
					break;
				default:
					break;
			}
		}
		// Expanded and tested flags are reset on every build, down one level of sub-items; deeper
		// levels keep their flags.
		for (ServerModel serverModel:serverModels) {
			serverModel.setExpanded(false);
			serverModel.setAlreadyTestSpeed(false);
			if (serverModel.getSubItems() != null) {
				for(ServerModel model:serverModel.getSubItems()) {
					model.setExpanded(false);
					model.setAlreadyTestSpeed(false);
				}
			}
		}
		recyclerView.setServers(serverModels);
	}

	public void filterServers(String keyword) {
		LoginModel loginModel = app.getLoginModel();
		ArrayList<ServerModel> serverModels = new ArrayList<>();
		if (loginModel != null && loginModel.getAllItemsData() != null) {
			// An empty keyword lists every item; otherwise items match by case-insensitive
			// substring of the server name, and items with no name never match. For example "de"
			// matches "Germany-Frankfurt" through "frankfurt".
			if(!TextUtils.isEmpty(keyword)) {
				for(ServerModel serverModel:loginModel.getAllItemsData()) {
					if(!TextUtils.isEmpty(serverModel.getServername()) && serverModel.getServername().toLowerCase().contains(keyword.toLowerCase())) {
						serverModels.add(serverModel);
					}
				}
			} else {
				serverModels.addAll(loginModel.getAllItemsData());
			}
		}
		recyclerView.setServers(serverModels);
	}

}
