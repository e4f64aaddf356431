/*
 * Lets the user pick one of two modes and hands the choice back to the calling screen as an int
 * result extra. onCreate reads the current mode from "EXTRA_ACTIVITY", binds the views and
 * highlights the matching icon. Tapping a row stores the new mode, and finishWithResult sets
 * RESULT_OK with "REQUEST_DATA". If MainActivity.connected is true, a dialog asks before closing:
 * confirming stops the service and finishes, while cancelling replaces the result with
 * RESULT_CANCELED and leaves the screen open.
 */
package com.alrobex.pronvpn.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bhq.BUtils;
import com.p.library.util.StatusBarUtils;
import com.p.library.widget.AlertDialogBuilder;

public class ModeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds 1 or 2. The default of 2 is overwritten in onCreate before any view reads it.
     */
    private int mode = 2;
    private ImageView backButton;

    private ImageView mode1Icon;

    private LinearLayout mode1Layout;

    private ImageView mode2Icon;

    private LinearLayout mode2Layout;



    /**
     * Derives both icons' selected state from mode alone, so any value other than 1 or 2 leaves
     * neither icon highlighted.
     */
    private void showMode() {
        mode1Icon.setSelected(mode ==1);
        mode2Icon.setSelected(mode ==2);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_mode_back);
        backButton.setOnClickListener(this);
        mode1Icon = findViewById(R.id.iv_mode_1);
        mode1Layout = findViewById(R.id.ll_1);
        mode1Layout.setOnClickListener(this);
        mode2Icon = findViewById(R.id.iv_2);
        mode2Layout = findViewById(R.id.ll_2);
        mode2Layout.setOnClickListener(this);

    }

    /**
     * The result is set before the dialog decision, so when the positive button later calls finish
     * the caller already receives RESULT_OK with the new mode.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("REQUEST_DATA", mode);
        setResult(RESULT_OK, intent);
        if (MainActivity.connected) {//如果正在连接,那么需要重连
            showReconnectDialog();
        } else {
            finish();
        }
    }

    private void showReconnectDialog() {
        new AlertDialogBuilder(this)
                .setTitle("prompt")
                .setMessage("Switch mode needs to be reconnected")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the result is changed and the activity stays open. A later tap on a
                        // row calls finishWithResult again and puts RESULT_OK back.
                        setResult(RESULT_CANCELED);
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The service is stopped before finish, so the caller gets the new mode
                        // after the connection has been torn down.
                        BUtils.stopVService(ModeActivity.this);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mode_back:
                // Without a prior selection, no setResult has run, so the caller sees the platform
                // default RESULT_CANCELED.
                onBackPressed();
                break;
            case R.id.ll_1:
                // The icons are updated right away so the highlight is already correct while the
                // reconnect dialog is showing.
                mode1Icon.setSelected(true);
                mode2Icon.setSelected(false);
                mode = 1;
                finishWithResult();
                break;
            case R.id.ll_2:
                mode1Icon.setSelected(false);
                mode2Icon.setSelected(true);
                mode =2;
                finishWithResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_mode);
        StatusBarUtils.setStatusBar(this, true);
        // Read before initViews and showMode so the first highlight reflects the caller's mode. A
        // missing extra falls back to 2.
        mode = getIntent().getIntExtra("EXTRA_ACTIVITY", 2);
        initViews();
        showMode();
    }
}
