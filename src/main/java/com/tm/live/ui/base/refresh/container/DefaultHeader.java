/*
 * Pull-down header for RefreshView. getView inflates the header layout into the drag container and
 * caches its arrow, title and progress bar; the spinner's starting visibility comes from the
 * layout. Its spring and limit heights are the measured height of the inner frame, so getView must
 * have run and the layout been measured before they are asked for. onLimitDes shows the arrow with
 * a hint chosen by canRefresh, and onStartAnim swaps the arrow for the spinner and loading text.
 * onFinishAnim hides the text and spinner and brings back the arrow.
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
 * 描述:默认的拉动刷新部分
 */

public class DefaultHeader extends BaseHeader {

    private Context context;
    private ImageView headerArrow;//箭头
    private ImageView headerLogo;//logo
    private TextView headerTitle;//文字
    private AnimationDrawable animationDrawable;//刷新动画

    private ProgressBar mProgressBar;

    private int rotationSrc;
    private int arrowSrc;
    private int logoSrc;

    private View frame;
    /**
     * When false, the title only starts hidden: onLimitDes and onStartAnim make it visible
     * regardless.
     */
    private boolean isShowText;

    public DefaultHeader(Context context) {
        this(context, 0, R.mipmap.arrow, 0,false);
    }

    public DefaultHeader(Context context, boolean isShowText) {
        this(context, 0, R.mipmap.arrow, 0,isShowText);
    }

    public DefaultHeader(Context context, int logoSrc) {
        this(context, 0, R.mipmap.arrow, logoSrc,false);
    }

    public DefaultHeader(Context context, int logoSrc, boolean isShowText) {
        this(context, 0, R.mipmap.arrow, logoSrc,isShowText);
    }

    /**
     * @param rotationSrc 动画图片
     * @param arrowSrc    默认箭头
     * @param logoSrc     头部图标
     */
    public DefaultHeader(Context context, int rotationSrc, int arrowSrc, int logoSrc, boolean isShowText) {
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
        View contentView = inflater.inflate(R.layout.refresh_default_header, dragView, true);
        headerTitle = (TextView) contentView.findViewById(R.id.default_header_text);
        headerArrow = (ImageView) contentView.findViewById(R.id.default_header_arrow);
        headerLogo = (ImageView) contentView.findViewById(R.id.default_header_logo);
        // Unlike the footer, the spinner is not hidden here, so whether it shows before the first
        // refresh depends on the layout.
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getColor(R.color.white)));
        frame = contentView.findViewById(R.id.default_frame);
        if (!isShowText) {
            headerTitle.setVisibility(View.GONE);
        }

        headerArrow.setImageResource(arrowSrc);
        return contentView;
    }

    /**
     * Returns 0 until the frame has been measured; once it has, spring and limit both equal its
     * height.
     */
    @Override
    public int getDragSpringHeight(View rootView) {
        return frame.getMeasuredHeight();
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        return frame.getMeasuredHeight();
    }

    @Override
    public void onLimitDes(View rootView, boolean canRefresh) {
        headerTitle.setVisibility(View.VISIBLE);
        headerArrow.setVisibility(View.VISIBLE);
        // canRefresh false shows refresh_header and true shows refresh_header_down, the same
        // string onFinishAnim leaves set.
        if (!canRefresh) {
            headerTitle.setText(R.string.refresh_header);
        } else {
            headerTitle.setText(R.string.refresh_header_down);

        }
    }

    @Override
    public void onStartAnim() {
        headerTitle.setVisibility(View.VISIBLE);
        headerArrow.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.refresh_header_on);
    }

    /**
     * Restores the arrow right away, unlike the footer, so the header is ready for the next pull
     * with the arrow already visible.
     */
    @Override
    public void onFinishAnim() {
        headerTitle.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        headerArrow.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.refresh_header_down);
    }

    /**
     * Neither drag progress nor the start of a drag changes the header.
     */
    @Override
    public void onDropAnim(View rootView, int dy) {

    }


    @Override
    public void onPreDrag(View rootView) {
    }


}
