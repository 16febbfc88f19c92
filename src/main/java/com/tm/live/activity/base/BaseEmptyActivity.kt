/*
 * Base activity that locks portrait mode, registers with the event bus and the ActivityManagers
 * stack, and builds a shared layout with a toolbar container, a content frame and a sliding
 * message banner. onCreate calls the subclass hooks in a fixed order: onInitData, onInitToolbar,
 * onCreateView, onSetViewListener, onSetViewData. onDestroy undoes the registrations in reverse
 * order. The class also offers helpers for reading intent extras, toasts, status and navigation
 * bar styling, and EasyPermissions requests. Push events of type "1" slide a banner in from the
 * right edge and hide it three seconds later.
 */
package com.tm.live.activity.base

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.tm.live.AppConfig
import com.tm.live.AppContext
import com.tm.live.R
import com.tm.live.bean.JPushCustomBean
import com.tm.live.custom.ActivityManagers
import com.tm.live.glide.ImgLoader
import com.tm.live.net.HttpHelper
import com.tm.live.utils.DpUtil
import com.tm.live.utils.L
import com.tm.live.utils.LogUtils
import com.tm.live.utils.ext.log
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

/**
 * 空的Activity
 */
abstract class BaseEmptyActivity : AppCompatActivity(), EventBusHandler, EasyPermissions.PermissionCallbacks {
    /**
     * Set to the activity itself in onCreate, so reading it before onCreate throws because it is
     * lateinit.
     */
    lateinit var mContext: Context
        protected set
    /**
     * Created from mContext in onCreate before onInitData runs, so inflate and inflateToolbar work
     * from onInitData onward.
     */
    protected lateinit var mInflater: LayoutInflater
    /**
     * Assigned after setContentView; it receives the toolbar that onInitToolbar returns.
     */
    protected lateinit var mToolbarContainer: FrameLayout
    /**
     * Stays null when onInitToolbar returns null; every toolbar helper uses safe calls, so they
     * then do nothing.
     */
    protected var mToolbar: Toolbar? = null
    /**
     * Set only when onCreateView returns a view; otherwise it stays uninitialized and reading it
     * throws.
     */
    protected lateinit var mRootView: View
    /**
     * When non-null, showToast reuses it through setText and show; while null, each call makes a
     * new Toast.
     */
    var toast: Toast? = null

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    var mHandler = Handler()
        protected set
    protected val logger = LogUtils.getInstance()
    /**
     * Delegates to the EventBusHandler default implementation.
     */
    override fun handleMessage(msg: EventBusMessage) {
        super.handleMessage(msg)
    }

    /**
     * Sticky main-thread subscription, so the last matching sticky message posted before
     * subscribing is also delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun onEventBusCallback(msg: EventBusMessage) {
        super.onEventBusCallback(msg)
    }

    /**
     * Called in onCreate and paired with unregister in onDestroy.
     */
    override fun register() {
        super.register()
    }

    override fun unregister() {
        super.unregister()
    }

    /**
     * 用于初始化和Activity相关的数据
     */
    protected open fun onInitData(savedInstanceState: Bundle?) {
    }

    /**
     * 藏于[R.id.fl_base_toolbar_container]
     */
    protected open fun onInitToolbar(): Toolbar? {
        // With no toolbar, onCreate skips adding it and skips setSupportActionBar.
        return null
    }

    /**
     * 返回当前页面的View，藏于[R.id.fl_base_content]
     */
    protected abstract fun onCreateView(): View?
    /**
     * view的事件监听放在这里
     */
    protected open fun onSetViewListener() {}
    /**
     * view的数据处理放在这里
     */
    protected open fun onSetViewData() {}

