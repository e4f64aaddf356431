/*
 * Holds one shared instance that the app creates with newInstance and fills with inject;
 * BUtils.startVService stores each connect answer here, and BVpnService reads both the answer and
 * the application on every start.
 */
package com.alrobex.pronvpn.bhq;

import android.app.Application;

import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.bean.ConnectModel;

/**
 * Keeps what the VPN service reads: the application (for the routing mode) and the answer of the
 * last connect call.
 */
public class BAngConfigManager {

    private static BAngConfigManager instance;

    private BaseApplication app;
    private ConnectModel connection;

    /**
     * Each call replaces the shared instance, which drops any stored connection and application.
     */
    public static BAngConfigManager newInstance() {
        instance = new BAngConfigManager();
        return instance;
    }

    public static BAngConfigManager getInstance() {
        // Returns null until newInstance has been called.
        return instance;
    }

    public void inject(Application application) {
        // The cast fails unless the application is a BaseApplication.
        app = (BaseApplication) application;
    }

    public BaseApplication getApp() {
        return app;
    }

    public ConnectModel getConnection() {
        return connection;
    }

    public void setConnection(ConnectModel connection) {
        // Overwritten by every start, so the service always sees the latest answer only.
        this.connection = connection;
    }
}
