/*
 * Reports user actions to Umeng analytics through MobclickAgent, and sends one OpenInstall effect
 * point on recharge. Every function first returns when AppContext.IS_DEBUG is true, so debug runs
 * send nothing. Otherwise it builds a String-to-String map with the current time and the caller's
 * values, then passes it to MobclickAgent.onEvent under a fixed event ID. The object keeps no
 * state of its own, so calls may come in any order, while signIn and signOff mark the start and
 * end of a user's account profile in Umeng.
 */
package com.tm.live.utils

import android.content.Context

import com.fm.openinstall.OpenInstall
import com.tm.live.AppContext
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 友盟统计工具类.
 */
object UMengEvent {

    /**
     * 登录事件
     *
     * @param platform 平台
     * @param id       用户ID
     */
    fun signIn(platform: String, id: String) {
        // This debug guard opens every function: while AppContext.IS_DEBUG is true the call
        // returns before touching any SDK, so test traffic never reaches the analytics data.
        if (AppContext.IS_DEBUG) {
            return
        }
        // The platform goes first as the account provider and the id second; swapping them would
        // file users under the wrong provider.
        MobclickAgent.onProfileSignIn(platform, id)
    }

    /**
     * 登出事件
     */
    fun signOff() {
        if (AppContext.IS_DEBUG) {
            return
        }
        // Ends the profile opened by signIn; no local state is checked, so a call without a prior
        // signIn still reaches the SDK.
        MobclickAgent.onProfileSignOff()
    }

    /**
     * 查看主播次数
     *
     * @param anchorId    主播id
     * @param anchorName  主播名字
     */
    fun lookAnchorEvent(context: Context, anchorId: String, anchorName: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        // The map is typed String to String, so every value must be text; each field below is
        // copied exactly as passed, empty strings included.
        val infoMap = HashMap<String, String>()
        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared; the pattern yields a 19-character, zero-padded, 24-hour timestamp in the
        // device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["anchorId"] = anchorId
        infoMap["anchorName"] = anchorName
        // Only this event, moneyEvent, videoClick and userRegister attach the channel; the banner,
        // charge-page, task, welfare, splash and circle events leave it out.
        infoMap["channel"] = CommonUtil.getChannel(context)
        // Umeng groups events by this ID string, so renaming it reports under a separate event.
        MobclickAgent.onEvent(context, "anchor_access_count", infoMap)
    }

    /**
     * 充值
     *
     * @param platform     平台
     * @param userId       用户id
     * @param money        充值金额
     */
    fun moneyEvent(context: Context, platform: String, userId: String, money: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["userId"] = userId
        infoMap["platform"] = platform
        // The amount is forwarded as text and never parsed, so its format is whatever the caller
        // supplies.
        infoMap["money"] = money
        infoMap["channel"] = CommonUtil.getChannel(context)
        // After this call, OpenInstall receives payment_success with a value of 1 on every call,
        // whatever the money amount, so it counts payments rather than summing them.
        MobclickAgent.onEvent(context, "user_recharge", infoMap)
        //向OpenInstall上报支付成功
        OpenInstall.reportEffectPoint("payment_success", 1L)
    }

    /**
     * 视频点击事件
     *
     * @param videoId        视频ID
     * @param videoTitle     视频标题
     * @param ownedUserId    拥有视频用户id
     * @param ownedUserName  拥有视频用户name
     */
    fun videoClick(context: Context, videoId: String, videoTitle: String, ownedUserId: String, ownedUserName: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["videoId"] = videoId
        infoMap["videoTitle"] = videoTitle
        infoMap["ownedUserId"] = ownedUserId
        infoMap["ownedUserName"] = ownedUserName
        infoMap["channel"] = CommonUtil.getChannel(context)
        // videoTitle and ownedUserName are free text, sent unchanged next to their IDs.
        MobclickAgent.onEvent(context, "video_click", infoMap)
    }

    /**
     * 用户注册事件
     *
     * @param mobile         用户手机号
     */
    fun userRegister(context: Context, mobile: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        // The mobile number is sent as given, and this event carries no userId.
        infoMap["mobile"] = mobile
        var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["channel"] = CommonUtil.getChannel(context)
        MobclickAgent.onEvent(context, "user_register", infoMap)

    }

