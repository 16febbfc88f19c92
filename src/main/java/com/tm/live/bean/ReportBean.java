/*
 * Holds one report reason and whether it is selected.
 */
package com.tm.live.bean;

/**
 * 举报理由
 */
public class ReportBean {

    private String reason;
    /**
     * Defaults to false and is changed only through setSelect.
     */
    private boolean select;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
