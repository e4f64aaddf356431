/*
 * Holds account fields, six strings and two ints, as a serializable bean. The String getters map
 * null or empty to "", while the int getters return 0 when unset.
 */
package com.alrobex.pronvpn.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RegisterBean implements Serializable {

    private String username;
    private String password;
    private String reg_time;
    private String referral_code;
    /**
     * Both a String id and an int user_id exist; each has its own getter, and neither is derived
     * from the other.
     */
    private String id;
    private int user_id;
    private String token;
    /**
     * node_group is an int here, while NodeBean keeps node_group as a String, so matching the two
     * needs a conversion.
     */
    private int node_group;

    public String getUsername() {
        return TextUtils.isEmpty(username) ? "":username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return TextUtils.isEmpty(password) ? "":password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getReg_time() {
        return TextUtils.isEmpty(reg_time) ? "":reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getReferral_code() {
        return TextUtils.isEmpty(referral_code) ? "":referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public String getId() {
        return TextUtils.isEmpty(id) ? "":id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return TextUtils.isEmpty(token) ? "":token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getNode_group() {
        return node_group;
    }

    public void setNode_group(int node_group) {
        this.node_group = node_group;
    }
}
