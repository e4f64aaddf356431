/*
 * Holds one protocol option's title, description, action, selection flag and four integer ratings
 * as public fields with no accessors.
 */
package com.alrobex.pronvpn.bean;

public final class ProtocolBean {

    public String mTitle;
    public CharSequence mDesc;
    public Runnable mRunnable;
    public boolean mIselectRadioBtn;
    public int mAccessRatingNum;//访问速度
    public int mConnectRatingNum;//连接速度
    public int mAfterConnectRatingNum;//连接后速度
    public int mSecurityRatingNum;//安全

}
