/*
 * About screen with a fixed version label and three rows set up by RowHelper.bindRow, which gives
 * each row a title and a click handler. Terms and Privacy both open CommTextActivity and differ
 * only in the "Title" and "Type" extras. Contact Us sends a user without saved login to
 * LoginActivity, and otherwise opens the stored chat URL in WebActivity with encryption requested.
 * The update row is hidden.
 */
package com.alrobex.pronvpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.p.library.util.StatusBarUtils;

/**
 * About page
 */

public class AboutActivity extends BaseActivity {


    private void initViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("About");
        //返回按钮
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //版本号
        ((TextView) findViewById(R.id.version_tv)).setText("V 2.0.0");
        //服务条约
        RowHelper.bindRow(findViewById(R.id.terms_ll), "Terms of Service", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, CommTextActivity.class);
                intent.putExtra("Title","Terms of Service");
                // Type 1 is terms and 2 is privacy. Note the capital "Title" key here, against the
                // lower-case "title" used for WebActivity.
                intent.putExtra("Type",1);
                startActivity(intent);
            }
        });

        //隐私政策
        RowHelper.bindRow(findViewById(R.id.privacy_ll), "Privacy Policy",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, CommTextActivity.class);
                intent.putExtra("Title","Privacy Policy");
                intent.putExtra("Type",2);
                startActivity(intent);
            }
        });

        //Contact us
        RowHelper.bindRow(findViewById(R.id.contact_ll), "Contact Us", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasLoginInfo needs email, password and loginData all stored; the return keeps
                // the chat screen from also opening behind the login screen.
                if (!app.hasLoginInfo()) {
                    Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("title", "Live Chat");
                intent.putExtra("Url", app.getChatUrl());
                intent.putExtra("needEncrypt", true);
                startActivity(intent);
            }
        });


        // The update row stays in the layout but is hidden, so it takes no space.
        findViewById(R.id.update_rl).setVisibility(View.GONE);

    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_action);
        StatusBarUtils.setStatusBar(this, true);
        // Runs after setContentView because findViewById needs the layout; before it the lookups
        // return null and setText would throw.
        initViews();
    }

    static final class RowHelper {

        /**
         * The row view must contain R.id.row_title_tv, or setText fails on null. A null listener
         * leaves the row's current click handling as it is.
         */
        public static void bindRow(View btn_container, String title, View.OnClickListener listener) {

            TextView title_tv = btn_container.findViewById(R.id.row_title_tv);
            title_tv.setText(title);
            if (listener != null) {
                btn_container.setOnClickListener(listener);
            }

        }
    }

}
