package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.p.library.util.StatusBarUtils;

public class CommTextActivity extends BaseActivity {

    private TextView titleText;
    private TextView subtitleText;
    private TextView noteText;
    private TextView contentText;

    private void autoLogin(){
        String title = getIntent().getStringExtra("Title");
        int intExtra = getIntent().getIntExtra("Type", 0);
        String subtitle = "";
        String note = "";
        String content = "";

        switch (intExtra){
            case 1:
                content = getResources().getString(2131755265);
                subtitle = getResources().getString(2131755267);
                note = getResources().getString(2131755266);
                break;
            case 2:
                content = getResources().getString(2131755223);
                subtitle = getResources().getString(2131755225);
                note = getResources().getString(2131755224);
                break;
            default:
                break;
        }

        titleText.setText(title);
        subtitleText.setText(subtitle);
        noteText.setText(note);
        contentText.setText(content);

    }

    private void initViews(){

        findViewById(2131296322).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentText = findViewById(2131296403);
        subtitleText = findViewById(2131296400);
        noteText = findViewById(2131296817);
        titleText = findViewById(2131296854);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        StatusBarUtils.setStatusBar(CommTextActivity.this, true);
        initViews();
        autoLogin();
    }
}
