/*
 * Shows the chosen server as a flag image beside its name, inflated from a small layout. Each
 * constructor calls initViews so the child views and the application reference exist before
 * showServer fills them from a ServerModel.
 */
package com.alrobex.pronvpn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrobex.pronvpn.AppUtils;
import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bean.ServerModel;
import com.p.library.util.ImageLoader;

public class ChooseServerView extends LinearLayout {

    private ImageView flag;
    private TextView serverName;
    private BaseApplication app;

    public ChooseServerView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // The cast requires the application class to be BaseApplication; any other class throws
        // ClassCastException here.
        app = (BaseApplication) context.getApplicationContext();
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_choose_server, this);
        flag = (ImageView) findViewById(R.id.home_server_flag);
        serverName = findViewById(R.id.home_server_name);
    }

    public ChooseServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChooseServerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void showServer(ServerModel model) {
        // A null model leaves whatever flag and name were shown before.
        if (model != null) {
            // isEmpty treats null and "" alike, so both fall back to the bundled global icon
            // instead of a flag looked up by country.
            if (TextUtils.isEmpty(model.getCountry())) {
                flag.setImageResource(R.drawable.icon_global_loc);
            } else {
                ImageLoader.load(flag, AppUtils.getFlagImageUrl(app, model.getCountry()));
            }
            serverName.setText(model.getServername());
        }
    }
}
