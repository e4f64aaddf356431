/*
 * Groups a list of ServicerBean entries under a node_group string and a display name, serializable
 * as one unit.
 */
package com.alrobex.pronvpn.bean;

import java.io.Serializable;
import java.util.List;

public class NodeBean implements Serializable {

    private String node_group;
    private String node_group_name;
    /**
     * Stored and returned by reference; serializing needs the List implementation itself to be
     * serializable.
     */
    private List<ServicerBean> data;

    public String getNode_group() {
        return node_group;
    }

    public void setNode_group(String node_group) {
        this.node_group = node_group;
    }

    public String getNode_group_name() {
        return node_group_name;
    }

    public void setNode_group_name(String node_group_name) {
        this.node_group_name = node_group_name;
    }

    public List<ServicerBean> getData() {
        return data;
    }

    public void setData(List<ServicerBean> data) {
        this.data = data;
    }
}
