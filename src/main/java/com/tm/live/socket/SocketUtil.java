/*
 * Keeps one OkHttp WebSocket for the current live room and posts every OkHttp callback to a
 * main-looper Handler. Listener calls and the state changes inside those posted runnables
 * therefore run on the main thread. connect resets the state and calls open, which builds the URL
 * from AppConfig and the stored room ids. The open, message and loss handlers each capture their
 * open call's generation and do nothing once mGeneration has moved on. lost bumps the generation
 * itself before it schedules the next open. close also drops the listener, which is why
 * setMessageListener has to be called after connect.
 */
package com.tm.live.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.bean.LiveChatBean;
import com.tm.live.bean.ReceiveDanMuBean;
import com.tm.live.bean.ReceiveGiftBean;
import com.tm.live.bean.UserBean;
import com.tm.live.utils.L;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 直播间 socket：连接 Live.EnterRoom / Live.CreateRoom 返回的 chatserver（存于 AppConfig.getSocketServer()），
 * 收发 JSON 文本消息，收到的消息在主线程分发给 SocketMsgListener。单例。
 * <p>
 * 连接：chatserver 可写成 ws://、wss://、http://、https:// 或不带协议的 host[:port][/path]，
 * 握手时带上 uid、token、liveuid、stream 查询参数，服务端凭 uid/token 认出发送者并把它放进 liveuid 的房间；
 * 握手被拒（非 101）回调 onConnect(false)。断线后每 3 秒重连，直到 close()。
 * <p>
 * 每条消息都是一个 JSON 对象，"method" 指明类型。客户端发出：
 * SendMsg{ct}、SystemNot{ct}、SendBarrage{barragetoken}、SendGift{evensend, gifttoken}、requestFans、
 * changeTimeCharge{type_val}、KickUser{touid}、ShutUpUser{touid, ct}、applyLinkMic、agreeLinkMic{touid, playitems[]}、refuseLinkMic{touid}、anchorBusy{touid}、
 * anchorNotResponse{touid}、kickLinkMic{touid, uname}、sendLinkMicUrl{playurl}、exitLinkMic、audienceExit、anchorExit。
 * 服务端发来（发送者的 uid/uname/... 由服务端填入）：
 * SendMsg{uid, uname, level, liangName, vipType, ct}、SystemNot{ct}、light、enter{user}、leave{user}、
 * requestFans{list[]}、SendGift{ReceiveGiftBean 的字段}、SendBarrage{ReceiveDanMuBean 的字段}、
 * updateVotes{uid, type, votes}、ShutUpUser{touid, ct}、KickUser{touid}、stopLive、liveEnd、
 * changeTimeCharge{type_val}、connTimer{action, ct}、applyLinkMic{uid, uname}、agreeLinkMic{playitems}、
 * refuseLinkMic、anchorBusy、anchorNotResponse、sendLinkMicUrl{uid, uname, playurl}、kickLinkMic{touid, uname}、
 * closeLinkMic{uid, uname}、exitLinkMic{uid}。
 */
public class SocketUtil {

    private static final String TAG = "直播间socket";
    private static final long RECONNECT_DELAY = 3000;

    private static SocketUtil sInstance;

    /**
     * No read timeout suits a socket that can stay quiet for long; the 20 s ping lets OkHttp
     * notice a dead link and report it through onFailure.
     */
    private final OkHttpClient mClient;
    /**
     * All listener calls and the fields they touch run on this handler, and close empties its
     * queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set as soon as open starts the handshake and cleared by lost or close; send drops messages
     * while it is null.
     */
    private WebSocket mWebSocket;
    private SocketMsgListener mListener;
    /**
     * Room id and stream saved by connect and reused by every reconnect through serverUrl.
     */
    private String mLiveUid;
    private String mStream;
    //每次 connect/重连加一，旧连接的回调据此丢弃
    private int mGeneration;
    //本次 connect 之后是否连上过
    private boolean mConnected;
    /**
     * Starts true, so no reconnect runs and no message is sent before the first connect.
     */
    private boolean mClosed = true;

