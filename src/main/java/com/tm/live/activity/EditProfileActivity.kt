package com.tm.live.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.bean.UserBean
import com.tm.live.domain.UserAvatarStatusBean
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.activity.SetNicknameOrJobActivity
import com.tm.live.ui.activity.SetSignatureActivity
import com.tm.live.ui.dialog.SetGenderDialog
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.getNormalGalleryConfig
import com.tm.live.video.common.utils.UploadUtil
import com.yancy.gallerypick.config.GalleryPick
import com.yancy.gallerypick.inter.IHandlerCallBack
import java.io.File

/**
 * 编辑资料：头像（七牛上传后 user.SetAvatar）、昵称、职业、个性签名（各自的编辑页）、性别（SetGenderDialog）
 */
class EditProfileActivity : BaseEmptyActivity() {

    private lateinit var user: UserBean

    private val iHandlerCallBack = object : IHandlerCallBack {
        override fun onStart() {}

        override fun onSuccess(photoList: List<String>?) {
            if (photoList == null || photoList.isEmpty()) {
                L.e("选择数据为空")
                return
            }
            val path = photoList[0]
            if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg")) {
                uploadAvatar(File(path))
            } else {
                ToastUtil.show("请选择jpg或者png图片上传")
            }
        }

        override fun onCancel() {}

        override fun onFinish() {}

