/*
 * Holds one app's display name, package name and icon as plain mutable fields with getters and
 * setters and no validation; each field stays null until its setter runs.
 */
package com.alrobex.pronvpn.shadowsocks.core;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String name;
    private String packageName;
    private Drawable icon;

    public Drawable getIcon() {
        return icon;
    }


    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }


}
