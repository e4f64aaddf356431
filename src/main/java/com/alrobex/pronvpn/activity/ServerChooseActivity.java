/*
 * Shows the server picker: three tab fragments (recommended, all, streaming) share one container
 * and a fourth fragment fills a search panel that opens over them. Each fragment is a
 * ServerListFragment whose list is picked by the "Type" argument set in initFragments, found again
 * by tag after a restore. The refresh button starts a worker thread that runs the system ping on
 * every server of the login model and writes each delay into its ServerModel. Once the run ends,
 * the worker posts back to the main thread, which hides the loader and tells every attached
 * fragment to redraw. A login refresh pushes the account group to the same fragments.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.bean.ServerModel;
import com.alrobex.pronvpn.view.TabSaveFocusLayout;
import com.p.library.util.Logger;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.UiUtils;

import java.util.List;

public class ServerChooseActivity extends BaseActivity {

	private View refreshButton;
	private View searchButton;
	private View cancelSearchView;
	private View backButton;
	private EditText searchEditText;
	private TabSaveFocusLayout tabLayout;

	private View loadingView;

	private ServerListFragment recommendFragment;
	private ServerListFragment allFragment;
	private ServerListFragment streamFragment;
	private ServerListFragment searchFragment;

	private FrameLayout searchContainer;

	private View stopButton;
	/**
	 * Written on the main thread by refresh, stop and the end-of-run post, and read by the worker
	 * before each server, so clearing it ends a run before the next ping starts.
	 */
	private volatile boolean speedTesting;
	/**
	 * Carries the end of a speed test back to the main thread, where views may be touched.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_choose);
		StatusBarUtils.setStatusBar(this, true);
		initViews();
		initFragments();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Searching waits until the search fragment is attached; typing before that is dropped, not
	 * queued.
	 */
	private void filterSearchResults(String query) {
		if (searchFragment != null && searchFragment.isAdded()) {
			searchFragment.filterServers(query);
		}
	}

	private void initViews() {
		// One listener serves every clickable view and tells them apart by identity.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.equals(backButton)) {
					finish();
				}
				else if (v.equals(cancelSearchView)) {
					// Closing search hides the keyboard and the panel and brings back the search
					// icon, which is the reverse of the search branch below.
					UiUtils.hideKeyboard(searchEditText);
					searchContainer.setVisibility(View.GONE);
					cancelSearchView.setVisibility(View.GONE);
					searchEditText.clearFocus();
					searchEditText.setCursorVisible(false);
					searchButton.setVisibility(View.VISIBLE);
				} else if (v.equals(refreshButton)) {
					// Refresh stays off until the worker's completion post turns it back on, so
					// only one test thread runs at a time.
					refreshButton.setEnabled(false);
					startSpeedTest();
				} else if (v.equals(stopButton)) {
					// Stop only clears the flag and hides the loader; the worker finishes its
					// current ping, returns, and still posts completion, which turns refresh back
					// on.
					loadingView.setVisibility(View.GONE);
					speedTesting = false;
				} else if (v.equals(searchButton)) {
					UiUtils.showKeyboard(searchEditText);
					searchButton.setVisibility(View.GONE);
					searchEditText.setCursorVisible(true);
					searchContainer.setVisibility(View.VISIBLE);
					cancelSearchView.setVisibility(View.VISIBLE);
				}
			}
		};
		refreshButton = findViewById(R.id.iv_activity_server_choose_refresh);
		searchButton = findViewById(R.id.iv_activity_server_choose_search);
		searchButton.setOnClickListener(clickListener);
		loadingView = findViewById(R.id.pb_activity_server_choose_loading);
		stopButton = findViewById(R.id.tv_activity_server_choose_stop);
		refreshButton.setOnClickListener(clickListener);
		stopButton.setOnClickListener(clickListener);
		loadingView.setOnClickListener(clickListener);
		searchEditText = findViewById(R.id.et_activity_server_choose_search);
		searchEditText.setOnClickListener(clickListener);
		searchEditText.setCursorVisible(false);
		searchButton.setVisibility(View.VISIBLE);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit filters the list again, so clearing the field shows all servers.
				filterSearchResults(s.toString());
			}
		});
		cancelSearchView = findViewById(R.id.tv_activity_server_choose_cancel_search);
		backButton = findViewById(R.id.iv_activity_server_choose_back);
		cancelSearchView.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		tabLayout = findViewById(R.id.tl_activity_server_choose_tab);
		searchContainer = findViewById(R.id.fl_activity_server_choose);
		tabLayout.setTabListener(new TabSaveFocusLayout.TabListener() {
			@Override
			public void onFocusGained() {
			}

			@Override
			public void onFocusLost() {
			}

			@Override
			public void onTabSelected(int id) {
				// The id is passed through unchanged; switchTab acts on only some ids.
				switchTab(id);
			}
		});
	}

	private void startSpeedTest() {
		final LoginModel loginModel = app.getLoginModel();
		// Without a login model there is nothing to ping, so refresh is turned back on at once.
		if (loginModel == null) {
			refreshButton.setEnabled(true);
			return;
		}
		speedTesting = true;
		loadingView.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The four lists are pinged one after another on this one thread; when the flag is
				// cleared, each remaining call returns after its first server check.
				pingServers(loginModel.getAllItemsData());
				pingServers(loginModel.getRecommendData());
				pingServers(loginModel.getAllParentAndItemData());
				pingServers(loginModel.getStreamData());
				// The flag, the loader, refresh and the lists are all touched on the main thread,
				// after every ping is done.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						speedTesting = false;
						loadingView.setVisibility(View.GONE);
						refreshButton.setEnabled(true);
						notifyFragments();
					}
				});

			}
		}).start();
	}

	/**
	 * Only fragments that are attached are redrawn; one that is not attached shows the new delays
	 * when its list is built again.
	 */
	private void notifyFragments() {
		if (recommendFragment != null && recommendFragment.isAdded()) {
			recommendFragment.notifyDataChanged();
		}
		if (allFragment != null && allFragment.isAdded()) {
			allFragment.notifyDataChanged();
		}
		if (streamFragment != null && streamFragment.isAdded()) {
			streamFragment.notifyDataChanged();
		}
		if (searchFragment != null && searchFragment.isAdded()) {
			searchFragment.notifyDataChanged();
		}
	}

	private void initFragments() {
		// After a restore the fragment manager already holds these fragments, so they are found by
		// tag and reused rather than created twice.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("recommend.fragment");
		if (fragment instanceof ServerListFragment) {
			recommendFragment = (ServerListFragment) fragment;
		}
		fragment = getSupportFragmentManager().findFragmentByTag("all.fragment");
		if (fragment instanceof ServerListFragment) {
			allFragment = (ServerListFragment) fragment;
		}
		fragment = getSupportFragmentManager().findFragmentByTag("stream.fragment");
		if (fragment instanceof ServerListFragment) {
			streamFragment = (ServerListFragment) fragment;
		}
		fragment = getSupportFragmentManager().findFragmentByTag("search.fragment");
		if (fragment instanceof ServerListFragment) {
			searchFragment = (ServerListFragment) fragment;
		}
		if (recommendFragment == null) {
			recommendFragment = new ServerListFragment();
		}
		if (allFragment == null) {
			allFragment = new ServerListFragment();
		}
		if (streamFragment == null) {
			streamFragment = new ServerListFragment();
		}
		if (searchFragment == null) {
			searchFragment = new ServerListFragment();
		}
		// The argument is set on every start; a fragment that already has a Bundle keeps that
		// object, cleared and filled with the new Type. Types: 3 search, 0 recommended, 1 all, 2
		// streaming.
		Bundle bundle = new Bundle();
		bundle.putInt("Type", 3);
		Bundle fragmentBundle = searchFragment.getArguments();
		if (fragmentBundle != null) {
			fragmentBundle.clear();
			fragmentBundle.putAll(bundle);
		} else {
			searchFragment.setArguments(bundle);
		}
		bundle = new Bundle();
		bundle.putInt("Type", 0);
		fragmentBundle = recommendFragment.getArguments();
		if (fragmentBundle != null) {
			fragmentBundle.clear();
			fragmentBundle.putAll(bundle);
		} else {
			recommendFragment.setArguments(bundle);
		}
		bundle = new Bundle();
		bundle.putInt("Type", 1);
		fragmentBundle = allFragment.getArguments();
		if (fragmentBundle != null) {
			fragmentBundle.clear();
			fragmentBundle.putAll(bundle);
		} else {
			allFragment.setArguments(bundle);
		}
		bundle = new Bundle();
		bundle.putInt("Type", 2);
		fragmentBundle = streamFragment.getArguments();
		if (fragmentBundle != null) {
			fragmentBundle.clear();
			fragmentBundle.putAll(bundle);
		} else {
			streamFragment.setArguments(bundle);
		}
		// The three tab fragments are added only on a fresh start, with recommended shown and the
		// others hidden; after a restore the manager has already added them.
		if (!recommendFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_activity_server_choose_tab, recommendFragment, "recommend.fragment").add(R.id.fl_activity_server_choose_tab, allFragment,
				"all.fragment").add(R.id.fl_activity_server_choose_tab, streamFragment, "stream.fragment").show(recommendFragment).
				hide(allFragment).hide(streamFragment).commit();
		}
		// The search fragment goes into the search panel on every start through replace, so the
		// panel never holds more than one fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_activity_server_choose, searchFragment, "search.fragment").commit();
	}

	private void switchTab(int tabId) {
		// Only ids 0, 2 and 4 change the visible tab; any other id leaves the tabs as they are.
		if(tabId == 0) {
			getSupportFragmentManager().beginTransaction().show(recommendFragment).hide(allFragment).hide(streamFragment).commit();
		} else if(tabId == 2) {
			getSupportFragmentManager().beginTransaction().show(allFragment).hide(recommendFragment).hide(streamFragment).commit();
		} else if(tabId == 4) {
			getSupportFragmentManager().beginTransaction().show(streamFragment).hide(allFragment).hide(recommendFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search panel, leaving the keyboard as it is, and leaves the
		// screen only when the panel is already closed.
		if (searchContainer.getVisibility() == View.VISIBLE) {
			searchContainer.setVisibility(View.GONE);
			cancelSearchView.setVisibility(View.GONE);
			searchEditText.clearFocus();
			searchEditText.setCursorVisible(false);
			searchButton.setVisibility(View.VISIBLE);
		}
		else {
			super.onBackPressed();
		}
	}

	// Pings each server once and stores the round-trip time, 0 when unreachable; groups are tested recursively.
	private void pingServers(List<ServerModel> servers) {
		if (servers == null) {
			return;
		}
		if (Logger.enabled) {
			Logger.debug("feng ServerChooseActivity ping " + servers.size());
		}
		for (ServerModel serverModel : servers) {
			if (Logger.enabled) {
				Logger.debug("feng ServerChooseActivity ping startSpeedTest " + speedTesting + " ip == " + serverModel.getServerip() + " name " + serverModel.getServername());
			}
			// Checked once per server, including inside sub-lists, so a stop lands between pings
			// and never inside one.
			if (!speedTesting) {
				return;
			}
			// Timing starts before the process starts, so the stored delay covers process start as
			// well as the round trip.
			final long beginTime = System.currentTimeMillis();
			try {
				if (!TextUtils.isEmpty(serverModel.getServerip())) {
					// "-c 1" sends one echo and "-w 5" gives up after five seconds; exit status 0
					// means a reply came back.
					Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "5", serverModel.getServerip()});
					int state = p.waitFor();
					p.destroy();
					if (state == 0) {
						serverModel.setDelayTime((System.currentTimeMillis() - beginTime));
					} else {
						serverModel.setDelayTime(0);
					}
				} else if (serverModel.getSubItems() != null) {
					pingServers(serverModel.getSubItems());
				} else {
					serverModel.setDelayTime(0);
				}
			} catch (Exception e) {
				if (Logger.enabled) {
					Logger.debug("feng ServerChooseActivity ping " + e.getMessage());
				}
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoginRefreshed() {
		super.onLoginRefreshed();
		if (recommendFragment != null && recommendFragment.isAdded()) {
			recommendFragment.showGroupServers();
		}
		if (allFragment != null && allFragment.isAdded()) {
			allFragment.showGroupServers();
		}
		if (streamFragment != null && streamFragment.isAdded()) {
			streamFragment.showGroupServers();
		}
		if (searchFragment != null && searchFragment.isAdded()) {
			searchFragment.showGroupServers();
		}
	}
}
