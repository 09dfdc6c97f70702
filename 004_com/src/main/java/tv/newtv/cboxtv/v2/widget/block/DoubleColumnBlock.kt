/*
 * A RelativeLayout that shows the first two programs of a Page side by side in two
 * StandardPosterView columns and hides any column that has no program. Block builder, menu style
 * and page are passed on to both columns, and default focus goes to the first column. The setData
 * overloads that take extra data, and the focus, key, shake, lifecycle, extends and click-listener
 * callbacks, do not touch the columns; they hand this view and their arguments to MainPageEvents.
 * Every constructor chains to the three-argument one, which calls init, so the column fields are
 * set before any setter runs.
 */
package tv.newtv.cboxtv.v2.widget.block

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
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.plugin.mainpage.R

class DoubleColumnBlock : RelativeLayout, MainPageView {
    constructor(context: Context?) : this(context, null)

    private var firstColumnView: StandardPosterView? = null
    private var secondColumnView: StandardPosterView? = null
    private var mRipple1: RippleView? = null
    private var mRipple2: RippleView? = null
    private var mPage: Page? = null
    /**
     * Turning off child and padding clipping lets the columns draw outside this layout's bounds.
     * The lookups below run on the inflated children.
     */
    private fun init(context: Context?) {
        clipChildren = false
        clipToPadding = false
        // With attachToRoot set to true, inflate returns this view, so root is this block.
        val root = LayoutInflater.from(context).inflate(R.layout.double_column_block, this, true)
        firstColumnView = root.findViewById(R.id.block_poster)
        secondColumnView = root.findViewById(R.id.block_poster2)
        // Each ripple is looked up inside its own column, so the same ri_ripple id gives two
        // separate views.
        mRipple1 =    firstColumnView?.findViewById<RippleView>(R.id.ri_ripple)
        mRipple2 = secondColumnView?.findViewById<RippleView>(R.id.ri_ripple)
    }

    /**
     * Needs block_poster to be in the inflated layout, because the !! throws if the first column
     * is null.
     */
    override fun getFirstFocusView(): View {
        return firstColumnView!!
    }

    /**
     * Returns false when the first column is missing or refuses focus.
     */
    override fun requestDefaultFocus(): Boolean {
        return firstColumnView?.requestFocus()?:false
    }


    /**
     * Both columns get the same builder, and it is also kept in mBlockBuilder.
     */
    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mBlockBuilder = blockBuilder
        firstColumnView?.setBlockBuilder(blockBuilder)
        secondColumnView?.setBlockBuilder(mBlockBuilder)

    }

    /**
     * The first two programs are set to recommendedType "2", which changes the Page's own Program
     * objects, and then each column gets the page and its program, in order. Index 0 fills the
     * first column and index 1 the second; later programs are ignored. For example, a page with
     * one program shows the first column and sets the second to GONE, and a null page hides both.
     * getOrNull keeps short lists from throwing.
     */
    override fun setData(page: Page?) {
        this.mPage = page
        page?.programs?.getOrNull(0)?.recommendedType = "2"
        page?.programs?.getOrNull(1)?.recommendedType = "2"
        firstColumnView?.setPage(page,null)
        firstColumnView?.setData(page?.programs?.getOrNull(0))
        secondColumnView?.setPage(page,null)
        secondColumnView?.setData(page?.programs?.getOrNull(1))
        firstColumnView?.visibility = if(page?.programs?.getOrNull(0)==null) View.GONE else  View.VISIBLE
        secondColumnView?.visibility = if(page?.programs?.getOrNull(1)==null) View.GONE else  View.VISIBLE
    }

    /**
     * Holds only the pageUUID from the last setPageUUID call; the dataUUId and pageId arguments
     * are dropped.
     */
    private var mPageUUID:String?= ""

    override fun setMenuStyle(style: PageConfig?) {
        firstColumnView?.setMenuStyle(style)
        secondColumnView?.setMenuStyle(style)
    }

    override fun setPageUUID(pageUUID: String?, dataUUId: String?, pageId: String?) {
       mPageUUID = pageUUID
    }

    private var mBlockBuilder: IBlockBuilder<*>? = null

    val mHandler= Handler()

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * This is the only constructor that calls init; the other two reach it through this(...).
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * The block counts as ready only while MainPageEvents reports no data loading for it.
     */
    override fun isPageReady(): Boolean {
       return !MainPageEvents.isDataLoading(this)
    }

    override fun getTopMarginSpace(): Int {
        return MainPageEvents.getDefaultIndex(this)
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        return MainPageEvents.interceptKeyEvent(this,event)
    }

    override fun isAllowShakeRight(): Boolean {
        return MainPageEvents.isShakeEnabled(this)
    }

    override fun setAppLifeCycle(lifeCycle: LifecycleStoreHolder?) {
        MainPageEvents.bindAppLifeCycle(this,lifeCycle)
    }

    /**
     * This overload and the ones below it only forward to MainPageEvents; neither column is
     * updated.
     */
    override fun setData(page: Page?, autoBlock: AutoBlock?) {
        MainPageEvents.reportAutoBlock(this,page, autoBlock)
    }

    override fun setData(page: Page?, autoSuggest: AutoSuggest?) {
        MainPageEvents.reportAutoSuggest(this,page, autoSuggest)
    }

    override fun setData(page: Page?, autoThemeSuggest: AutoThemeSuggest?) {
        MainPageEvents.reportAutoThemeSuggest(this,page, autoThemeSuggest)
    }

    override fun setData(page: Page?, reservationBean: ReservationDataBean?) {
        MainPageEvents.reportReservation(this,page, reservationBean)
    }

    override fun setData(page: Page?, sensorAutoData: SensorAutoData?) {
        MainPageEvents.reportSensorAuto(this,page, sensorAutoData)
    }

    override fun setData(page: Page?, stringArrayList: List<TencentSubContent>?) {
        MainPageEvents.reportPageBlocks(this,page, stringArrayList)
    }

    override fun setData(json: SensorAutoData?) {
        MainPageEvents.reportSensorData(this,json)
    }

    override fun setExtends(que: HashMap<*, *>?) {
        MainPageEvents.applyExtends(this,que)
    }

    override fun setItemClickListener(itemClickLister: MainPageView.ItemClickListener?) {
        MainPageEvents.bindItemClickListener(this,itemClickLister)
    }

    override fun setPageData(page: Page?, programUUIDs: List<Program>?) {
        MainPageEvents.reportPagePrograms(this,page, programUUIDs)
    }
    companion object{
        const val TAG = "DoubleColumnBlock"
    }

}
