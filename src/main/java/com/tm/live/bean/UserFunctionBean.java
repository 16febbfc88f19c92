/*
 * Mutable holder for one entry: an int id plus name, thumb and href strings, each behind a plain
 * getter and setter with no checks; unset fields stay 0 or null.
 */
package com.tm.live.bean;

/**
 * 个人中心功能项
 */
public class UserFunctionBean {

    private int id;
    private String name;
    private String thumb;
    private String href;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

}
