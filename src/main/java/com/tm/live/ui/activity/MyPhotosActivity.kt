/*
 * Shows the current user's photo album inside a PhoneListFragment and lets them add a photo from
 * the camera or the gallery. The album item in the options menu opens a chooser dialog. Each
 * branch of that dialog first requests runtime permissions through SoulPermission, then opens
 * GalleryPick configured with iHandlerCallBack. That callback takes the first picked path, checks
 * its extension and passes the file to uploadImg, which uploads it and hands the returned string
 * to updatePhotos. updatePhotos registers that URL with the server and, on code 0, makes the
 * shared fragment reload its list.
 */
package com.tm.live.ui.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tm.live.AppConfig
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.fragment.PhoneListFragment
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.getNormalGalleryConfig
import com.tm.live.video.common.utils.UploadUtil
import com.yancy.gallerypick.config.GalleryPick
import com.yancy.gallerypick.inter.IHandlerCallBack
import java.io.File

class MyPhotosActivity : BaseEmptyActivity() {
    /**
     * Created in onInitData, attached in onSetViewData and refreshed by updatePhotos, so it must
     * be assigned before either of the last two runs or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: PhoneListFragment
    /**
     * Shared by both the camera and gallery branches of chooseImg; only onSuccess acts on the
     * result, and the other hooks just log.
     */
    private val iHandlerCallBack = object : IHandlerCallBack {
        override fun onStart() {
            L.e("onStart: 开启")
        }

        override fun onSuccess(photoList: List<String>?) {
            L.e("onSuccess: 返回数据")
            // A null or empty selection is only logged, so nothing is uploaded.
            if (photoList == null || photoList.isEmpty()) {
                L.e("选择数据为空")
            } else {
                // Only the first path is used, even if the picker returns several.
                val str = photoList[0];
                // The suffix match is case-sensitive, so a path such as "a.JPG" gets the toast
                // instead of being uploaded.
                if (str.endsWith(".jpg") || str.endsWith(".png")) {
                    uploadImg(File(str))
                } else {
                    ToastUtil.show("请选择jpg或者png图片上传")
                }
            }
        }

        override fun onCancel() {
            L.e("onCancel: 取消")
        }

        override fun onFinish() {
            L.e("onFinish: 结束")
        }

        override fun onError() {
            L.e("onError: 出错")
        }

    }

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // The fragment is built for the logged-in user's uid, and the true flag is passed through
        // to newInstance unchanged.
        val uid = AppConfig.getInstance().uid
        fragment = PhoneListFragment.newInstance(uid, true)
    }

    override fun onCreateView(): View? {
        return null
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyPhotosActivity::class.java))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_album, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_album) {
            chooseImg()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSetViewData() {
        super.onSetViewData()
        setToolbarCenterTitle(R.string.myalbum)
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener {
            onBackPressed()
        })

        // commitNowAllowingStateLoss runs the replace synchronously, so the fragment is attached
        // when this method returns, and it does not throw if the activity state has already been
        // saved.
        val trans = supportFragmentManager.beginTransaction()
        trans.replace(com.ying.miniVideo.R.id.fl_base_content, fragment)
        trans.commitNowAllowingStateLoss()
    }

    /**
     * The camera branch asks for both CAMERA and WRITE_EXTERNAL_STORAGE, while the gallery branch
     * asks only for storage; a denial in either branch shows a toast and opens nothing.
     */
    private fun chooseImg() {
        val dialog = DialogUitl.chooseImageDialog(mContext, false, object : DialogUitl.Callback2 {
            override fun confirm(dialog: Dialog?) {
                dialog?.dismiss()
                SoulPermission.getInstance().checkAndRequestPermissions(
                        Permissions.build(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : CheckRequestPermissionsListener {
                            override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                                // Any exception from opening the camera is only printed, which
                                // leaves the screen unchanged.
                                try {
                                    GalleryPick.getInstance().setGalleryConfig(mContext.getNormalGalleryConfig(iHandlerCallBack)).openCamera(this@MyPhotosActivity);
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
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
                                // Same flow as the camera branch, but open shows the gallery
                                // picker instead of the camera.
                                try {
                                    GalleryPick.getInstance().setGalleryConfig(mContext.getNormalGalleryConfig(iHandlerCallBack)).open(this@MyPhotosActivity)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                                ToastUtil.show("权限不足，无法访问相册文件")
                            }
                        })
            }
        })
        dialog.show()
    }

    internal fun uploadImg(file: File) {
        // The string the upload callback delivers is passed on as the photo URL to register with
        // the server.
        UploadUtil.getInstance().uploadImgByQiNiu(file, UploadUtil.CallbackString { s ->
            updatePhotos(s)
        })
    }

    private fun updatePhotos(url: String) {
        HttpUtil.updatephotos(url, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                // The server message is toasted whatever the code is; only code 0 reloads the
                // list.
                if (code == 0) {
                    fragment.refreshList()
                }
                ToastUtil.show(msg)
            }
        })
    }
}
