/*
 * Base for a header row shown as a page view. It inflates a subclass layout into itself, binds a
 * leanback adapter built from the subclass presenter to a horizontal grid, and passes selection
 * changes on to onChildViewHolderSelected2. It remembers the last focused descendant so that D-pad
 * up or down can bring focus back after the row has lost it. It also offers a view lookup cache
 * keyed by id, and most page-view callbacks either fall through to the interface defaults or do
 * nothing.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder

abstract class BaseHeadView :RelativeLayout,
    MainPageView {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so initView runs exactly once whichever constructor
     * is used.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // initView runs during construction, so subclass overrides of getLayoutId, initViews and
        // getPresenter execute before the subclass's own property initializers have run.
        initView(context)
    }

    var mArrayObjectAdapter: ArrayObjectAdapter? = null
    var mItemBridgeAdapter: ItemBridgeAdapter? = null
    var mGridView: HorizontalGridView? = null
    var mLayoutView: View? = null
    /**
     * Last descendant that took focus, recorded by requestChildFocus and read by
     * interruptKeyEvent.
     */
    private var focusedView: View? = null
    open val viewCache = mutableMapOf<Int, View>()

    abstract fun getPresenter(): Presenter?
    abstract fun onChildViewHolderSelected2( parent: RecyclerView?,  child: RecyclerView.ViewHolder?, position: Int, subposition: Int)
    abstract fun initViews()
    abstract fun getLayoutId(): Int

    /**
     * 初始化视图
     */
    private fun initView(context: Context?) {
        // With attachToRoot true the inflater returns this view itself, so mLayoutView is this
        // layout, which now holds the inflated children.
        mLayoutView = LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        // initViews must assign mGridView here; if it stays null, the adapter and selection
        // listener below are never attached.
        initViews()
        // The presenter is read only after initViews, so a subclass can create it there.
        mArrayObjectAdapter = ArrayObjectAdapter(getPresenter())
        mItemBridgeAdapter = ItemBridgeAdapter(mArrayObjectAdapter)
        mGridView?.adapter = mItemBridgeAdapter
        mGridView?.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener(){
            override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // The subclass hook is called after the base listener's own handling, with the
                // same positions.
                onChildViewHolderSelected2(parent, child, position, subposition)
            }
        })
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        // Acts only while no descendant has focus; key-up events and other keys fall through to
        // the interface default.
        if(event != null && !hasFocus()) {
            if(event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)){
                // Returns whether focus was taken, trying the last focused child first and
                // otherwise the subclass's default focus.
                return if (focusedView != null) {
                    focusedView?.requestFocus() ?: false
                } else{
                    requestDefaultFocus()
                }
            }
        }
        return super.interruptKeyEvent(event)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Called as focus moves among descendants, which keeps focusedView current; it is not
        // cleared when focus leaves this view.
        this.focusedView = focused
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    open fun findCachedViewById(id: Int): View? {
        // Only found views are stored, so a missing id is searched again on the next call; entries
        // stay until clearViewCache.
        var view = viewCache[id]
        if (view != null) {
            return view
        } else {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Always reports the page as ready.
     */
    override fun isPageReady(): Boolean = true

    override fun getTopMarginSpace(): Int = super.getTopMarginSpace()

    override fun isAllowShakeRight(): Boolean = super.isAllowShakeRight()

    abstract override fun requestDefaultFocus(): Boolean

    abstract override fun getFirstFocusView(): View?

    override fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        super.setAppLifeCycle(holder)
    }

    /**
     * The block builder, menu style and page UUID are all ignored by this base.
     */
    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    override fun setData(page: Page?, block: AutoBlock?) {
        super.setData(page, block)
    }

    override fun setData(page: Page?, suggest: AutoSuggest?) {
        super.setData(page, suggest)
    }

    override fun setData(page: Page?, suggest: AutoThemeSuggest?) {
        super.setData(page, suggest)
    }

    override fun setData(page: Page?, bean: ReservationDataBean?) {
        super.setData(page, bean)
    }

    abstract override fun setData(page: Page?)

    override fun setData(page: Page?, data: SensorAutoData?) {
        super.setData(page, data)
    }

    override fun setData(page: Page?, list: MutableList<TencentSubContent>?) {
        super.setData(page, list)
    }

    override fun setData(data: SensorAutoData?) {
        super.setData(data)
    }

    override fun setExtends(map: HashMap<*, *>?) {
        super.setExtends(map)
    }

    override fun setItemClickListener(listener: MainPageView.ItemClickListener?) {
        super.setItemClickListener(listener)
    }

    override fun setMenuStyle(style: PageConfig?) {
    }

    override fun setPageData(page: Page?, list: MutableList<Program>?) {
        super.setPageData(page, list)
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    companion object{
        /**
         * Simple name of BaseHeadView itself; subclasses log with this same value because
         * companion values are not overridden.
         */
        val TAG: String? = BaseHeadView::class.java.simpleName
    }
}
