/*
 * Wraps an EightBlock in a RelativeLayout and exposes it as a MainPageView. Construction inflates
 * a layout (feed_column_block unless the EightBlock_list_item_layout attribute names another) and
 * keeps the EightBlock with id layout_list. The block builder, page data and menu style are passed
 * on to that inner EightBlock. Focus goes to the inner block. Readiness, key interception,
 * lifecycle, extends, click listeners and every two-argument data callback are handed to
 * MainPageEvents together with this view.
 */
package tv.newtv.cboxtv.v2.widget.block.feedblock

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.plugin.mainpage.R

class FeedFlowColumnBlock @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MainPageView {
    /**
     * Starts as "281", but once a context is present it is overwritten by the attribute read in
     * init, which gives null when the tag-code attribute is absent.
     */
    private var code:String? = "281"
    private var mBdListLayout = 0
    /**
     * Layout inflated into this view; it must contain an EightBlock with id layout_list.
     */
    private var mItemLayout = R.layout.feed_column_block
    private var mPage: Page? = null
    private var mEightBlock: EightBlock? = null
    private var mPageUUID: String? = ""

    private var mBlockBuilder: IBlockBuilder<*>? = null
    private var firstColumnView: StandardPosterView? = null
    private var secondColumnView: StandardPosterView? = null
    private var thirdColumnView: StandardPosterView? = null
    private var fourColumnView: StandardPosterView? = null

    private var viewList:MutableList<StandardPosterView> = ArrayList<StandardPosterView>()

    val mHandler: Handler = Handler()

    /**
     * Runs during construction, so mEightBlock is already assigned before any MainPageView setter
     * can be called.
     */
    init {
        init(context, attrs)
    }

    @SuppressLint("MissingInflatedId")
    private fun init(context: Context?, attrs: AttributeSet?) {
        // Turning off child and padding clipping lets inner posters draw beyond this layout's
        // bounds.
        clipChildren = false
        clipToPadding = false
        // With a null context there is no TypedArray, so the default layout and the initial code
        // value are kept.
        val array = context?.obtainStyledAttributes(attrs, R.styleable.EightBlock)
        array?.let {
            mItemLayout = it.getResourceId(R.styleable.EightBlock_list_item_layout,
                    R.layout.feed_column_block)
            code = it.getString(R.styleable.EightBlock_list_item_tag_code)
            mBdListLayout = it.getResourceId(R.styleable.EightBlock_bd_list_item_layout, 0)
            // TypedArray must be recycled once its values are read; nothing reads it afterwards.
            it.recycle()
        }

        // With attachToRoot true the inflated views become children of this layout, and the
        // returned view is this layout itself.
        val view = LayoutInflater.from(context).inflate(mItemLayout , this, true)
        // The non-null cast throws during construction if the chosen layout has no layout_list
        // view, so a custom list_item_layout must provide one.
        mEightBlock = view.findViewById(R.id.layout_list) as EightBlock
    }

    override fun getFirstFocusView(): View {
        // Safe to dereference because construction either assigns mEightBlock or throws.
        return mEightBlock!!
    }

    override fun requestDefaultFocus(): Boolean {
        // Gives false when there is no inner block or when it refuses focus.
        return mEightBlock != null && mEightBlock!!.requestFocus()
    }

    override fun setBlockBuilder(builder: IBlockBuilder<*>?) {
        // The builder is stored even when no inner block exists to receive it.
        mBlockBuilder = builder
        if(mEightBlock != null){
            mEightBlock!!.setBlockBuilder(builder)
        }
    }

    override fun setData(page: Page?) {
        mPage = page
        if (mEightBlock != null) {
            mEightBlock!!.setData(page)
        }
    }

    override fun setMenuStyle(pageStyle: PageConfig?) {
        if (mEightBlock != null) {
            mEightBlock!!.setMenuStyle(pageStyle)
        }
    }

    override fun setPageUUID(pageUUID: String?, blockCode: String?, viewCode: String?) {
        mPageUUID = pageUUID
    }

    /**
     * The page counts as ready only while MainPageEvents reports no loading for this view.
     */
    override fun isPageReady(): Boolean {
        return !MainPageEvents.isDataLoading(this)
    }

    override fun getTopMarginSpace(): Int {
        return MainPageEvents.getDefaultIndex(this)
    }

    override fun interruptKeyEvent(keyCode: KeyEvent?): Boolean {
        return MainPageEvents.interceptKeyEvent(this, keyCode)
    }

    override fun isAllowShakeRight(): Boolean {
        return MainPageEvents.isShakeEnabled(this)
    }

    override fun setAppLifeCycle(appLifeCycle: LifecycleStoreHolder?) {
        MainPageEvents.bindAppLifeCycle(this , appLifeCycle)
    }

    /**
     * These overloads do not touch the inner EightBlock; each one reports its data through the
     * matching MainPageEvents call.
     */
    override fun setData(data: Page?, block: AutoBlock?) {
        MainPageEvents.reportAutoBlock(this , data , block)
    }

    override fun setData(data: Page?, suggest: AutoSuggest?) {
        MainPageEvents.reportAutoSuggest(this, data, suggest)
    }

    override fun setData(data: Page?, suggest: AutoThemeSuggest?) {
        MainPageEvents.reportAutoThemeSuggest(this, data, suggest)
    }

    override fun setData(data: Page?, reservationDataBean: ReservationDataBean?) {
        MainPageEvents.reportReservation(this, data, reservationDataBean)
    }

    override fun setData(data: Page?, sensorAutoData: SensorAutoData?) {
        MainPageEvents.reportSensorAuto(this, data, sensorAutoData)
    }

    override fun setData(data: Page?, els: List<TencentSubContent>?) {
        MainPageEvents.reportPageBlocks(this, data, els)
    }

    override fun setData(data: SensorAutoData?) {
        MainPageEvents.reportSensorData(this, data)
    }

    override fun setExtends(mapExtends: HashMap<*, *>?) {
        MainPageEvents.applyExtends(this, mapExtends)
    }

    override fun setItemClickListener(itemClickListener: MainPageView.ItemClickListener?) {
        MainPageEvents.bindItemClickListener(this, itemClickListener)
    }

    override fun setPageData(data: Page?, el: List<Program>?) {
        MainPageEvents.reportPagePrograms(this, data, el)
    }


    companion object {
        const val TAG = "FeedFlowColumnBlock"
    }
}
