/*
 * Has no fields or methods, so instances carry no data beyond their type.
 */
package com.alrobex.pronvpn.bean;

public class PurchaseBean {

}
