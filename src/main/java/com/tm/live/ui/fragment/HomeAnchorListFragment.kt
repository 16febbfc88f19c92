/*
 * Shows a two-column grid of anchors for one of three tabs, chosen by an integer type argument: 0
 * followed, 1 recommended, 2 same city. Refresh and load-more both go through requestRemote, which
 * sets the shared page counter and picks the request for the current type. Each request callback
 * fills the adapter, tracks whether more pages exist, and ends the refresh or load-more state in
 * onFinish. The same-city tab first checks location permissions when it becomes visible, then gets
 * a single Baidu location fix and reports the position. Only after that report succeeds does it
 * load the list. The headerController is created in onInitData and must exist before onSetViewData
 * or the recommended callback use it.
 */
package com.tm.live.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.UserInfoActivityNew2
import com.tm.live.activity.base.EventBusHandler
import com.tm.live.activity.base.MessageType
import com.tm.live.bean.UserBean
import com.tm.live.domain.AnchorItemBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.net.OnHttpRequestCallback
import com.tm.live.server.AnchorServer
import com.tm.live.ui.adapter.AnchorListAdapter
import com.tm.live.ui.dialog.OnMessageClickCallback
import com.tm.live.ui.fragment.base.SimpleRecyclerViewFragment
import com.tm.live.ui.header.HomeHeaderController
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.DpUtil
import com.tm.live.utils.L
import com.tm.live.utils.openPermissionActivity
import com.tm.live.utils.ext.parseJson
import com.tm.live.utils.ext.toast

/**
 * @Description: 主播页面
 */
class HomeAnchorListFragment : SimpleRecyclerViewFragment<UserBean>() {
    /**
     * Tab type, clamped to 0..2 in onInitData. It decides whether the header is added, which
     * request runs, and whether the location and permission flow is used.
     */
    private var type = 0


    companion object {
        private const val KEY_TYPE = "KEY_TYPE"
        /**
         * Stores the type in the fragment arguments, which Android restores when the fragment is
         * recreated, so onInitData can read it back later.
         */
        fun newInstance(type: Int): HomeAnchorListFragment {
            val f = HomeAnchorListFragment()
            val bd = Bundle()
            bd.putInt(KEY_TYPE, type)
            f.arguments = bd
            return f
        }
    }

