/*
 * Pull-up footer for RefreshView. getView inflates the footer layout into the drag container,
 * caches its arrow, title and progress bar, and hides the spinner. Its spring and limit heights
 * are the measured height of the inner frame, so getView must have run and the layout been
 * measured before they are asked for. onLimitDes, onStartAnim and onFinishAnim then switch between
 * arrow with hint text, spinner with loading text, and hidden text.
 */
package com.tm.live.ui.base.refresh.container;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tm.live.R;

/**
 * 描述:默认的拉动加载部分
 */

public class DefaultFooter extends BaseFooter {
    private Context context;
    private int rotationSrc;
    private int arrowSrc;
    private int logoSrc;
    private ImageView footerArrow;
    private ImageView footerLogo;
    private TextView footerTitle;
    private AnimationDrawable animationDrawable;//刷新动画
    private View frame;
    /**
     * When false, the title only starts hidden: onLimitDes and onStartAnim make it visible
     * regardless.
     */
    private boolean isShowText;
    private ProgressBar mProgressBar;
    /**
     * The shorter constructors pass 0 for rotation, R.mipmap.arrow for the arrow, and 0 for the
     * logo unless one is given.
     */
    public DefaultFooter(Context context) {
        this(context, 0, R.mipmap.arrow, 0, false);
    }

    public DefaultFooter(Context context, boolean isShowText) {
        this(context, 0, R.mipmap.arrow, 0, isShowText);
    }

    public DefaultFooter(Context context, int logoSrc) {
        this(context, 0, R.mipmap.arrow, logoSrc, false);
    }

    public DefaultFooter(Context context, int logoSrc, boolean isShowText) {
        this(context, 0, R.mipmap.arrow, logoSrc, isShowText);
    }


    /**
     * @param rotationSrc 动画图片
     * @param arrowSrc    默认箭头
     * @param logoSrc     图标
     */
    public DefaultFooter(Context context, int rotationSrc, int arrowSrc, int logoSrc, boolean isShowText) {
        this.context = context;
        this.rotationSrc = rotationSrc;
        this.arrowSrc = arrowSrc;
        this.logoSrc = logoSrc;
        this.isShowText = isShowText;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup dragView) {
        // With attachToRoot true, inflate adds the layout to dragView and returns dragView, so the
        // lookups search the whole container and the container is returned.
        View contentView = inflater.inflate(R.layout.refresh_default_footer, dragView, true);
        footerTitle = (TextView) contentView.findViewById(R.id.default_footer_text);
        footerArrow = (ImageView) contentView.findViewById(R.id.default_footer_arrow);
        footerLogo = (ImageView) contentView.findViewById(R.id.default_footer_logo);
        mProgressBar =  contentView.findViewById(R.id.progress_bar);
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getColor(R.color.white)));
        // The spinner stays hidden until onStartAnim shows it.
        mProgressBar.setVisibility(View.GONE);
        frame = contentView.findViewById(R.id.default_frame);
        if (!isShowText)
            footerTitle.setVisibility(View.GONE);
        footerArrow.setImageResource(arrowSrc);
        return contentView;
    }


    @Override
    public int getDragSpringHeight(View rootView) {
        // Returns 0 until the frame has been measured; once it has, spring and limit both equal
        // its height.
        return frame.getMeasuredHeight();
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        return frame.getMeasuredHeight();
    }

    /**
     * Brings back the arrow and title after onStartAnim or onFinishAnim hid them; canRefresh picks
     * between the two hint strings.
     */
    @Override
    public void onLimitDes(View rootView, boolean canRefresh) {
        footerArrow.setVisibility(View.VISIBLE);
        footerTitle.setVisibility(View.VISIBLE);
        if (canRefresh)
            footerTitle.setText(R.string.refresh_footer);
        else
            footerTitle.setText(R.string.refresh_footer_up);
    }

    @Override
    public void onStartAnim() {
        footerArrow.setVisibility(View.GONE);
        footerTitle.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        footerTitle.setText(R.string.refresh_footer_on);
    }

    /**
     * The arrow stays hidden after loading until the next onLimitDes shows it; the title is reset
     * to the pull-up hint.
     */
    @Override
    public void onFinishAnim() {
        mProgressBar.setVisibility(View.GONE);
        footerTitle.setVisibility(View.GONE);
        footerTitle.setText(R.string.refresh_footer_up);
    }

    /**
     * Neither drag progress nor the start of a drag changes the footer.
     */
    @Override
    public void onDropAnim(View rootView, int dy) {

    }

    @Override
    public void onPreDrag(View rootView) {

    }

}
