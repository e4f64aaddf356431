/*
 * Each start command first closes any open interface, then either stops on ACTION_STOP or builds a
 * new interface from the answer stored in BAngConfigManager. onDestroy closes the interface as
 * well.
 */
package com.alrobex.pronvpn.bhq;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.bean.ConnectModel;
import com.p.library.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The app's VPN service: sets up the VPN interface from the last connect answer and closes it
 * when stopped. The packet-forwarding core that the original links natively is not rebuilt here:
 * packets reaching the interface are not forwarded to the server.
 */
public class BVpnService extends VpnService {

    /**
     * Sent by BUtils.stopVService; any other action, or none, builds an interface.
     */
    public static final String ACTION_STOP = "com.alrobex.pronvpn.STOP_VPN";

    private ParcelFileDescriptor vpnInterface;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Closing first means a repeated start replaces the interface rather than keeping two
        // open, and a stop leaves none open.
        closeInterface();
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        BAngConfigManager config = BAngConfigManager.getInstance();
        // BUtils.startVService must have stored an answer and BAngConfigManager must exist;
        // otherwise the builder calls below fail on null.
        ConnectModel connection = config.getConnection();
        BaseApplication app = config.getApp();
        Builder builder = new Builder()
                .setSession(connection.getServerip())
                .addAddress(address(connection.getLocalAddress()), connection.getPrefix())
                .addDnsServer(address(connection.getDns()));
        // Global mode sends all traffic through the tunnel; otherwise only the tunnel's network.
        if (app.isGlobalMode()) {
            builder.addRoute(address("0.0.0.0"), 0);
        } else {
            builder.addRoute(address(connection.getNetwork()), connection.getPrefix());
        }
        // establish returns null when the app lacks VPN consent, which leaves no interface open.
        vpnInterface = builder.establish();
        if (Logger.enabled) Logger.debug("BVpnService established " + vpnInterface);
        // START_NOT_STICKY: the system does not restart the service on its own after its process
        // is killed.
        return START_NOT_STICKY;
    }

    /**
     * The Builder's String forms parse with a libcore call that only Android's runtime has, so the
     * InetAddress forms are used; a literal address is parsed without a lookup.
     */
    private static InetAddress address(String literal) {
        try {
            return InetAddress.getByName(literal);
        } catch (UnknownHostException e) {
            // An unparsable address ends the start with an unchecked exception instead of a
            // half-built interface.
            throw new IllegalArgumentException(e);
        }
    }

    private void closeInterface() {
        if (vpnInterface != null) {
            try {
                vpnInterface.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set to null so that a second close, as from onDestroy after a stop, does nothing.
            vpnInterface = null;
        }
    }

    @Override
    public void onDestroy() {
        closeInterface();
        super.onDestroy();
    }
}
