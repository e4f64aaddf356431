/*
 * Notice dialog with a message, an icon and a content area, with its window sized to four fifths
 * of the screen width. Only the OK button and the close icon dismiss it, because back press and
 * outside taps are disabled. showMessage turns it into a plain text notice by hiding the icon and
 * the content area.
 */
package com.alrobex.pronvpn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.p.library.util.DisplayUtils;

public class NoticeDialog extends Dialog implements View.OnClickListener {

    ImageView closeIcon;

    ImageView iconView;

    TextView messageView;

    LinearLayout contentLayout;

    Button okButton;

    public NoticeDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_notice);
        messageView = findViewById(R.id.tv_message);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        closeIcon = findViewById(R.id.iv_notice_close);
        iconView = findViewById(R.id.iv_icon);
        closeIcon.setOnClickListener(this);
        contentLayout = findViewById(R.id.ll_content);
        // For example, wh[0] = 720 gives a width of 576. Writing the attributes back to the window
        // applies the width.
        int[] wh = DisplayUtils.getScreenSize(getContext());
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = wh[0] * 4 / 5;

        getWindow().setAttributes(layoutParams);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
            case R.id.iv_notice_close:
                this.dismiss();
                break;
        }
    }

    public void showMessage(String message) {
        // Null or empty text returns early and leaves the text, icon and content area as they
        // were.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        messageView.setText(message);
        contentLayout.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
    }
}
