/*
 * Static helpers that hand the connect answer to BAngConfigManager and start BVpnService, or send
 * it the stop action.
 */
package com.alrobex.pronvpn.bhq;

import android.content.Context;
import android.content.Intent;

import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.bean.ConnectModel;

/**
 * Starts and stops the app's VPN service.
 */
public class BUtils {

    public static void startVService(Context context, ConnectModel connection) {
        // The answer must be stored before the start intent, because onStartCommand reads it from
        // BAngConfigManager.
        BAngConfigManager.getInstance().setConnection(connection);
        context.startService(new Intent(context, BVpnService.class));
    }

    /**
     * Stops the service, so MainActivity shows the VPN as disconnected.
     */
    public static void stopVService(Context context) {
        MainActivity.connected = false;
        // The stop is delivered as a start command carrying ACTION_STOP, which onStartCommand
        // handles by closing the interface and stopping itself.
        context.startService(new Intent(context, BVpnService.class).setAction(BVpnService.ACTION_STOP));
    }
}
