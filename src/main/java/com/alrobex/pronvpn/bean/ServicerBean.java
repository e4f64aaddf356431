/*
 * Describes one node with mixed string and int fields, plus two extra fields, delayTime and
 * isSelected, declared apart from the rest. The getters for method, pass, name, info, server,
 * status and node_ip turn null or empty into "". getNode_bandwidth and getNode_heartbeat return
 * the raw field, which may be null. Every int getter returns 0 when unset.
 */
package com.alrobex.pronvpn.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ServicerBean implements Serializable {

    private String method;
    private int node_speedlimit;
    private int custom_rss;
    private int custom_method;
    private int node_connector;
    private String pass;
    private int traffic_rate;
    private int node_group;
    private String name;
    private int mu_only;
    private String info;
    private int node_bandwidth_limit;
    private String server;
    /**
     * An int here, unlike RecordBean's String id; an unset value reads as 0.
     */
    private int id;
    private int type;
    private int node_class;
    private String status;
    private int bandwidthlimit_resetday;
    private String node_bandwidth;
    private String node_ip;
    private String node_heartbeat;
    private int port;

    /**
     * Starts at 0, and nothing here tells a measured zero from a value never set.
     */
    private long delayTime;

    /**
     * Initialized to false, the same as the default. The getter and setter do no other checks, so
     * keeping only one entry selected across a list is up to the caller.
     */
    private boolean isSelected = false;

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getMethod() {
        return TextUtils.isEmpty(method) ? "" : method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getNode_speedlimit() {
        return node_speedlimit;
    }

    public void setNode_speedlimit(int node_speedlimit) {
        this.node_speedlimit = node_speedlimit;
    }

    public int getCustom_rss() {
        return custom_rss;
    }

    public void setCustom_rss(int custom_rss) {
        this.custom_rss = custom_rss;
    }

    public int getCustom_method() {
        return custom_method;
    }

    public void setCustom_method(int custom_method) {
        this.custom_method = custom_method;
    }

    public int getNode_connector() {
        return node_connector;
    }

    public void setNode_connector(int node_connector) {
        this.node_connector = node_connector;
    }

    public String getPass() {
        return TextUtils.isEmpty(pass) ? "" : pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getTraffic_rate() {
        return traffic_rate;
    }

    public void setTraffic_rate(int traffic_rate) {
        this.traffic_rate = traffic_rate;
    }

    public int getNode_group() {
        return node_group;
    }

    public void setNode_group(int node_group) {
        this.node_group = node_group;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMu_only() {
        return mu_only;
    }

    public void setMu_only(int mu_only) {
        this.mu_only = mu_only;
    }

    public String getInfo() {
        return TextUtils.isEmpty(info) ? "" : info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getNode_bandwidth_limit() {
        return node_bandwidth_limit;
    }

    public void setNode_bandwidth_limit(int node_bandwidth_limit) {
        this.node_bandwidth_limit = node_bandwidth_limit;
    }

    public String getServer() {
        return TextUtils.isEmpty(server) ? "" : server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNode_class() {
        return node_class;
    }

    public void setNode_class(int node_class) {
        this.node_class = node_class;
    }

    /**
     * status is a String here while RecordBean uses an int status; an absent value reads as "".
     */
    public String getStatus() {
        return TextUtils.isEmpty(status)?"":status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBandwidthlimit_resetday() {
        return bandwidthlimit_resetday;
    }

    public void setBandwidthlimit_resetday(int bandwidthlimit_resetday) {
        this.bandwidthlimit_resetday = bandwidthlimit_resetday;
    }

    /**
     * Unlike the neighbouring String getters, this returns node_bandwidth as stored, so callers
     * must handle null.
     */
    public String getNode_bandwidth() {
        return node_bandwidth;
    }

    public void setNode_bandwidth(String node_bandwidth) {
        this.node_bandwidth = node_bandwidth;
    }

    public String getNode_ip() {
        return TextUtils.isEmpty(node_ip) ? "" : node_ip;
    }

    public void setNode_ip(String node_ip) {
        this.node_ip = node_ip;
    }

    /**
     * Returns node_heartbeat unchanged, so it can be null; callers that display or parse it must
     * check first.
     */
    public String getNode_heartbeat() {
        return node_heartbeat;
    }

    public void setNode_heartbeat(String node_heartbeat) {
        this.node_heartbeat = node_heartbeat;
    }

    /**
     * 0 until set, with no range check, so any int, including a negative one, is returned as
     * given.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
