/*
 * Sign-up tab of the login screen, built like SignInFragment: it sends the typed email and
 * password to VpnApi.loginBasic with a "registering..." dialog showing. On success it stores the
 * login model, saves the credentials with PrefUtils.putEncrypted, posts ChangeAccount and closes
 * LoginActivity; the sign-in link calls selectTab(true).
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.VpnApi;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.dialog.LoadingDialog;
import com.net.library.request.Callback;
import com.p.library.util.Logger;
import com.p.library.util.PrefUtils;
import com.p.library.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SignUpFragment extends BaseFragment {
	private TextView signInTab;

	private EditText emailInput;
	private EditText passwordInput;
	private Button signUpButton;

	private LoginActivity loginActivity;

	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is cast to LoginActivity once here; any other host activity throws a
		// ClassCastException.
		loginActivity = (LoginActivity) getActivity();
	}

	@Override
	public void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (isAdded() && !hidden) {
			emailInput.requestFocus();
		}
	}

	private void dismissLoading() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	private void showLoading() {
		dismissLoading();
		loadingDialog = new LoadingDialog(loginActivity, R.style.Transparent);
		loadingDialog.setMessage("registering...");
		loadingDialog.show();
	}

	private void signUp() {
		showLoading();
		// The fields are read before the async call, so the request and the saved credentials use
		// the same strings.
		final String email = emailInput.getText().toString();
		final String password = passwordInput.getText().toString();
		VpnApi.loginBasic(app, email, password, new Callback<LoginModel>() {
			@Override
			public void onFailure(String msg) {
				dismissLoading();
				// Failures only close the dialog and show the message; nothing is saved.
				ToastUtils.show(msg);
			}

			@Override
			public void onSuccess(LoginModel obj) {
				dismissLoading();
				// A null result counts as a parse failure: nothing is stored and the screen stays
				// open.
				if (obj != null) {
					ToastUtils.show(obj.getMessage());
					app.setLoginModel(obj);
					PrefUtils.putEncrypted("userEmail", email);
					PrefUtils.putEncrypted("userPassword", password);
					EventBus.getDefault().post(new EventBean.ChangeAccount());
					loginActivity.finish();
				} else {
					ToastUtils.show("parse data failed");
				}
				if (Logger.enabled) {
					Logger.debug("feng SignUpFragment onSuccess obj " + obj);
				}
			}
		});
	}


	@Override
	public int getLayoutId() {
		return R.layout.fragment_sign_up;
	}

	/**
	 * Unlike the sign-in tab, this also makes the submit button unfocusable.
	 */
	public void setInputsEnabled(boolean enabled) {
		emailInput.setFocusable(enabled);
		emailInput.setFocusableInTouchMode(enabled);
		passwordInput.setFocusable(enabled);
		passwordInput.setFocusableInTouchMode(enabled);
		signUpButton.setFocusable(enabled);
		signInTab.setFocusable(enabled);
	}

	@Override
	protected void initViews() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.equals(signUpButton)) {
					signUp();
				} else if (v.equals(signInTab)) {
					loginActivity.selectTab(true);
				}
			}
		};
		// The ids carry "sign_in" names but are looked up in this fragment's own sign-up layout.
		emailInput = rootView.findViewById(R.id.et_fragment_sign_in_email);
		passwordInput = rootView.findViewById(R.id.et_fragment_sign_in_password);
		signUpButton = rootView.findViewById(R.id.bt_fragment_sign_in_register);
		signUpButton.setOnClickListener(clickListener);
		signInTab = rootView.findViewById(R.id.tv_fragment_sign_up_sign_in);
		signInTab.setOnClickListener(clickListener);
	}

	@Override
	protected void initData() {

	}
}