    /**
     * 轮播图点击
     *
     * @param userId       用户ID
     * @param url          轮播图地址
     */
    fun bannerClick(context: Context, userId: String, url: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["userId"] = userId
        infoMap["url"] = url
        // This event and the charge-page, task, welfare, splash and circle events carry no channel
        // field.
        MobclickAgent.onEvent(context, "banner_click", infoMap)
    }

    /**
     * 进入充值页
     */
    fun enterChargePage(context: Context, userId: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["userId"] = userId
        // Only date and userId are sent, and each call records one entry to the page.
        MobclickAgent.onEvent(context, "enter_charge", infoMap)
    }

    /**
     * 任务轮播图点击
     *
     * @param userId         用户ID
     * @param userName       用户名
     * @param bannerUrl      轮播图地址
     */
    fun taskBannerClick(context: Context, userId: String, userName: String, bannerUrl: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["userId"] = userId
        infoMap["userName"] = userName
        infoMap["bannerUrl"] = bannerUrl
        // From here on the event IDs are camelCase, unlike the snake_case IDs above; each string
        // must match exactly, so keep the casing when editing.
        MobclickAgent.onEvent(context, "taskBannerClick", infoMap)
    }

    /**
     * 任务点击
     *
     * @param userId         用户ID
     * @param userName       用户名
     * @param taskId         任务ID
     * @param taskName       任务名
     */
    fun taskClick(context: Context, userId: String, userName: String, taskId: Int, taskName: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["userId"] = userId
        infoMap["userName"] = userName
        // taskId is the only Int parameter, and the template turns it into text, so 42 is sent as
        // "42".
        infoMap["taskId"] = "$taskId"
        infoMap["taskName"] = taskName
        MobclickAgent.onEvent(context, "taskClick", infoMap)
    }

    /**
     * 福利轮播图点击
     *
     * @param userId         用户ID
     * @param userName       用户名
     * @param welfareUrl     轮播图地址
     */
    fun welfareBannerClick(context: Context, userId: String, userName: String, welfareUrl: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["userId"] = userId
        infoMap["userName"] = userName
        infoMap["welfareUrl"] = welfareUrl
        // Same shape as taskBannerClick, with welfareUrl as the key for the banner address.
        MobclickAgent.onEvent(context, "welfareBannerClick", infoMap)
    }

    /**
     * 福利点击
     *
     * @param userId         用户ID
     * @param userName       用户名
     * @param welfareId      福利ID
     * @param welfareName    福利名
     */
    fun welfareClick(context: Context, userId: String, userName: String, welfareId: String, welfareName: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["userId"] = userId
        infoMap["userName"] = userName
        infoMap["welfareId"] = welfareId
        infoMap["welfareName"] = welfareName
        // welfareId is already a String, unlike taskId, so no conversion is needed.
        MobclickAgent.onEvent(context, "welfareClick", infoMap)
    }

    /**
     * 启动页广告点击
     *
     * @param userId         用户ID
     * @param userName       用户名
     * @param adId           广告ID
     */
    fun splashClick(context: Context, userId: String, userName: String, adId: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["userId"] = userId
        infoMap["userName"] = userName
        infoMap["adId"] = adId
        // adId is sent as a String next to the user fields, with no channel.
        MobclickAgent.onEvent(context, "splashClick", infoMap)
    }

    /**
     * 圈子广告点击
     *
     * @param userId         用户ID
     * @param userName       用户名
     * @param circleUrl      广告路径
     */
    fun circleADClick(context: Context, userId: String, userName: String, circleUrl: String) {
        if (AppContext.IS_DEBUG) {
            return
        }
        val infoMap = HashMap<String, String>()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        infoMap["date"] = sdf.format(Date())
        infoMap["userId"] = userId
        infoMap["userName"] = userName
        infoMap["circleUrl"] = circleUrl
        // Like the other functions, this returns Unit, so callers get no sign of whether the SDK
        // accepted the event.
        MobclickAgent.onEvent(context, "circleADClick", infoMap)
    }

}
