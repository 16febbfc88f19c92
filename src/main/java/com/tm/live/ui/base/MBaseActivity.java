/*
 * Base activity that builds its content view in code: a vertical LinearLayout with the title
 * toolbar on top and the subclass layout filling the rest. initView is called once both views
 * exist. Each instance is pushed to ActivityManagers on create and removed on destroy. Subclasses
 * reach the toolbar and its title text through the getters.
 */
package com.tm.live.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.custom.ActivityManagers;

/**
 * 短视频模块的页面基类：顶部是带居中标题的 Toolbar（view_toolbar_title），下面是 getLayout() 的内容，
 * 之后调用 initView()。Toolbar 不设为 ActionBar，菜单由子类直接 inflateMenu。
 */
public abstract class MBaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mTvTitle;

    protected abstract int getLayout();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 入栈，发布视频后 finishOthersActivity 会一并关闭
        ActivityManagers.getActivityManager().pushActivity(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with root as parent but not attached, so the layout's own params are kept when
        // it is added.
        View bar = inflater.inflate(R.layout.view_toolbar_title, root, false);
        root.addView(bar);
        View content = inflater.inflate(getLayout(), root, false);
        // A height of 0 with weight 1 lets the content take all the height left below the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mToolbar = bar.findViewById(R.id.tl_title_toolbar);
        // The toolbar's own title is cleared so that only the centred TextView shows text.
        mToolbar.setTitle("");
        mTvTitle = bar.findViewById(R.id.tv_title_title);
        // initView runs last, so the getters already return the inflated views.
        initView();
    }

    @Override
    protected void onDestroy() {
        ActivityManagers.getActivityManager().destoryActivity(this);
        super.onDestroy();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }
}
