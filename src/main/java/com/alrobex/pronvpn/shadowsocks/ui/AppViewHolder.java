/*
 * Shows one app row in a RecyclerView (icon plus a switch labelled with the app name) and adds or
 * removes that app's package name in the shared SelectedApps.selected set when the row is tapped.
 * bind must run before any click, because onClick reads the item stored there.
 */
package com.alrobex.pronvpn.shadowsocks.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.shadowsocks.core.AppInfo;
import com.alrobex.pronvpn.shadowsocks.core.SelectedApps;

class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private AppInfo item;
    private ImageView icon;
    private android.widget.Switch toggle;
    /**
     * Copy of the app's selection state, taken in bind and flipped after each click, so onClick
     * knows whether to add or remove without asking the set again.
     */
    private Boolean checked = false;

    AppViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView)itemView.findViewById(R.id.itemicon);
        toggle = (android.widget.Switch) itemView.findViewById(R.id.itemcheck);
         // The listener is on the whole row view, so a tap anywhere on the row toggles the
         // selection.
         itemView.setOnClickListener(this);
    }

    void bind(AppInfo app) {
        item = app;
        checked = SelectedApps.selected.isSelected(app.getPackageName());
        icon.setImageDrawable(app.getIcon());
        toggle.setText(app.getName());
        toggle.setChecked(checked);
    }

    @Override
    public void onClick(View view) {
        // Updates the shared set and the switch first, then flips checked, keeping all three in
        // step.
        if (checked) {
            SelectedApps.selected.remove(item.getPackageName());
            toggle.setChecked(false);
        } else {
            SelectedApps.selected.add(item.getPackageName());
            toggle.setChecked(true);
        }
        checked = !checked;
    }
}
