/*
 * Toast-like dialog that closes itself four seconds after each start, and that a tap outside also
 * closes. onStart schedules a DISMISS message on a Handler, and onStop removes any pending one, so
 * a dialog closed early is not dismissed again later. The handler skips dismissing when the owning
 * Activity is already finishing.
 */
package com.alrobex.pronvpn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrobex.pronvpn.R;

public class ToastDialog extends Dialog {

    private Context context;

    private TextView messageTV;

    /**
     * Created on the constructing thread, so that thread needs a Looper, and DISMISS messages are
     * handled there.
     */
    private Handler handler = new DismissHandler();

    public ToastDialog(Context context) {
        this(context, R.style.full_screen_dialog);
    }

    public ToastDialog(Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        messageTV = contentView.findViewById(R.id.tv_toast_message);

        setContentView(contentView);

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        scheduleDismiss();
    }

    @Override
    public void onStop() {
        handler.removeMessages(MessageWhat.DISMISS);
        super.onStop();
    }

    public ToastDialog setMessage(String message) {
        this.messageTV.setText(message);
        return this;
    }

    private void scheduleDismiss() {
        handler.removeMessages(MessageWhat.DISMISS);
        // Any earlier pending message is removed first, so only the latest start counts and the
        // 4000 ms window starts over.
        handler.sendEmptyMessageDelayed(MessageWhat.DISMISS, 4000);
    }

    class DismissHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MessageWhat.DISMISS) {
                if (!(context instanceof Activity)
                        || !((Activity) context).isFinishing()) {
                    dismiss();
                }
            }
        }
    }

    static class MessageWhat {
        static final int DISMISS = 0x100;
    }
}
