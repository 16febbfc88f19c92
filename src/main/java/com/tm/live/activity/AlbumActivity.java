/*
 * Shows one user's photo album, whose id arrives as the "toId" extra, in a three-column grid with
 * pull-to-refresh and paged loading, and lets the viewer add photos. Adding a photo is a chain:
 * the chooser dialog asks a headless ChooseImgFragment for a camera or gallery image, its callback
 * stores the file and uploads it, the returned URL is sent to updatephotos, and a success there
 * reloads page 1. The page counter p is shared by initData, which resets it, and onLoadMore, which
 * advances it and rolls it back when a page comes back empty or fails. mList mirrors the adapter's
 * items so that tapped positions index into it.
 */
package com.tm.live.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.tm.live.R;
import com.tm.live.adapter.AlbumAdapter;
import com.tm.live.bean.AlbumBean;
import com.tm.live.custom.MyGridLayoutManger;
import com.tm.live.custom.RefreshLayout;
import com.tm.live.fragment.ChooseImgFragment;
import com.tm.live.fragment.PohtoFragment;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.interfaces.OnItemClickListener;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.ToastUtil;
import com.tm.live.video.common.utils.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *相册
 */
public class AlbumActivity extends AbsActivity implements View.OnClickListener, RefreshLayout.OnRefreshListener {
private TextView tv_upload0;
private TextView tv_upload;
private LinearLayout ll_nodata;
private RefreshLayout refreshLayout;
private RecyclerView rv_ablum;
/**
 * Holds the chosen image between the chooser callback and uploadImg, and mUrl holds the upload
 * result between uploadImg and updatephotos.
 */
private File mTempFile;
private String mUrl;
private ChooseImgFragment mFragment;
private PohtoFragment mPohtoFragment;
/**
 * One-based page number of the last page requested; it goes back to 1 on refresh.
 */
private int p = 1;
private AlbumAdapter mAlbumAdapter;
private String toId = "";
/**
 * Kept in the same order as the adapter's items, so a tapped position indexes the same photo here.
 * It is replaced on refresh and appended to on load more.
 */
private List<AlbumBean> mList = new ArrayList<>();

/**
 * The id must be non-empty, or main shows an error toast and closes the screen.
 */
public static void start(Context context, String toId) {
    Intent intent = new Intent(context, AlbumActivity.class);
    intent.putExtra("toId", toId);
    context.startActivity(intent);

}

@Override
protected int getLayoutId() {
    return R.layout.activity_myalbum;
}

@Override
protected void main() {
    toId = getIntent().getStringExtra("toId");
    if (TextUtils.isEmpty(toId)) {
        ToastUtil.show(getString(R.string.txt_error));
        finish();
        return;
    }
    TextView tv_title = (TextView) findViewById(com.ying.miniVideo.R.id.tv_title_title);
    tv_title.setText(R.string.tip_ta_album);
    Toolbar toolbar = (Toolbar) findViewById(com.ying.miniVideo.R.id.tl_title_toolbar);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    });
    // The "isBg" flag is passed as true in the fragment's arguments. Its completion callback is
    // what starts the upload chain.
    mFragment = new ChooseImgFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean("isBg", true);
    mFragment.setArguments(bundle);
    mFragment.setOnCompleted(new CommonCallback<File>() {
        @Override
        public void callback(File bean) {
            mTempFile = bean;
            uploadImg();
        }
    });
    // Added by tag with no container, so the fragment has no place in the layout and only serves
    // as the image source.
    getSupportFragmentManager().beginTransaction().add(mFragment, "ChooseImgFragment").commit();
    tv_upload0 = (TextView) findViewById(R.id.tv_upload0);
    tv_upload = (TextView) findViewById(R.id.tv_upload);
    ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
    rv_ablum = (RecyclerView) findViewById(R.id.rv_ablum);
    refreshLayout = (RefreshLayout) findViewById(com.ying.miniVideo.R.id.refreshLayout);
    tv_upload0.setOnClickListener(this);
    tv_upload.setOnClickListener(this);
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
    // Resetting to 1 makes every refresh, upload or delete restart paging from the first page.
    p=1;
    HttpUtil.photoslist(p, toId, new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (code == 0) {
                // An empty info array leaves the list and the visibility unchanged; onFinish still
                // ends the refresh indicator.
                if (info.length == 0){
                    return;
                }
                List<AlbumBean> list = JSON.parseArray(info[0], AlbumBean.class);
                // A new ArrayList, so mList is a separate list object from the one handed to the
                // adapter.
                mList = new ArrayList<>(list);
                if (list.size() > 0) {
                    if (refreshLayout != null) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (ll_nodata != null) {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    if (tv_upload0 != null) {
                        tv_upload0.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (tv_upload0 != null) {
                        tv_upload0.setVisibility(View.GONE);
                    }
                    if (ll_nodata != null) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                }
                // The first successful load creates and attaches the adapter. Later loads only
                // swap its data, so the click listener is set once.
                if (mAlbumAdapter == null) {
                    mAlbumAdapter = new AlbumAdapter(mContext, list);
                    rv_ablum.setAdapter(mAlbumAdapter);
                    mAlbumAdapter.setOnItemClickListener(new OnItemClickListener<AlbumBean>() {
                        @Override
                        public void onItemClick(AlbumBean bean, int position) {
                            // Reads the mList field when the tap happens, so it sees the latest
                            // refresh and any appended pages.
                            ShowImageActivity.Companion.starter(mContext, mList,  position,false);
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

@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.tv_upload:
            chooseImg();
            break;
        case R.id.tv_upload0:
            chooseImg();
            break;
    }
}

/**
 * The first callback is the camera choice and the second the gallery choice. Each dismisses the
 * dialog before handing off to mFragment.
 */
private void chooseImg() {
    DialogUitl.chooseImageDialog(mContext, false, new DialogUitl.Callback2() {
                @Override
                public void confirm(Dialog dialog) {
                    dialog.dismiss();
                    mFragment.forwardCamera();
                }
            }, new DialogUitl.Callback2() {
                @Override
                public void confirm(Dialog dialog) {
                    dialog.dismiss();
                    mFragment.forwardAlumb();
                }
            }
    ).show();


}

/**
 * The callback only receives the URL and goes straight on to registering it with updatephotos.
 */
private void uploadImg() {
    UploadUtil.getInstance().uploadImgByQiNiu(mTempFile,new UploadUtil.CallbackString() {
        @Override
        public void callback(String url) {
            mUrl = url;
            updatephotos();
        }
    });
}

private void updatephotos() {
    HttpUtil.updatephotos(mUrl, new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            // A successful update reloads from page 1 so the new photo shows; the server message
            // is shown either way.
            if (code == 0) {
                initData();
            }
            ToastUtil.show(msg);
        }
    });
}
private void seePhoto(AlbumBean bean) {
    if (mPohtoFragment == null) {
        mPohtoFragment = new PohtoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("albumbean", bean);
        mPohtoFragment.setArguments(bundle);
        if (!mPohtoFragment.isAdded()) {
            mPohtoFragment.show(getSupportFragmentManager(), "PohtoFragment");
        }
    }
}
/**
 * Removes the item from the adapter at once, then reloads page 1 so the grid and mList match the
 * server.
 */
public void delPhoto(String id) {
    if (mAlbumAdapter != null) {
        mAlbumAdapter.removeItem(id);
    }
    initData();
}

@Override
public void onRefresh() {
    initData();
}

@Override
public void onLoadMore() {
    // Example: with page 1 shown, p becomes 2; if page 2 comes back empty or fails, p returns to
    // 1, so the next pull asks for page 2 again.
    p++;
    HttpUtil.photoslist(p, toId, mLoadMoreCallBack);
}

HttpCallback mLoadMoreCallBack = new HttpCallback() {
    @Override
    public void onSuccess(int code, String msg, String[] info) {
        // Done before any branch, so every success path clears the loading indicator.
        refreshLayout.completeRefresh();
        if (code == 0) {
            if (info.length == 0) {
                p--;
                return;
            }
            // Appended to both the adapter and mList, so tapped positions keep matching.
            List<AlbumBean> list = JSON.parseArray(info[0], AlbumBean.class);
            if (list.size() > 0) {
                if (mAlbumAdapter != null) {
                    mAlbumAdapter.insertList(list);
                }
                mList.addAll(list);
            }else{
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
        // Undoes the increment from onLoadMore so the failed page is requested again next time.
        p--;
    }
};

@Override
protected void onDestroy() {
    super.onDestroy();
    // Cancels requests under these two tags when the screen is destroyed.
    HttpUtil.cancel("Photoslist");
    HttpUtil.cancel("Updatephotos");
}
}
