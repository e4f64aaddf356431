/*
 * Groups small message classes as static nested types, each a plain carrier with public fields and
 * no behaviour.
 */
package com.alrobex.pronvpn.bean;

public class EventBean {

    public static class DownloadApkMsg {
        public VersionBean mVersionModel;
        public int percent;
        public String localUrl;

        public DownloadApkMsg(String localUrl, VersionBean versionModel) {
            this.localUrl = localUrl;
            this.mVersionModel = versionModel;
        }

        /**
         * Progress-only form in which mVersionModel and localUrl stay null, while the other
         * constructor leaves percent at 0.
         */
        public DownloadApkMsg(int percent) {
            this.percent = percent;
        }
    }

    public static class BuyVIPEvent {
        public static final int MAIN_TYPE = 0;
        public static final int SETTING_TYPE = 1;
        public static final int ACCOUNT_TYPE = 2;
        public static final int SERVER_LIST_TYPE = 3;

        public int mType;

        public BuyVIPEvent(int type) {
            mType = type;
        }
    }

    /**
     * Has no fields, so only its type tells it apart from the other messages.
     */
    public static class ChangeAccount {

    }

}
