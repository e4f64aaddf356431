/*
 * Holds one advertisement entry as image, publish-time and link strings with no defaults, so its
 * getters return null when a field is unset; it is Serializable, which the Serializable LoginModel
 * needs in order to serialize a non-empty adimg list.
 */
package com.alrobex.pronvpn.bean;

import java.io.Serializable;

public class ADModel implements Serializable{

    private String img;
    private String publictime;
    private String url;

    public String getImg() {
        return img;
    }

    public String getPublictime() {
        return publictime;
    }

    public String getUrl() {
        return url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPublictime(String publictime) {
        this.publictime = publictime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
