package com.alrobex.pronvpn.proxy;

import android.net.Uri;

import com.alrobex.pronvpn.tunnel.proxy.ProxyAddress;

import java.net.InetSocketAddress;

public class HttpProxy extends ProxyAddress {
    public String username;
    public String password;

    /**
     * Reads host, port and optional "user:password" from the URI. Without user info, both
     * credentials stay null. Only the first two colon-separated fields are read.
     */
    public static HttpProxy fromUri(String uriText) {
        HttpProxy proxyAddress = new HttpProxy();
        Uri uri = Uri.parse(uriText);
        String userInfo = uri.getUserInfo();
        if (userInfo != null) {
            String[] credentials = userInfo.split(":");
            proxyAddress.username = credentials[0];
            if (credentials.length >= 2) {
                proxyAddress.password = credentials[1];
            }
        }
        // getPort() is -1 when the URI names no port, which InetSocketAddress rejects; the http
        // scheme's port 80 is used then.
        proxyAddress.address = new InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort());
        return proxyAddress;
    }

    /**
     * Two proxies are equal when their string forms (credentials and address) match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return this.toString().equals(obj.toString());
    }

    @Override
    public String toString() {
        return String.format("http://%s:%s@%s", this.username, this.password, this.address);
    }
}