    /**
     * The order matters: window flags and registration come first, then onInitData, then layout
     * and the view hooks. Subclasses can finish() in onInitData to stop before any layout is
     * built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the activity starts locked to portrait.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        // Treated as false when no user bean is stored.
        val isAuth = AppConfig.getInstance().userBean?.isIsauth ?: false
        L.e("是否是主播："+isAuth)
        if (isAuth) { //如果是主播身份，就不息屏
            window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Registration and the stack push happen before the early return below, so onDestroy still
        // balances them when onInitData finishes the activity.
        register()
        ActivityManagers.getActivityManager().pushActivity(this)
        mContext = this
        mInflater = LayoutInflater.from(mContext)

        // Runs before setContentView, so views from the base layout are not available here.
        onInitData(savedInstanceState)
        if (isFinishing) {
            LogUtils.getInstance().log("The activity " + javaClass.simpleName + " has already finishing in initData() Method")
            return
        }

        // The base layout provides ll_base_root_message, fl_base_toolbar_container and
        // fl_base_content.
        setContentView(R.layout.activity_base_empty)
        //通知布局
        val params=findViewById<LinearLayout>(R.id.ll_base_root_message).layoutParams as RelativeLayout.LayoutParams
        // Pushes the banner 15dp lower. The cast needs the banner's parent to be a RelativeLayout,
        // or it throws ClassCastException.
        params.topMargin+=DpUtil.dp2px(15)
        findViewById<LinearLayout>(R.id.ll_base_root_message).requestLayout()
        //toolbar
        mToolbarContainer = findViewById(R.id.fl_base_toolbar_container)
        mToolbar = onInitToolbar()
        // 存在toolbar时，才来设置
        if (mToolbar != null) {
            mToolbarContainer.addView(mToolbar)
            // Clears the built-in title; setToolbarCenterTitle writes to a separate TextView.
            mToolbar?.setTitle("")
            setSupportActionBar(mToolbar)
        }

        // 存放主要view布局
        val rootView = onCreateView()

        // A null view only logs a message, and the content frame stays empty.
        if (rootView == null) {
            log("Don't have View to show")
        } else {
            mRootView = rootView
            val fl_content = findViewById<FrameLayout>(R.id.fl_base_content)
            fl_content.addView(mRootView)
        }

        // Resets systemUiVisibility to 0 (light icons). Subclasses that want dark icons call this
        // again from onSetViewData, which runs later.
        changeStatusBarTextColor(false)
        // Both hooks run after the views are attached, listeners first.
        onSetViewListener()
        onSetViewData()
    }

    override fun onResume() {
        super.onResume()
        // Analytics session tracking runs only in non-debug builds, paired with onPause.
        if (!AppContext.IS_DEBUG) {
            MobclickAgent.onResume(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!AppContext.IS_DEBUG) {
            MobclickAgent.onPause(this)
        }
    }

    /**
     * Removes this activity from the stack, cancels HTTP requests tagged with it, and unregisters
     * before super.onDestroy.
     */
    override fun onDestroy() {
        ActivityManagers.getActivityManager().destoryActivity(this)
        HttpHelper.cancelTag(this)
        unregister()
        super.onDestroy()
    }

    /**
     * inflate一个Root为toolbar的View
     */
    protected fun inflateToolbar(layoutResource: Int): Toolbar? {
        // The layout is inflated with a null root, and the result is null when its root element is
        // not a Toolbar.
        val toolbarView = inflate(layoutResource)
        return if (toolbarView is Toolbar) {
            toolbarView
        } else {
            null
        }
    }

    /**
     * 设置左侧返回键
     */
    protected fun setToolbarLeftImg(imgId: Int, listener: View.OnClickListener? = null) {
        // With the default null listener, the icon has no click action.
        mToolbar?.setNavigationIcon(imgId)
        mToolbar?.setNavigationOnClickListener(listener)
    }

    /**
     * 设置toolBar上的中心title
     */
    protected fun setToolbarCenterTitle(title: String) {
        // Uses tv_title_title from com.ying.miniVideo.R. An empty title hides that TextView, and a
        // toolbar without that id ignores both branches.
        if (TextUtils.isEmpty(title)) {
            mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.visibility = View.GONE
        } else {
            mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.let {
                it.visibility = View.VISIBLE
                it.text = title
            }
        }
    }

