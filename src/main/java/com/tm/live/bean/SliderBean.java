/*
 * Holds one banner's picture address and target address, both Strings with getter/setter pairs.
 */
package com.tm.live.bean;

/**
 * 轮播图
 */
public class SliderBean {

    private String slide_pic;
    private String slide_url;

    public String getSlide_pic() {
        return slide_pic;
    }

    public void setSlide_pic(String slide_pic) {
        this.slide_pic = slide_pic;
    }

    public String getSlide_url() {
        return slide_url;
    }

    public void setSlide_url(String slide_url) {
        this.slide_url = slide_url;
    }

}
