/*
 * Dialog offering two actions on a node plus a close icon, with its window sized to four fifths of
 * the screen width. Clicks on the two buttons go to the listener given to setNodeClickListener,
 * and the dialog stays open after either, so the listener decides whether to dismiss it. Back
 * press and outside taps are disabled, so only the close icon or the caller can close it.
 */
package com.alrobex.pronvpn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alrobex.pronvpn.R;
import com.p.library.util.DisplayUtils;

public class NodeActionDialog extends Dialog implements View.OnClickListener {
    private Button connectBtn;
    private Button detailBtn;
    private ImageView closeView;
    private OnNodeActionListener listener;

    public NodeActionDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_node_action);
        connectBtn = findViewById(R.id.btn_connect);
        connectBtn.setOnClickListener(this);
        detailBtn = findViewById(R.id.btn_detail);
        detailBtn.setOnClickListener(this);
        closeView = findViewById(R.id.iv_node_close);
        closeView.setOnClickListener(this);
        // Width is wh[0] * 4 / 5 in integer math, e.g. 1080 gives 864. The attributes are set back
        // on the window for the new width to take effect.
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
            case R.id.btn_connect:
                // Clicks made before a listener is set are ignored.
                if (listener != null) {
                    listener.onFirstAction();
                }
                break;
            case R.id.btn_detail:
                if (listener != null) {
                    listener.onSecondAction();
                }
                break;
            case R.id.iv_node_close:
                dismiss();
                break;
        }
    }

    public void setNodeClickListener(OnNodeActionListener listener) {
        this.listener = listener;
    }

    public interface OnNodeActionListener {
        void onFirstAction();

        void onSecondAction();
    }
}
