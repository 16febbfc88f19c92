/*
 * Shows a web page in a WebView, with the toolbar title and the address taken from the launching
 * Intent, and lets the page call into the app. The page reaches native code through a JsToNative
 * object registered as "Android". Its share() opens a bottom share popup whose entries copy a
 * fixed invite text to the clipboard, and its copy() puts text from the page there. Back presses
 * walk the WebView history first and close the activity only when no history is left.
 */
package com.tm.live.ui.mine.setting.web;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tm.live.R;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.utils.ToastUtil;

public class WebViewActivity extends MBaseActivity{
	


	WebView wv_Show;
	private String activeUrl;
	private String activeName;
	private String activeImg;
	private String activeI;

	@Override
	protected int getLayout() {
		return R.layout.activity_web;
	}

	public static void start(Context context, String url,String name) {
		Intent activity = new Intent(context, WebViewActivity.class);
		activity.putExtra("url", url);
		activity.putExtra("title", name);
		context.startActivity(activity);
	}


	@Override
	protected void initView() {
		// Despite the variable name, this is the "title" extra and is only shown in the toolbar;
		// the address to load is read further down from the "url" extra, the two keys that start()
		// sets.
		String url = getIntent().getStringExtra("title");
		TextView toolbarTitle = (TextView) findViewById(R.id.tv_title);
		 wv_Show = (WebView) findViewById(R.id.fullWebView);
		toolbarTitle.setText(url);
		getToolbar().setNavigationIcon(R.mipmap.ic_back);
		getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		String stringExtra = getIntent().getStringExtra("url");

		// JavaScript must be on for the page to reach the bridge registered below; wide viewport
		// with overview mode zooms out so a wide page fits the screen width.
		WebSettings wbs = wv_Show.getSettings();
		wbs.setAppCacheEnabled(true);
		String cacheDirPath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		wbs.setAppCachePath(cacheDirPath);// 设置缓存目录
		wbs.setJavaScriptEnabled(true);// 支持完整的 JavaScript
		wbs.setUseWideViewPort(true);
		wbs.setDomStorageEnabled(true);

		wbs.setLoadWithOverviewMode(true);
		// Exposes JsToNative to page script as window.Android, so a page can call Android.share()
		// or Android.copy(text); only methods annotated @JavascriptInterface are reachable from
		// script.
		wv_Show.addJavascriptInterface(new JsToNative(), "Android");
		wv_Show.loadUrl(stringExtra);
		wv_Show.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}



		});
		wv_Show.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url + "");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"");
			}
		});
	}

	public class JsToNative {
		// The page calls these on the WebView's bridge thread; the popup and the toast need the main thread.
		@JavascriptInterface
		public void share() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPopupShare(new View(WebViewActivity.this));
				}
			});
		}
		/**
		 * Trims the page's text before copying, so leading and trailing whitespace never reaches
		 * the clipboard, and a null argument fails at trim(). The clipboard write runs on the
		 * bridge thread and only the toast is posted to the main thread.
		 */
		@JavascriptInterface
		public void copy(String content) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content.trim());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.show("复制成功");
				}
			});
		}


	}




	/**
	 * Builds and shows a new full-width popup on every call, so repeated share() calls from the
	 * page each show their own popup. The second row of the layout is hidden. Each remaining entry
	 * copies the same invite text through the static copy(), and only the first entry also opens
	 * another app.
	 */
	private void showPopupShare(View view) {
		PopupWindow pw = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.popup_video_share, null));
		pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		final Button close = (Button) pw.getContentView().findViewById(R.id.btn_close);
		final TextView tvWeChatFriend = (TextView) pw.getContentView().findViewById(R.id.tv_invite_wechat1);
		final TextView tvWeChatGroup = (TextView) pw.getContentView().findViewById(R.id.tv_invite_wechat2);
		final TextView tvQq = (TextView) pw.getContentView().findViewById(R.id.tv_qq);
		final TextView tvQqZone = (TextView) pw.getContentView().findViewById(R.id.tv_qq_zone);
		final TextView tvWeiBo = (TextView) pw.getContentView().findViewById(R.id.tv_weibo);
		final LinearLayout ll2 = (LinearLayout) pw.getContentView().findViewById(R.id.ll_2);
		ll2.setVisibility(View.GONE);

		tvWeChatFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = "点击【http://www.download.example】\n" +
						"下载【花生APP】\n" +
						"填我邀请码【INVITE1】\n" +
						"领取最高【5元】红包\n" +
						"红包可立即提现";
				copy(content,WebViewActivity.this);
				//打开微信
				Intent intent = new Intent();
				// An explicit component with ACTION_MAIN and CATEGORY_LAUNCHER opens that app's
				// launcher screen after the invite text has been copied; NEW_TASK starts it in its
				// own task.
				ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				startActivity(intent);
			}
		});

		tvWeChatGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = "点击【http://www.download.example】\n" +
						"下载【花生APP】\n" +
						"填我邀请码【INVITE1】\n" +
						"领取最高【5元】红包\n" +
						"红包可立即提现";
				copy(content,WebViewActivity.this);

			}
		});

		tvQq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = "点击【http://www.download.example】\n" +
						"下载【花生APP】\n" +
						"填我邀请码【INVITE1】\n" +
						"领取最高【5元】红包\n" +
						"红包可立即提现";
				copy(content,WebViewActivity.this);

			}
		});

		tvQqZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = "点击【http://www.download.example】\n" +
						"下载【花生APP】\n" +
						"填我邀请码【INVITE1】\n" +
						"领取最高【5元】红包\n" +
						"红包可立即提现";
				copy(content,WebViewActivity.this);

			}
		});

		tvWeiBo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = "点击【http://www.download.example】\n" +
						"下载【花生APP】\n" +
						"填我邀请码【INVITE1】\n" +
						"领取最高【5元】红包\n" +
						"红包可立即提现";
				copy(content,WebViewActivity.this);

			}
		});


		// A non-null background together with outside-touchable lets a tap outside the popup
		// dismiss it, and focusable lets the back key dismiss it before the key reaches the
		// activity.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.take_photo_anim);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

	}


	/**
	 * Static helper used by every share entry: trims the text, replaces the clipboard contents
	 * with it, then shows a toast whose message differs from the one JsToNative.copy() shows.
	 */
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		ToastUtil.show("链接复制成功");
	}

	@Override
	public void onBackPressed() {
		if (wv_Show.canGoBack()) {
			wv_Show.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (wv_Show.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			wv_Show.goBack();
			return true;
		}
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		return false;
	}

	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("TAG" + getPackageName()));
		startActivity(intent);
	}

}
