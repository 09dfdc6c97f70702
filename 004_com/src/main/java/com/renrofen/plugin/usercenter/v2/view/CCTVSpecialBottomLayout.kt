/*
 * A FrameLayout bottom bar that shows one content item's poster, title and description next to a
 * selector. Clicking the selector opens that item's details page and then logs a tracking event.
 * setContent fills and reveals the views, clear() hides or empties them, and release() stops later
 * poster loads. Key events are passed to a shake helper before normal dispatch.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.playback.ActionRouter
import com.renrofen.utils.ShakeUtil
import tv.newtv.plugin.mainpage.R

class CCTVSpecialBottomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Replaced on every setContent call, even when content is null, and read only by the click
     * tracking.
     */
    var subContent=TencentSubContent()

    /**
     * Stays null until setContent gets a non-null content; a click before that routes with a null
     * id.
     */
    var contentId: String? = null

    var mTopView: View? = null
    var options: RequestOptions = RequestOptions().placeholder(R.drawable.block_poster_folder).error(R.drawable.block_poster_folder)
    /**
     * Set only by release(); once true, setContent returns before loading the poster.
     */
    var isDestory: Boolean = false

    init {
        initalized(attrs)
    }

    /**
     * Everything hidden here is made visible again by the next setContent with non-null content.
     */
    fun clear() {
        (findViewById<View>(R.id.program_image) as ImageView).visibility = View.INVISIBLE
        (findViewById<View>(R.id.title2) as TextView).text = ""
        (findViewById<View>(R.id.type_class_area) as TextView).text = ""
        (findViewById<View>(R.id.check) as SelectorView).visibility = View.INVISIBLE
        findViewById<View>(R.id.bg).visibility = View.INVISIBLE
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The selector is passed as the view whose focus edge is checked; the return value comes
        // only from the normal dispatch.
        ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(this,findViewById<View>(R.id.check) as SelectorView,event,false,true,false,true)
        return super.dispatchKeyEvent(event)
    }

    /**
     * 初始化
     */
    fun initalized(attrs: AttributeSet?) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls work.
        LayoutInflater.from(this.context).inflate(R.layout.cctv_special_bottom_layout, this, true)
        (findViewById<View>(R.id.check) as SelectorView).setOnClickListener {
            ActionRouter.dispatchPage(
                null,
                "OPEN_DETAILS",
                "TC",
                contentId,
                ""
            )
            // Navigation has already been dispatched, so a tracking exception is caught and
            // printed without affecting it.
            try {
                SensorIntelligentItemLog.trackTencentItemClick(context, subContent, "查看往期")
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    fun release(){
        isDestory=true
    }

    fun setContent(content: Content?,subContent:TencentSubContent) {
        this.subContent=subContent
        // Null content leaves all views and contentId as they were.
        if (content == null) {
            return
        } else {
            contentId = content.contentID
            (findViewById<View>(R.id.program_image) as ImageView).visibility = View.VISIBLE
            (findViewById<View>(R.id.title2) as TextView).text = ""
            (findViewById<View>(R.id.check) as SelectorView).visibility = View.VISIBLE
            findViewById<View>(R.id.bg).visibility = View.VISIBLE
            val programImage: ImageView? =
                findViewById<View>(R.id.program_image) as ImageView?
            if (programImage != null) {
                // After release() this returns before the title and description are set as well,
                // not just before the image load.
                if(isDestory)return
                // The shared options show the folder placeholder while loading and the same
                // drawable if the load fails.
                Glide.with(programImage).load(content.hImage).apply(options).into(programImage)
            }
            (findViewById<View>(R.id.title2) as TextView).text = content.title
            (findViewById<View>(R.id.type_class_area) as TextView).text = content.description
        }
    }
}
