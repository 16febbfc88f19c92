/*
 * Share-target entry pairing a type string with its unchecked and checked drawable ids and a
 * checked flag that starts false. The adapter creates entries through create() and flips the flag
 * as rows are clicked.
 */
package com.tm.live.video.shortvideo.publisher;

import com.tm.live.R;

/**
 * Module:   PublishShareBean
 *
 * 发布分享实体
 */
public class PublishShareBean {
    private String mType;
    private int mUnCheckedImg;
    private int mCheckedImg;
    private boolean mChecked;


    public PublishShareBean(String type, int unCheckedImg, int checkedImg) {
        mType = type;
        mUnCheckedImg = unCheckedImg;
        mCheckedImg = checkedImg;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public int getUnCheckedImg() {
        return mUnCheckedImg;
    }

    public void setUnCheckedImg(int unCheckedImg) {
        mUnCheckedImg = unCheckedImg;
    }

    public int getCheckedImg() {
        return mCheckedImg;
    }

    public void setCheckedImg(int checkedImg) {
        mCheckedImg = checkedImg;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Maps each of six type strings to its drawable pair; "wchat" uses the pyq drawables. Any
     * other string matches no case and returns null.
     */
    public static PublishShareBean create(String type) {
        PublishShareBean b = null;
        switch (type) {
            case "qq":
                b = new PublishShareBean(type, R.drawable.video_p_qq_unselected, R.drawable.video_p_qq_selected);
                break;
            case "qzone":
                b = new PublishShareBean(type, R.drawable.video_p_qzone_unselected, R.drawable.video_p_qzone_selected);
                break;
            case "wx":
                b = new PublishShareBean(type, R.drawable.video_p_wx_unselected, R.drawable.video_p_wx_selected);
                break;
            case "wchat":
                b = new PublishShareBean(type, R.drawable.video_p_pyq_unselected, R.drawable.video_p_pyq_selected);
                break;
            case "facebook":
                b = new PublishShareBean(type, R.drawable.video_p_facebook_unselected, R.drawable.video_p_facebook_selected);
                break;
            case "twitter":
                b = new PublishShareBean(type, R.drawable.video_p_twitter_unselected, R.drawable.video_p_twitter_selected);
                break;
        }
        // b stays null unless a case matched.
        return b;
    }
}
