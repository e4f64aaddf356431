/*
 * Changes the signed-in user's password. submit first compares the typed old password with the one
 * in BaseApplication's RegisterBean, then checks that the new password and its confirmation are
 * filled in and identical, and only then calls ApiRequests.setPassword. On success, saveAccount
 * rewrites the stored encrypted account JSON with the current username and the new password, posts
 * ChangeAccount and finishes. Failures at any step only show a toast.
 */
package com.alrobex.pronvpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrobex.pronvpn.BaseApplication;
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

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText newPasswordInput;
    private EditText confirmInput;
    private EditText oldPasswordInput;
    private Button submitButton;

    /**
     * The old password is checked locally, against the in-memory bean, before any other field. A
     * wrong old password is therefore reported even when the new-password fields are empty.
     */
    private void submit(){
        if(!TextUtils.equals(oldPasswordInput.getText().toString(), BaseApplication.getRegisterBean().getPassword())){
            ToastUtils.show("The old password is wrong");
            return;
        }
        final String newPassword = newPasswordInput.getText().toString();
        if(TextUtils.isEmpty(newPassword)){
            ToastUtils.show("Please enter a new password");
            return;
        }

        final String confirm = confirmInput.getText().toString();
        if(TextUtils.isEmpty(confirm)){
            ToastUtils.show("Please enter your new password again");
            return;
        }
        // The comparison is exact, with no trimming, so "abc1" and "abc1 " are rejected as
        // different.
        if(!TextUtils.equals(newPassword, confirm)){
            ToastUtils.show("Inconsistent password entered twice");
            return;
        }

        // Only the new password is passed in this call; the old password is never sent.
        ApiRequests.setPassword(newPassword, new Callback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                RegisterBean registerBean = BaseApplication.getRegisterBean();
                // confirm equals newPassword at this point because of the check above. It is saved
                // under the existing username so that the stored record keeps the same account
                // with the new password.
                saveAccount(registerBean,registerBean.getUsername(),confirm);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(error);
            }
        });
    }

    private void initViews(){
        backButton = findViewById(R.id.change_pwd_back);
        backButton.setOnClickListener(this);


        oldPasswordInput = findViewById(R.id.change_pwd_old);
        newPasswordInput = findViewById(R.id.change_pwd_new);
        confirmInput = findViewById(R.id.change_pwd_confirm);
        submitButton = findViewById(R.id.change_pwd_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.change_pwd_back){
            onBackPressed();
        }else if(id == R.id.change_pwd_submit){
            submit();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        StatusBarUtils.setStatusBar(ChangePwdActivity.this,true);
        initViews();
    }

    public static void start(Context context){
        Intent intent=new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the same key, JSON form and encryption as ChangeAccountActivity, so a record written
     * here is read back the same way as one written when switching accounts.
     */
    private void saveAccount(RegisterBean data,String phone, String password){
        try{
            data.setUsername(phone);
            data.setPassword(password);

            // The account is stored as encrypted JSON
            String loginInfo = JsonUtils.toJson(data);
            loginInfo = AesUtils.encrypt(loginInfo, "AES_KEY_16_BYTES");
            PrefUtils.putString("user_info_ql", loginInfo);
        }catch (Exception e){
            // Failures are printed and swallowed; the method still goes on to the event and finish
            // below.
            e.printStackTrace();
        }

        // Posted even if storing failed, so listeners hear of the change regardless of what was
        // persisted.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBean.ChangeAccount());

        finish();
    }
}
