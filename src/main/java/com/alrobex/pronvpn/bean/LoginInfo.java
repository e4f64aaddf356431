/*
 * Holds account and app-version data together with a list of server endpoints, each given as
 * address, port, method string and password. Null handling differs from getter to getter.
 * getDownload_url and getVersion_no map only null to "", and getUpdate_info maps both null and
 * empty to "". Every other getter returns its field unchanged, so the az and ios variants,
 * expire_in, gonggao_info, location and serverlist can all come back null.
 */
package com.alrobex.pronvpn.bean;

import android.text.TextUtils;

import java.util.List;

public class LoginInfo {

    private String download_url;
    private String download_url_az;
    private String download_url_ios;
    private String expire_in;
    private String gonggao_info;
    private String location;
    /**
     * node_group and qiandao_status are primitive ints, so a missing value reads 0 and cannot be
     * told apart from a real 0.
     */
    private int node_group;
    private int qiandao_status;
    private List<ServerListBean> serverlist;
    private String update_info;
    private String version_no;
    private String version_no_az;
    private String version_no_ios;

    /**
     * Checks only for null and returns an empty string as it is, which gives the same result as
     * the isEmpty form used in getUpdate_info.
     */
    public String getDownload_url() {
        return download_url == null ? "" : download_url;
    }

    /**
     * Has no default, unlike getDownload_url above, so a missing value comes back as null.
     */
    public String getDownload_url_az() {
        return download_url_az;
    }

    public String getDownload_url_ios() {
        return download_url_ios;
    }

    public String getExpire_in() {
        return expire_in;
    }

    public String getGonggao_info() {
        return gonggao_info;
    }

    public String getLocation() {
        return location;
    }

    public int getNode_group() {
        return node_group;
    }

    public int getQiandao_status() {
        return qiandao_status;
    }

    /**
     * Can return null, because the bean does not substitute an empty list.
     */
    public List<ServerListBean> getServerlist() {
        return serverlist;
    }

    public String getUpdate_info() {
        return TextUtils.isEmpty(update_info) ? "" : update_info;
    }

    /**
     * Uses the same null-only check as getDownload_url, while the az and ios version getters below
     * have none.
     */
    public String getVersion_no() {
        return version_no == null ? "" : version_no;
    }

    public String getVersion_no_az() {
        return version_no_az;
    }

    public String getVersion_no_ios() {
        return version_no_ios;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setDownload_url_az(String download_url_az) {
        this.download_url_az = download_url_az;
    }

    public void setDownload_url_ios(String download_url_ios) {
        this.download_url_ios = download_url_ios;
    }

    public void setExpire_in(String expire_in) {
        this.expire_in = expire_in;
    }

    public void setGonggao_info(String gonggao_info) {
        this.gonggao_info = gonggao_info;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNode_group(int node_group) {
        this.node_group = node_group;
    }

    public void setQiandao_status(int qiandao_status) {
        this.qiandao_status = qiandao_status;
    }

    public void setServerlist(List<ServerListBean> serverlist) {
        this.serverlist = serverlist;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public void setVersion_no(String version_no) {
        this.version_no = version_no;
    }

    public void setVersion_no_az(String version_no_az) {
        this.version_no_az = version_no_az;
    }

    public void setVersion_no_ios(String version_no_ios) {
        this.version_no_ios = version_no_ios;
    }

    /**
     * Holds one server endpoint as plain fields, where port and onlinecount read 0 when unset and
     * the string fields read null. It is a different type from the ServerModel used by LoginModel,
     * so the two cannot be used in place of each other.
     */
    public static class ServerListBean {

        private int id;
        private String method;
        private String name;
        private String node_ip;
        private int onlinecount;
        private String passwd;
        private int port;

        public int getId() {
            return id;
        }

        public String getMethod() {
            return method;
        }

        public String getName() {
            return name;
        }

        public String getNode_ip() {
            return node_ip;
        }

        public int getOnlinecount() {
            return onlinecount;
        }

        public String getPasswd() {
            return passwd;
        }

        public int getPort() {
            return port;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNode_ip(String node_ip) {
            this.node_ip = node_ip;
        }

        public void setOnlinecount(int onlinecount) {
            this.onlinecount = onlinecount;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}
