/*
 * Shows another user's profile: a header filled from getUserHome, a three-column grid of that
 * user's videos paged through getUserHomeVideo, and toolbar actions to block or unblock the user
 * or report them. The uid and title arrive as intent extras from start, and every request reads
 * the uid from the intent again. onResume reloads the header and the first page. RefreshView pull
 * and load-more then move pageNo and call listData, which fills mList, the list MineAdapter draws
 * from. After a successful follow toggle, if the launching intent carried a "video" parcel, the
 * updated VideoBean and its position go back as the activity result when the user leaves by back
 * or by the toolbar arrow.
 */
package com.tm.live.ui.author;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;
import cn.jmessage.support.google.gson.GsonBuilder;

import com.alibaba.fastjson.JSON;
import com.tm.live.R;
import com.tm.live.bean.VideoBean;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.base.refresh.RefreshView;
import com.tm.live.ui.base.refresh.container.DefaultFooter;
import com.tm.live.ui.base.refresh.container.DefaultHeader;
import com.tm.live.ui.mine.MineAdapter;
import com.tm.live.ui.mine.MineBean;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AuthorInfoActivity extends MBaseActivity implements RefreshView.OnFreshListener,Toolbar.OnMenuItemClickListener {

    /**
     * Puts the display name under "title", which is passed on when opening follow lists. The uid
     * goes under "uid", which every request and action on this screen reads.
     */
    public static void start(Context context, String name, String uid) {
        Intent intent = new Intent(context, AuthorInfoActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    private ImageView mUserIcon;
    private CheckBox mBtnFollow;
    private TextView mTvUserName;
    private TextView mTvVideoCount;
    private TextView mTvUserContent;
    private TextView mTvZanCount;
    private TextView mTvFollowCount;
    private TextView mTvFansCount;
    private RefreshView mRefreshView;
    private RecyclerView mRecyclerView;
    private MineAdapter mMineAdapter;
    /**
     * Stays null until a follow toggle succeeds while the intent holds a "video" extra. Only then
     * do the exits return RESULT_OK.
     */
    private VideoBean mVideoBean;
    /**
     * -1 means no result to return. It is set from the intent's "position" extra at follow time,
     * which also defaults to -1, so a video passed without a position still returns nothing.
     */
    private int position = -1;
    private ArrayList<VideoBean> mList = new ArrayList<>();
    /**
     * pageNo counts from 1. onRefresh resets it to 1, and onLoadMore adds one before each request.
     */
    private int pageNo = 1, pageSize = 10;
    private int totalSize = 0;
    /**
     * Holds the server's isblack flag after each setData, and is flipped locally after each
     * successful setBlack call. It decides the block menu title, "拉黑" or "解除拉黑".
     */
    private boolean isBlack = false;
    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the edited video only when a follow toggle captured it. Otherwise the
                // activity finishes with no result set.
                if (mVideoBean != null && position != -1){
                    Intent   intent1 = new Intent();
                    intent1.putExtra("video", mVideoBean);
                    intent1.putExtra("position", position);
                    setResult(RESULT_OK, intent1);
                }
                finish();

            }
        });
        // The menu is inflated into the toolbar itself, so the later
        // getToolbar().getMenu().findItem(R.id.action_pull_black) calls in setData and the
        // callbacks can find the block item.
        getToolbar().setOnMenuItemClickListener(this);
        getToolbar().inflateMenu(R.menu.menu_author);

        initViewThis();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_author,menu);
        // menu.getItem(1) expects the block item to be second in menu_author.
        if (isBlack){
            MenuItem item = menu.getItem(1);
            item.setTitle("解除拉黑");
        }else {
            MenuItem item = menu.getItem(1);
            item.setTitle("拉黑");
        }
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_author_info;
    }

    @Override
    public void onBackPressed() {
        // Delivers the same result as the toolbar navigation click, so both ways out hand the
        // updated video back.
        if (mVideoBean != null && position != -1) {
            Intent intent1 = new Intent();
            intent1.putExtra("video", mVideoBean);
            intent1.putExtra("position", position);
            setResult(RESULT_OK, intent1);
        }
        finish();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_pull_black:
                // Asks for confirmation first. The popup title is built from the current menu
                // title, for example "确认要拉黑吗" when the user is not blocked. setBlack runs only
                // after the enter button is tapped.
                popupEnterClose(item.getActionView(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HttpUtil.setBlack(getIntent().getStringExtra("uid"),new HttpCallback() {

                                    @Override
                                    public void onSuccess(int code, String msg, String[] info) {
                                        // The flag is flipped locally instead of being read back
                                        // from the server, so the title shown follows the
                                        // assumption that each successful call toggles the block.
                                        isBlack = !isBlack;
                                        ToastUtil.show("操作成功！");
                                        if (isBlack){
                                            MenuItem item = getToolbar().getMenu().findItem(R.id.action_pull_black);
                                            item.setTitle("解除拉黑");
                                        }else {
                                            MenuItem item = getToolbar().getMenu().findItem(R.id.action_pull_black);
                                            item.setTitle("拉黑");
                                        }
                                    }
                                });
                            }
                        }
                        , "确认要" + getToolbar().getMenu().findItem(R.id.action_pull_black).getTitle().toString() + "吗");
                break;
            case R.id.action_report:
                // The report screen receives only the uid.
                ReportActivity.start(this,getIntent().getStringExtra("uid"));
                break;
        }
        return true;
    }

    private void initViewThis() {
        mUserIcon = findViewById(R.id.iv_user_icon);
        mBtnFollow = findViewById(R.id.btn_follow);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvVideoCount = findViewById(R.id.tv_video_count);
        mTvUserContent = findViewById(R.id.tv_user_content);
        mTvZanCount = findViewById(R.id.tv_zan_count);
        mTvFansCount = findViewById(R.id.tv_fans_count);
        mTvFollowCount = findViewById(R.id.tv_follow_count);

        mRefreshView = findViewById(R.id.refresh_view);
        mRecyclerView = findViewById(R.id.recycler_video);

        mRefreshView.setListener(this);
        mRefreshView.setFooter(new DefaultFooter(this,true));
        mRefreshView.setHeader(new DefaultHeader(this, true));
        mMineAdapter = new MineAdapter(this, mList);
        mMineAdapter.setType(3);
        mRefreshView.setListener(this);
        mRecyclerView.setHasFixedSize(true);
        // Videos are laid out in a grid three columns wide.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mMineAdapter);

        mBtnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFollow(getIntent().getStringExtra("uid"));

            }
        });
        findViewById(R.id.btn_fans_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fans button passes 1 as the last argument, and the follow-count button below
                // passes 0. Both reuse the name and uid from the launching intent.
                UserFollowActivity.start(AuthorInfoActivity.this,getIntent().getStringExtra("title"),getIntent().getStringExtra("uid"),1);
            }
        });
        findViewById(R.id.btn_follow_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFollowActivity.start(AuthorInfoActivity.this,getIntent().getStringExtra("title"),getIntent().getStringExtra("uid"),0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return from a child screen, so both the header and
        // page 1 are fetched again and the grid is replaced.
        requestMineInfo();
        onRefresh();
    }

    public void requestMineInfo() {
        HttpUtil.getUserHome(getIntent().getStringExtra("uid"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // info[0] holds the profile JSON, which Gson parses into a MineBean. The reply
                // code is not checked here.
                MineBean mineBean = gson.fromJson(info[0], MineBean.class);
                setData(mineBean);
            }
        });
    }
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").serializeNulls().create();

    public void setData(MineBean mineBean) {
        // The user counts as blocked only when isblack is exactly "1". Any other value means not
        // blocked.
        isBlack = mineBean.getIsblack().equals("1");
        ImgLoader.displayUser(mineBean.getAvatar_thumb(), mUserIcon);
        mTvUserName.setText(mineBean.getUser_nicename());
        mTvUserContent.setText(mineBean.getSignature());
        mTvVideoCount.setText("作品 " + mineBean.getVideoTotalCount());
        mTvFansCount.setText(mineBean.getFans());
        mTvZanCount.setText(mineBean.getPraiseTotal());
        mTvFollowCount.setText(mineBean.getFollows());
        // The checkbox and its label both come from isattention. "1" shows "已关注", anything else
        // shows "关注".
        mBtnFollow.setChecked(mineBean.getIsattention().equals("1"));
        mBtnFollow.setText(mineBean.getIsattention().equals("1") ? "已关注" : "关注");

        if (isBlack){
            MenuItem item = getToolbar().getMenu().findItem(R.id.action_pull_black);
            item.setTitle("解除拉黑");
        }else {
            MenuItem item = getToolbar().getMenu().findItem(R.id.action_pull_black);
            item.setTitle("拉黑");
        }
    }

    private void addFollow(String uid) {
        HttpUtil.setAttention(uid, new CommonCallback<Integer>() {
            @Override
            public void callback(Integer bean1) {
                ToastUtil.show("操作成功！");

                // The video extra is read from the launching intent only when a follow succeeds,
                // so mVideoBean and position stay unset until the first toggle.
                if (getIntent().getParcelableExtra("video") != null) {
                    mVideoBean = getIntent().getParcelableExtra("video");
                    position = getIntent().getIntExtra("position", -1);
                    Log.e("wjc  author", new Gson().toJson(mVideoBean));
                }

                // The new state comes from the button's current text, not from the reply. For
                // example, "已关注" becomes "关注" and the carried video's isattent becomes "0".
                if (mBtnFollow.getText().toString().equals("已关注")) {
                    mBtnFollow.setText("关注");
                    if (mVideoBean != null) {
                        mVideoBean.setIsattent("0");
                    }
                } else {
                    mBtnFollow.setText("已关注");
                    if (mVideoBean != null) {
                        mVideoBean.setIsattent("1");
                    }
                }

                // isBlack does not change here. The block title is simply set again from the
                // current flag.
                if (isBlack){
                    MenuItem item = getToolbar().getMenu().findItem(R.id.action_pull_black);
                    item.setTitle("解除拉黑");
                }else {
                    MenuItem item = getToolbar().getMenu().findItem(R.id.action_pull_black);
                    item.setTitle("拉黑");
                }
            }
        });
    }


    /**
     * Shows a centred confirm popup over the whole window. Enter runs onClickListener and then
     * dismisses; close only dismisses. The window is dimmed to 0.5 until the popup closes.
     */
    public void popupEnterClose(View view,View.OnClickListener onClickListener, String content) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View v = layoutInflater.inflate(R.layout.popup_enter_close_layout, null);
        PopupWindow popupWindow = new PopupWindow(v);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.getContentView().findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.getContentView().findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
                popupWindow.dismiss();
            }
        });

        // On older platform versions a PopupWindow closes on outside touches only when it has a
        // background, so one is set alongside the focus and outside-touch flags.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        TextView tvTitle = popupWindow.getContentView().findViewById(R.id.tv_title);
        tvTitle.setText(content);

        // 如果要点击PopupWindow外面其它地方弹出框消失,那么下面2个属性是要设置的
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 设置弹出，消失动画
        popupWindow.setAnimationStyle(R.style.take_photo_anim);

        // 设置好参数之后再show
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Dims the whole activity window. The dismiss listener below restores 1.0 however the
        // popup closes.
        backgroundAlpha(0.5f);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Changes the alpha of the activity's own window: 1.0 is fully opaque and 0.5 is half
     * transparent.
     */
    public void backgroundAlpha(float scale) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = scale;
        getWindow().setAttributes(lp);

    }


    @Override
    public void onRefresh() {
        // Resetting to page 1 makes setData clear mList before adding the reply.
        pageNo = 1;
        listData();
    }



    @Override
    public void onLoadMore() {
        pageNo++;
        listData();
    }

    private void listData() {
        HttpUtil.getUserHomeVideo(getIntent().getStringExtra("uid"), 1, pageNo, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // info holds one JSON object string per video. Arrays.toString joins them as "[a,
                // b]", which forms a JSON array for fastjson. For example, two entries {..} and
                // {..} become "[{..}, {..}]".
                ArrayList<VideoBean> list = (ArrayList<VideoBean>) JSON.parseArray(Arrays.toString(info), VideoBean.class);
                if (list.size() >21 && pageNo == 1){
                    mRefreshView.setFooter(new DefaultFooter(AuthorInfoActivity.this,true));
                }
                // Ends whichever refresh or load-more animation is running before the data is
                // applied.
                mRefreshView.onFinishFreshAndLoad();
                setData(list);
            }
        });
    }

    /**
     * Page 1 replaces the list and later pages append to it. notifyDataSetChanged then redraws the
     * whole grid. This overload is separate from setData(MineBean), which fills the header.
     */
    public void setData(ArrayList<VideoBean> list) {
        if (pageNo == 1) {
            mList.clear();
        }
        mList.addAll(list);
        if (mMineAdapter != null) {
            Log.e("wjc",new Gson().toJson(mList));
            mMineAdapter.notifyDataSetChanged();
        }else {
            Log.e("wjc",new Gson().toJson(mList));
        }

    }
}
