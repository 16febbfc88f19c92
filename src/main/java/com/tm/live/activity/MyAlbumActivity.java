/*
 * Shows an album of photos in a three-column grid and lets the user add more. initData loads page
 * 1 through HttpUtil.photoslist and switches between the grid and a no-data layout. onLoadMore
 * appends later pages, with the shared counter p tracking the page. Adding a photo runs through a
 * chooser dialog, a permission check, GalleryPick, an upload via UploadUtil, then
 * HttpUtil.updatephotos with the returned name, and finally a fresh initData. A String event on
 * the EventBus removes the photo with that id and reloads.
 */
package com.tm.live.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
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
import com.tm.live.utils.ConfigUtilsKt;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.L;
import com.tm.live.utils.ToastUtil;
import com.tm.live.video.common.utils.UploadUtil;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的相册
 */
public class MyAlbumActivity extends AbsActivity implements View.OnClickListener, RefreshLayout.OnRefreshListener {
    private TextView tv_upload;
    private TextView tv_upload0;
    private LinearLayout ll_nodata;
    private RecyclerView rv_ablum;
    private AlbumAdapter mAlbumAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Last page requested. initData resets it to 1 and onLoadMore raises it before asking. The
     * load-more callback lowers it again when the page comes back empty or the request errors, so
     * the next scroll asks for that page again.
     */
    private int p = 1;
    private ChooseImgFragment mFragment;
    /**
     * Set by the ChooseImgFragment completion callback and read only by the no-argument uploadImg.
     */
    private File mTempFile;
    private PohtoFragment mPohtoFragment;
    /**
     * File name returned by the upload step; updatephotos sends it to the server.
     */
    private String mUrl;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyAlbumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myalbum;
    }

    @Override
    protected void main() {
        ((TextView) findViewById(com.ying.miniVideo.R.id.tv_title_title)).setText(R.string.myalbum);
        Toolbar toolbar = findViewById(com.ying.miniVideo.R.id.tl_title_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.image_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Added by tag without a container view. When it reports a file, that file is stored in
        // mTempFile and uploaded at once.
        mFragment = new ChooseImgFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBg", true);
        mFragment.setArguments(bundle);
        mFragment.setOnCompleted(new CommonCallback<File>() {
            @Override
            public void callback(File file) {
                mTempFile = file;
                uploadImg();
            }
        });
        getSupportFragmentManager().beginTransaction().add(mFragment, "ChooseImgFragment").commit();

        tv_upload0 = findViewById(R.id.tv_upload0);
        tv_upload = findViewById(R.id.tv_upload);
        ll_nodata = findViewById(R.id.ll_nodata);
        rv_ablum = findViewById(R.id.rv_ablum);
        refreshLayout = findViewById(com.ying.miniVideo.R.id.refreshLayout);
        tv_upload0.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // initView sets up the grid and hands it to the refresh layout before initData starts the
        // first request.
        initView();
        initData();
    }

    /**
     * The menu holds action_album, which opens the same chooser as the two upload buttons.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载toolbar菜单
        getMenuInflater().inflate(R.menu.menu_album, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_album) {
            chooseImg();
        }
        return super.onOptionsItemSelected(item);
    }


    private void initView() {
        rv_ablum.setHasFixedSize(true);
        // Three columns, scrolling vertically, not reversed.
        MyGridLayoutManger manger = new MyGridLayoutManger(mContext, 3, GridLayoutManager.VERTICAL, false);
        rv_ablum.setLayoutManager(manger);
        refreshLayout.setScorllView(rv_ablum);
    }

    /**
     * Always restarts from page 1 and replaces the adapter contents instead of appending to them.
     */
    public void initData() {
        p = 1;
        HttpUtil.photoslist(p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // An empty info array leaves the views and the adapter as they were.
                    if (info.length == 0) {
                        return;
                    }
                    // The first info element holds the JSON array of AlbumBean items for this
                    // page.
                    String data = info[0];
                    final List<AlbumBean> list = JSON.parseArray(data, AlbumBean.class);
                    // A non-empty list shows the grid and the top upload button. An empty list
                    // hides both and shows the no-data layout.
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
                    } else {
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
                    // The adapter is built on the first successful load only; later loads reuse it
                    // through setData.
                    if (mAlbumAdapter == null) {
                        mAlbumAdapter = new AlbumAdapter(mContext, list);
                        rv_ablum.setAdapter(mAlbumAdapter);
                    } else {
                        mAlbumAdapter.setData(list);
                    }
                    // The listener is set again on every load so a tap opens ShowImageActivity
                    // with this response's list and the tapped position.
                    mAlbumAdapter.setOnItemClickListener(new OnItemClickListener<AlbumBean>() {
                        @Override
                        public void onItemClick(AlbumBean bean, int position) {
                            ShowImageActivity.Companion.starter(mContext, list, position, true);
                        }
                    });
                } else {
                    // A non-zero code shows the server message and falls back to the same empty
                    // state as an empty list.
                    ToastUtil.show(msg);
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
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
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

            @Override
            public void onFinish() {
                if (refreshLayout != null) {
                    refreshLayout.completeRefresh();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both upload buttons lead to the same chooser as the menu item.
        switch (view.getId()) {
            case R.id.tv_upload:
            case R.id.tv_upload0:
                chooseImg();
                break;
        }
    }

    /**
     * 选择照片
     */
    private void chooseImg() {
        // The first callback opens the camera and needs both CAMERA and WRITE_EXTERNAL_STORAGE.
        // The second opens the gallery and needs only storage. Either way, the chosen path reaches
        // iHandlerCallBack.
        DialogUitl.chooseImageDialog(mContext, false, new DialogUitl.Callback2() {
            @Override
            public void confirm(Dialog dialog) {
                dialog.dismiss();
                Permissions permissions = Permissions.build(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        try {
                            // Any exception from GalleryPick is printed and swallowed, so the
                            // activity stays open with nothing picked.
                            GalleryPick.getInstance().setGalleryConfig(ConfigUtilsKt.getNormalGalleryConfig(mContext, iHandlerCallBack)).openCamera(MyAlbumActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        ToastUtil.show("权限不足，无法打开相机");
                    }
                });
            }
        }, new DialogUitl.Callback2() {
            @Override
            public void confirm(Dialog dialog) {
                dialog.dismiss();
                Permissions permissions = Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        try {
                            GalleryPick.getInstance().setGalleryConfig(ConfigUtilsKt.getNormalGalleryConfig(mContext, iHandlerCallBack)).open(MyAlbumActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        ToastUtil.show("权限不足，无法访问相册文件");
                    }
                });
            }
        }).show();
    }

    /**
     * 照片上传
     */
    private void uploadImg() {
        // Uploads mTempFile. The callback receives the stored file name, keeps it in mUrl and
        // registers it with the server.
        UploadUtil.getInstance().uploadImgByQiNiu(mTempFile, new UploadUtil.CallbackString() {
            @Override
            public void callback(String fileName) {
                mUrl = fileName;
                updatephotos();
            }
        });

    }

    private void uploadImg(File file) {
        // Same chain as above, but for a file path handed back by GalleryPick.
        UploadUtil.getInstance().uploadImgByQiNiu(file, new UploadUtil.CallbackString() {
            @Override
            public void callback(String fileName) {
                mUrl = fileName;
                updatephotos();
            }
        });
    }

    /**
     * 上传到服务器
     */
    private void updatephotos() {
        // On code 0 it reloads page 1 so the new photo shows up. The server message is toasted
        // whether or not the update succeeded.
        HttpUtil.updatephotos(mUrl, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    initData();
                }
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 预览照片
     *
     * @param bean
     */
    private void seePhoto(AlbumBean bean) {
        // The fragment and its bundle are built only on the first call. The isAdded check stops a
        // second show while it is already attached.
        if (mPohtoFragment == null) {
            mPohtoFragment = new PohtoFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("albumbean", bean);
            mPohtoFragment.setArguments(bundle);
        }
        if (!mPohtoFragment.isAdded()) {
            mPohtoFragment.show(getSupportFragmentManager(), "PohtoFragment");
        }
    }

    /**
     * 删除照片
     *
     * @param id
     */
    public void delPhoto(String id) {
        // Removes the item from the adapter at once, then reloads page 1 from the server.
        if (mAlbumAdapter != null) {
            mAlbumAdapter.removeItem(id);
        }
        initData();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page 1.
        initData();
    }

    @Override
    public void onLoadMore() {
        // p is raised before the request. mLoadMoreCallBack lowers it again if nothing new
        // arrives.
        p++;
        HttpUtil.photoslist(p, mLoadMoreCallBack);
    }

    /**
     * Shared by every load-more request. Pages from it are appended with insertList rather than
     * replacing the list.
     */
    HttpCallback mLoadMoreCallBack = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            // The refresh indicator is stopped first, so it ends on every success path.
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
                } else {
                    // An empty page steps p back, e.g. 3 back to 2, and shows the server message.
                    p--;
                    ToastUtil.show(msg);
                }
            } else {
                ToastUtil.show(msg);
            }
        }

        @Override
        public void onError(Response<JsonBean> response) {
            super.onError(response);
            refreshLayout.completeRefresh();
            // A failed request also steps p back so the same page is requested on the next scroll.
            p--;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests by these tags so their callbacks do not run against a
        // destroyed activity.
        HttpUtil.cancel("Photoslist");
        HttpUtil.cancel("Updatephotos");
    }

    /**
     * Runs on the main thread for String events and passes the value to delPhoto as the photo id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delPhotoFromEventBus(String isSuccess) {
        delPhoto(isSuccess);
    }

    /**
     * Receives GalleryPick results for both the camera and the gallery; only onSuccess acts, and
     * the other callbacks just log.
     */
    private IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
            L.e("onStart: 开启");
        }

        @Override
        public void onSuccess(List<String> photoList) {
            L.e("onSuccess: 返回数据");
            if (photoList != null && !photoList.isEmpty()) {
                // Only the first path is used, and the suffix check is case-sensitive: "a.png" is
                // uploaded while "a.PNG" gets the format toast.
                String path = photoList.get(0);
                if (path.endsWith(".jpg") || path.endsWith(".png")) {
                    uploadImg(new File(path));
                } else {
                    ToastUtil.show("请选择jpg或者png图片上传");
                }
            } else {
                L.e("选择数据为空");
            }
        }

        @Override
        public void onCancel() {
            L.e("onCancel: 取消");
        }

        @Override
        public void onFinish() {
            L.e("onFinish: 结束");
        }

        @Override
        public void onError() {
            L.e("onError: 出错");
        }
    };
}
