/*
 * Creates a live room before broadcasting, keeping the live type and target uid for the request.
 */
package com.tm.live.presenter;

import android.content.Context;

import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;

/**
 * 开播前创建房间
 */
public class DirectStartLivePresenter {

	private Context mContext;
	private int mLiveType;
	private String mToUid;

	public DirectStartLivePresenter(Context context, int liveType, String toUid) {
		mContext = context;
		mLiveType = liveType;
		mToUid = toUid;
	}

	public void forwardLiveActivity(HttpCallback callback) {
		// Both string fields are sent empty, with zero and null for the rest; the result reaches
		// the callback.
		HttpUtil.createRoom(mToUid, "", "", mLiveType, 0, null, callback);
	}
}
