/*
 * Keeps the ordered list of co-streaming participants, inflates one tile per participant into a
 * host view group, and builds the JSON request that asks the backend to mix their streams into the
 * anchor's output stream. Participants enter through insertItem, insertList or onUserJoin; each
 * appends to mList and then calls addLinkMicView, which pushes when the participant is the
 * logged-in user and plays otherwise. removeItem and clear tear tiles down, while release only
 * stops them. setLinkMicViewGroup must be called before any insert or removal, because mViewGroup
 * is used without a null check, and setMixStreamId must come before mixStream so the request
 * carries the main stream id.
 */
package com.tm.live.presenter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.faceunity.ui.BeautyControlView;
import com.tencent.rtmp.TXLivePusher;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.activity.LiveActivity;
import com.tm.live.bean.LinkMicBean;
import com.tm.live.custom.LinkMicView;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.socket.SocketUtil;
import com.tm.live.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连麦视图管理器
 */

public class LinkMicPresenter {

    private LayoutInflater mInflater;
    private ViewGroup mViewGroup;
    private LinkMicView mPushLinkMicView;
    private Context mContext;
    private LinkMicView.LinkMicCallback mLinkMicCallback;
    private List<LinkMicBean> mList;
    private boolean mIsAnchor;
    /**
     * Fractions of the mixed frame shared by every secondary tile: width and height 0.25, left
     * edge at 0.75 and a 0.1 bottom margin, all set in the constructor.
     */
    private double image_width;
    private double image_height;
    private double location_x;
    private double mBottom;
    private static final int LINK_MIC_APPID = 0;//后台混流 app id（占位）
    private static final String LINK_MIC_INTERFACE = "mix_streamv2.start_mix_stream_advanced";//后台混流接口
    private static final String LINK_MIC_INTERFACE_NAME = "Mix_StreamV2";//后台混流接口名称
    /**
     * Parsed from the push URL in setMixStreamId. It is null when that URL has no /live/ segment,
     * and it then goes into the session, output and main input ids as it is.
     */
    private String mMainStreamId;//主播流id
    /**
     * Holds the close button of the last tile inflated while isOtoO is set on API 21 or later.
     */
    private View mOtoOClose;
    private BeautyControlView beautycontrolview;

