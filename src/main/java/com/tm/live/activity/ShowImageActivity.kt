/*
 * Shows a swipeable full-screen gallery of album images passed in through the intent, opening at a
 * chosen index, and can let the user delete the image in view. The companion starter packs the
 * list, start index and delete flag into a Bundle. main reads them back, rejects a bad index, and
 * builds the ViewPager with one zoomable PhotoView per item. The page-change listener keeps
 * selected pointing at the visible item. After confirmation, deletion sends that item's id to the
 * server; on code 0 the id is posted as a sticky EventBus event and the screen closes.
 */
package com.tm.live.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.github.chrisbanes.photoview.PhotoView
import com.tm.live.R
import com.tm.live.bean.AlbumBean
import com.tm.live.glide.ImgLoader
import com.tm.live.http.HttpCallback
import com.tm.live.http.HttpUtil
import com.tm.live.utils.DialogUitl
import com.tm.live.utils.ToastUtil
import com.tm.live.utils.WordUtil

import kotlinx.android.synthetic.main.activity_show_image.*

import org.greenrobot.eventbus.EventBus

import qiu.niorgai.StatusBarCompat

class ShowImageActivity : AbsActivity(){

    companion object {

        private const val KEY_DATA = "KEY_DATA"
        private const val KEY_CURRENT = "KEY_CURRENT"
        private const val KEY_SHOW_DEL = "KEY_SHOW_DEL"

        /**
         * The list is copied into a new ArrayList because putParcelableArrayList needs one and the
         * caller may pass any List; current is not checked here, since main rejects an
         * out-of-range index.
         */
        fun starter(context: Context, list: List<AlbumBean>, current: Int, showDel: Boolean) {
            val intent = Intent(context, ShowImageActivity::class.java)
            val bundle = Bundle()
            val content = ArrayList<AlbumBean>()
            content.addAll(list)
            bundle.putParcelableArrayList(KEY_DATA, content)
            bundle.putInt(KEY_CURRENT, current)
            bundle.putBoolean(KEY_SHOW_DEL, showDel)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

    }

    /**
     * Start page index, read once from the extras in main.
     */
    private var current = 0;
    private val data: MutableList<AlbumBean> = ArrayList()
    /**
     * Item currently on screen, used by del_photo; null means deletion does nothing, and it is
     * cleared after a successful delete.
     */
    private var selected: AlbumBean? = null
    /**
     * Stays false until main reads the extra, so any menu built before then has no delete action.
     */
    private var showDel: Boolean = false

    override fun main() {
        //状态栏透明和间距处理
        StatusBarCompat.translucentStatusBar(this)
        // Missing extras fall back to index 0.
        current=intent?.extras?.getInt(KEY_CURRENT, 0)?:0;
        val list = intent?.extras?.getParcelableArrayList<AlbumBean>(KEY_DATA) ?: emptyList()
        data.addAll(list)
        // For example, with 3 items and current 3, 3 is not in 0..2, so the screen shows an error
        // and closes; the return keeps the code below from indexing data.
        if (data.isEmpty() || (current !in 0..(data.size - 1))) {
            ToastUtil.show(getString(R.string.txt_error))
            finish()
            return
        }
        tl_title_toolbar.run {
            title = ""; setSupportActionBar(this);
        }
        tl_title_toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        (tl_title_toolbar.layoutParams as RelativeLayout.LayoutParams).topMargin = getStatusBarHeight(mContext)
        tl_title_toolbar.requestLayout()

        vp_image_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Swiping to page 2 sets selected to data[2], so delete always targets the image
                // in view.
                selected = data[position]
            }

        })
        vp_image_content.adapter = object : PagerAdapter() {

            // Each page object is the PhotoView returned by instantiateItem, so an identity check
            // matches a view to its page.
            override fun isViewFromObject(view: View, o: Any): Boolean {
                return view == o
            }

            override fun getCount(): Int {
                return data.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                container.removeView(page as View?)
            }

            // A new PhotoView is built for each page with no reuse, and its image is loaded from
            // the item's img field.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = PhotoView(mContext)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                ImgLoader.display(data[position].img, imageView)
                container.addView(imageView)
                return imageView
            }

        }
        // Passing false jumps straight to the start page with no scroll animation.
        vp_image_content.setCurrentItem(current, false)
        // Set directly so that selected matches the first page shown before any swipe.
        selected = data[current]

        //显示删除
        showDel =intent?.extras?.getBoolean(KEY_SHOW_DEL, false) ?: false
        // Rebuilds the menu so that onCreateOptionsMenu runs again with showDel now read.
        invalidateOptionsMenu()//刷新菜单
    }

    /**
     * Returns true only after inflating the delete menu; in every other case it defers to the
     * superclass.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) {
            return super.onCreateOptionsMenu(menu)
        } else if (showDel) {
            menuInflater.inflate(R.menu.menu_show_album, menu)
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_delete -> {
                // Nothing is deleted until the user confirms, and both buttons dismiss the dialog.
                DialogUitl.confirmDialog_Vertical(mContext, WordUtil.getString(R.string.confirm_del), false, object : DialogUitl.Callback {
                    override fun confirm(dialog: Dialog?) {
                        del_photo()
                        dialog?.run { dismiss() }
                    }

                    override fun cancel(dialog: Dialog?) {
                        dialog?.run { dismiss() }
                    }

                }).show()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun del_photo() {
        selected?.run {
            // A toast shows the server message for any code, but only code 0 closes the screen;
            // any other code leaves the gallery open with selected unchanged.
            HttpUtil.photosdel(id, object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                    if (code == 0) {
                        // Sticky posting keeps the deleted id available to subscribers that
                        // register after this screen has closed.
                        EventBus.getDefault().postSticky(selected?.id)
                        finish()
                        selected = null
                    }
                    ToastUtil.show(msg)
                }
            })
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_show_image
    }

}
