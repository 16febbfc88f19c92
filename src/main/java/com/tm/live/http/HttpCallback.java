/*
 * okgo callback that first converts the body in convertResponse, which throws on an empty body, a
 * ret other than 200 or a missing data; okgo then reports those as onError. Otherwise onSuccess
 * flattens data.info into JSON strings and calls the abstract three-argument onSuccess with the
 * business code and message. The optional loading dialog is created in onStart and dismissed in
 * onSuccess, onError and onFinish.
 */
package com.tm.live.http;

import android.app.Dialog;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import okhttp3.ResponseBody;

/**
 * HttpUtil 的请求回调. 把返回体解析成 JsonBean, 然后在主线程回调 onSuccess(code, msg, info):
 * 每个业务码都会回调 onSuccess, 由调用方自己判断 code; info 的每个元素是一段 JSON 文本.
 * ret 不是 200、返回体无法解析或网络失败时回调 onError.
 * showLoadingDialog() 返回 true 时, 请求期间显示 createLoadingDialog() 创建的对话框.
 */
public abstract class HttpCallback extends AbsCallback<JsonBean> {

    /**
     * Lives from onStart until the first dismissal; it is cleared so later dismiss calls do
     * nothing.
     */
    private Dialog mLoadingDialog;

    @Override
    public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // A missing body parses from null, giving null, which then reaches the empty-response
        // exception.
        JsonBean bean = JSON.parseObject(body == null ? null : body.string(), JsonBean.class);
        if (bean == null) {
            throw new IllegalStateException("服务器返回值为空");
        }
        // Throwing turns a non-200 ret into onError, with the server msg as the exception message.
        if (bean.getRet() != 200) {
            throw new IllegalStateException(bean.getMsg());
        }
        if (bean.getData() == null) {
            throw new IllegalStateException("服务器返回值异常: " + bean.getMsg());
        }
        return bean;
    }

    @Override
    public void onStart(Request<JsonBean, ? extends Request> request) {
        if (showLoadingDialog()) {
            mLoadingDialog = createLoadingDialog();
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        }
        // Subclasses override the no-argument onStart rather than the okgo signature.
        onStart();
    }

    public void onStart() {
    }

    @Override
    public void onSuccess(Response<JsonBean> response) {
        dismissLoadingDialog();
        // convertResponse has already ensured the body and data are non-null here.
        JsonBean.Data data = response.body().getData();
        Object info = data.getInfo();
        // No info becomes an empty array, so implementations can check the length instead of null.
        if (info == null) {
            onSuccess(data.getCode(), data.getMsg(), new String[0]);
        } else if (info instanceof JSONArray) {
            JSONArray array = (JSONArray) info;
            String[] items = new String[array.size()];
            for (int i = 0; i < items.length; i++) {
                Object item = array.get(i);
                // String elements pass through, other elements are serialised back to JSON text,
                // and null stays null: [{"id":1},"x"] gives {"{\"id\":1}", "x"}.
                items[i] = item == null || item instanceof String ? (String) item : JSON.toJSONString(item);
            }
            onSuccess(data.getCode(), data.getMsg(), items);
        } else {
            // A single string or object goes to the String overload, which by default wraps it in
            // a one-element array.
            onSuccess(data.getCode(), data.getMsg(), info instanceof String ? (String) info : JSON.toJSONString(info));
        }
    }

    public abstract void onSuccess(int code, String msg, String[] info);

    /**
     * info 不是数组(单个字符串或对象)时回调, 默认当作只有一个元素的数组处理.
     */
    public void onSuccess(int code, String msg, String info) {
        onSuccess(code, msg, new String[]{info});
    }

    @Override
    public void onError(Response<JsonBean> response) {
        dismissLoadingDialog();
        // Only logs the failure; subclasses override this method to tell the user.
        Throwable e = response == null ? null : response.getException();
        Log.e("HttpCallback", "网络请求失败: " + (e == null ? "" : e.toString()));
    }

    @Override
    public void onFinish() {
        dismissLoadingDialog();
    }

    public boolean showLoadingDialog() {
        return false;
    }

    public Dialog createLoadingDialog() {
        return null;
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
