/*
 * Sends HTTP requests through OkGo and turns their outcomes into the project's callback
 * interfaces. The eight verb helpers all delegate to send. It builds the OkGo request for the
 * chosen RequestMethod and applies the tag, headers and params. On success it parses the body into
 * BaseResponseBean and reports code, msg and the first info entry. uploadFile posts a multipart
 * form that includes the files from RequestParams, and gives the raw response and upload progress
 * to OnUploadCallback. download saves the response to a File through FileCallback, and the tag
 * given to each call is what cancelTag later matches.
 */
package com.tm.live.net

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.base.Request
import com.tm.live.domain.BaseResponseBean
import com.tm.live.utils.LogUtils
import java.io.File

/**
 * 网络请求工具类
 */
object HttpHelper {

    //接口的基地址
    const val API_BASE_URL = "http://api.sample-host.example/"
    //静态资源基地址
    const val STATIC_BASE_URL = "http://api.sample-host.example/"
    //默认请求接口时，每次请求的数据量
    const val SIZE_OF_PAGE = 10
    //每页数据量的键
    const val KEY_SIZE = "limit"
    //页码的键
    const val KEY_PAGE = "page"

    /**
     * Each constant maps to exactly one OkGo factory call in send. The when there is used as an
     * expression and must stay exhaustive, so a new constant needs a matching branch.
     */
    enum class RequestMethod {
        GET, POST, PUT, DELETE, HEAD, OPTIONS, PATCH, TRACE
    }

    /**
     * Mutable per-call input. send reads only params and headers, while uploadFile also reads
     * normalFiles and multipartFile. The linked maps keep insertion order, so fields are added to
     * the request in the order they were put.
     */
    class RequestParams {
        //请求的头部信息
        val headers: MutableList<HttpHeaders> = ArrayList()
        //请求的参数 Map
        val params: MutableMap<String, String> = LinkedHashMap()
        //请求的参数 Array
        val paramsArray: MutableList<Any> = ArrayList()
        //待上传的文件
        val normalFiles: MutableMap<String, File> = LinkedHashMap()
        //待上传的文件列表
        val multipartFile: MutableMap<String, List<File>> = LinkedHashMap()
    }

