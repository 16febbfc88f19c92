/*
 * Looks up icon and background resource ids by joining a fixed name prefix with a number. It also
 * builds rounded, stroked rectangle drawables in code.
 */
package com.tm.live.utils;

import android.graphics.drawable.GradientDrawable;

import com.tm.live.AppContext;

/**
 * 按编号取图标资源：等级、直播类型、在线状态、评价标签背景。
 * 资源按名称加编号查找（如 mipmap/icon_anchor_level_3），不存在时返回 0（不显示）。
 */
public class IconUitl {

    /**
     * getIdentifier resolves the name at run time, so supporting a new level or tag needs only a
     * resource with the matching name. For example, getLiveTypeDrawable(2) looks up mipmap
     * icon_live_type_2.
     */
    private static int res(String type, String name) {
        return AppContext.sInstance.getResources().getIdentifier(name, type, AppContext.sInstance.getPackageName());
    }

    /**
     * 主播等级图标
     */
    public static int getAnchorLiveDrawable(int level) {
        return res("mipmap", "icon_anchor_level_" + level);
    }

    /**
     * 用户等级图标
     */
    public static int getAudienceLiveDrawable(int level) {
        return res("mipmap", "icon_user_level_" + level);
    }

    /**
     * 直播类型图标：0 普通 1 密码 2 门票 3 计时
     */
    public static int getLiveTypeDrawable(int type) {
        return res("mipmap", "icon_live_type_" + type);
    }

    /**
     * 主播在线状态图标
     */
    public static int getStatus(int online) {
        return res("mipmap", "icon_online_status_" + online);
    }

    /**
     * 好评标签背景 1-10
     */
    public static int getGoodCommentBg(int id) {
        return res("drawable", "bg_comment_good_" + id);
    }

    /**
     * 差评标签背景 1-5
     */
    public static int getBadCommentBg(int id) {
        return res("drawable", "bg_comment_bad_" + id);
    }

    /**
     * 圆角矩形：1dp 描边 strokeColor，填充 fillColor，四角半径依次为左上、右上、右下、左下
     */
    public static GradientDrawable createRectangleDrawable(int strokeColor, int fillColor, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(DpUtil.dp2px(1), strokeColor);
        // GradientDrawable expects eight values, an x and y radius per corner in the order
        // top-left, top-right, bottom-right, bottom-left. Repeating each value keeps every corner
        // circular. The radii are in pixels as given, unlike the stroke width, which goes through
        // DpUtil.dp2px.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
}
