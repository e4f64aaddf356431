/*
 * Carries one notice as an int id plus title, content, markdown and created_at strings, with plain
 * getters and setters.
 */
package com.alrobex.pronvpn.bean;

/**
 * Does not implement Serializable, so it cannot go where a Serializable is required.
 */
public class NoticeBean {

    /**
     * An unset id reads as 0 and unset strings read as null; no getter substitutes an empty
     * string.
     */
    private int id;
    private String title;
    private String content;
    private String markdown;
    private String created_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMarkdown() {
        return markdown;
    }

    public void setMarkdown(String markdown) {
        this.markdown = markdown;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
