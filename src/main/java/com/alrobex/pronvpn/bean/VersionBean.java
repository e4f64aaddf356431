/*
 * Holds a version string, a URL and a force flag as a serializable bean; the getters turn null
 * strings into "".
 */
package com.alrobex.pronvpn.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {

    private String version;
    private String url;
    /**
     * Defaults to true, so a bean built with the no-argument constructor counts as forced until
     * setForce(false) is called.
     */
    private boolean isForce = true; // 是否强制升级

    public String getUrl() {
        return url == null?"":url;
    }

    public String getVersion() {
        return version == null?"":version;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public VersionBean(String version, String url, boolean isForce) {
        this.version = version;
        this.url = url;
        this.isForce = isForce;
    }

    public VersionBean(){

    }
}
