/*
 * Holds two nested beans of identical shape, each carrying remark, version and update_url strings.
 * The outer getters return null when a side was never set, so callers must check before reading
 * its fields, and the inner getters may also return null.
 */
package com.alrobex.pronvpn.bean;

public class UpdateInfoBean {

    private AndroidBean android;
    private AppleBean apple;

    public AndroidBean getAndroid() {
        return android;
    }

    public void setAndroid(AndroidBean android) {
        this.android = android;
    }

    public AppleBean getApple() {
        return apple;
    }

    public void setApple(AppleBean apple) {
        this.apple = apple;
    }

    /**
     * AndroidBean and AppleBean have the same three fields but are separate types, so one cannot
     * be assigned where the other is expected.
     */
    public static class AndroidBean {

        private String remark;
        /**
         * Kept as text with no comparison logic, so deciding whether it is newer than another
         * version needs parsing by the caller.
         */
        private String version;
        private String update_url;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }
    }

    public static class AppleBean {

        private String remark;
        private String version;
        private String update_url;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }
    }
}
