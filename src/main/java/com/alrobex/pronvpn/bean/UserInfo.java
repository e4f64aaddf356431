/*
 * Holds a user name and password pair; both getters turn null into "", so an instance from the
 * no-argument constructor reads as two empty strings.
 */
package com.alrobex.pronvpn.bean;

public class UserInfo {

    private String user_name;
    private String user_pass;

    public UserInfo() {

    }

    public String getUser_name() {
        return user_name == null?"":user_name;
    }

    public String getUser_pass() {
        return user_pass == null?"":user_pass;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
    }

    public UserInfo(String user_name, String user_pass) {
        this.user_name = user_name;
        this.user_pass = user_pass;
    }
}
