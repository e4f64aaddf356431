/*
 * Modal loading dialog: the constructor sets the layout and finds its message view, and neither
 * back press nor an outside tap can close it, so the caller must dismiss it.
 */
package com.alrobex.pronvpn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.alrobex.pronvpn.R;

public class LoadingDialog extends Dialog {
    private TextView message;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);
        message = findViewById(R.id.tv_loading_message);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setMessage(String messageText) {
        if (message != null) {
            message.setText(messageText);
        }
    }
}
