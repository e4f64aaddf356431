/*
 * Pairs an int type with a mask string; getMask maps null or empty to "", while getType returns 0
 * when unset.
 */
package com.alrobex.pronvpn.bean;

import android.text.TextUtils;

public class SystemTypeBean {
    private int type;
    private String mask;

    public SystemTypeBean(){

    }

    public String getMask() {
        return TextUtils.isEmpty(mask)?"":mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}
