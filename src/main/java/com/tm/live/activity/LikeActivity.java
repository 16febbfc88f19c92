/*
 * Screen with two tabs of liked items, 主播 and 视频, shown in a ViewPager tied to a sliding tab
 * strip. getLayoutId supplies the layout and main wires the screen: it finds the views, sets
 * listeners, then binds the toolbar and the pager.
 */
package com.tm.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.tm.live.R;
import com.tm.live.fragment.LikeVideoFragment;
import com.tm.live.fragment.LikeZhuboFragment;

public class LikeActivity extends AbsActivity {

    public static void start(Context context){

        Intent intent = new Intent(context, LikeActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Toolbar tl_like_toolbar;
    private SlidingTabLayout stl_like_title;
    private ViewPager vp_like_content;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_like;
    }

    @Override
    protected void main() {
        // findViews must run first, because the later steps use the fields it fills.
        findViews();
        setViewListener();
        setViewData();
    }

    private void findViews(){
        tl_like_toolbar = findViewById(R.id.tl_like_toolbar);
        stl_like_title = findViewById(R.id.stl_like_title);
        vp_like_content = findViewById(R.id.vp_like_content);

    }

    private void setViewData(){

        // The empty title keeps the action bar from showing the app label, and the back icon just
        // calls onBackPressed.
        tl_like_toolbar.setTitle("");
        setSupportActionBar(tl_like_toolbar);

        tl_like_toolbar.setNavigationIcon(R.mipmap.image_back_gray);
        tl_like_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        vp_like_content.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // getCount follows this array, so the pager asks only for positions 0 and 1, and the
            // null fallback in getItem is not reached.
            private String[] titles = {"主播", "视频"};
            @Override
            public Fragment getItem(int position) {
                switch (position){
                    case 0:
                        return new LikeZhuboFragment();
                    case 1:
                        return new LikeVideoFragment();
                }
                return null;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // The tab strip takes its labels from getPageTitle, so the adapter must be set before this
        // call.
        stl_like_title.setViewPager(vp_like_content);

    }

    private void setViewListener(){

    }
}
