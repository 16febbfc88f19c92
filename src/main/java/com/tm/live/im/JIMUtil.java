/*
 * Wraps the JMessage IM SDK as a lazily created singleton: init starts the client, loginEMClient
 * signs the user in under a prefixed name and falls back to registration when login fails, and a
 * successful login registers this object for SDK events. Incoming messages and notification taps
 * both strip the prefix from the sender name, parse the content JSON into a MsgEvent and publish
 * it on the default EventBus, so screens react to events rather than calling in here. The
 * conversation helpers add the same prefix, so callers pass bare user ids.
 */
package com.tm.live.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.AppContext;
import com.tm.live.activity.EMChatRoomActivity;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.bean.LiveBean;
import com.tm.live.custom.ActivityManagers;
import com.tm.live.event.JIMLoginEvent;
import com.tm.live.event.MsgEvent;
import com.tm.live.event.SoundEvent;
import com.tm.live.ui.activity.ChatRoomActivity;
import com.tm.live.ui.activity.CustomerActivity;
import com.tm.live.utils.L;
import com.tm.live.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class JIMUtil {

	private static final String TAG = "极光IM";
	private static final String PWD_SUFFIX = "PUSH";
	/**
	 * Prepended to every user id to form the IM username; its five characters are what
	 * substring(5) removes from sender names, e.g. user_42 becomes 42.
	 */
	public static final String PREFIX = "user_";
	private static JIMUtil sInstance;
	/**
	 * Class names of chat screens; when one of these is the top activity, message notifications
	 * are switched off.
	 */
	private ArrayList<String> ignoreActivity = new ArrayList<>();
	/**
	 * Last receipt time in milliseconds per sender id, used by onEvent to drop a second message
	 * from the same sender arriving within the same millisecond.
	 */
	private Map<String, Long> mMap = new HashMap<String, Long>();
	private JIM mJIM;

	private JIMUtil() {
		mJIM = new JIM();
	}

	/**
	 * Creates the instance on first call under a class lock, rechecking inside the lock so two
	 * racing callers share one instance.
	 */
	public static JIMUtil getInstance() {
		if (sInstance == null) {
			synchronized (JIMUtil.class) {
				if (sInstance == null) {
					sInstance = new JIMUtil();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Must run before login or any other JMessageClient call; it uses the application context, so
	 * the client is not tied to an activity.
	 */
	public void init() {
		JMessageClient.setDebugMode(false);
		JMessageClient.init(AppContext.sInstance);
	}

	/**
	 * 登出极光IM
	 */
	public void logoutEMClient() {
		JMessageClient.logout();
		SharedPreferencesUtil.getInstance().saveEMLoginStatus(false);
		AppConfig.getInstance().setIMLogined(false);
		L.e(TAG, "极光IM登出");
	}

	/**
	 * 登录极光IM
	 */
	public void loginEMClient(final String uid) {
		// The password is the uid followed by PWD_SUFFIX, so register and login build the same
		// credentials without storing any.
		JMessageClient.login(PREFIX + uid, uid + PWD_SUFFIX, new BasicCallback() {
			@Override
			public void gotResult(int i, String s) {
				L.e(TAG, "登录极光回调---gotResult--->code: " + i + " msg: " + s + "uid>>>" + PREFIX + uid);
				if (i == 0) {
					L.e(TAG, "极光IM登录成功");
					AppConfig.getInstance().getIgnoreMessage();
					EventBus.getDefault().post(new JIMLoginEvent());
					// Registering here rather than in init means SDK events reach the onEvent
					// methods only after a successful login.
					JMessageClient.registerEventReceiver(JIMUtil.this);
					AppConfig.getInstance().setIMLogined(true);
				} else {
					L.e(TAG, "未注册，用户不存在");
					// Any non-zero code is treated as a missing account; if registration then
					// fails, the chain stops and IMLogined is never set to true.
					registerAndLoginEMClient(uid);
				}
			}
		});
	}

	/**
	 * 在登录的时候如果账号不存在就注册
	 */
	private void registerAndLoginEMClient(final String uid) {
		JMessageClient.register(PREFIX + uid, uid + PWD_SUFFIX, new BasicCallback() {
			@Override
			public void gotResult(int i, String s) {
				L.e(TAG, "注册极光回调---gotResult--->code: " + i + " msg: " + s);
				if (i == 0) {
					L.e(TAG, "极光IM注册成功");
					// A successful registration goes back through login, which registers the event
					// receiver.
					loginEMClient(uid);
				}
			}
		});
	}

	public void onEvent(MessageEvent event) {

		ignoreActivity.add(EMChatRoomActivity.class.getName());
		ignoreActivity.add(ChatRoomActivity.class.getName());
		ignoreActivity.add(CustomerActivity.class.getName());

		L.e("接收到极光1---------》" + event.getMessage());
		ActivityManager am = (ActivityManager) AppContext.sInstance.getSystemService(Context
				.ACTIVITY_SERVICE);
		// Only the foreground task is requested; its top activity decides whether notifications
		// are cleared or set to 7.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			String activityName = runningTaskInfos.get(0).topActivity.getClassName();
			L.e("------activity Name = " + activityName);
			if (ignoreActivity.contains(activityName)) {
				// 聊天页面在前台时不弹通知
				JMessageClient.setNotificationFlag(Integer.MIN_VALUE);
			} else {
				JMessageClient.setNotificationFlag(7);
			}
		} else {
			// Without task information, notifications stay enabled.
			JMessageClient.setNotificationFlag(7);
		}


		Message message = event.getMessage();
		// Strips the five-character PREFIX to recover the bare uid, e.g. user_42 gives 42.
		String from = message.getFromUser().getUserName().substring(5);
		L.e(TAG, "onEvent--->来自：" + from + "---内容--> " + (message.getContent() instanceof TextContent
				? ((TextContent) message.getContent()).getText() : message.getContent()));
		boolean isMessageEffective = true;

		Object object = mMap.get(from);
		if (object != null) {
			// Only a gap under 1 ms counts as a duplicate; any later message refreshes the stored
			// time.
			if ((System.currentTimeMillis() - (long) object) < 1) {
				isMessageEffective = false;
			} else {
				mMap.put(from, System.currentTimeMillis());
			}
		} else {
			mMap.put(from, System.currentTimeMillis());
		}

		if (isMessageEffective) {
			try {
				// mJIM.getContent extracts the message body, read as JSON with status, content,
				// liveinfo, avatar, user_nicename, cost and signature keys.
				JSONObject jsonObject = JSON.parseObject(mJIM.getContent(message));
				int status = jsonObject.getIntValue("status");
				String msg = jsonObject.getString("content");
				LiveBean liveBean = JSON.parseObject(jsonObject.getString("liveinfo"), LiveBean.class);
				MsgEvent msgEvent = new MsgEvent(jsonObject.getIntValue("status"), jsonObject.getString("content"),
						from, jsonObject.getString("avatar"), jsonObject.getString("user_nicename"), mJIM);
				msgEvent.setCost(jsonObject.getString("cost"));
				msgEvent.setSignature(jsonObject.getString("signature"));
				// An empty uid in liveinfo is replaced by the sender, so listeners get the sender
				// as the room owner.
				if ("".equals(liveBean.getUid())) {
					liveBean.setUid(from);
				}
				msgEvent.setLiveBean(liveBean);
				EventBus.getDefault().post(msgEvent);
				// Statuses 1 and 4 also trigger a sound event, posted after the MsgEvent.
				if ((status == 1) || (status == 4)) {
					EventBus.getDefault().post(new SoundEvent());
				}
				onNormalMsg(status, message, from);
			} catch (Exception e) {
				// Non-JSON content or any exception while building the event still delivers the
				// raw message, with type 0.
				onNormalMsg(0, message, from);
			}
		}
	}

	/**
	 * 正常消息
	 */
	private void onNormalMsg(int type, Message message, String uid) {
		// Clears the ignore-message flag, then republishes the raw SDK Message on the EventBus for
		// subscribers of Message.
		AppConfig.getInstance().setIgnoreMessage(false);
		EventBus.getDefault().post(message);
	}

	public void onEvent(NotificationClickEvent event) {
		L.e("==============================================");

		// When the app has not launched, the launcher starts from the application context, which
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!AppConfig.getInstance().isLaunched()) {
			Intent i = new Intent(AppContext.sInstance, LauncherActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.sInstance.startActivity(i);
		} else {
			Activity activity = ActivityManagers.getActivityManager().currentActivity();
			ActivityManagers.getActivityManager().currentActivity();
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			// Brings to the front every task, among up to 100, whose top activity belongs to this
			// app's package.
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
			for (ActivityManager.RunningTaskInfo rti : taskList) {
				if (rti.topActivity.getPackageName().equals(ActivityManagers.getActivityManager()
						.currentActivity().getPackageName())) {
					L.e("回到前台----->");
					am.moveTaskToFront(rti.id, 0);
				}
			}
		}

		Message message = event.getMessage();
		String from = message.getFromUser().getUserName().substring(5);

		try {
			JSONObject jsonObject = JSON.parseObject(mJIM.getContent(message));
			int status = jsonObject.getIntValue("status");
			String msg = jsonObject.getString("content");
			LiveBean liveBean = JSON.parseObject(jsonObject.getString("liveinfo"), LiveBean.class);
			MsgEvent msgEvent = new MsgEvent(jsonObject.getIntValue("status"), jsonObject.getString("content"),
					from, jsonObject.getString("avatar"), jsonObject.getString("user_nicename"), mJIM);

			if ("".equals(liveBean.getUid())) {
				liveBean.setUid(from);
			}

			msgEvent.setLiveBean(liveBean);
			// Type 1 marks the event as coming from a notification tap; parse failures here are
			// swallowed, so a tap on non-JSON content only restores the app.
			msgEvent.setType(1);
			EventBus.getDefault().post(msgEvent);

		} catch (Exception e) {
		}

	}


	/**
	 * 忽略所有未读消息
	 */
	public void ignoreUnReadMessage() {
		// Resets the unread counter of each conversation returned by the SDK.
		Iterator<Conversation> iterator = JMessageClient.getConversationList().iterator();

		while (iterator.hasNext()) {
			Conversation conversation = iterator.next();
			conversation.resetUnreadCount();
		}

	}

	/**
	 * 创建单聊会话
	 *
	 * @param targetId:对方帐号
	 */
	public Conversation createSingleConversation(String targetId) {
		// Targets are addressed as PREFIX plus id, matching the usernames used at login.
		return Conversation.createSingleConversation(PREFIX + targetId);
	}

	/**
	 * 进入会话页面
	 *
	 * @param targetId:对方帐号
	 */
	public void enterSingleConversation(String targetId) {
		// Tells the SDK which single chat is open; pair with exitConversation when the screen
		// closes.
		JMessageClient.enterSingleConversation(PREFIX + targetId);
		L.e("@@@@@@进入" + PREFIX + targetId + "聊天");
	}

	/**
	 * 退出会话
	 */
	public void exitConversation() {
		JMessageClient.exitConversation();
		L.e("@@@@@@退出聊天");
	}

}
