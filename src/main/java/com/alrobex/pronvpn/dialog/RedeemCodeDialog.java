/*
 * Dialog that collects a redemption code and hands it to the listener given to setRedeemListener.
 * That listener must be set before submit is tapped. Only the close icon dismisses the dialog, so
 * after a submission the listener decides when to close it. The window width is four fifths of the
 * screen width.
 */
package com.alrobex.pronvpn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrobex.pronvpn.R;
import com.p.library.util.DisplayUtils;
import com.p.library.util.ToastUtils;

public class RedeemCodeDialog extends Dialog implements View.OnClickListener {
    private EditText codeInput;
    private Button submitBtn;
    private ImageView closeImg;
    private OnRedeemListener onRedeemListener;

    public RedeemCodeDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_redeem_code);
        codeInput = findViewById(R.id.et_redeem_code);
        submitBtn = findViewById(R.id.btn_submit);
        closeImg = findViewById(R.id.iv_close);
        submitBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        // Integer math, so a width of 1080 gives 864.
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
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_submit:
                // Only an empty field is rejected with a toast. Any other text, including spaces,
                // goes to the listener untrimmed, and the dialog stays open.
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("The redemption code is incorrect, please re-enter");
                    return;
                }
                onRedeemListener.onRedeem(code);
                break;
        }
    }

    public void setRedeemListener(OnRedeemListener listener) {
        this.onRedeemListener = listener;
    }

    public interface OnRedeemListener {
        void onRedeem(String code);
    }
}