    private SocketUtil() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(20, TimeUnit.SECONDS)
                .build();
    }

    public static SocketUtil getInstance() {
        if (sInstance == null) {
            synchronized (SocketUtil.class) {
                if (sInstance == null) {
                    sInstance = new SocketUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 连接直播间，之前的连接先关闭；回调在 setMessageListener 之后才会到达（都在主线程）
     */
    public SocketUtil connect(String liveUid, String stream) {
        // Closing first bumps the generation and drops the old listener, so nothing from the
        // previous room reaches the new one.
        close();
        mLiveUid = liveUid;
        mStream = stream;
        mClosed = false;
        // Reset so the first onOpen in this room counts as a plain connect, not a reconnect.
        mConnected = false;
        open();
        return this;
    }

    public void setMessageListener(SocketMsgListener listener) {
        mListener = listener;
    }

    /**
     * 断开连接，不再重连，也不再回调
     */
    public void close() {
        mClosed = true;
        mGeneration++;
        // Removes pending dispatches and any scheduled reconnect; runnables OkHttp posts after
        // this fail the generation check.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebSocket != null) {
            // Normal closure code 1000; a later onClosed or onFailure from this socket is already
            // stale.
            mWebSocket.close(1000, "close");
            mWebSocket = null;
        }
        mListener = null;
    }

    private void open() {
        // Each open takes a new generation, and its callbacks go quiet once close or lost changes
        // mGeneration.
        final int generation = ++mGeneration;
        HttpUrl url = serverUrl();
        if (url == null) {
            L.e(TAG, "chatserver 地址无效：" + AppConfig.getInstance().getSocketServer());
            // Posted rather than called, so the failure arrives on the main thread after connect
            // has returned; this path schedules no retry.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (generation == mGeneration && mListener != null) {
                        mListener.onConnect(false);
                    }
                }
            });
            return;
        }
        // Logs the URL without the token parameter.
        L.e(TAG, "连接--->" + url.newBuilder().removeAllQueryParameters("token").build());
        Request request = new Request.Builder().url(url).build();
        mWebSocket = mClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration) {
                            return;
                        }
                        // mConnected survives lost, so connect, open, drop, reopen gives
                        // onConnect(true) the first time and onConnect(true) plus onReConnect the
                        // second time.
                        boolean reconnect = mConnected;
                        mConnected = true;
                        if (mListener != null) {
                            mListener.onConnect(true);
                            if (reconnect) {
                                mListener.onReConnect();
                            }
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == mGeneration && mListener != null) {
                            dispatch(text);
                        }
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close frame with a normal close; the onClosed that follows
                // goes through lost.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                lost(generation, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A rejected handshake comes with a response and is logged as its code, e.g. HTTP
                // 403; other failures log the throwable.
                lost(generation, response != null ? "HTTP " + response.code() : String.valueOf(t));
            }
        });
    }

    /**
     * 服务端断开或连接失败：没连上过回调 onConnect(false)，连上过回调 onDisconnect，然后稍后重连
     */
    private void lost(final int generation, final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ignores a superseded socket and anything that arrives after close.
                if (generation != mGeneration || mClosed) {
                    return;
                }
                L.e(TAG, "断开--->" + reason);
                mWebSocket = null;
                // Bumping here makes every later callback of this socket stale, so one drop is
                // handled once.
                mGeneration++;
                if (mListener != null) {
                    // A drop after this session has connected reports onDisconnect; before that,
                    // each failed attempt repeats onConnect(false).
                    if (mConnected) {
                        mListener.onDisconnect();
                    } else {
                        mListener.onConnect(false);
                    }
                }
                // close removes this runnable from the handler, and mClosed is checked again when
                // it runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mClosed) {
                            open();
                        }
                    }
                }, RECONNECT_DELAY);
            }
        });
    }

    private HttpUrl serverUrl() {
        String server = AppConfig.getInstance().getSocketServer();
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        server = server.trim();
        if (server.regionMatches(true, 0, "ws://", 0, 5)) {
            server = "http://" + server.substring(5);
        } else if (server.regionMatches(true, 0, "wss://", 0, 6)) {
            server = "https://" + server.substring(6);
        } else if (!server.contains("://")) {
            server = "http://" + server;
        }
        HttpUrl url = HttpUrl.parse(server);
        if (url == null) {
            return null;
        }
        // Appends the identity and room parameters after any query the address already has.
        return url.newBuilder()
                .addQueryParameter("uid", AppConfig.getInstance().getUid())
                .addQueryParameter("token", AppConfig.getInstance().getToken())
                .addQueryParameter("liveuid", mLiveUid)
                .addQueryParameter("stream", mStream)
                .build();
    }

    /**
     * 按 method 分发收到的消息
     */
    private void dispatch(String text) {
        JSONObject obj;
        try {
            // fastjson throws on malformed text; the message is logged and dropped.
            obj = JSON.parseObject(text);
        } catch (Exception e) {
            L.e(TAG, "无法解析的消息--->" + text);
            return;
        }
        if (obj == null) {
            return;
        }
        // A message without a method field is dropped without logging.
        String method = obj.getString("method");
        if (method == null) {
            return;
        }
        // Non-null here, because the posted runnable checks mListener before it calls dispatch.
        SocketMsgListener listener = mListener;
        switch (method) {
            case "SendMsg": {
                LiveChatBean bean = new LiveChatBean();
                bean.setId(obj.getString("uid"));
                bean.setUser_nicename(obj.getString("uname"));
                bean.setContent(obj.getString("ct"));
                // getIntValue yields 0 when level is missing.
                bean.setLevel(obj.getIntValue("level"));
                bean.setLiangName(obj.getString("liangName"));
                bean.setVipType(obj.getString("vipType"));
                // Type 0 marks a user chat line; SystemNot below builds type 1 with content only.
                bean.setType(0);
                listener.onChat(bean);
                break;
            }
            case "SystemNot": {
                LiveChatBean bean = new LiveChatBean();
                bean.setContent(obj.getString("ct"));
                bean.setType(1);
                listener.onChat(bean);
                break;
            }
            case "light":
                listener.onLight();
                break;
            case "enter":
                listener.onEnterRoom(obj.getObject("user", UserBean.class));
                break;
            case "leave":
                listener.onLeaveRoom(obj.getObject("user", UserBean.class));
                break;
            case "requestFans": {
                // The list field is read back as text and parsed into beans; a missing list gives
                // null and skips the callback.
                List<UserBean> list = JSON.parseArray(obj.getString("list"), UserBean.class);
                if (list != null) {
                    listener.addFakeFans(list);
                }
                break;
            }
            case "SendGift":
                // The whole message, method field included, is mapped onto the bean by field name.
                listener.onSendGift(obj.toJavaObject(ReceiveGiftBean.class));
                break;
            case "SendBarrage":
                listener.onSendDanMu(obj.toJavaObject(ReceiveDanMuBean.class));
                break;
            case "updateVotes":
                listener.updateVotes(obj.getString("uid"), obj.getIntValue("type"), obj.getIntValue("votes"));
                break;
            case "ShutUpUser":
                listener.onShutUp(obj.getString("touid"), obj.getString("ct"));
                break;
            case "KickUser":
                listener.onKick(obj.getString("touid"));
                break;
            case "stopLive":
                listener.onSuperCloseLive();
                break;
            case "liveEnd":
                listener.onLiveEnd();
                break;
            case "changeTimeCharge":
                listener.onChangeTimeCharge(obj.getIntValue("type_val"));
                break;
            case "connTimer":
                listener.onConnTimer(obj.getIntValue("action"), obj.getString("ct"));
                break;
            case "applyLinkMic":
                listener.onLinkMicApply(obj.getString("uid"), obj.getString("uname"));
                break;
            case "agreeLinkMic":
                // playitems is passed on as JSON text.
                listener.onAgreeLinkMic(obj.getString("playitems"));
                break;
            case "refuseLinkMic":
                listener.onRefuseLinkMic();
                break;
            case "anchorBusy":
                listener.onAnchorBusy();
                break;
            case "anchorNotResponse":
                listener.onAnchorNotResponse();
                break;
            case "sendLinkMicUrl":
                listener.onSendLinkMicUrl(obj.getString("uid"), obj.getString("uname"), obj.getString("playurl"));
                break;
            case "kickLinkMic":
                listener.onLinkMicKick(obj.getString("touid"), obj.getString("uname"));
                break;
            case "closeLinkMic":
                listener.onLinkMicClose(obj.getString("uid"), obj.getString("uname"));
                break;
            case "exitLinkMic":
                listener.onLinkMicUserExit(obj.getString("uid"));
                break;
            default:
                L.e(TAG, "未处理的消息--->" + text);
                break;
        }
    }

    /**
     * 发出一条消息；未连接时丢弃
     */
    private void send(String method, Object... keyValues) {
        // Ordered object, so method is written first and the pairs follow in call order.
        JSONObject obj = new JSONObject(true);
        obj.put("method", method);
        // keyValues alternates keys and values; e.g. sendGift builds {method:SendGift,
        // evensend:..., gifttoken:...}, and an unpaired trailing key is ignored.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            obj.put((String) keyValues[i], keyValues[i + 1]);
        }
        // WebSocket.send returns false when OkHttp will not enqueue the text, e.g. once the socket
        // is closing; the message is then only logged.
        if (mWebSocket == null || mClosed || !mWebSocket.send(obj.toJSONString())) {
            L.e(TAG, "未连接，丢弃--->" + obj.toJSONString());
        }
    }

    /**
     * 聊天消息
     */
    public void sendChatMsg(String content) {
        send("SendMsg", "ct", content);
    }

    /**
     * 系统通知（主播离开、回来等）
     */
    public void sendSystemMessage(String content) {
        send("SystemNot", "ct", content);
    }

    /**
     * 弹幕，barragetoken 为 Live.SendBarrage 的返回
     */
    public void sendDanmu(String barragetoken) {
        send("SendBarrage", "barragetoken", barragetoken);
    }

    /**
     * 送礼物，gifttoken 为 Live.SendGift 的返回
     */
    public void sendGift(String evensend, String gifttoken) {
        send("SendGift", "evensend", evensend, "gifttoken", gifttoken);
    }

    /**
     * 请求虚拟粉丝，服务端以 requestFans 回复
     */
    public void getFakeFans() {
        send("requestFans");
    }

    /**
     * 主播切换计时收费
     */
    public void changeTimeCharge(int typeVal) {
        send("changeTimeCharge", "type_val", typeVal);
    }

    /**
     * 主播同意连麦，playitems 为当前连麦列表（userid、playurl、pushurl）
     */
    public void agreeLinkMic(String touid, org.json.JSONArray playitems) {
        // Re-parses the org.json array's text into a fastjson array so it is embedded as a nested
        // array rather than a string.
        send("agreeLinkMic", "touid", touid, "playitems", JSON.parseArray(playitems.toString()));
    }

    public void refuseLinkMic(String touid) {
        send("refuseLinkMic", "touid", touid);
    }

    public void anchorBusy(String touid) {
        send("anchorBusy", "touid", touid);
    }

    public void anchorNotResponse(String touid) {
        send("anchorNotResponse", "touid", touid);
    }

    /**
     * 主播或管理员把 touid 踢出直播间（Live.Kicking 成功之后）
     */
    public void kickUser(String touid) {
        send("KickUser", "touid", touid);
    }

    /**
     * 主播或管理员禁言 touid（Live.SetShutUp 成功之后），ct 为给对方的提示
     */
    public void shutUpUser(String touid, String content) {
        send("ShutUpUser", "touid", touid, "ct", content);
    }

    /**
     * 观众申请连麦，主播收到 applyLinkMic
     */
    public void applyLinkMic() {
        send("applyLinkMic");
    }

    /**
     * 主播踢下连麦用户
     */
    public void kickLinkMic(String touid, String uname) {
        send("kickLinkMic", "touid", touid, "uname", uname);
    }

    /**
     * 连麦用户把自己的播放地址发给主播
     */
    public void sendLinkMicUrl(String playUrl) {
        send("sendLinkMicUrl", "playurl", playUrl);
    }

    public void exitLinkMic() {
        send("exitLinkMic");
    }

    public void audienceExit() {
        send("audienceExit");
    }

    public void anchorExit() {
        send("anchorExit");
    }
}
