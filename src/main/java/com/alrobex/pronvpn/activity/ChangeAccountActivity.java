/*
 * Lets the user switch to another account by entering a phone number and a password. submit checks
 * that both fields are filled, then sends them through ApiRequests.register with an empty third
 * argument and false. On success, saveAccount writes the returned RegisterBean, carrying the
 * entered credentials, as encrypted JSON to preferences, posts a ChangeAccount event and closes
 * the screen. On failure the server's message is only shown as a toast.
 */
package com.alrobex.pronvpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.ApiRequests;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;
import com.p.library.util.AesUtils;
import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.ToastUtils;

public class ChangeAccountActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;

    private EditText phoneInput;

    private EditText passwordInput;

    private Button submitButton;

    private void initViews() {
        backButton = findViewById(R.id.change_account_back);
        backButton.setOnClickListener(this);

        phoneInput = findViewById(R.id.change_account_phone);
        passwordInput = findViewById(R.id.change_account_password);
        submitButton = findViewById(R.id.change_account_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Validation stops at the first empty field. TextUtils.isEmpty checks only the length, so
     * input made only of spaces passes.
     */
    private void submit(){
        String phone = phoneInput.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("Please enter phone number");
            return;
        }
        String password = passwordInput.getText().toString();
        if(TextUtils.isEmpty(password)){
            ToastUtils.show("Please enter your password");
            return;
        }
        // The callback captures phone and password, so the values saved are the ones that were
        // sent, even if the fields are edited while the request is in flight.
        ApiRequests.register(phone, password, "", false, new Callback<ResponseBean<RegisterBean>>() {
            @Override
            public void onSuccess(ResponseBean<RegisterBean> data) {
                saveAccount(data.getData(),phone,password);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(error);
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.change_account_back:
                onBackPressed();
                break;
            case R.id.change_account_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account);
        initViews();
        StatusBarUtils.setStatusBar(ChangeAccountActivity.this,true);
    }

    public static void start(Context context){
        Intent intent=new Intent(context, ChangeAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * Writes the phone and password into the returned bean before serializing it, so the stored
     * JSON holds the credentials entered here.
     */
    private void saveAccount(RegisterBean data, String phone, String password){
        try{
            data.setUsername(phone);
            data.setPassword(password);

            // The account is stored as encrypted JSON
            String loginInfo = JsonUtils.toJson(data);
            loginInfo = AesUtils.encrypt(loginInfo, "AES_KEY_16_BYTES");
            // Uses the same preference key and encryption call as ChangePwdActivity.saveAccount,
            // so both screens overwrite the same stored record.
            PrefUtils.putString("user_info_ql", loginInfo);
        }catch (Exception e){
            // Any exception from the setters, serializing, encrypting or storing is printed and
            // then swallowed.
            e.printStackTrace();
        }

        // Runs after the try block whether or not the write succeeded, so subscribers are notified
        // and the screen closes in either case.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBean.ChangeAccount());

        finish();
    }

}
