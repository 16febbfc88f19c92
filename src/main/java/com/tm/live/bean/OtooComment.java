/*
 * Holds one tag with an int id, a name, an int type and a selected flag, each with a getter/setter
 * pair.
 */
package com.tm.live.bean;

/**
 * 1v1 结束后的评价标签，type 0 好评 1 差评
 */
public class OtooComment {

    private int id;
    private String name;
    private int type;
    /**
     * Defaults to false. setSelect changes only this item and does not touch any other tag.
     */
    private boolean select;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
