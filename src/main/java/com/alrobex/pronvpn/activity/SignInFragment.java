/*
 * Sign-in tab of the login screen: it sends the typed email and password to VpnApi.login with a
 * loading dialog showing. On success it stores the login model in the app, saves both fields with
 * PrefUtils.putEncrypted, posts ChangeAccount on the default EventBus and closes the host
 * LoginActivity. The sign-up link calls the host's selectTab(false), and the forgot-password link
 * opens ForgotPassWordActivity.
 */
package com.alrobex.pronvpn.activity;

import android.content.Intent;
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

public class SignInFragment extends BaseFragment {
	private TextView signUpTab;
	private TextView forgotPasswordView;

	private EditText emailInput;
	private EditText passwordInput;
	private Button signInButton;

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
		// The loading dialog is closed before the fragment goes, so it never stays on screen after
		// the fragment is destroyed.
		dismissLoading();
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the host shows this tab again, focus goes to the email field; the isAdded check
		// skips the call when the fragment is detached.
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
		// Any open loading dialog is closed first, so at most one is held.
		dismissLoading();
		loadingDialog = new LoadingDialog(loginActivity, R.style.Transparent);
		loadingDialog.setMessage("logining...");
		loadingDialog.show();
	}

	private void signIn() {
		showLoading();
		// The fields are read once here; later edits do not change the request.
		final String email = emailInput.getText().toString();
		final String password = passwordInput.getText().toString();
		VpnApi.login(app, email, password, new Callback<LoginModel>() {
			@Override
			public void onFailure(String msg) {
				dismissLoading();
				ToastUtils.show(msg);
				if (Logger.enabled) {
					Logger.debug("feng SignInFragment onFailure ");
				}
			}

			@Override
			public void onSuccess(LoginModel obj) {
				dismissLoading();
				if (obj != null) {
					ToastUtils.show(obj.getMessage());
					// The account is stored in the app before the ChangeAccount event is posted,
					// so listeners reading the app see the new account.
					app.setLoginModel(obj);
					// The saved credentials are exactly the strings that were sent.
					PrefUtils.putEncrypted("userEmail", email);
					PrefUtils.putEncrypted("userPassword", password);
					EventBus.getDefault().post(new EventBean.ChangeAccount());
					loginActivity.finish();
				} else {
					ToastUtils.show("parse data failed");
				}
				if (Logger.enabled) {
					Logger.debug("feng SignInFragment onSuccess obj " + obj);
				}
			}
		});
	}


	@Override
	public int getLayoutId() {
		return R.layout.fragment_sign_in;
	}

	/**
	 * Turning focusability off keeps a hidden tab's fields and links from taking focus.
	 */
	public void setInputsEnabled(boolean enabled) {
		emailInput.setFocusable(enabled);
		emailInput.setFocusableInTouchMode(enabled);
		passwordInput.setFocusable(enabled);
		passwordInput.setFocusableInTouchMode(enabled);
		signUpTab.setFocusable(enabled);
		forgotPasswordView.setFocusable(enabled);
	}

	@Override
	protected void initViews() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.equals(signUpTab)) {
					loginActivity.selectTab(false);
				} else if (v.equals(forgotPasswordView)) {
					Intent intent = new Intent(loginActivity, ForgotPassWordActivity.class);
					startActivity(intent);
				} else if (v.equals(signInButton)) {
					signIn();
				}
			}
		};
		emailInput = rootView.findViewById(R.id.et_fragment_sign_in_email);
		passwordInput = rootView.findViewById(R.id.et_fragment_sign_in_password);
		signUpTab = rootView.findViewById(R.id.tv_fragment_sign_in_sign_up);
		signUpTab.setOnClickListener(clickListener);
		forgotPasswordView = rootView.findViewById(R.id.tv_fragment_sign_in_forgot_password);
		forgotPasswordView.setOnClickListener(clickListener);
		signInButton = rootView.findViewById(R.id.bt_fragment_sign_in_login);
		signInButton.setOnClickListener(clickListener);
	}

	@Override
	protected void initData() {

	}
}