    /**
     * 设置toolBar上的中心title
     */
    protected fun setToolbarCenterTitle(titleId: Int) {
        setToolbarCenterTitle(getString(titleId))
    }

    /**
     * 获取Bundle中存储的字符串值
     */
    fun getBundleString(key: String, defaultValue: String? = ""): String? {
        // Falls back to defaultValue both when there are no extras and when the key is absent; for
        // example, getBundleString("x") with no extras returns "".
        return intent.extras?.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * Returns the bundle's own list when present; otherwise returns an empty list.
     */
    protected fun getBundleStringList(key: String): List<String> {
        val bundle = intent.extras
        if (bundle != null) {
            val list = bundle.getStringArrayList(key)
            if (list != null) {
                return list
            }
        }
        return emptyList()
    }

    /**
     * 获取Bundle中存储的int值
     */
    fun getBundleInt(key: String, defaultValue: Int): Int {
        return intent.extras?.getInt(key, defaultValue) ?: defaultValue
    }

    /**
     * 获取Bundle中存储的long值
     */
    protected fun getBundleLong(key: String, defaultValue: Long = 0): Long {
        return intent.extras?.getLong(key, defaultValue) ?: defaultValue
    }

    /**
     * 获取Bundle中存储的boolean值
     */
    protected fun getBundleBoolean(key: String, defaultValue: Boolean = true): Boolean {
        // The default is true, so a missing flag reads as enabled.
        return intent.extras?.getBoolean(key, defaultValue) ?: defaultValue
    }

    /**
     * 获取Bundle中存储的[Serializable]
     */
    protected fun <T> getBundleSerializable(key: String): T? {
        val extras = getIntent().getExtras()
        return if (extras == null) {
            null
        } else {
            // Unchecked cast: because of type erasure, a wrong type fails where the caller uses
            // the result, not here.
            extras.getSerializable(key) as T
        }
    }

    /**
     * 获取Bundle中存储的[Serializable]列表
     */
    protected fun <T> getBundleSerializableList(key: String): List<T> {
        val extras = getIntent().getExtras()
        if (extras == null) {
            return emptyList()
        } else {
            // The as? check only confirms the value is a List; element types are not checked.
            return extras.getSerializable(key) as? List<T> ?: emptyList()
        }
    }

    protected fun <T : Parcelable> getBundleParcelable(key: String): T? {
        return intent.extras?.getParcelable(key)
    }

    protected fun <T : Parcelable> getBundleParcelableList(key: String): List<T> {
        val extras = getIntent().getExtras()
        if (extras == null) {
            return emptyList<T>()
        } else {
            // Returns an empty list when there are no extras or the key has no list.
            return extras.getParcelableArrayList<T>(key) ?: emptyList<T>()
        }
    }


    /**
     * Skips empty text and finishing activities, then shows a short toast.
     */
    fun showToast(text: String?) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        if (isFinishing) {
            return
        }
        showToast(text, true)
    }

    /**
     * 吐司
     */
    protected fun showToast(textId: Int) {
        showToast(getString(textId))
    }

    /**
     * 弹出Toast
     */
    protected fun showToast(text: String?, isShort: Boolean) {
        // isShort only chooses the duration of a new toast; a reused toast keeps its own duration.
        if (TextUtils.isEmpty(text)) {
            return
        }
        if (toast == null) {
            if (isShort) {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show()
            }
        } else {
            toast!!.setText(text)
            toast!!.show()
        }
    }

    /**
     * inflate一个View
     */
    fun inflate(layoutResource: Int): View {
        // A null root means the layout params of the inflated root are not applied.
        return mInflater.inflate(layoutResource, null, false)
    }

