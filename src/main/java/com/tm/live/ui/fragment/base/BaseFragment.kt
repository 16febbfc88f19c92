/*
 * Base for the app's fragments: it puts each subclass view inside a shared fragment_base shell,
 * which has a hidden toolbar slot and a loading view, and drives subclasses through fixed hooks.
 * onCreate binds mContext to the host activity, registers with EventBus and calls onInitData.
 * onViewCreated adds the subclass view, calls onSetViewListener and then calls onSetViewData,
 * either at once or, for lazy fragments, on first visibility through setUserVisibleHint. onDestroy
 * passes this fragment to HttpHelper.cancelTag, unregisters from EventBus and drops pending
 * Handler work. Permission results are forwarded to EasyPermissions, and page start and end go to
 * MobclickAgent.
 */
package com.tm.live.ui.fragment.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.activity.base.EventBusHandler
import com.tm.live.activity.base.EventBusMessage
import com.tm.live.net.HttpHelper
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 *
 * Fragment Base
 *
 *
 */

abstract class BaseFragment : Fragment(), EasyPermissions.PermissionCallbacks, EventBusHandler {

    protected lateinit var mInflater: LayoutInflater
    /**
     * Set in onCreate to the host activity, so it can be used from onCreate onward; only
     * subclasses can reassign it.
     */
    lateinit var mContext: Context
        protected set
    protected lateinit var mRootView: View
    protected lateinit var contentView: FrameLayout
    protected lateinit var loadingView: View
    protected var mToolbar: Toolbar? = null
    /**
     * Bound to the looper of the thread that constructs the fragment; runOnUiThread and delayed
     * post to it, and onDestroy empties it.
     */
    protected val mHandler = Handler()


    /**
     * Set true only in the lazy branch of onViewCreated, so onVisible and onInVisible are called
     * only for lazy fragments whose view exists.
     */
    protected var isViewInitiated: Boolean = false
    /**
     * A subclass must set this before onViewCreated runs, or onSetViewData runs at once.
     */
    protected var isLazy: Boolean = false
    private var isRunVisible: Boolean = false

    override fun handleMessage(msg: EventBusMessage) {
        super.handleMessage(msg)
    }

    /**
     * Sticky and delivered on the main thread, so a sticky event posted before the register call
     * in onCreate is still delivered once registration happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onEventBusCallback(msg: EventBusMessage) {
        super.onEventBusCallback(msg)
    }

    override fun register() {
        super.register()
    }

    override fun unregister() {
        super.unregister()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment has no host activity at this point.
        mContext = activity!!
        mInflater = LayoutInflater.from(mContext)
        // EventBus throws on a second registration of the same subscriber, so the registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        onInitData(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the shared shell is returned here; the subclass view comes from the abstract
        // onCreateView() in onViewCreated.
        return inflater.inflate(R.layout.fragment_base, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view.findViewById(R.id.fl_base_fragment_content)
        loadingView = view.findViewById(R.id.fl_base_fragment_loading)

        val toolbarContainer = view.findViewById<FrameLayout>(R.id.fl_base_toolbar_container)
        // The toolbar slot starts hidden and only setToolbar shows it.
        toolbarContainer.visibility = View.GONE

        // The subclass view is built and attached before onSetViewListener and onSetViewData run,
        // so both hooks can use it.
        mRootView = onCreateView()
        contentView.addView(mRootView)

        // 初始化事件监听
        onSetViewListener()

        // Lazy fragments defer onSetViewData until first visible; isRunVisible ensures it runs
        // only once per view.
        if (isLazy) {
            isViewInitiated = true
            isRunVisible = false
            if (userVisibleHint) {
                isRunVisible = true

                // 初始化视图
                onSetViewData()
            }
        } else {
            onSetViewData()
        }

    }


    protected  abstract fun onCreateView(): View

    /** The fragment's view; throws while it has none. */
    protected fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The first visible call after the view is built runs the deferred onSetViewData, and
            // isRunVisible keeps later calls from repeating it. A lazy tab created hidden, for
            // example, loads its data on its first show and only gets onVisible on later shows.
            if (isViewInitiated && !isRunVisible) {
                isRunVisible = true
                onSetViewData()
            }

            if (isViewInitiated) {
                onVisible()
            }
        } else {
            if (isViewInitiated) {
                onInVisible()
            }
        }

    }

    override fun onDestroy() {
        // Done before super.onDestroy: HttpHelper.cancelTag receives this fragment as the tag,
        // EventBus stops delivering to it, and removeCallbacksAndMessages(null) drops every
        // Runnable still queued by runOnUiThread or delayed.
        HttpHelper.cancelTag(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mHandler.removeCallbacksAndMessages(null)
        unregister()

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause and keyed by the concrete subclass's simple name.
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    protected open fun onVisible() {

    }

    protected open fun onInVisible() {

    }

    protected open fun onInitData(savedInstanceState: Bundle?) {

    }


    protected open fun onSetViewListener() {}


    protected open fun onSetViewData() {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this fragment;
        // both are empty here so that subclasses can override them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {}


    protected fun checkPermission(perms: Array<String>): Boolean {
        return EasyPermissions.hasPermissions(mContext, *perms)

    }

    protected fun requestPermission(tip: String, requestCode: Int, perms: Array<String>) {
        EasyPermissions.requestPermissions(this, tip, requestCode, *perms)
    }

    protected fun setToolbar(toolbar: Toolbar?) {
        mToolbar = toolbar
        // A null toolbar only clears mToolbar and leaves the slot as it is.
        if (toolbar == null) {
            return
        }
        toolbar.title = ""
        // view!! throws if this is called before the view exists or after it is destroyed.
        val toolbarContainer = view!!.findViewById<FrameLayout>(R.id.fl_base_toolbar_container)
        toolbarContainer.visibility = View.VISIBLE

        // Each call adds one more child to the slot, and a toolbar that already has a parent makes
        // addView throw.
        view!!.findViewById<FrameLayout>(R.id.fl_base_toolbar_container)
            .addView(toolbar)
        if (activity is BaseEmptyActivity) {
            val baseEmptyActivity = activity as BaseEmptyActivity
            baseEmptyActivity.setSupportActionBar(null)
            baseEmptyActivity.setSupportActionBar(mToolbar)
        }
    }

    protected fun inflateToolbar(layoutResource: Int): Toolbar? {
        val toolbar = inflate(layoutResource)
        // If the layout's root isn't a Toolbar, null is returned and mToolbar is left unchanged.
        return if (toolbar is Toolbar) {
            mToolbar = toolbar
            mToolbar

        } else {
            null
        }
    }

    protected fun inflate(layoutResource: Int): View {
        // With a null parent, the layout_ attributes on the XML root are not applied.
        return mInflater.inflate(layoutResource, null, false)
    }

    fun runOnUiThread(run: Runnable) {
        // This always posts, even when called on that thread, so run executes later rather than
        // inline; onDestroy removes any work still queued.
        mHandler.post(run)
    }

    protected fun delayed(run: Runnable, millis: Long) {
        mHandler.postDelayed(run, millis)
    }
}
