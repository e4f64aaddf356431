/*
 * Models one order record as strings plus an int status. Every String getter turns null or empty
 * into "" through TextUtils.isEmpty, so callers never get null from them. Setters store values
 * unchanged, so a field can still hold null while its getter reports "".
 */
package com.alrobex.pronvpn.bean;

import android.text.TextUtils;

public class RecordBean {

    private String id;
    private String product_id;
    private String oid;
    private String product_name;
    private String product_num;
    private String product_price;
    private String order_amount;
    /**
     * An unset status reads as 0, and the codes it carries are not defined in this class.
     */
    private int status;
    private String consumer_id;
    private String paid_info;
    private String remark;
    private String paid_at;
    private String created_at;

    public String getId() {
        // TextUtils.isEmpty is true for both null and zero length, so a null id and an id of ""
        // both come back as ""; a string of spaces is not empty and comes back unchanged.
        return TextUtils.isEmpty(id) ? "":id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_id() {
        return TextUtils.isEmpty(product_id) ? "":product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOid() {
        return TextUtils.isEmpty(oid) ? "":oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getProduct_name() {
        return TextUtils.isEmpty(product_name) ? "":product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_num() {
        return TextUtils.isEmpty(product_num) ? "":product_num;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }

    public String getProduct_price() {
        // Price and amount are kept as text, so any arithmetic needs the caller to parse them and
        // to handle the "" returned for missing values.
        return TextUtils.isEmpty(product_price) ? "":product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getOrder_amount() {
        return TextUtils.isEmpty(order_amount) ? "":order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getConsumer_id() {
        return TextUtils.isEmpty(consumer_id) ? "":consumer_id;
    }

    public void setConsumer_id(String consumer_id) {
        this.consumer_id = consumer_id;
    }

    public String getPaid_info() {
        return TextUtils.isEmpty(paid_info) ? "":paid_info;
    }

    public void setPaid_info(String paid_info) {
        this.paid_info = paid_info;
    }

    public String getRemark() {
        return TextUtils.isEmpty(remark) ? "":remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPaid_at() {
        return TextUtils.isEmpty(paid_at) ? "":paid_at;
    }

    public void setPaid_at(String paid_at) {
        this.paid_at = paid_at;
    }

    public String getCreated_at() {
        return TextUtils.isEmpty(created_at) ? "":created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
