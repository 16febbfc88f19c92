/*
 * Runs the audience side of a live room from the LiveBean in the intent. It copies the anchor uid,
 * stream and type into the base activity, puts a pull fragment in the video area, then calls
 * enterRoom. Only code 0 goes on to store the chat server, connect the socket, start playback and
 * load the user list; any other code shows the message and closes. In type 9 rooms conn1V1 applies
 * for a link mic once, and after the anchor agrees a Handler message repeats every second to
 * update the duration.
 */
package com.tm.live.activity;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.bean.LiveBean;
import com.tm.live.fragment.LiveBottomFragment;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.socket.SocketUtil;
import com.tm.live.ui.fragment.LivePullFragment;
import com.tm.live.utils.ToastUtil;

/**
 * 旧版直播间观众端（intent 的 "data" 为 LiveBean）：Live.EnterRoom 之后连房间 socket 并拉流；
 * 1v1 房间（type 9）连上 socket 就申请连麦，连上麦后每秒更新连麦时长
 */
public class LiveAudienceActivity extends LiveActivity {

    private LiveBean mLiveBean;
    private LivePullFragment mPullFragment;

    @Override
    protected void main() {
        mLiveBean = getIntent().getParcelableExtra("data");
        mLiveUid = mLiveBean.getUid();
        mStream = mLiveBean.getStream();
        mLiveType = mLiveBean.getType();
        isOtoO = mLiveType == 9;
        super.main();
        mPullFragment = LivePullFragment.Companion.newInstance();
        mFragmentManager.beginTransaction().replace(R.id.video_place, mPullFragment).commit();
        HttpUtil.enterRoom(mLiveUid, mStream, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    finish();
                    return;
                }
                // info[0] holds the room JSON; the chat server address is stored before
                // connectSocket() runs.
                JSONObject obj = JSON.parseObject(info[0]);
                AppConfig.getInstance().setSocketServer(obj.getString("chatserver"));
                connectSocket();
                // A missing thumbnail is passed as "" rather than null.
                mPullFragment.startPull(mLiveBean.getPull(), mLiveBean.getThumb() == null ? "" : mLiveBean.getThumb());
                getUserList();
            }
        });
    }

    @Override
    protected LiveBottomFragment getBottomFragment() {
        return new LiveBottomFragment();
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case USER_LIST:
                getUserList();
                break;
            case CONN_1V1:
                updateConn1V1Duration();
                // Posting itself again makes a one-second tick that keeps going until pending
                // CONN_1V1 messages are removed.
                mHandler.sendEmptyMessageDelayed(CONN_1V1, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 1v1 房间：每次连上 socket 都申请连麦（已申请过的不再申请）
     */
    public void conn1V1() {
        // isApplyLinkMic blocks a repeat application after a reconnect; onRefuseLinkMic clears it,
        // so a later call applies again.
        if (isOtoO && !isApplyLinkMic) {
            isApplyLinkMic = true;
            SocketUtil.getInstance().applyLinkMic();
        }
    }

    /**
     * 1v1 房间已连麦时（重连后）接着计连麦时长
     */
    public void conn1V1L() {
        if (isOtoO && isLinkMic && mHandler != null) {
            // Any pending tick is cleared first, so calling this again after a reconnect still
            // leaves a single one-second chain.
            mHandler.removeMessages(CONN_1V1);
            mHandler.sendEmptyMessageDelayed(CONN_1V1, 1000);
        }
    }

    @Override
    public void onAgreeLinkMic(String touid) {
        isLinkMic = true;
        conn1V1L();
    }

    @Override
    public void onRefuseLinkMic() {
        isApplyLinkMic = false;
        ToastUtil.show("主播拒绝了连麦");
    }

    @Override
    public void onKick(String touid) {
        // Kick notices for other users are ignored.
        if (touid.equals(AppConfig.getInstance().getUid())) {
            ToastUtil.show("你已被踢出直播间");
            closeRoom();
        }
    }

    @Override
    public void onLiveEnd() {
        ToastUtil.show("直播已结束");
        closeRoom();
    }

    @Override
    public void onBackPressed() {
        closeRoom();
    }

    @Override
    public void closeRoom() {
        // Back press, kick, live end and network error all end up here: onClose first, then the
        // socket is closed, then the activity finishes.
        onClose();
        closeSocket();
        finish();
    }

    @Override
    public void onNetWorkErrorCloseRoom() {
        closeRoom();
    }
}