    /**
     * 是否需要修改状态栏文字颜色
     */
    protected fun changeStatusBarTextColor(isBlack: Boolean) {
        // Applies only above API 23. LIGHT_STATUS_BAR gives dark icons, and both branches replace
        // all other systemUiVisibility flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (isBlack) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }



    /**
     * 隐藏底部导航(也称之为虚拟按钮)
     */
    protected fun hideBottomNavigation() {
        val param = window.attributes
        // Set through the window attributes rather than through the decor view.
        param.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.attributes = param
    }

    /**
     * 检测权限
     */
    protected fun checkPermission(perms: Array<String>): Boolean {
        return EasyPermissions.hasPermissions(mContext, *perms)
    }

    /**
     * 请求权限
     */
    protected fun requestPermission(tip: String, requestCode: Int, perms: Array<String>) {
        // tip is the rationale that EasyPermissions shows before asking.
        EasyPermissions.requestPermissions(this, tip, requestCode, *perms)
    }

    /**
     * Permission的请求回调
     * 例如通过 [EasyPermissions.hasPermissions] 检查权限并通过
     * [requestPermission] 请求
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 权限被赋予时调用，配合EasyPermissions使用
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    /**
     * 权限被拒绝时调用，配合EasyPermissions使用
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {}
    /**
     * Handles only beans whose type is "1", and ignores new ones while the banner is still
     * showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showCustomPushMessage2(bean: JPushCustomBean) {
        L.e("***********" + bean)
        if ("1" != bean.type) {
            return
        }
        //当前通知正在显示中，直接返回不处理
        if (findViewById<LinearLayout>(R.id.ll_base_root_message).isShown) {
            return
        }
        // The banner's leftMargin animates from the screen width down to 10dp over 100ms, so it
        // slides in from the right edge.
        var widthmax = windowManager.defaultDisplay.width//获取屏幕宽度
       findViewById<LinearLayout>(R.id.ll_base_root_message).measure(0,0)//重新测量控件测量控件宽度
        var widthitem = findViewById<LinearLayout>(R.id.ll_base_root_message).measuredWidth//获取控件实际宽度
        // For example, on a 1080px-wide screen at density 3, the margin goes from 1080 to 30 px.
        val animator = ValueAnimator.ofInt(widthmax, DpUtil.dp2px(10)).setDuration(100)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            // Three seconds after the slide-in ends, the banner is set to GONE, so isShown turns
            // false and the next push can show.
            override fun onAnimationEnd(animation: Animator) {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<LinearLayout>(R.id.ll_base_root_message).visibility = View.GONE
                    }
                }, 3000)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            // Fills the avatar, the name, and content + charmoney + " " + moneycompany, then makes
            // the banner visible as the slide starts.
            override fun onAnimationStart(animation: Animator) {
                L.e(bean.userinfo.avatar_thumb)
                ImgLoader.displayCircle(bean.userinfo.avatar_thumb,findViewById<ImageView>(R.id.iv_root_head))
                findViewById<TextView>(R.id.tv_root_name).setText(bean.userinfo.user_nicename)
                findViewById<TextView>(R.id.tv_root_content).setText(bean.userinfo.content+bean.userinfo.charmoney+" "+bean.userinfo.moneycompany)
                findViewById<LinearLayout>(R.id.ll_base_root_message).setVisibility(View.VISIBLE)
            }
        })
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val params = findViewById<LinearLayout>(R.id.ll_base_root_message).layoutParams as RelativeLayout.LayoutParams
                // On each frame the margin is updated and a new layout pass is requested.
                params.leftMargin = animation.animatedValue as Int
                findViewById<LinearLayout>(R.id.ll_base_root_message).requestLayout()
            }

        })
        animator.start()// 启动动画
    }

    fun getStatusBarHeight():Int {
        val resources=resources
        // Looks up the system dimension status_bar_height and returns its size in pixels.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height","dimen","android"))
    }
    /**
     * Lets the content draw behind the status and navigation bars and makes both bars transparent.
     */
    protected fun transparentBottomNavigation() {
        //透明导航栏
        val window: Window = getWindow()
        // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, so the
        // transparent bar colors set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val decorView = window.decorView
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
    /**
     * Returns the frame that holds the view from onCreateView.
     */
    protected fun getContentView(): FrameLayout {
        return  findViewById<FrameLayout>(R.id.fl_base_content)
    }

}