    private HttpCallback mCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {

        }
    };

    public LinkMicPresenter(Context mContext, BeautyControlView beautycontrolview) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        image_width = 0.25;
        image_height = 0.25;
        location_x = 0.75;
        mBottom = 0.1;
        mList = new ArrayList<>();
        this.beautycontrolview = beautycontrolview;
    }

    public void setLinkMicViewGroup(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    public void setLinkMicCallback(LinkMicView.LinkMicCallback linkMicCallback) {
        mLinkMicCallback = linkMicCallback;
    }

    public void setAnchor(boolean anchor) {
        this.mIsAnchor = anchor;
    }

    public List<LinkMicBean> getList() {
        return mList;
    }


    public void setMixStreamId(String pushUrl) {
        mMainStreamId = getStreamIDByStreamUrl(pushUrl);
    }

    /**
     * Serialises each participant's userid, playurl and pushurl in list order. A JSONException
     * ends the loop early and returns only the entries added before it.
     */
    public JSONArray getLinkMicArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (LinkMicBean bean : mList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", bean.getUserid());
                jsonObject.put("playurl", bean.getPlayurl());
                jsonObject.put("pushurl", bean.getPushurl());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public void setCloseVis(boolean show) {
    }

    /**
     * 计算每路连麦的位置
     *
     * @param index 连麦序号
     * @return 布局参数
     */
    private JSONObject calculateLayoutParams(int index) {
        // Layer 1 belongs to the main stream, so index 0 gets layer 2. Each index sits one tile
        // height higher: with margin 0.1 and height 0.25, index 0 gives y = 1 - 0.1 - 0.25 = 0.65
        // and index 1 gives 0.4.
        int image_layer = index + 2;
        double location_y = 1 - mBottom - image_height * (index + 1);
        JSONObject layoutObject = new JSONObject();
        try {
            layoutObject.put("image_layer", image_layer);
            layoutObject.put("image_width", image_width);
            layoutObject.put("image_height", image_height);
            layoutObject.put("location_x", location_x);
            layoutObject.put("location_y", location_y);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layoutObject;

    }


    /**
     * 根据流地址获取流id
     * rtmp://live.example/live/123456?txSecret=xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx&txTime=xxxxxxxx
     * 获取到123456
     *
     * @param url 流地址
     * @return 流id
     */
    private String getStreamIDByStreamUrl(String url) {
        if (url == null || url.length() == 0)
            return null;
        // Lower-casing makes the /live/ search case-insensitive, but it also lower-cases the
        // returned id.
        url = url.toLowerCase();
        int index = url.indexOf("/live/");
        if (index == -1)
            return null;
        index += "/live/".length();
        String seg = url.substring(index);
        // Splitting on ? or . cuts off a query string or a file extension. If nothing follows
        // /live/, or a ? comes right after it, the first segment is an empty string rather than
        // null.
        String[] segs = seg.split("[?.]");
        if (segs.length > 0) {
            return segs[0];
        } else {
            return null;
        }
    }

    /**
     * 创建合流接口参数
     *
     * @return 合流参数 JSON 字符串
     */
    private String createMixParams() {
        JSONObject mixObject = new JSONObject();
        try {
            // Seconds since the epoch serve as both timestamp and eventId.
            long timestamp = System.currentTimeMillis() / 1000;
            mixObject.put("timestamp", timestamp);
            mixObject.put("eventId", timestamp);

            JSONObject interfaceObject = new JSONObject();
            interfaceObject.put("interfaceName", LINK_MIC_INTERFACE_NAME);

            JSONObject paraObject = new JSONObject();
            paraObject.put("app_id", LINK_MIC_APPID);
            paraObject.put("interface", LINK_MIC_INTERFACE);
            paraObject.put("mix_stream_session_id", mMainStreamId);
            paraObject.put("output_stream_id", mMainStreamId);

            JSONArray inputArray = new JSONArray();
            // The main stream goes first, with only its layer set to 1 and no size or position.
            JSONObject jsonObjectMain = new JSONObject();
            jsonObjectMain.put("input_stream_id", mMainStreamId);
            JSONObject main_LayoutObject = new JSONObject();
            main_LayoutObject.put("image_layer", 1);
            jsonObjectMain.put("layout_params", main_LayoutObject);
            inputArray.put(jsonObjectMain);

            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                // Each participant contributes the stream id parsed from its play URL, not its
                // push URL.
                jsonObject.put("input_stream_id", getStreamIDByStreamUrl(mList.get(i).getPlayurl()));
                // Layout indices run in reverse, so the last participant in the list sits lowest.
                // With three participants, i = 0 gets index 2 (y = 0.15) and i = 2 gets index 0 (y
                // = 0.65).
                jsonObject.put("layout_params", calculateLayoutParams(mList.size() - 1 - i));
                inputArray.put(jsonObject);
            }
            paraObject.put("input_stream_list", inputArray);

            interfaceObject.put("para", paraObject);
            mixObject.put("interface", interfaceObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mixObject.toString();

    }


    /**
     * 请求后台混流
     */
    public void mixStream() {
        // The parameters are rebuilt on each call, so they follow the current list and carry a
        // fresh timestamp.
        String mixParams = createMixParams();
        L.e("混流参数------->" + mixParams);
        HttpUtil.mergeVideoStream(mixParams, mCallback);

    }

    /**
     * Acts only on the first entry whose userid matches, and returns false when none does. It
     * stops that tile's stream, detaches its view, and forgets the pusher view if the tile
     * belonged to the current user. Each bean's userid must be non-null.
     */
    public boolean removeItem(String userid) {
        for (int i = 0; i < mList.size(); i++) {
            LinkMicBean bean = mList.get(i);
            if (bean.getUserid().equals(userid)) {
                mList.remove(i);
                bean.getLinkMicView().release();
                mViewGroup.removeView(bean.getView());
                if (bean.getLinkMicView() == mPushLinkMicView) {
                    mPushLinkMicView = null;
                }
                return true;
            }
        }
        return false;
    }

    public void insertList(List<LinkMicBean> list) {
        // The whole batch is appended before any tile is inflated, so the list order and the view
        // order both follow the batch order.
        mList.addAll(list);
        for (LinkMicBean bean : list) {
            addLinkMicView(bean);
        }
    }

    private void addLinkMicView(final LinkMicBean bean) {
        View view = mInflater.inflate(R.layout.item_list_link_mic, mViewGroup, false);
        LinkMicView linkMicView = (LinkMicView) view.findViewById(R.id.linkView);
        View close = view.findViewById(R.id.btn_close);
        // In one-to-one mode on API 21 and later, the stream view fills its parent instead of
        // taking the layout's own size.
        if (((LiveActivity) mContext).isOtoO && Build.VERSION.SDK_INT >= 21) {
            linkMicView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mOtoOClose = close;
        }
        mViewGroup.addView(view);

        // Only an anchor outside one-to-one mode gets a visible close button, which asks the
        // socket to kick this participant.
        if (mIsAnchor && !((LiveActivity) mContext).isOtoO) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocketUtil.getInstance().kickLinkMic(bean.getUserid(), bean.getUname());
                }
            });
        }
        // Storing the views on the bean lets removeItem, clear and release reach them later.
        bean.setView(view);
        bean.setLinkMicView(linkMicView);
        // The tile whose userid equals the logged-in uid pushes with beauty controls attached;
        // every other tile plays the remote stream.
        if (bean.getUserid().equals(AppConfig.getInstance().getUid())) {
            mPushLinkMicView = linkMicView;
            mPushLinkMicView.setOnFUControlListener(beautycontrolview);
            linkMicView.startPusher(bean.getPushurl());
        } else {
            linkMicView.startPlay(bean.getPlayurl());
        }
        linkMicView.setLinkMicCallback(mLinkMicCallback);
    }

    public void insertItem(LinkMicBean item) {
        mList.add(item);
        addLinkMicView(item);
    }

    public void onUserJoin(String userid, String uname, String playUrl) {
        // Builds a bean from the join details and inserts it like any other participant.
        LinkMicBean bean = new LinkMicBean(userid, playUrl, "0");
        bean.setUname(uname);
        insertItem(bean);
    }

    /**
     * Stops every tile's stream but, unlike clear, keeps the views and list entries.
     */
    public void release() {
        for (LinkMicBean bean : mList) {
            bean.getLinkMicView().release();
        }
    }

    /**
     * Dropping the pusher reference makes getLivePusher return null until a tile for the current
     * user is added again.
     */
    public void clear() {
        for (LinkMicBean bean : mList) {
            bean.getLinkMicView().release();
            mViewGroup.removeView(bean.getView());
        }
        mList.clear();
        mPushLinkMicView = null;
    }

    public void openBeautify() {
        mPushLinkMicView.openBeautyWindow();
    }

    /**
     * Returns null when no tile belongs to the current user.
     */
    public TXLivePusher getLivePusher() {
        if (mPushLinkMicView == null) {
            return null;
        }
        return mPushLinkMicView.getPusher();
    }
}