    /**
     * Results arrive through OkGo's StringCallback. Both requestParams and callback may be null:
     * then no params or headers are sent, and outcomes are only logged.
     */
    fun send(tag: Any,
             requestMethod: RequestMethod,
             url: String,
             requestParams: RequestParams? = null,
             callback: OnHttpRequestCallback? = null) {
        try {
            val requestUrl = url
            val requestTag = tag
            val map = LinkedHashMap<String, String>()
            val headers = ArrayList<HttpHeaders>()

            // Local copies are taken, so the request is built from what requestParams holds at
            // this moment.
            requestParams?.let {
                map.putAll(it.params)
                headers.addAll(it.headers)
            }

            val request: Request<String, *>

            request = when (requestMethod) {
                RequestMethod.GET -> OkGo.get<String>(requestUrl)
                RequestMethod.POST -> OkGo.post<String>(requestUrl)
                RequestMethod.PUT -> OkGo.put<String>(requestUrl)
                RequestMethod.DELETE -> OkGo.delete<String>(requestUrl)
                RequestMethod.HEAD -> OkGo.head<String>(requestUrl)
                RequestMethod.OPTIONS -> OkGo.options<String>(requestUrl)
                RequestMethod.PATCH -> OkGo.patch<String>(requestUrl)
                RequestMethod.TRACE -> OkGo.trace<String>(requestUrl)
            }

            request.tag(requestTag)
            if (headers.isNotEmpty()) {
                headers.forEach {
                    request.headers(it)
                }
            }
            // The map is passed even when it is empty.
            request.params(map)

            request.execute(object : StringCallback() {
                override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                    if (request == null) {
                        LogUtils.getInstance().log("The Argument 'request' is null")
                    } else {
                        LogUtils.getInstance().log("Start request ${request.url}, Please wait...")
                    }
                    // onStart is forwarded even when the library passes a null request.
                    callback?.onStart()
                }

                override fun onSuccess(response: Response<String>) {
                    try {
                        val body = response.body()
                        if (TextUtils.isEmpty(body)) {
                            LogUtils.getInstance().log("Response data from Server is empty, It may be request URL is error, Please check it.")
                        } else {
                            LogUtils.getInstance().json(body)
                        }
                        // The body is expected to wrap its payload in BaseResponseBean, whose data
                        // carries code, msg and info. A null parse result or null data skips to
                        // the error calls below.
                        val parseResultBean = JSON.parseObject(body, BaseResponseBean::class.java)
                        parseResultBean?.let { its ->
                            its.data?.let {
                                val code = it.code
                                val infoList = it.info
                                // The safe-call comparison is true for both a null list and an
                                // empty one, so firstInfo is "" in either case. For info ["a","b"]
                                // it is "a".
                                val firstInfo = if (infoList?.isEmpty() != false) "" else infoList[0]
                                val msg = it.msg
                                // Code 0 always reaches onSuccess. A nonzero code reaches
                                // onSuccess only when info has an entry: code 2 with info ["x"]
                                // gives onSuccess(2, msg, "x"), while code 2 with no info gives
                                // onError carrying msg as its message.
                                if (code == 0) {
                                    callback?.onSuccess(code, msg, firstInfo)
                                } else {
                                    if (infoList?.isEmpty() != false) {
                                        callback?.onError(RuntimeException(msg))
                                    } else {
                                        callback?.onSuccess(code, msg, firstInfo)
                                    }
                                }
                                // Returning here keeps one outcome per response; without it the
                                // fall-through error calls below would also fire.
                                return
                            }
                            callback?.onError(RuntimeException("Get response data error"))
                            return
                        }
                        callback?.onError(RuntimeException("Parse json to BaseResponseBean error"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Anything thrown in this block ends up as this generic error, including
                        // an exception from the callback's own onSuccess. So a throwing onSuccess
                        // is followed by onError.
                        callback?.onError(RuntimeException("应用程序内部错误，请稍后重试"))
                    }
                }

                // A null response is the only case where a new exception is created; every other
                // branch forwards the library's response.exception.
                override fun onError(response: Response<String>?) {
                    try {
                        if (response == null) {
                            LogUtils.getInstance().log("Response is null, The response from server is null,Please retry...")
                            callback?.onError(RuntimeException("Response Error"))
                        } else {
                            // The body checks only decide which message is logged; each branch
                            // hands the same exception to the callback.
                            if (response.rawResponse?.body() == null) {
                                LogUtils.getInstance().log("Response happen error at URL $url , The error message is : $${response.exception}")
                                callback?.onError(response.exception)
                            } else {
                                if (TextUtils.isEmpty(response.rawResponse.body()!!.string())) {
                                    LogUtils.getInstance().log("Response happen error,The error message is : $${response.exception}")
                                    callback?.onError(response.exception)
                                } else {
                                    callback?.onError(response.exception)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback?.onError(e)
                    }
                }

                // Forwarded after either outcome, so callers can put cleanup in onFinish.
                override fun onFinish() {
                    LogUtils.getInstance().log("Request finish")
                    callback?.onFinish()
                }
            })
        } catch (e: Exception) {
            // Errors from building or starting the request land here, with the same generic
            // message as a failure inside onSuccess.
            callback?.onError(RuntimeException("应用程序内部错误，请稍后重试"))
        }
    }

    /**
     * This helper and the next seven only fix the RequestMethod and pass everything else to send
     * unchanged.
     */
    fun get(tag: Any, url: String, requestParams: RequestParams? = null, callback: OnHttpRequestCallback? = null) {
        val requestUrl = url
        val requestTag = tag
        send(requestTag, RequestMethod.GET, requestUrl, requestParams, callback)
    }

    fun post(tag: Any, url: String, requestParams: RequestParams? = null, callback: OnHttpRequestCallback? = null) {
        val requestUrl = url
        val requestTag = tag
        send(requestTag, RequestMethod.POST, requestUrl, requestParams, callback)
    }

    fun put(tag: Any, url: String, requestParams: RequestParams? = null, callback: OnHttpRequestCallback? = null) {
        val requestUrl = url
        val requestTag = tag
        send(requestTag, RequestMethod.PUT, requestUrl, requestParams, callback)
    }

    fun delete(tag: Any, url: String, requestParams: RequestParams? = null, callback: OnHttpRequestCallback? = null) {
        val requestUrl = url
        val requestTag = tag
        send(requestTag, RequestMethod.DELETE, requestUrl, requestParams, callback)
    }

    fun head(tag: Any, url: String, requestParams: RequestParams? = null, callback: OnHttpRequestCallback? = null) {
        val requestUrl = url
        val requestTag = tag
        send(requestTag, RequestMethod.HEAD, requestUrl, requestParams, callback)
    }

    fun options(tag: Any, url: String, requestParams: RequestParams? = null, callback: OnHttpRequestCallback? = null) {
        val requestUrl = url
        val requestTag = tag
        send(requestTag, RequestMethod.OPTIONS, requestUrl, requestParams, callback)
    }

    fun patch(tag: Any, url: String, requestParams: RequestParams? = null, callback: OnHttpRequestCallback? = null) {
        val requestUrl = url
        val requestTag = tag
        send(requestTag, RequestMethod.PATCH, requestUrl, requestParams, callback)
    }

    fun trace(tag: Any, url: String, requestParams: RequestParams? = null, callback: OnHttpRequestCallback? = null) {
        val requestUrl = url
        val requestTag = tag
        send(requestTag, RequestMethod.TRACE, requestUrl, requestParams, callback)
    }

    /**
     * OkGo cancels every pending request whose tag equals this one, so calls that share a tag are
     * cancelled together.
     */
    fun cancelTag(tag: Any) {
        OkGo.getInstance().cancelTag(tag)
    }

    /**
     * Always a POST. Unlike send, the body is neither parsed nor logged, and the callback receives
     * the raw Response.
     */
    fun uploadFile(tag: Any,
                   url: String,
                   requestParams: RequestParams? = null,
                   callback: OnUploadCallback? = null) {
        val requestUrl = url
        val requestTag = tag
        val paramsSet = LinkedHashMap<String, String>()
        val headers = ArrayList<HttpHeaders>()
        val normalFiles = LinkedHashMap<String, File>()
        val multipartFile = LinkedHashMap<String, List<File>>()

        // Same copying as in send, plus the two file maps.
        requestParams?.let {
            paramsSet.putAll(it.params)
            headers.addAll(it.headers)
            normalFiles.putAll(it.normalFiles)
            multipartFile.putAll(it.multipartFile)
        }

        //构建上传请求
        val request = OkGo.post<String>(requestUrl).tag(requestTag)

        //可实现批量上传，也可单文件上传
        request.isMultipart(true) // 以 multipart 表单提交
        if (headers.isNotEmpty()) {
            headers.forEach {
                request.headers(it)
            }
        }
        request.params(paramsSet) // 普通表单参数
        // Each entry adds one file field; for example, {"f": a.jpg} gives one part named f.
        if (normalFiles.isNotEmpty()) {
            normalFiles.forEach {
                request.params(it.key, it.value)
            }
        }
        // Each entry adds all its files under one key; for example, key "imgs" with two files
        // gives two parts that share that name.
        if (multipartFile.isNotEmpty()) {
            multipartFile.forEach {
                request.addFileParams(it.key, it.value)
            }
        }

        //发送请求
        request.execute(object : StringCallback() {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
                callback?.onStart()
            }

            // Progress is forwarded only when both progress and callback exist. currentSize
            // against totalSize gives the fraction sent.
            override fun uploadProgress(progress: Progress?) {
                super.uploadProgress(progress)
                //进度回调，progress.currentSize当前进度的大小,progress.totalSize进度的总大小
                val p = progress
                if (p == null) {
                    return
                }
                if (callback == null) {
                    return
                }
                callback.onUploadProgress(p)
            }

            // With no callback, success is a no-op; a null response is reported as an error
            // instead.
            override fun onSuccess(response: Response<String>?) {
                if (callback == null) {
                    return
                }
                if (response == null) {
                    callback.onError(RuntimeException("Response is null......"))
                    return
                }
                callback.onSuccess(response)
            }

            // Unlike send, nothing here is logged or wrapped in a try/catch.
            override fun onError(response: Response<String>?) {
                //上传失败
                if (response == null) {
                    callback?.onError(RuntimeException("Response Error"))
                } else {
                    callback?.onError(response.exception)
                }
            }

            override fun onFinish() {
                callback?.onFinish()
            }
        })
    }

    /**
     * 文件下载服务
     */
    fun download(tag: Any,
                 url: String,
                 params: Map<String, String>? = null,
                 callback: OnDownloadCallback? = null) {

        val requestUrl = url
        val requestTag = tag

        // Typed as File, so FileCallback writes the body to disk; the tag lets cancelTag stop the
        // transfer.
        val request = OkGo.get<File>(requestUrl)
        request.tag(requestTag)
        // With null params, no parameters are added to the request.
        if (params != null) {
            request.params(params)
        }
        request.execute(object : FileCallback() {
            override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>) {
                callback?.onStart()
            }

            override fun downloadProgress(progress: Progress?) {
                val p = progress
                if (p == null) {
                    return
                }
                if (callback == null) {
                    return
                }
                // The total comes first, then the current size, matching the parameter order of
                // OnDownloadCallback.onDownloading.
                callback.onDownloading(p.totalSize, p.currentSize)
            }

            override fun onSuccess(response: Response<File>?) {
                //文件下载完成
                if (response == null) {
                    onError(response)
                    return
                }
                if (callback != null) {
                    // response.body() is the saved File.
                    callback.onSuccess(response.body())
                }
            }

            // The callback hears only about errors that come with a response.
            override fun onError(response: Response<File>?) {
                //文件下载显示出错
                if (response == null) {
                    return
                }
                callback?.onError(response.exception)
            }

            override fun onFinish() {
                callback?.onFinish()
            }
        })

    }

    /**
     * Builds the GET without tagging or executing it. The caller must run it, and must attach a
     * tag if cancelTag is to reach it.
     */
    fun generateDownloadRequest(url: String, params: Map<String, String>? = null): GetRequest<File> {
        val requestUrl = url
        val request = OkGo.get<File>(requestUrl)
        if (params != null) {
            request.params(params)
        }
        return request
    }
}
