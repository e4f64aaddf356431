/*
 * Read-only fields parsed from the connect answer, inherited code and message included;
 * BVpnService builds its interface from them.
 */
package com.alrobex.pronvpn.bean;

import com.alrobex.pronvpn.api2.BaseResponse;

/**
 * Answer of the connect URL (VpnApi.connect, reconnect and disconnect): the node and what the VPN
 * service needs for its interface. A disconnect answer carries only code and message.
 */
public class ConnectModel extends BaseResponse {

    /**
     * BVpnService uses this as the session name that the system shows for the VPN.
     */
    private String serverip;
    /**
     * The tunnel: the interface's address and prefix length, the network they are in (the route
     * to it; VpnService.Builder.addRoute takes no host bits) and the DNS server inside it.
     */
    private String localAddress;
    /**
     * The same prefix length serves both the interface address and, outside global mode, the route
     * to the network.
     */
    private int prefix;
    private String network;
    private String dns;

    public String getServerip() {
        return serverip;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public int getPrefix() {
        return prefix;
    }

    public String getNetwork() {
        return network;
    }

    public String getDns() {
        return dns;
    }
}
