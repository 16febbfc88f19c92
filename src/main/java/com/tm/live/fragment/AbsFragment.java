/*
 * Base fragment that builds its view from a layout id supplied by the subclass and then runs the
 * subclass's setup. The root view is inflated in onCreateView and kept in mRootView. main() is
 * called only from onViewCreated, so subclasses can look up views through mRootView there.
 */
package com.tm.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 旧版 Fragment 基类：onCreateView 中加载 getLayoutId() 到 mRootView，视图建好后调用 main()。
 */
public abstract class AbsFragment extends Fragment {

    protected Context mContext;
    protected View mRootView;

    protected abstract int getLayoutId();

    protected abstract void main();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach, so mContext is null until the fragment is attached.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the fragment manager adds the returned view to the container
        // itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        main();
    }
}
