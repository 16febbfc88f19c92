/*
 * Base class for async result callbacks, with optional loading-dialog hooks.
 */
package com.tm.live.interfaces;

import android.app.Dialog;

public abstract class CommonCallback<T> {

	public abstract void callback(T t);

	/**
	 * http请求是否需要显示请求对话框
	 */
	public boolean showLoadingDialog() {
		// Defaults to no dialog.
		return false;
	}

	/**
	 * 创建一个请求对话框
	 */
	public Dialog createLoadingDialog() {
		return null;
	}
}
