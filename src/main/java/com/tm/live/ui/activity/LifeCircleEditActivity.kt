/*
 * Lets the user write a text post and attach photos shown in a three-column grid, then publish
 * both to the server. The adapter list holds photo beans followed by one resource bean that acts
 * as the add tile. Picker results rebuild that list and start an upload for each new file, and the
 * deploy menu item sends the text and photo urls only once every photo has a url. Beans removed by
 * dragging or dropped from a new selection collect in deleteList, and finish() asks the server to
 * delete their urls. If the user confirms abandoning the post, the cancel flag makes finish()
 * delete every photo's url too.
 */
package com.tm.live.ui.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tm.live.R
import com.tm.live.activity.base.BaseEmptyActivity
import com.tm.live.domain.LifeImageBean
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.ui.adapter.LifeEditImageAdapter
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.L
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.getLeftGalleryConfig
import com.tm.live.video.common.utils.UploadUtil
import com.yancy.gallerypick.config.GalleryPick
import com.yancy.gallerypick.inter.IHandlerCallBack

import java.io.File

class LifeCircleEditActivity : BaseEmptyActivity() {

    companion object {
        /**
         * Opens the editor with no extras; it always starts from an empty grid.
         */
        fun start(context: Context) {
            val intent = Intent(context, LifeCircleEditActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * lateinit, so any use before onInitData assigns it throws. Its data starts as just the
     * resource bean, which is why data.size == 1 means no photo has been chosen.
     */
    lateinit var mAdapter: LifeEditImageAdapter
    /**
     * Beans removed from the grid, each marked cancelled; finish() sends their urls for deletion
     * whether or not the post was published.
     */
    private val deleteList = arrayListOf<LifeImageBean>()
    /**
     * Set to true only by the confirm button of the back-press dialog, just before finish().
     */
    private var cancel: Boolean = false //是否点击了取消

    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        // The resource bean is the only item at first, so the grid shows only the add tile.
        val data = mutableListOf<LifeImageBean>()
        data.add(LifeImageBean.resourceBean)
        mAdapter = LifeEditImageAdapter(data)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_edit_life, menu)
        val menuItem = menu?.findItem(R.id.action_deploy)
        // Spans the whole title so the deploy item text is drawn in red.
        val title = SpannableString(menuItem?.title)
        val span = ForegroundColorSpan(Color.parseColor("#FF1111"))
        title.setSpan(span,0, title.length, 0)
        menuItem?.title = title
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) return super.onOptionsItemSelected(item)

        // 提交
        if(item.itemId ==  R.id.action_deploy){
            // One item can only be the resource bean, so there is nothing to publish.
            if(mAdapter.data.size == 1){
                ToastUtil.show("请选择照片上传")
                return super.onOptionsItemSelected(item)
            }
            // The resource bean passes automatically; each photo bean needs a non-empty url. For
            // [photo(url=a), photo(url=""), resource], all() is false and the user is asked to
            // wait for uploads.
            val result =  mAdapter.data
                    .all {
                        it.itemType == LifeImageBean.TYPE_RESOURCE || !TextUtils.isEmpty(it.url)
                    }

            if (result) {
                L.e("上传服务器")
                val etText = findViewById<EditText>(R.id.et_edit_text)
                val content = etText.text.toString().trim()
                // Urls are collected in grid order, so drag reordering sets the order sent. The
                // list goes to the server as a JSON array string.
                val images = arrayListOf<String?>()
                mAdapter.data.forEach {
                    if (it.itemType == LifeImageBean.TYPE_RESOURCE) return@forEach
                    images.add(it.url)
                }
                HttpUtil.updateLifePhotos(content, JSON.toJSONString(images), object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                        // Code 0 counts as published; finish() then still sends the urls in
                        // deleteList for deletion.
                        if(code == 0) {
                            ToastUtil.show("发布成功")
                            finish()
                        }
                        else{
                            ToastUtil.show(msg)
                        }
                    }
                })
                L.e(mAdapter.data.toString())
            } else {
                ToastUtil.show("请等待图片上传完成")
            }
        } else {
            return super.onOptionsItemSelected(item)
        }

        // Deploy is reported as handled even when only a toast was shown.
        return true
    }

    override fun onInitToolbar(): Toolbar? {
        return inflateToolbar(R.layout.view_toolbar_title)
    }

    override fun onCreateView(): View {
        return inflate(R.layout.activity_life_circle_edit)
    }

    override fun onSetViewListener() {
        super.onSetViewListener()
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // A position with no item yields -1, so it never matches and no dialog opens.
                val itemType = mAdapter.getItem(position)?.itemType ?: -1
                // Only the add tile reacts to taps; tapping a photo does nothing.
                if (itemType == LifeImageBean.TYPE_RESOURCE) {
                    showSheetDialog()
                }
            }
        })

        mAdapter.setOnItemLongClickListener { _, _, position ->
            val itemType =  (mAdapter.data[position] as LifeImageBean).itemType
            // Reports the long click as handled only for the resource bean; photo beans return
            // false.
            itemType == LifeImageBean.TYPE_RESOURCE
        }
    }

    /**
     * Builds the set of urls to delete before the activity closes. With cancel false only
     * deleteList counts; with cancel true every current bean is added as well. For example, photos
     * [A,B] plus dragged-out C give [A,B,C] after a confirmed abandon, but only [C] otherwise. The
     * request is sent even when the list is empty, and its result arrives after super.finish() has
     * run.
     */
    override fun finish() {
        //点击取消 将所有没有发布的照片都删除
        val removeList = arrayListOf<LifeImageBean>()
        if (cancel) {
            removeList.addAll(mAdapter.data)
            removeList.addAll(deleteList)
        } else {
            removeList.addAll(deleteList)
        }

        val images = arrayListOf<String?>()
        // The resource bean has no upload, so it is skipped.
        removeList.forEach { if (it.itemType == LifeImageBean.TYPE_RESOURCE) return@forEach ; images.add(it.url) }
        HttpUtil.deleteLifePhotos(JSON.toJSONString(images), object :HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<out String>?) {
                L.e("是否删除成功：${code == 1}")
            }
        })
        super.finish()
    }

    override fun onBackPressed() {
        // With no photos the screen closes without asking; cancel stays false, so only deleteList
        // is deleted.
        if (mAdapter.data.size == 1) {
            super.onBackPressed()
            return
        }
        DialogUitl.confirmDialog_noTit(mContext, "您确定放弃发布吗", "确定", "取消", true, object : DialogUitl.Callback {
            override fun confirm(dialog: Dialog?) {
                dialog?.dismiss()
                // Must be set before finish() so that finish() also deletes the urls of the photos
                // still in the grid.
                cancel = true
                finish()
            }

            override fun cancel(dialog: Dialog?) {
                dialog?.dismiss()
            }
        })
    }

    override fun onSetViewData() {
        super.onSetViewData()
        // Clears the toolbar title; the back icon routes through onBackPressed so the confirm
        // dialog also applies to it.
        mToolbar?.findViewById<TextView>(com.ying.miniVideo.R.id.tv_title_title)?.text = ""
        setToolbarLeftImg(R.mipmap.image_back_gray, View.OnClickListener {
            onBackPressed()
        })

        //条目拖拽删除功能
        val dragCallback = object : ItemDragAndSwipeCallback(mAdapter) {
            // Refuses a move onto the resource bean, so the add tile stays last.
            override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                if ((mAdapter.data[target.adapterPosition] as LifeImageBean).itemType == LifeImageBean.TYPE_RESOURCE) {
                    return false
                }
                return super.onMove(recyclerView, source, target)
            }

            override fun getAnimationDuration(recyclerView: RecyclerView, animationType: Int, animateDx: Float, animateDy: Float): Long {
                // ItemTouchHelper asks for this duration when a released item starts animating
                // back. Setting up here is how onChildDraw learns that the finger has lifted.
                up = true
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
            }

            // Handles drag-to-delete by position alone. y is the space between the item's bottom
            // and the bottom of the list. For example, height 900 and bottom 300 give y = 600, so
            // dragging down 600 px or more enters the delete zone.
            override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                val height = recyclerView.height
                val y = height - viewHolder.itemView.bottom
                if (dY >= y) {
                    //删除的区域
                    findViewById<TextView>(R.id.tv_life_delete).text = "松手即可删除"
                    findViewById<TextView>(R.id.tv_life_delete).isEnabled = false
                    // Removal happens only once the item is released inside the zone. Earlier
                    // frames only change the label.
                    if (up) {
                        viewHolder.itemView.visibility = View.INVISIBLE
                        //记录数据
                        val removeAt = mAdapter.data.removeAt(viewHolder.adapterPosition)
                        // The bean is recorded rather than dropped so finish() can delete its
                        // uploaded url.
                        removeAt.cancelled = true
                        deleteList.add(removeAt)
                        mAdapter.notifyItemRemoved(viewHolder.adapterPosition)
                        //检测是否存在最后一项选择样式，如果没有 添加一个选择item
                        if (mAdapter.data[mAdapter.data.size - 1].itemType != LifeImageBean.TYPE_RESOURCE) {
                            mAdapter.addData(LifeImageBean.resourceBean)
                        }
                        // Cleared so later frames of the same animation do not remove another
                        // item. The return skips the default drawing of the hidden view.
                        up = false
                        return
                    }
                } else {
                    // 普通区域
                    findViewById<TextView>(R.id.tv_life_delete).text = "拖动到此处删除"
                    // Leaving the zone restores the label and re-enables the strip.
                    findViewById<TextView>(R.id.tv_life_delete).isEnabled = true
                }
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        }
        val itemTouchHelper = ItemTouchHelper(dragCallback)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.rv_edit_images))

        // 启用拖拽
        mAdapter.enableDragItem(itemTouchHelper, R.id.iv_edit_img, true)
        // Shows the delete strip only while a drag is in progress. Start and moving clear up, so
        // an earlier release animation cannot trigger a removal during a new drag.
        mAdapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
                up = false
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                up = false
                findViewById<TextView>(R.id.tv_life_delete).visibility = View.VISIBLE
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                findViewById<TextView>(R.id.tv_life_delete).visibility = View.GONE
            }
        })

        // Three columns; the adapter is attached here after the touch helper is set up.
        findViewById<RecyclerView>(R.id.rv_edit_images).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rv_edit_images).adapter = mAdapter
    }
    /**
     * Set to true by getAnimationDuration, and cleared on drag start, while moving and after each
     * removal. onChildDraw deletes an item only while it is true.
     */
    private var up = false

    /**
     * 照片的监听事件
     */
    val iHandlerCallBack = object : IHandlerCallBack {
        override fun onStart() {
            L.e("onStart: 开启")
        }

        // Rebuilds the grid from photoList and reuses beans whose file path matches. For example,
        // an old [A,B,resource] with result [B,C] becomes [B,C,resource]: B keeps its upload, C
        // gets a new bean and starts uploading, and A is marked cancelled and moved to deleteList.
        override fun onSuccess(photoList: MutableList<String>?) {
            L.e("onSuccess: 返回数据")
            // A null or empty result leaves the current grid unchanged.
            if (photoList == null || photoList.isEmpty()) {
                L.e("选择数据为空")
                return
            }
            val oldBeans = mAdapter.data.filter { it.itemType != LifeImageBean.TYPE_RESOURCE }.toMutableList()
            mAdapter.data.clear()
            mAdapter.addData(LifeImageBean.resourceBean)
            photoList.forEach {
                // Only paths ending exactly in .jpg or .png that exist on disk are added; other
                // paths are skipped silently.
                if(it.endsWith(".jpg") || it.endsWith(".png")){
                    val file = File(it)
                    if (file.exists()) {
                        val old = oldBeans.find { b -> b.file?.absolutePath == file.absolutePath }
                        if (old != null) {
                            // A photo already in the grid keeps its bean and its upload.
                            oldBeans.remove(old)
                            // Inserts just before the last item, which is the resource bean, so
                            // the add tile stays at the end.
                            mAdapter.addData(mAdapter.data.size - 1, old)
                            return@forEach
                        }
                        val bean = LifeImageBean.getFileBean(file)
                        mAdapter.addData(mAdapter.data.size - 1, bean)
                        //开始上传图片
                        UploadUtil.getInstance().uploadByProgress(file, bean)
                    }
                }
            }
            // Photos no longer in the result are kept so that finish() can delete their uploads.
            oldBeans.forEach { b ->
                b.cancelled = true
                deleteList.add(b)
            }

            // Ten items means nine photos plus the add tile. The tile is dropped so no more can be
            // added until a photo is removed.
            if (mAdapter.data.size >= 10) {
                mAdapter.remove(mAdapter.data.size - 1)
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

    /**
     * 底部上传数据的dialog
     */
    private fun showSheetDialog() {
        // Builds a bottom sheet with camera, gallery and cancel buttons, each of which dismisses
        // the sheet first.
        val view = inflate(R.layout.sp_photo_choose_dialog)
        val dialog = Dialog(this, R.style.transparentFrameWindowStyle)
        dialog.setContentView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        val window = dialog.window
        window?.setWindowAnimations(R.style.main_menu_animstyle)
        val lp = window?.attributes
        lp?.x = 0// 新位置X坐标
        // Sets the window's y to the screen height, and together with the full width this places
        // the sheet at the bottom.
        lp?.y = windowManager.defaultDisplay.height// 新位置Y坐标
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Applies the changed attributes to the dialog's window.
        dialog.onWindowAttributesChanged(lp)
        dialog.setCanceledOnTouchOutside(true)
        // 摄像按钮
        val btnTakePhoto = view
                .findViewById<TextView>(R.id.btn_to_camera)
        // 从相册中选择
        val btnSelPhoto = view
                .findViewById<TextView>(R.id.btn_to_photo)
        // 取消按钮
        val btnCancel = view
                .findViewById<TextView>(R.id.btn_to_cancel)
        // 摄像按钮点击事件
        btnTakePhoto.setOnClickListener {
            dialog.dismiss()

            // The camera path needs only the CAMERA permission; if it is refused, a toast is shown
            // and nothing opens.
            val build = Permissions.build(Manifest.permission.CAMERA)
            SoulPermission.getInstance().checkAndRequestPermissions(build, object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                    //摄影监听
                    val images = arrayListOf<String>()
                    // Passes the paths of every bean that has a file, so the picker receives the
                    // current selection.
                    mAdapter.data.forEach {
                        val file = it.file
                        if (file != null) {
                            val absolutePath = file.absolutePath
                            images.add(absolutePath)
                        }
                    }
                    // Same paths and callback as the gallery path, but with 1 instead of 9. The
                    // result goes to iHandlerCallBack.onSuccess.
                    val option = mContext.getLeftGalleryConfig(1, images, iHandlerCallBack)
                    GalleryPick.getInstance().setGalleryConfig(option).openCamera(this@LifeCircleEditActivity)
                }

                override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                    ToastUtil.show("权限不足，无法访问相册文件")
                }

            })
        }

        btnSelPhoto.setOnClickListener {
            dialog.dismiss()
            //获取本地存储权限
            val build = Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            SoulPermission.getInstance().checkAndRequestPermissions(build, object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                    // Any exception while building the config or opening the picker is printed and
                    // swallowed. The sheet is already gone, so nothing opens.
                    try {
                        //照片选择监听
                        val images = arrayListOf<String>()
                        mAdapter.data.forEach {
                            val file = it.file
                            if (file != null) {
                                val absolutePath = file.absolutePath
                                images.add(absolutePath)
                            }
                        }
                        val option = mContext.getLeftGalleryConfig(9, images, iHandlerCallBack)
                        GalleryPick.getInstance().setGalleryConfig(option).open(this@LifeCircleEditActivity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                    ToastUtil.show("权限不足，无法访问相册文件")
                }

            })

        }

        // 取消按钮点击事件
        btnCancel.setOnClickListener {
            // Only closes the sheet; the grid is unchanged.
            dialog.dismiss()
        }
        dialog.show()
    }
}
