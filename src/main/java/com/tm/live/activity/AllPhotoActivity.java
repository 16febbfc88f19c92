/*
 * Lists a user's photos, given as the "touid" extra, in a three-column grid with pull-to-refresh
 * and paging. The "type" extra picks what a tap does: 0 opens a PohtoFragment preview, and any
 * other value posts the photo's image in an AlbumEvent on the default EventBus and closes the
 * screen, so it can serve as a picker. initData loads page 1 and replaces the adapter's data.
 * onLoadMore shares the page counter p with it and appends pages, rolling p back when a page is
 * empty or the request fails.
 */
package com.tm.live.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.tm.live.adapter.AlbumAdapter;
import com.tm.live.bean.AlbumBean;
import com.tm.live.custom.MyGridLayoutManger;
import com.tm.live.custom.RefreshLayout;
import com.tm.live.event.AlbumEvent;
import com.tm.live.fragment.PohtoFragment;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.ToastUtil;
import com.ying.miniVideo.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllPhotoActivity extends AbsActivity implements RefreshLayout.OnRefreshListener {

    private LinearLayout ll_nodata;
    private RecyclerView rv_ablum;
    private int p = 1;
    private AlbumAdapter mAlbumAdapter;
    private PohtoFragment mPohtoFragment;
    /**
     * 0 when the extra is absent, which means preview mode.
     */
    private int mType;
    /**
     * Passed to photoslist as it is, including null if the extra is missing.
     */
    private String mToUid;
    private RefreshLayout refreshLayout;

    @Override
    protected void main() {
        Toolbar tl_title_toolbar = (Toolbar) findViewById(R.id.tl_title_toolbar);
        tl_title_toolbar.setTitle("");
        setSupportActionBar(tl_title_toolbar);
        tl_title_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title_title.setText(getString(com.tm.live.R.string.allphoto));
        mToUid=getIntent().getStringExtra("touid");
        mType=getIntent().getIntExtra("type",0);

        getSupportFragmentManager().beginTransaction();

        ll_nodata = (LinearLayout) findViewById(com.tm.live.R.id.ll_nodata);
        rv_ablum = (RecyclerView) findViewById(com.tm.live.R.id.rv_ablum);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        initView();
        initData();
    }
    private void initView(){
        rv_ablum.setHasFixedSize(true);
        MyGridLayoutManger gridLayoutManger = new MyGridLayoutManger(mContext,3,GridLayoutManager.VERTICAL,false);
        rv_ablum.setLayoutManager(gridLayoutManger);
        refreshLayout.setScorllView(rv_ablum);

    }
    public void initData() {
        // Each refresh restarts paging from the first page.
        p=1;
        HttpUtil.photoslist(p, mToUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // An empty info array returns with nothing changed; onFinish still stops the
                    // refresh indicator.
                    if (info.length == 0){
                        return;
                    }
                    List<AlbumBean> list = JSON.parseArray(info[0], AlbumBean.class);
                    // Only the empty-state view is toggled here; the grid stays visible even when
                    // the list is empty.
                    if (list.size() > 0) {
                        if (ll_nodata != null) {
                            ll_nodata.setVisibility(View.GONE);
                        }
                    }else{
                        if (ll_nodata != null) {
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                    // The adapter and its tap handler are created on the first successful load
                    // only; later loads replace its data.
                    if (mAlbumAdapter == null) {
                        mAlbumAdapter = new AlbumAdapter(mContext, list);
                        rv_ablum.setAdapter(mAlbumAdapter);
                        mAlbumAdapter.setOnItemClickListener(new OnItemClickListener<AlbumBean>() {
                            @Override
                            public void onItemClick(AlbumBean bean, int position) {
                                // mType is read when the tap happens, not when the listener is
                                // made.
                                if (mType==0) {
                                    seePhoto(bean);
                                }else{
                                    // Hands the chosen image to any EventBus subscriber and
                                    // closes, so this screen returns one selection per opening.
                                    EventBus.getDefault().post(new AlbumEvent(bean.getImg()));
                                    finish();
                                }
                            }
                        });
                    } else {
                        mAlbumAdapter.setData(list);
                    }
                }else{
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
            }
            @Override
            public void onFinish() {
                if (refreshLayout != null) {
                    refreshLayout.completeRefresh();
                }
            }
        });
    }
    private void seePhoto(AlbumBean bean) {
        // A new preview is created for the tapped photo unless one is already showing.
        if (mPohtoFragment == null || !mPohtoFragment.isAdded()) {
            mPohtoFragment = new PohtoFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("albumbean", bean);
            // Preview arguments carry the tapped bean plus an "isNotMe" flag set to true.
            bundle.putBoolean("isNotMe", true);
            mPohtoFragment.setArguments(bundle);
            if (!mPohtoFragment.isAdded()) {
                mPohtoFragment.show(getSupportFragmentManager(), "PohtoFragment");
            }
        }
    }
    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
        // Example: after page 3 p is 3; this asks for page 4, and an empty or failed reply sets p
        // back to 3.
        p++;
        HttpUtil.photoslist(p, mToUid, mLoadMoreCallBack);
    }

    HttpCallback mLoadMoreCallBack = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            // Runs first so every success branch ends the loading indicator.
            refreshLayout.completeRefresh();
            if (code == 0) {
                if (info.length == 0) {
                    p--;
                    return;
                }
                List<AlbumBean> list = JSON.parseArray(info[0], AlbumBean.class);
                if (list.size() > 0) {
                    if (mAlbumAdapter != null) {
                        mAlbumAdapter.insertList(list);
                    }
                }else{
                    // An empty page undoes the increment and shows the server message.
                    p--;
                    ToastUtil.show(msg);
                }
            }else{
                ToastUtil.show(msg);
            }
        }

        @Override
        public void onError(Response<JsonBean> response) {
            super.onError(response);
            refreshLayout.completeRefresh();
            // Rolls p back so the same page is tried again on the next load more.
            p--;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests under these tags when the screen is destroyed.
        HttpUtil.cancel("Photoslist");
        HttpUtil.cancel("Updatephotos");
    }

    @Override
    protected int getLayoutId() {
        return com.tm.live.R.layout.activity_photo;
    }
}
