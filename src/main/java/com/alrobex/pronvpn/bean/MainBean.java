/*
 * Holds one array of URL strings, a group of single URL strings and three a_-prefixed strings as a
 * serializable bean. Each getter returns its field as stored and each setter assigns without
 * checks, so any unset field reads back as null.
 */
package com.alrobex.pronvpn.bean;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the runtime computes one from the class shape, so adding or
 * removing a field changes it and older serialized forms stop loading.
 */
public class MainBean implements Serializable {

    /**
     * The only multi-valued field; it can be null or empty, so callers must check its length
     * before indexing.
     */
    private String[] mainURL;
    private String helpURL;
    private String regURL;
    private String loginURL;
    private String forgetURL;
    private String chatURL;
    private String messageURL;
    private String payURL;
    private String flagsURL;
    private String connectURL;
    /**
     * a_version, a_update and a_downloadURL are plain strings; nothing here parses or compares
     * them.
     */
    private String a_version;
    private String a_update;
    private String a_downloadURL;


    /**
     * Returns the stored array object itself, not a copy, so writing into the returned array
     * changes this bean.
     */
    public String[] getMainURL() {
        return mainURL;
    }

    public void setMainURL(String[] mainURL) {
        this.mainURL = mainURL;
    }

    public String getHelpURL() {
        return helpURL;
    }

    public void setHelpURL(String helpURL) {
        this.helpURL = helpURL;
    }

    public String getRegURL() {
        return regURL;
    }

    public void setRegURL(String regURL) {
        this.regURL = regURL;
    }

    public String getLoginURL() {
        return loginURL;
    }

    public void setLoginURL(String loginURL) {
        this.loginURL = loginURL;
    }

    public String getForgetURL() {
        return forgetURL;
    }

    public void setForgetURL(String forgetURL) {
        this.forgetURL = forgetURL;
    }

    public String getChatURL() {
        return chatURL;
    }

    public void setChatURL(String chatURL) {
        this.chatURL = chatURL;
    }

    public String getMessageURL() {
        return messageURL;
    }

    public void setMessageURL(String messageURL) {
        this.messageURL = messageURL;
    }

    public String getPayURL() {
        return payURL;
    }

    public void setPayURL(String payURL) {
        this.payURL = payURL;
    }

    public String getFlagsURL() {
        return flagsURL;
    }

    public void setFlagsURL(String flagsURL) {
        this.flagsURL = flagsURL;
    }

    public String getConnectURL() {
        return connectURL;
    }

    public void setConnectURL(String connectURL) {
        this.connectURL = connectURL;
    }

    public String getA_version() {
        return a_version;
    }

    public void setA_version(String a_version) {
        this.a_version = a_version;
    }

    public String getA_update() {
        return a_update;
    }

    public void setA_update(String a_update) {
        this.a_update = a_update;
    }

    public String getA_downloadURL() {
        return a_downloadURL;
    }

    public void setA_downloadURL(String a_downloadURL) {
        this.a_downloadURL = a_downloadURL;
    }
}
