/*
 * Holds a list of share records with two counters, count and total; nothing here ties either
 * counter to the size of the list, and getShare_logs returns null, not an empty list, when no
 * records were set.
 */
package com.alrobex.pronvpn.bean;

import java.util.List;

/**
 * DESC : 邀请记录
 */
public class InvitationRecordBean {

    private int count;
    private List<ShareLogsBean> share_logs;
    private int total;

    public int getCount() {
        return count;
    }

    public List<ShareLogsBean> getShare_logs() {
        return share_logs;
    }

    public int getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShare_logs(List<ShareLogsBean> share_logs) {
        this.share_logs = share_logs;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Holds one share record, in which id and reward are ints that read 0 when missing and the two
     * strings read null rather than "".
     */
    public static class ShareLogsBean {

        private String created_at;
        private int id;
        private int reward;
        private String share_to_user;

        public String getCreated_at() {
            return created_at;
        }

        public int getId() {
            return id;
        }

        public int getReward() {
            return reward;
        }

        public String getShare_to_user() {
            return share_to_user;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public void setShare_to_user(String share_to_user) {
            this.share_to_user = share_to_user;
        }
    }
}
