/*
 * Shows a reusable text page. The heading comes from the "Title" extra, and the subtitle, note and
 * body string resources are chosen by the "Type" extra.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.p.library.util.StatusBarUtils;

public class CommTextActivity extends BaseActivity {

    private TextView titleText;
    private TextView subtitleText;
    private TextView noteText;
    private TextView contentText;

    private void initData(){
        String title = getIntent().getStringExtra("Title");
        // When no "Type" extra is given, getIntExtra returns 0, which falls to the default branch.
        int intExtra = getIntent().getIntExtra("Type", 0);
        String subtitle = "";
        String note = "";
        String content = "";

        switch (intExtra){
            case 1:
                content = getResources().getString(R.string.terms_content);
                subtitle = getResources().getString(R.string.terms_subtitle);
                note = getResources().getString(R.string.terms_note);
                break;
            case 2:
                content = getResources().getString(R.string.privacy_content);
                subtitle = getResources().getString(R.string.privacy_subtitle);
                note = getResources().getString(R.string.privacy_note);
                break;
            // Any type other than 1 or 2 leaves subtitle, note and content as empty strings, while
            // the title from the extra is still shown.
            default:
                break;
        }

        titleText.setText(title);
        subtitleText.setText(subtitle);
        noteText.setText(note);
        contentText.setText(content);

    }

    private void initViews(){

        // The back button finishes the activity directly instead of going through onBackPressed.
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentText = findViewById(R.id.comm_text_content);
        subtitleText = findViewById(R.id.comm_text_subtitle);
        noteText = findViewById(R.id.comm_text_note);
        titleText = findViewById(R.id.comm_text_title);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_text);
        StatusBarUtils.setStatusBar(CommTextActivity.this, true);
        initViews();
        // Must follow initViews because initData writes into the TextView fields that initViews
        // assigns.
        initData();
    }
}
