/*
 * Receives SocketUtil's events on the main thread: connection state, plus one method per server
 * message with arguments taken from that message's JSON fields.
 */
package com.tm.live.socket;

import com.tm.live.bean.LiveChatBean;
import com.tm.live.bean.ReceiveDanMuBean;
import com.tm.live.bean.ReceiveGiftBean;
import com.tm.live.bean.UserBean;

import java.util.List;

/**
 * 直播间 socket 消息回调，由直播间页面实现
 */
public interface SocketMsgListener {

    /**
     * false means no connection was made since connect; after a drop, a successful reopen calls
     * onConnect(true) and then onReConnect.
     */
    void onConnect(boolean successConn);

    void onReConnect();

    void onDisconnect();

    void onConnTimer(int seconds, String content);

    void onChangeTimeCharge(int time);

    void onChat(LiveChatBean bean);

    void onLight();

    void onEnterRoom(UserBean bean);

    void onLeaveRoom(UserBean bean);

    void addFakeFans(List<UserBean> list);

    void onSendGift(ReceiveGiftBean bean);

    void onSendDanMu(ReceiveDanMuBean bean);

    void updateVotes(String action, int type, int votestotal);

    void onShutUp(String touid, String content);

    void onKick(String touid);

    void onSuperCloseLive();

    void onLiveEnd();

    void onLinkMicApply(String touid, String content);

    /**
     * Gets the raw playitems JSON text from agreeLinkMic.
     */
    void onAgreeLinkMic(String touid);

    void onRefuseLinkMic();

    /**
     * SocketUtil passes the message's uid, uname and playurl, in that order.
     */
    void onSendLinkMicUrl(String pull, String pushUrl, String touid);

    void onLinkMicKick(String touid, String content);

    void onLinkMicClose(String touid, String content);

    void onLinkMicUserExit(String content);

    void onAnchorNotResponse();

    void onAnchorBusy();
}