        override fun onError() {
            ToastUtil.show("图片选择失败")
        }
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        val bean = getBundleParcelable<UserBean>(KEY_USER) ?: AppConfig.getInstance().userBean
        if (bean == null) {
            ToastUtil.show("应用程序出现内部错误，请稍后重试")
            finish()
            return
        }
        user = bean
    }

    override fun onInitToolbar(): Toolbar? = inflateToolbar(R.layout.view_toolbar_title)

    override fun onCreateView(): View = inflate(R.layout.activity_edit_profile)

    override fun onSetViewListener() {
        super.onSetViewListener()
        findViewById<View>(R.id.ll_profile_avatar).setOnClickListener { chooseAvatar() }
        findViewById<View>(R.id.ll_profile_nickname).setOnClickListener {
            SetNicknameOrJobActivity.startForResult(this, SetNicknameOrJobActivity.TYPE_NICKNAME,
                    user.user_nicename ?: "", REQUEST_NICKNAME)
        }
        findViewById<View>(R.id.ll_profile_job).setOnClickListener {
            SetNicknameOrJobActivity.startForResult(this, SetNicknameOrJobActivity.TYPE_JOB,
                    user.jobs ?: "", REQUEST_JOB)
        }
        findViewById<View>(R.id.ll_profile_signature).setOnClickListener {
            SetSignatureActivity.startForResult(this, user.signature ?: "", REQUEST_SIGNATURE)
        }
        findViewById<View>(R.id.ll_profile_gender).setOnClickListener {
            // 性别弹窗自己提交，关闭后重新拉取资料
            XPopup.Builder(mContext)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onDismiss() {
                            refreshUser()
                        }
                    })
                    .asCustom(SetGenderDialog(mContext))
                    .show()
        }
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarCenterTitle("编辑资料")
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener { onBackPressed() })
        render()
        requestAvatarStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_NICKNAME -> user.user_nicename = data.getStringExtra("name")
            REQUEST_JOB -> user.jobs = data.getStringExtra("job")
            REQUEST_SIGNATURE -> user.signature = data.getStringExtra("signature")
        }
        render()
    }

    private fun render() {
        ImgLoader.displayCircle(user.avatar, findViewById<ImageView>(R.id.iv_profile_avatar))
        findViewById<TextView>(R.id.tv_profile_nickname).text = user.user_nicename
        findViewById<TextView>(R.id.tv_profile_id).text = user.id
        // 与 SetGenderDialog 提交的值一致：1 男，2 女，其它 保密
        findViewById<TextView>(R.id.tv_profile_gender).text = when (user.sex) {
            1 -> "男"
            2 -> "女"
            else -> "保密"
        }
        findViewById<TextView>(R.id.tv_profile_job).text = if (TextUtils.isEmpty(user.jobs)) "未填写" else user.jobs
        findViewById<TextView>(R.id.tv_profile_signature).text = user.signature
    }

    /**
     * 重新获取个人资料，保存并刷新界面
     */
    private fun refreshUser() {
        HttpUtil.getBaseInfo(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                if (code != 0 || info == null || info.isEmpty()) return
                val bean = JSON.parseObject(info[0], UserBean::class.java) ?: return
                AppConfig.getInstance().saveUserInfo(info[0])
                user = bean
                if (!isFinishing) render()
            }
        })
    }

    /**
     * 头像审核状态：未通过审核时显示"审核中"
     */
    private fun requestAvatarStatus() {
        val config = AppConfig.getInstance()
        HttpUtil.getAvatarStatus(config.uid, config.token, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                if (code != 0 || info == null || info.isEmpty() || isFinishing) return
                val status = JSON.parseObject(info[0], UserAvatarStatusBean::class.java) ?: return
                if (!TextUtils.isEmpty(status.avatar)) {
                    ImgLoader.displayCircle(status.avatar, findViewById<ImageView>(R.id.iv_profile_avatar))
                }
                findViewById<TextView>(R.id.tv_profile_avatar_status).text = if (status.is_auth) "" else "审核中"
            }
        })
    }

    private fun chooseAvatar() {
        val dialog = DialogUitl.chooseImageDialog(mContext, true, object : DialogUitl.Callback2 {
            override fun confirm(dialog: Dialog?) {
                dialog?.dismiss()
                SoulPermission.getInstance().checkAndRequestPermissions(
                        Permissions.build(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : CheckRequestPermissionsListener {
                            override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                                GalleryPick.getInstance().setGalleryConfig(mContext.getNormalGalleryConfig(iHandlerCallBack)).openCamera(this@EditProfileActivity)
                            }

                            override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                                ToastUtil.show("权限不足，无法打开相机")
                            }
                        })
            }
        }, object : DialogUitl.Callback2 {
            override fun confirm(dialog: Dialog?) {
                dialog?.dismiss()
                SoulPermission.getInstance().checkAndRequestPermissions(
                        Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : CheckRequestPermissionsListener {
                            override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                                GalleryPick.getInstance().setGalleryConfig(mContext.getNormalGalleryConfig(iHandlerCallBack)).open(this@EditProfileActivity)
                            }

                            override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                                ToastUtil.show("权限不足，无法访问相册文件")
                            }
                        })
            }
        })
        dialog.show()
    }

    /**
     * 图片传到七牛，拿到地址后提交为头像
     */
    private fun uploadAvatar(file: File) {
        UploadUtil.getInstance().uploadImgByQiNiu(file, UploadUtil.CallbackString { url ->
            val fields = JSON.toJSONString(mapOf("avatar" to url, "avatar_thumb" to url))
            HttpUtil.setAvatar(fields, object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                    if (code != 0) {
                        ToastUtil.show(msg)
                        return
                    }
                    user.avatar = url
                    user.avatar_thumb = url
                    AppConfig.getInstance().userBean?.let {
                        it.avatar = url
                        it.avatar_thumb = url
                    }
                    ToastUtil.show(if (TextUtils.isEmpty(msg)) "头像已更新" else msg)
                    if (!isFinishing) {
                        render()
                        requestAvatarStatus()
                    }
                }

                override fun createLoadingDialog(): Dialog = DialogUitl.loadingDialog(mContext)

                override fun showLoadingDialog(): Boolean = true
            })
        })
    }

    companion object {
        private const val KEY_USER = "KEY_USER"
        private const val REQUEST_NICKNAME = 0x11
        private const val REQUEST_JOB = 0x12
        private const val REQUEST_SIGNATURE = 0x13

        @JvmStatic
        fun start(context: Context, user: UserBean) {
            val intent = Intent(context, EditProfileActivity::class.java)
            intent.putExtra(KEY_USER, user)
            context.startActivity(intent)
        }
    }
}