    //0-关注，1-推荐，2-同城
    override fun onInitData(savedInstanceState: Bundle?) {
        // Creates the header controller here, before onSetViewData and any recommended response
        // touch the lateinit field. Missing arguments give type 0. Out-of-range values are
        // clamped, so 5 becomes 2 and -1 becomes 0.
        super.onInitData(savedInstanceState)
        headerController = HomeHeaderController(mContext)
        type = arguments?.getInt(KEY_TYPE, 0) ?: 0
        if (type < 0)
            type = 0
        if (type > 2)
            type = 2
    }


    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two items per row. The 6dp side padding added in onSetViewData frames this grid.
        return GridLayoutManager(mContext, 2)
    }

    override fun createAdapter(): BaseQuickAdapter<UserBean, BaseViewHolder> {
        return AnchorListAdapter()
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        // A tap opens the profile for the tapped item's uid. If the adapter returns no item for
        // the position, the tap is ignored.
        mAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val item = mAdapter.getItem(position)
                if (null != item) {
                    UserInfoActivityNew2.start(mContext, item.uid)
                }
            }
    }

    override fun onSetViewData() {
        // Only the recommended tab gets the header, and it is added before the base setup runs.
        // The header is where renderBanner later draws the slide list.
        if (type == 1) {
            addHeaderView(headerController.header)
        }
        super.onSetViewData()
        val dp = DpUtil.dp2px(6)
        val rv = getRecyclerView()
        rv?.setPadding(dp, 0, dp, 0)
    }

    /**
     * The same-city tab ignores its first refresh call and only clears isFirst; that tab's first
     * load comes from the visibility and permission path instead. Later refreshes on that tab
     * fetch a new location before requesting. The other tabs reload from page 1 straight away.
     */
    override fun onRefreshing() {
        super.onRefreshing()
        if (type == 2) {
            if (isFirst) {
                isFirst = false
            }else{
                baiduLocationAndRequest()
            }
        } else {
            requestRemote()
        }
    }

    /**
     * For the same-city tab, super is not called. The tab acts only when it becomes visible: it
     * asks for the permissions if any are missing, or starts location if all are held. Becoming
     * hidden does nothing. The other tabs keep the base behaviour.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (type == 2) {
            if (isVisibleToUser) {
                // The pager can show this tab before it has attached it again: check once it has its view.
                if (view == null) { runOnUiThread(Runnable { setUserVisibleHint(true) }); return }
                val perms = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // All four permissions must be held. Otherwise the refresh indicator is stopped
                // and a request with code 999 is made; the result is handled in
                // onPermissionsDenied, onPermissionsGranted and onRequestPermissionsResult.
                if (!checkPermission(perms)) {
                    stopRefresh()
                    requestPermission(
                        "查看附近的主播，需要访问定位权限，请同意使用定位权限",
                        999,
                        perms
                    )
                } else {
                    baiduLocationAndRequest()
                }
            }
        } else {
            super.setUserVisibleHint(isVisibleToUser)

        }
    }

    /**
     * Repeats the permission check each time the same-city tab is shown. Unlike
     * setUserVisibleHint, it does not start location when the permissions are already held.
     */
    override fun onVisible() {
        super.onVisible()
        if (type == 2) {
            val perms = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            if (!checkPermission(perms)) {
                stopRefresh()
                requestPermission(
                    "查看附近的主播，需要访问定位权限，请同意使用定位权限",
                    999,
                    perms
                )
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // Only request code 999 opens the dialog. The positive button opens the app's permission
        // settings after the dismiss animation ends. The negative button posts a sticky
        // SWITCH_HOME_FRAGMENT message with arg1 set to 1.
        if (999 == requestCode) {
            DialogUitl.confirmDialog(
                mContext,
                false,
                "无法访问定位权限，请在设置中同意使用定位",
                getString(R.string.cancel),
                getString(R.string.ok),
                object : OnMessageClickCallback {
                    override fun onPositiveClick(dialog: BasePopupView) {
                        L.e("去设置开启定位权限")
                        dialog.dismissWith {
                            openPermissionActivity(mContext)
                        }
                    }

                    override fun onNegativeClick(dialog: BasePopupView) {
                        dialog.dismiss()
                        val msg = EventBusHandler.obtain(MessageType.SWITCH_HOME_FRAGMENT)
                        msg?.arg1 = 1
                        EventBusHandler.postSticky(msg!!)
                    }
                })
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Starts location for any granted request code, without checking requestCode.
        baiduLocationAndRequest()
    }

    /**
     * One-based page index shared by every request. A refresh resets it to 1, and load-more raises
     * it before the call. onError lowers it again, so a failed load-more retries the same page:
     * page 3 becomes 4, and an error brings it back to 3.
     */
    private var page = 1
    override fun onLoadMoreing() {
        requestRemote(true)
    }


    /**
     * Must run before any request helper, since those read page rather than take it as a
     * parameter. The else branch calls requestRecommend with its default argument, so isLoadMore
     * is not passed on there.
     */
    fun requestRemote(isLoadMore: Boolean = false) {
        if (isLoadMore) {
            page++
        } else
            page = 1
        when (type) {
            0 -> {
                //关注列表
                requestAttentionList(isLoadMore)
            }
            1 -> {
                //推荐列表
                requestRecommend(isLoadMore)
            }
            2 -> {
                //同城
                requestSameCity(isLoadMore)
            }
            else -> {
                requestRecommend()
            }

        }
    }


    /**
     * 关注列表
     */
    private fun requestAttentionList(isLoadMore: Boolean = false) {
        // The followed list is requested for the current page and the logged-in uid from
        // AppConfig.
        AnchorServer(this).getAttentionList(
            page,
            AppConfig.getInstance().uid,
            object : OnHttpRequestCallback {
                // Set per request. It becomes false only when a successful response parses to an
                // empty list. onFinish uses it to choose between loadMoreComplete and loadMoreEnd.
                // If parseJson returns null, run is skipped and hasMore stays true.
                var hasMore = true
                override fun onStart() {
                    super.onStart()
                }

                override fun onSuccess(code: Int, msg: String, json: String) {
                    if (code == 0) {
                        parseJson(json, AnchorItemBean::class.java)?.run {
                            val list = this.list ?: emptyList()
                            // An empty page leaves the adapter untouched, on refresh as well as on
                            // load-more, so the items already shown stay.
                            if (list.isEmpty()) {
                                hasMore = false
                                return@run
                            }
                            if (isLoadMore) {
                                addData(list)
                            } else
                                setNewData(list)
                        }
                    } else {
                        // A non-zero code shows the server message only if it is non-empty. The
                        // page counter is not rolled back here, only in onError.
                        if (!TextUtils.isEmpty(msg))
                            toast(msg)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (isLoadMore)
                        page--
                }

                // Load-more ends with loadMoreComplete while more pages may exist, or with
                // loadMoreEnd after an empty page. A refresh only stops the pull indicator.
                override fun onFinish() {
                    super.onFinish()
                    if (isLoadMore)
                        if (hasMore)
                            loadMoreComplete()
                        else
                            loadMoreEnd()
                    else
                        stopRefresh()
                }

            })
    }

    /**
     * 推荐列表
     */
    private fun requestRecommend(isLoadMore: Boolean = false) {
        // Same flow as the followed list, but the response's slide list also feeds the header
        // banner.
        AnchorServer(this).getRecommendList(
            page,
            AppConfig.getInstance().uid,
            object : OnHttpRequestCallback {
                var hasMore = true
                override fun onStart() {
                    super.onStart()
                }

                override fun onSuccess(code: Int, msg: String, json: String) {
                    if (code == 0) {
                        parseJson(json, AnchorItemBean::class.java)?.run {
                            val banner = this.slide ?: emptyList()
                            // The banner is redrawn from every successful response that has
                            // slides, including load-more pages. An empty or null slide list keeps
                            // the current banner.
                            if (!banner.isEmpty()) {
                                headerController.renderBanner(banner)
                            }
                            val list = this.list ?: emptyList()
                            if (list.isEmpty()) {
                                hasMore = false
                                return@run
                            }
                            if (isLoadMore) {
                                addData(list)
                            } else
                                if (list.isEmpty())
                                    clean()
                                else
                                    setNewData(list)
                        }
                    } else {
                        if (!TextUtils.isEmpty(msg))
                            toast(msg)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (isLoadMore)
                        page--
                }

                override fun onFinish() {
                    super.onFinish()
                    if (isLoadMore)
                        if (hasMore)
                            loadMoreComplete()
                        else
                            loadMoreEnd()
                    else
                        stopRefresh()
                }

            })
    }

    /**
     * 最新列表
     */
    private fun requestNewList(isLoadMore: Boolean = false) {
        // Same pattern as the followed list, but the server call takes only the page, with no uid.
        AnchorServer(this).getNewList(page, object : OnHttpRequestCallback {
            var hasMore = true
            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(code: Int, msg: String, json: String) {
                if (code == 0) {
                    parseJson(json, AnchorItemBean::class.java)?.run {
                        val list = this.list ?: emptyList()
                        if (list.isEmpty()) {
                            hasMore = false
                            return@run
                        }
                        if (isLoadMore) {
                            addData(list)
                        } else
                            setNewData(list)
                    }
                } else {
                    if (!TextUtils.isEmpty(msg))
                        toast(msg)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (isLoadMore)
                    page--
            }

            override fun onFinish() {
                super.onFinish()
                if (isLoadMore)
                    if (hasMore)
                        loadMoreComplete()
                    else
                        loadMoreEnd()
                else
                    stopRefresh()
            }

        })
    }

    /**
     * 同城列表
     */
    private fun requestSameCity(isLoadMore: Boolean = false) {
        // The uid is sent with the page. The server side works from the position stored by the
        // reportPosition call in baiduLocationAndRequest.
        AnchorServer(this).getSameCity(
            page,
            AppConfig.getInstance().uid,
            object : OnHttpRequestCallback {
                var hasMore = true
                override fun onStart() {
                    super.onStart()
                }

                override fun onSuccess(code: Int, msg: String, json: String) {
                    if (code == 0) {
                        parseJson(json, AnchorItemBean::class.java)?.run {
                            val list = this.list ?: emptyList()
                            if (list.isEmpty()) {
                                hasMore = false
                                return@run
                            }
                            if (isLoadMore) {
                                addData(list)
                            } else
                                setNewData(list)
                        }
                    } else {
                        if (!TextUtils.isEmpty(msg))
                            toast(msg)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (isLoadMore)
                        page--
                }

                override fun onFinish() {
                    super.onFinish()
                    if (isLoadMore)
                        if (hasMore)
                            loadMoreComplete()
                        else
                            loadMoreEnd()
                    else
                        stopRefresh()
                }

            })
    }

    /**
     * Assigned in onInitData. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var headerController: HomeHeaderController

    fun getRecyclerView(): RecyclerView? {
        // Looks the list up in the root view by id each time, and returns null when the id is not
        // found there. The caller in onSetViewData uses a safe call for that case.
        return mRootView.findViewById<RecyclerView>(com.ying.miniVideo.R.id.rv_simple_content)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For code 999, location starts whatever the grant results are.
        if (requestCode == 999) {
            baiduLocationAndRequest()
        }

    }

    /**
     * True until the same-city tab's first onRefreshing call, which it consumes so that this call
     * does not start location.
     */
    private var isFirst = true

    private fun baiduLocationAndRequest() {
        // Shows the refresh indicator while waiting. The first location callback stops it, whether
        // the fix succeeded or failed.
        startRefresh()
        //1. 定位
        val mLocationClient = LocationClient(mContext.applicationContext)
        mLocationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                stopRefresh()
                //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
                val latitude = location.latitude.toString()    //获取纬度信息
                val longitude = location.longitude.toString()    //获取经度信息
                val radius = location.radius    //获取定位精度

                val coorType = location.coorType
                //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准

                val errorCode = location.locType
                //获取定位类型、定位错误返回码

                val describe = location.locationDescribe    //获取位置描述信息

                val cityCode = location.cityCode

                // Any locType other than 161 is treated as a failed fix. This branch stops the
                // client, and no report or list request is made.
                if (errorCode != 161) {
                    // Stopped before the dialog opens, so no more fixes come while the user
                    // decides.
                    mLocationClient.stop()
                    DialogUitl.confirmDialog(mContext, false,
                        "获取位置信息失败，请稍后重试", "开启GPS", getString(R.string.ok),
                        object : OnMessageClickCallback {
                            override fun onPositiveClick(dialog: BasePopupView) {
                                // Dismisses the dialog and posts the same sticky
                                // SWITCH_HOME_FRAGMENT message with arg1 1 that
                                // onPermissionsDenied posts.
                                dialog.dismiss()
                                val msg =
                                    EventBusHandler.obtain(MessageType.SWITCH_HOME_FRAGMENT)
                                msg?.arg1 = 1
                                EventBusHandler.postSticky(msg!!)
                            }

                            // Opens system location settings with request code 999. On return,
                            // onRequestPermissionsResult is not what fires, so the next location
                            // attempt comes from a refresh or from the tab becoming visible.
                            override fun onNegativeClick(dialog: BasePopupView) {
                                dialog.dismissWith {
                                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    startActivityForResult(intent, 999)
                                }
                            }
                        })
                } else {
                    // On a successful fix, the client is stopped and longitude, latitude and
                    // cityCode are sent with the uid. Only the report's onSuccess calls
                    // requestRemote(false), so the list loads from page 1 after the server has the
                    // position.
                    mLocationClient.stop()
                    //2.1 上报位置
                    HttpUtil.reportPosition(
                        AppConfig.getInstance().uid,
                        longitude,
                        latitude,
                        cityCode,
                        object : HttpCallback() {
                            override fun onSuccess(code: Int, msg: String?, info: Array<out String>) {
                                requestRemote(false)
                            }
                        })
                }
                // Logging runs after either branch, so failed fixes are logged too.
                L.e("-!!!!!!!!! city code = $cityCode")
                L.e("-!!!!!!!!!位置描述：$describe,,维度：$latitude,经度：$longitude,定位精度:$radius,经纬度类型：$coorType,error code : $errorCode")
            }
        })
        //2.2 设置客户端参数
        val locationClientOption = LocationClientOption()
        // Battery_Saving mode together with setOpenGps(false) below means GPS is not turned on for
        // this fix.
        locationClientOption.locationMode =
            LocationClientOption.LocationMode.Battery_Saving//设置定位模式
        // Logs the client's last known location before the new fix. The safe call covers the case
        // where there is none.
        L.e("-!!!!!!last info " + mLocationClient.lastKnownLocation?.locationDescribe)

        locationClientOption.setCoorType("bd09ll")
        //设置返回的定位结果坐标系
        locationClientOption.setScanSpan(0)
        //设置发起定位请求的间隔
        locationClientOption.setIsNeedAddress(true)
        //设置是否需要地址信息
        locationClientOption.setIsNeedLocationDescribe(true)
        //设置是否需要地址描述
        locationClientOption.setNeedDeviceDirect(false)
        //设置是否需要设备方向结果
        locationClientOption.setLocationNotify(true)
        //设置是否当gps有效时按照1S/1次频率输出GPS结果
        locationClientOption.setIgnoreKillProcess(true)
        //设置是否在stop的时候杀死定位SDK的服务进程
        locationClientOption.setIsNeedLocationDescribe(true)
        //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        locationClientOption.setIsNeedLocationPoiList(true)
        //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        locationClientOption.SetIgnoreCacheException(false)
        locationClientOption.setOpenGps(false)
        //设置是否开启Gps定位
        locationClientOption.setIsNeedAltitude(false)
        //设置定位时是否需要海拔信息
        locationClientOption.setOpenAutoNotifyMode()
        // Options must be set before the client starts, so they apply to this fix.
        mLocationClient.setLocOption(locationClientOption)
        //3. 开始定位
        if (!mLocationClient.isStarted)
            // restart is called only when the client is not yet started. Since each call builds a
            // new client, that normally means every time.
            mLocationClient.restart()

    }

}
