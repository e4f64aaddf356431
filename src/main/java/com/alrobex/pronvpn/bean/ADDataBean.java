/*
 * Holds advertisement and link settings split by platform, with one object each for Android, Apple
 * and PC, plus four top-level strings. The top-level string getters turn a null or empty value
 * into "", and every list getter in the nested classes turns a null list into a new empty
 * ArrayList, so callers can read and iterate those without null checks. The three platform getters
 * give no such guarantee and return null when that platform object was never set.
 */
package com.alrobex.pronvpn.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ADDataBean {

    private AndroidBean android;
    private AppleBean apple;
    private PcBean pc;
    private String contact_url;
    /**
     * Kept as a String rather than a boolean, and its getter yields "" when the field is missing,
     * so comparing it against a flag literal simply fails instead of throwing.
     */
    private String is_show_adv_btn;
    private String share_url;
    private String web_url;

    /**
     * Can return null, unlike the string getters below, so check the result before calling the
     * list getters on it.
     */
    public AndroidBean getAndroid() {
        return android;
    }

    public AppleBean getApple() {
        return apple;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so a missing key and an
     * explicitly empty value both come back as "" and cannot be told apart.
     */
    public String getContact_url() {
        return TextUtils.isEmpty(contact_url) ? "" : contact_url;
    }

    public String getIs_show_adv_btn() {
        return TextUtils.isEmpty(is_show_adv_btn) ? "" : is_show_adv_btn;
    }

    public PcBean getPc() {
        return pc;
    }

    public String getShare_url() {
        return TextUtils.isEmpty(share_url) ? "" : share_url;
    }

    public String getWeb_url() {
        return TextUtils.isEmpty(web_url) ? "" : web_url;
    }

    /**
     * Stores the reference as given, so passing null here makes getAndroid return null again.
     */
    public void setAndroid(AndroidBean android) {
        this.android = android;
    }

    public void setApple(AppleBean apple) {
        this.apple = apple;
    }

    public void setContact_url(String contact_url) {
        this.contact_url = contact_url;
    }

    public void setIs_show_adv_btn(String is_show_adv_btn) {
        this.is_show_adv_btn = is_show_adv_btn;
    }

    public void setPc(PcBean pc) {
        this.pc = pc;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    /**
     * Holds eight string lists for Android, and the bean enforces no relation between the lists or
     * their lengths, so pairing an image list with a link list by index is left to the caller.
     */
    public static class AndroidBean {

        private List<String> ad_img_gengduo;
        private List<String> ad_img_index;
        private List<String> ad_img_url;
        private List<String> ad_img_yaoqing;
        private List<String> gengduourl;
        private List<String> indexurl;
        private List<String> url;
        private List<String> yaoqingurl;

        public List<String> getAd_img_gengduo() {
            // When the field is null, each call returns a new ArrayList that is not stored, so
            // adding to it changes nothing in the bean. Two calls on an unset field give two
            // different empty lists, and the field underneath stays null.
            return ad_img_gengduo == null ? new ArrayList<>() : ad_img_gengduo;
        }

        public List<String> getAd_img_index() {
            return ad_img_index == null ? new ArrayList<>() : ad_img_index;
        }

        public List<String> getAd_img_url() {
            return ad_img_url == null ? new ArrayList<>() : ad_img_url;
        }

        public List<String> getAd_img_yaoqing() {
            return ad_img_yaoqing == null ? new ArrayList<>() : ad_img_yaoqing;
        }

        public List<String> getGengduourl() {
            return gengduourl == null ? new ArrayList<>() : gengduourl;
        }

        public List<String> getIndexurl() {
            return indexurl == null ? new ArrayList<>() : indexurl;
        }

        public List<String> getUrl() {
            return url == null ? new ArrayList<>() : url;
        }

        public List<String> getYaoqingurl() {
            return yaoqingurl == null ? new ArrayList<>() : yaoqingurl;
        }

        public void setAd_img_gengduo(List<String> ad_img_gengduo) {
            this.ad_img_gengduo = ad_img_gengduo;
        }

        public void setAd_img_index(List<String> ad_img_index) {
            this.ad_img_index = ad_img_index;
        }

        public void setAd_img_url(List<String> ad_img_url) {
            this.ad_img_url = ad_img_url;
        }

        public void setAd_img_yaoqing(List<String> ad_img_yaoqing) {
            this.ad_img_yaoqing = ad_img_yaoqing;
        }

        public void setGengduourl(List<String> gengduourl) {
            this.gengduourl = gengduourl;
        }

        public void setIndexurl(List<String> indexurl) {
            this.indexurl = indexurl;
        }

        public void setUrl(List<String> url) {
            this.url = url;
        }

        public void setYaoqingurl(List<String> yaoqingurl) {
            this.yaoqingurl = yaoqingurl;
        }
    }

    /**
     * Has the same eight fields and null-to-empty getters as AndroidBean but is a separate class,
     * so a change to one platform's shape must be made in both.
     */
    public static class AppleBean {

        private List<String> ad_img_gengduo;
        private List<String> ad_img_index;
        private List<String> ad_img_url;
        private List<String> ad_img_yaoqing;
        private List<String> gengduourl;
        private List<String> indexurl;
        private List<String> url;
        private List<String> yaoqingurl;

        public List<String> getAd_img_gengduo() {
            return ad_img_gengduo == null ? new ArrayList<>() : ad_img_gengduo;
        }

        public List<String> getAd_img_index() {
            return ad_img_index == null ? new ArrayList<>() : ad_img_index;
        }

        public List<String> getAd_img_url() {
            return ad_img_url == null ? new ArrayList<>() : ad_img_url;
        }

        public List<String> getAd_img_yaoqing() {
            return ad_img_yaoqing == null ? new ArrayList<>() : ad_img_yaoqing;
        }

        public List<String> getGengduourl() {
            return gengduourl == null ? new ArrayList<>() : gengduourl;
        }

        public List<String> getIndexurl() {
            return indexurl == null ? new ArrayList<>() : indexurl;
        }

        public List<String> getUrl() {
            return url == null ? new ArrayList<>() : url;
        }

        public List<String> getYaoqingurl() {
            return yaoqingurl == null ? new ArrayList<>() : yaoqingurl;
        }

        public void setAd_img_gengduo(List<String> ad_img_gengduo) {
            this.ad_img_gengduo = ad_img_gengduo;
        }

        public void setAd_img_index(List<String> ad_img_index) {
            this.ad_img_index = ad_img_index;
        }

        public void setAd_img_url(List<String> ad_img_url) {
            this.ad_img_url = ad_img_url;
        }

        public void setAd_img_yaoqing(List<String> ad_img_yaoqing) {
            this.ad_img_yaoqing = ad_img_yaoqing;
        }

        public void setGengduourl(List<String> gengduourl) {
            this.gengduourl = gengduourl;
        }

        public void setIndexurl(List<String> indexurl) {
            this.indexurl = indexurl;
        }

        public void setUrl(List<String> url) {
            this.url = url;
        }

        public void setYaoqingurl(List<String> yaoqingurl) {
            this.yaoqingurl = yaoqingurl;
        }
    }

    /**
     * Has only the image list and the link list, and none of the other six lists that the Android
     * and Apple beans carry.
     */
    public static class PcBean {

        private List<String> ad_img_url;
        private List<String> url;

        public List<String> getAd_img_url() {
            return ad_img_url == null ? new ArrayList<>() : ad_img_url;
        }

        public List<String> getUrl() {
            return url == null ? new ArrayList<>() : url;
        }

        public void setAd_img_url(List<String> ad_img_url) {
            this.ad_img_url = ad_img_url;
        }

        public void setUrl(List<String> url) {
            this.url = url;
        }
    }
}
