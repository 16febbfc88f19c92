/*
 * Lists the user's video drafts page by page in two modes. While no selection state exists, a row
 * tap opens the publisher with that draft; after the toolbar menu enters selection mode, taps
 * toggle rows and a delete bar removes the checked drafts. Selection lives in the adapter's
 * SparseBooleanArray, keyed by list position, and an empty array means normal mode, so the
 * activity tests its size to pick a behaviour. The list reloads from page 1 at setup, on every
 * onResume and after a successful delete, and if a delete leaves no drafts the activity closes.
 */
package com.tm.live.ui.mine.draft;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;

import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.video.shortvideo.publisher.TCVideoPublisherActivity;

import java.util.ArrayList;

public class DraftActivity extends MBaseActivity implements RefreshView.OnFreshListener{
    private RefreshView mRefreshView;
    private RecyclerView mRecyclerDraft;
    private VideoDraftAdapter mVideoDraftAdapter;
    /**
     * Shared with the adapter; positions in this list are also the keys of the adapter's selection
     * array.
     */
    private ArrayList<VideoDraftBean.DraftVideoBean> mDraftVideoBeans = new ArrayList<>();
    /**
     * Read inside the response callbacks, where a value of 1 means the response replaces the list
     * instead of appending.
     */
    private int pageNo = 1 ;
    private String videoid = "";
    private TextView mTvDraftDelete;
    public static void start(Context context) {
        Intent intent = new Intent(context, DraftActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });
        getToolbar().inflateMenu(R.menu.menu_draft);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An empty array means normal mode. initDate adds a false entry for each loaded
                // row (3 drafts give keys 0 to 2), which switches the adapter to selection mode.
                // With no drafts loaded it adds nothing, so the mode stays normal while the title
                // still changes.
                if( mVideoDraftAdapter.getIsSelected().size() == 0){
                    mVideoDraftAdapter.initDate();
                    mVideoDraftAdapter.notifyDataSetChanged();
                    getToolbar().getMenu().getItem(0).setTitle("取消");
                }else {
                    // Clearing the array leaves selection mode, hides every row marker on rebind
                    // and hides the delete bar.
                    mVideoDraftAdapter.getIsSelected().clear();
                    mVideoDraftAdapter.notifyDataSetChanged();
                    mTvDraftDelete.setVisibility(View.GONE);
                    getToolbar().getMenu().getItem(0).setTitle("选择");
                }
                // Returning false reports the menu click as not handled.
                return false;
            }
        });
        getTvTitle().setText("本地草稿箱");
        initViewThis();
    }

    private void initViewThis() {
        mRefreshView = findViewById(R.id.refresh_view);
        mRecyclerDraft = findViewById(R.id.recycler_draft);
        mTvDraftDelete = findViewById(R.id.tv_draft_delete);
        mVideoDraftAdapter = new VideoDraftAdapter(mDraftVideoBeans,this);
        mRefreshView.setListener(this);
        mRefreshView.setHeader(new DefaultHeader(this, true));
        mRefreshView.setFooter(new DefaultFooter(this, true));
        mRecyclerDraft.setHasFixedSize(true);
        mRecyclerDraft.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerDraft.setAdapter(mVideoDraftAdapter);
        // Starts the first load; onResume also calls onRefresh each time the screen resumes.
        onRefresh();
        mVideoDraftAdapter.setOnItemClickListener(new VideoDraftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if( mVideoDraftAdapter.getIsSelected().size() == 0){
                    toPublish(position);
                }else {
                    // SparseBooleanArray.get returns false for a missing key. A row loaded after
                    // initDate, for example by load-more, is therefore treated as unchecked, and
                    // the first tap checks it.
                    if(mVideoDraftAdapter.getIsSelected().get(position)){
                        mVideoDraftAdapter.getIsSelected().put(position, false);
                    }else{
                        mVideoDraftAdapter.getIsSelected().put(position, true);
                    }
                    mVideoDraftAdapter.notifyDataSetChanged();
                }
                // Shows the delete bar as soon as any value is true and hides it otherwise. When
                // the array is empty, as in normal mode, the loop body never runs and visibility
                // is left unchanged.
                for (int k = 0;k<mVideoDraftAdapter.getIsSelected().size();k++){
                    if (mVideoDraftAdapter.getIsSelected().valueAt(k)){
                        mTvDraftDelete.setVisibility(View.VISIBLE);
                        break;
                    }
                    mTvDraftDelete.setVisibility(View.GONE);
                }
            }
        });
        mTvDraftDelete.setVisibility(View.GONE);
        mTvDraftDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-separated id list, for example ids 12 and 15 give "12,15". The
                // field is reset to empty before each build and in the success callback.
                videoid = "";
                for (int i = 0;i<mVideoDraftAdapter.getIsSelected().size();i++){
                    if (mVideoDraftAdapter.getIsSelected().valueAt(i)){
                        // keyAt gives the list position of a checked entry, which is used to fetch
                        // that draft's id.
                        int pos = mVideoDraftAdapter.getIsSelected().keyAt(i);
                        if(videoid.isEmpty()){
                            videoid = mDraftVideoBeans.get(pos).getVideoid();
                        }else{
                            videoid += ","+ mDraftVideoBeans.get(pos).getVideoid();
                        }
                    }
                }
                HttpUtil.deleteDraft(videoid, 2, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        videoid = "";
                        mVideoDraftAdapter.getIsSelected().clear();
                        pageNo =1;
                        mTvDraftDelete.setVisibility(View.GONE);
                        // Reloads page 1 here rather than through requestData, so that the screen
                        // can close when the reload returns no drafts.
                        HttpUtil.videoDraftBox("",pageNo,1,new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                // Only info[0] is parsed. It must hold a VideoDraftBean JSON
                                // object, and its draft_video list supplies the rows.
                                VideoDraftBean mVideoDraftBean = new Gson().fromJson(info[0],VideoDraftBean.class);
                                if (pageNo == 1){
                                    mDraftVideoBeans.clear();
                                }
                                mDraftVideoBeans.addAll(mVideoDraftBean.getDraft_video());
                                mVideoDraftAdapter.notifyDataSetChanged();
                                mRefreshView.onFinishFreshAndLoad();
                                if (mDraftVideoBeans.size() == 0){
                                    finish();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Opens the publisher with the tapped draft's title, id, video path and small thumbnail as
     * extras, alongside fixed values for type, uploadType and duration.
     */
    private void toPublish(int position) {
        Intent intent = new Intent(this,TCVideoPublisherActivity.class);
        intent.putExtra("type",4);
        intent.putExtra("title",mDraftVideoBeans.get(position).getTitle());
        intent.putExtra("uploadType",1);
        intent.putExtra("videoId",mDraftVideoBeans.get(position).getVideoid());
        intent.putExtra("path",mDraftVideoBeans.get(position).getHref());
        intent.putExtra("coverpath",mDraftVideoBeans.get(position).getThumb_s());
        intent.putExtra("duration",0);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        pageNo=1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting; because pageNo is then above 1, the callback
        // appends instead of replacing.
        pageNo++;
        requestData();
    }
    private void requestData() {
        HttpUtil.videoDraftBox("",pageNo,1,new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                VideoDraftBean mVideoDraftBean = new Gson().fromJson(info[0],VideoDraftBean.class);
                // Page 1 replaces the list and later pages append. For example, 10 drafts on page
                // 1 followed by 4 on page 2 leave 14 rows.
                if (pageNo == 1){
                    mDraftVideoBeans.clear();
                }
                mDraftVideoBeans.addAll(mVideoDraftBean.getDraft_video());
                mVideoDraftAdapter.notifyDataSetChanged();
                mRefreshView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen resumes, for example on return from the publisher;
        // the selection array is not reset here.
        onRefresh();
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_draft;
    }

}
