/*
 * Carries two expiry strings and a node group number; the string getters return "" for null or
 * empty values, while node_group is a primitive int.
 */
package com.alrobex.pronvpn.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * DESC : 服务时间
 */
public class EndTimeBean implements Serializable {

    private String deposit_expired_at;
    private int node_group;
    private String service_expired_at;


    public String getDeposit_expired_at() {
        return TextUtils.isEmpty(deposit_expired_at) ? "" : deposit_expired_at;
    }

    /**
     * Reads 0 when never set, and since 0 can also be a real value, an unset group cannot be told
     * apart from group 0.
     */
    public int getNode_group() {
        return node_group;
    }

    public String getService_expired_at() {
        return TextUtils.isEmpty(service_expired_at) ? "" : service_expired_at;
    }

    public void setDeposit_expired_at(String deposit_expired_at) {
        this.deposit_expired_at = deposit_expired_at;
    }

    public void setNode_group(int node_group) {
        this.node_group = node_group;
    }

    public void setService_expired_at(String service_expired_at) {
        this.service_expired_at = service_expired_at;
    }
}
