/*
 * Settings screen with two VIP-only toggles, global mode and auto connect, read from the app at
 * start. A tap checks the login group: accounts not in the "vip" group are sent to the premium
 * page, and VIP taps change the setting at once when no connection is up. While MainActivity
 * reports a connection, a dialog asks first, and on OK the toggle flips, the VPN service is
 * stopped and the new value is saved.
 */
package com.alrobex.pronvpn.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alrobex.pronvpn.AppUtils;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.bhq.BUtils;
import com.p.library.util.StatusBarUtils;
import com.p.library.widget.AlertDialogBuilder;

public class SettingActivityNew extends BaseActivity {

	private View modeToggle;
	private View reinstallToggle;
	private View backButton;
	private AlertDialog switchModeDialog;
	private AlertDialog reinstallDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_new);
		StatusBarUtils.setStatusBar(this, true);
		initViews();
		showToggles();
	}

	private void showToggles() {
		// The views' selected state is the only on-screen form of the two settings, so it is
		// loaded from the app before any tap.
		modeToggle.setSelected(app.isGlobalMode());
		reinstallToggle.setSelected(app.isAutoConnect());
	}

	private void initViews() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.equals(backButton)) {
					finish();
				} else if (v.equals(modeToggle)) {
					LoginModel loginModel = app.getLoginModel();
					// With no login model a tap does nothing.
					if (loginModel != null) {
						// The group check ignores case, so "VIP" and "Vip" both pass.
						if ("vip".equals(loginModel.getGroup().toLowerCase())) {
							// A change during a live connection goes through the dialog, since the
							// service must be stopped and connected again.
							if (MainActivity.connected) {
								showSwitchModeDialog();
							} else {
								// The toggle flips first and its new selected state is what gets
								// saved.
								modeToggle.setSelected(!modeToggle.isSelected());
								app.setGlobalMode(modeToggle.isSelected());
							}
						}else {
							AppUtils.openPremiumWeb(SettingActivityNew.this,app,EventBean.BuyVIPEvent.SETTING_TYPE);
						}
					}
				} else if (v.equals(reinstallToggle)) {
					LoginModel loginModel = app.getLoginModel();
					if (loginModel != null) {
						if ("vip".equals(loginModel.getGroup().toLowerCase())) {
							if (MainActivity.connected) {
								showReinstallDialog();
							} else {
								reinstallToggle.setSelected(!reinstallToggle.isSelected());
								app.setAutoConnect(reinstallToggle.isSelected());
							}
						}else {
							AppUtils.openPremiumWeb(SettingActivityNew.this,app,EventBean.BuyVIPEvent.SETTING_TYPE);
						}
					}
				}
			}
		};
		TextView title = findViewById(R.id.tv_activity_setting_new_title);
		title.setText("Settings");
		modeToggle = findViewById(R.id.cl_activity_setting_mode_switcher);
		reinstallToggle = findViewById(R.id.cl_activity_setting_auto_reconnect);
		backButton = findViewById(R.id.iv_activity_setting_new_back);
		backButton.setOnClickListener(clickListener);
		modeToggle.setOnClickListener(clickListener);
		reinstallToggle.setOnClickListener(clickListener);
	}

	private void showReinstallDialog() {
		// Any earlier dialog is closed first, so quick taps never stack dialogs.
		if (reinstallDialog != null) {
			reinstallDialog.dismiss();
		}
		reinstallDialog = new AlertDialogBuilder(this).setTitle("Tips")
			.setMessage("Reinstall VPN Configuration needs to be reconnected")
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On OK the toggle flips, the service stops, then the value is saved; Cancel
					// leaves everything as it was.
					reinstallToggle.setSelected(!reinstallToggle.isSelected());
					BUtils.stopVService(SettingActivityNew.this);
					app.setAutoConnect(reinstallToggle.isSelected());
				}
			}).show();
	}

	private void showSwitchModeDialog() {
		if (switchModeDialog != null) {
			switchModeDialog.dismiss();
		}
		switchModeDialog = new AlertDialogBuilder(this).setTitle("Tips")
			.setMessage("Switch mode needs to be reconnected")
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Same order as the reinstall dialog: flip the toggle, stop the service, save
					// the mode.
					modeToggle.setSelected(!modeToggle.isSelected());
					BUtils.stopVService(SettingActivityNew.this);
					app.setGlobalMode(modeToggle.isSelected());
				}
			}).show();
	}
}
