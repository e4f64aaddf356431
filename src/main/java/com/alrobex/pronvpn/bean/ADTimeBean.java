/*
 * Serializable data holder filled from a server answer; getTime returns its one field unchanged.
 */
package com.alrobex.pronvpn.bean;

import java.io.Serializable;

/**
 * DESC : reward time for watching an ad. The server's number or text is kept as text; null when it sent none.
 */
public class ADTimeBean implements Serializable {

    private String time;

    public String getTime() {
        return time;
    }
}
