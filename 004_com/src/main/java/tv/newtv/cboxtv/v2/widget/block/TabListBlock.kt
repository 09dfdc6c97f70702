/*
 * Shows a row of radio-button tabs above an EightBlock grid and fills the grid with the page
 * programs that belong to the selected group. setData builds the tabs from Page.groups. Focusing
 * or checking a tab calls onCheckedChanged, which runs filterPrograms and then updateBlockData to
 * refill the grid. interruptKeyEvent moves D-pad focus between the tab row and the grid, and
 * shakes the focused view when it reaches a horizontal edge. Item clicks get sensor analytics
 * added and are passed on to the item listener and the block builder. The block observes the host
 * lifecycle and drops its references on ON_DESTROY.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.renrofen.cms.bean.Group
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.details.CustomKeyEventHandle
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.utils.ShakeUtil

import org.json.JSONObject

import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.cboxtv.v2.widget.block.eight.OnItemListener
import tv.newtv.cboxtv.v2.widget.block.eightSeven.CellListener
import tv.newtv.plugin.mainpage.R

/**
 * 带tab的列表区块
 */

class TabListBlock(context: Context?, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr),
    Destroyable, CustomKeyEventHandle, MainPageView, CellListener,
    RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener,
    View.OnClickListener, OnItemListener, LifecycleObserver {


    /**
     * Both secondary constructors chain to the primary one, using null attributes and a default
     * style of 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Base for tab view ids: the tab at index i gets mBaseId + i, so every tab in the group has
     * its own id that checkedRadioButtonId can resolve.
     */
    private var mBaseId = 0x777
    private var tabGroup: RadioGroup? = null
    private var mGridView: EightBlock? = null
    private var tabContainer: View? = null

    private var mPageUUID: String? = ""

    private var mOnItemClickListener: MainPageView.ItemClickListener? =
        null

    /**
     * The page currently shown; setData compares its blockId to skip rebinding the same block.
     */
    private var mPage: Page? = null

    /**
     * Title of the tab that was filtered last; it is copied onto clicked programs and is empty
     * when the page has a single group.
     */
    private var tabTitle: String? = ""

    private var mPageConfig: PageConfig? = null

    private var mLifeCycle: Lifecycle? = null

    private var currGroupId: String? = ""

    private var mBlockBuilder: IBlockBuilder<*>? = null

    private var topicPosition = 0

    /**
     * Last focused descendant, recorded by the grid's focus callback, which requestUpFocusView
     * tries to restore.
     */
    private var currentView: View? = null

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // Disabling clipping lets child views draw outside this layout's bounds.
        clipChildren = false
        clipToPadding = false
        // The layout is inflated with this block as its parent, so the findViewById calls below
        // resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.tab_list_block, this, true)
        tabGroup = findViewById(R.id.tab_group)
        mGridView = findViewById(R.id.list_grid)
        mGridView?.setItemListener(this)
        tabContainer = findViewById(R.id.tab_group_container)
        tabGroup?.setOnCheckedChangeListener(this)
        mPageConfig?.let { mGridView?.setMenuStyle(it) }
    }


    override fun destroy() {

    }

    override fun setPageUUID(pageUUID: String?, blockId: String?, layoutCode: String?) {
        mPageUUID = pageUUID

    }

    fun setTopicPosition(topicPosition: Int) {
        this.topicPosition = topicPosition
    }

    /**
     * An empty list shows all programs unfiltered. Otherwise it adds one tab per group, checks the
     * first tab and filters by that tab's tag.
     */
    private fun createTabList(list: List<Group>) {
        if (list.isEmpty()) {
            updateBlockData(mPage?.programs)
            return
        }
        tabGroup?.let { tabGroups ->
            list.forEachIndexed { index, group ->
                val radioBtn = LayoutInflater.from(context)
                    .inflate(R.layout.module_title_list_item_tab, tabGroup, false) as RadioButton
                // Removing the button drawable hides the radio circle, so each tab shows only its
                // text.
                radioBtn.buttonDrawable = null
                radioBtn.onFocusChangeListener = this
                radioBtn.id = mBaseId + index
                radioBtn.setOnClickListener(this)
                // The tag holds the group id, which filterPrograms later uses to match
                // Program.groupId.
                radioBtn.tag = group.id
                radioBtn.text = group.name
                SensorDataSdk.getSensorTarget(context)?.dataStore?.put(group.id, group.name)

                tabGroups.addView(radioBtn)
            }
            val childAt = tabGroups.getChildAt(0)
            if (childAt is RadioButton) {
                childAt.isChecked = true
                currGroupId = list.get(0)?.id

                filterPrograms(childAt.tag as String, childAt.text)
                childAt.invalidate()
            }
        } ?: run {
            updateBlockData(mPage?.programs)
        }
    }

    /**
     * A page with the same blockId as the current one is ignored, and so is null when the current
     * page is also null. Otherwise the tabs and grid are cleared and rebuilt from the group count.
     * With more than one group the tabs are visible. With zero groups the tabs are hidden and
     * every program is shown. With exactly one group the tabs are hidden and only programs of that
     * group are shown. For example, three groups give three tabs with the first one checked.
     */
    override fun setData(page: Page?) {
        val dataId = page?.blockId
        if (dataId == this.mPage?.blockId) {
            TvLogHelper.debug("TabListBlock", "data not change,not reset it")
            return
        } else {
            TvLogHelper.debug("TabListBlock", "setData:page=$page")
            this.mPage = page
        }

        resetTabBlock()

        // If groups is null, nothing is bound after the reset.
        page?.apply {
            groups?.let { groups ->
                if (groups.size > 1) {
                    tabContainer?.visibility = View.VISIBLE
                    tabGroup?.visibility = View.VISIBLE
                    createTabList(groups)
                }else if (groups.isEmpty()) {
                    tabGroup?.visibility = View.GONE
                    tabContainer?.visibility = View.GONE
                    updateBlockData(mPage?.programs)
                }else{
                    tabGroup?.visibility = View.GONE
                    tabContainer?.visibility = View.GONE
                    currGroupId = groups.get(0)?.id
                    filterPrograms(groups[0].id,"")
                }
            }
        }
    }

    /**
     * Keeps only the programs whose groupId equals id. A null id matches programs whose groupId is
     * null.
     */
    private fun filterPrograms(id: String?, text: CharSequence) {
        tabTitle = text.toString()

        updateBlockData(mPage?.programs?.filter { it.groupId == id })
    }

    private fun updateBlockData(list: List<Program>?) {
        // The selection goes back to the first item before new data arrives, so a tab switch
        // starts at the top.
        mGridView?.setSelectPosition(0)
        mGridView?.setPageData(mPage, list)
    }

    /**
     * When tabs are visible, focus goes to the checked tab. The request is posted so it runs after
     * pending layout. When tabs are hidden, focus goes to the grid. Both return statements give
     * true.
     */
    override fun requestDefaultFocus(): Boolean {
        tabGroup?.let { tab ->
            if (tab.visibility == View.VISIBLE && tab.childCount > 0) {
                tabGroup?.findViewById<RadioButton>(tab.checkedRadioButtonId)?.let { focusView ->
                    focusView.post {
                        focusView.requestFocus()
                    }
                    return true
                }
            } else {
                mGridView?.requestFocus()
            }
        }
        return true
    }


    override fun setBlockBuilder(builder: IBlockBuilder<*>?) {
        mBlockBuilder = builder
    }

    override fun requestDefaultFocus(direction: Int): Boolean {
        return when (direction) {
            // Moving down into the block uses the same default focus as above.
            View.FOCUS_DOWN -> {
                requestDefaultFocus()
            }
            View.FOCUS_UP -> {
                findViewWithTag<View>("")?.requestFocus() ?: false
            }
            else -> false
        }
    }

    // 先尝试恢复上次记录的焦点，失败则走默认焦点
    fun requestUpFocusView(): Boolean {
        return if (currentView?.requestFocus() == true) {
            currentView?.requestFocus()!!
        } else {
            requestDefaultFocus()
        }
    }

    /**
     * Returns the checked tab when tabs are visible. Otherwise it returns the first child of the
     * tab group, or the block itself when there is none.
     */
    override fun getFirstFocusView(): View {
        tabGroup?.let {tab->
            if (tab.visibility == View.VISIBLE && tab.childCount > 0) {
                tab.findViewById<RadioButton>(tab.checkedRadioButtonId)?.let { focusView ->
                    return focusView
                }
            }
        }
        var view = tabGroup?.getChildAt(0)
        return view ?: this
    }

    /**
     * The grid reports focus changes here. findFocus returns null when no descendant holds focus.
     */
    override fun onFocusChange(mProgram: Any?, topicPosition: Int, hasFocus: Boolean) {
        currentView = this.findFocus()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Selection follows focus: moving the D-pad onto a tab checks it, and that switches the
        // grid content without a click.
        if (hasFocus && v is RadioButton) {
            tabGroup?.check(v.id)
        }
    }

    override fun setItemClickListener(listener: MainPageView.ItemClickListener?) {
        mOnItemClickListener = listener
    }

    override fun processOpenCell(mProgram: Program?) {

    }

    /**
     * Keys are mapped through SystemConfig's key mapper, and only ACTION_DOWN is handled. A true
     * result consumes the key. A false result lets the page handle it.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        var flag = false
        event ?: return flag

        val keyCode = SystemConfig.getKeyMapper().mapKeyEvent(event)
        if (KeyEvent.ACTION_DOWN == event.action) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left and right are judged inside whichever container holds focus: the tab
                    // row if it does, otherwise the grid.
                    val childPosition: ViewGroup? = if (tabGroup?.hasFocus() == true) tabGroup else mGridView
                    childPosition?.let {
                        if (it.hasFocus()) {
                            // Using the container as the search root limits FocusFinder to that
                            // container, so null means the focus is at its edge and the key is
                            // consumed with a shake.
                            val nextFocusLeft: View? = FocusFinder.getInstance().findNextFocus(it, it.findFocus(), View.FOCUS_LEFT)

                            if (null == nextFocusLeft) {
                                ShakeUtil.getInstance().startKeyHorizontalShake(it.findFocus(), event)
                                return true
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val childPosition: ViewGroup? = if (tabGroup?.hasFocus() == true) tabGroup else mGridView

                    childPosition?.let {
                        if (it.hasFocus()) {
                            val nextFocusRight: View? = FocusFinder.getInstance().findNextFocus(it, it.findFocus(), View.FOCUS_RIGHT)
                            if (null == nextFocusRight) {
                                ShakeUtil.getInstance().startKeyHorizontalShake(it.findFocus(), event)
                                return true
                            }
                        }
                    }

                }
                // Inside the block with tabs visible, pressing up in the grid resets the grid's
                // state and jumps to the checked tab. Pressing up while the tabs already hold
                // focus returns false, so the page can leave the block. From outside the block, up
                // focuses the grid.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (hasFocus()) {
                        if (tabGroup?.visibility == View.VISIBLE) {
                            if (tabGroup?.hasFocus() == false) {
                                mGridView?.apply {
                                    resetContentViewIsUpload()
                                }
                                tabGroup?.let {
                                    val checkedButton = it.findViewById<RadioButton>(it.checkedRadioButtonId)
                                    checkedButton?.requestFocus()
                                    return true
                                }
                            }
                        }
                    }else {
                        flag =  mGridView?.requestFocus() ?: false
                    }
                }



                // From outside the block, down enters at the checked tab when tabs are visible.
                // Inside the block, down moves from the tabs to the grid. Down within the grid
                // resets its state and returns false.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (!hasFocus()) {
                        if (tabGroup?.visibility == View.VISIBLE) {
                            tabGroup?.let {
                                it.findViewById<RadioButton>(it.checkedRadioButtonId)?.requestFocus()
                                return true
                            }
                        }
                    } else {
                        if (tabGroup?.hasFocus() == true) {
                            return mGridView?.requestFocus() ?: false
                        }
                        mGridView?.resetContentViewIsUpload()
                    }
                }
            }
        }
        return flag
    }

    /**
     * clearCheck calls this with -1, and findViewById then finds no button, so the isChecked guard
     * skips it. currGroupId is matched by tab text, while the programs are filtered by the tab's
     * tag.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        var radio = group?.findViewById<RadioButton>(checkedId)
        if (radio?.isChecked == true) {
            mPage?.groups?.forEach {
                if (TextUtils.equals(it.name, radio?.text)) {
                    currGroupId = it.id
                }
            }
            filterPrograms(radio.tag as String,radio.text)
        }
    }

    override fun onClick(v: View?) {
        // Clicking a tab moves focus into the grid.
        mGridView?.requestFocus()
    }

    override fun setMenuStyle(pageConfig: PageConfig) {
        mPageConfig = pageConfig
        mGridView?.setMenuStyle(pageConfig)
    }

    /**
     * Registering as an observer makes onDestroy run on the owner's ON_DESTROY event.
     */
    override fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        mLifeCycle = holder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    /**
     * Clears the references and unregisters the observer. After this, calls through mGridView
     * become no-ops because of the safe calls.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        currentView =null;
        mPageConfig = null
        mPageConfig = null
        mBlockBuilder =null
        mGridView = null
        mOnItemClickListener = null
        mLifeCycle?.run {
            this.removeObserver(this@TabListBlock)
            mLifeCycle = null
        }
    }

    private fun resetTabBlock() {
        // The check is cleared before the views are removed. clearCheck fires onCheckedChanged
        // with -1, which is ignored there.
        tabGroup?.clearCheck()
        tabGroup?.removeAllViews()
        mGridView?.clearData()

    }

    /**
     * Non-Program items are ignored. The current tab title is stamped onto the program before
     * reporting.
     */
    override fun onItemClick(mProgram: Any?, topicPosition: Int, position: Int) {
        var model: Program? = null
        if (mProgram is Program) {
            model = mProgram
        } else {
            return
        }
        model.tabTitle = tabTitle


        SensorDataSdk.getSensorTarget(context)?.apply {
            // Inside SpecialActivity, the topic fields are sent blank. Elsewhere they are filled
            // from the page.
            if ( context is SpecialActivity) {
                setPubValue(
                    SensorDataSdk.PubData("topicID", ""),
                    SensorDataSdk.PubData("topicName", ""),
                    SensorDataSdk.PubData("recommendPosition", ""),
                    SensorDataSdk.PubData("tacticMsg", ""),
                    SensorDataSdk.PubData("dataMsg", ""),
                    SensorDataSdk.PubData("masterplateid", ""),
                    SensorDataSdk.PubData("topicPosition", "")
                )
            } else {
                setPubValue(SensorDataSdk.PubData("topicID", mPage?.blockId)
                    , SensorDataSdk.PubData(
                        "topicName",
                        if (TextUtils.isEmpty(mPage?.blockImg))mPage?.blockTitle else mPage?.blockImg
                    )
                    , SensorDataSdk.PubData(
                        "recommendPosition",
                        if(TextUtils.isEmpty(model?.cellCode))  (position + 1).toString()  else model?.cellCode
                    )
                    , SensorDataSdk.PubData("tacticMsg", model?.tacticMsg)
                    , SensorDataSdk.PubData("dataMsg", model?.reportData)
                    , SensorDataSdk.PubData("masterplateid", mPage?.layoutCode)
                    , SensorDataSdk.PubData("topicPosition", findValue(
                    "topicPosition", "0"))
                )

                putValue("recommendPosition",if(TextUtils.isEmpty(model?.cellCode))  (position + 1).toString()  else model?.cellCode)
            }

            putValue("tacticMsg", model?.tacticMsg)
            putValue("dataMsg", model?.reportData)
            putValue("blockType",mPage?.blockType)
        }

        // Only pages with tabs pass the tab title to the next sensor event.
        if (mPage?.groups?.size ?: 0 > 1) {
            val obj = JSONObject()
            obj.put("tabTitle", tabTitle)
            SensorDataSdk.setNextSensorData(obj)

            model.tabTitle = tabTitle
        }

        // Handlers run in this order: item listener, poster-click upload, open cell, then the
        // special-subject log.
        mOnItemClickListener?.onItemClick(model)
        mBlockBuilder?.uploadOnPosterClick(
            mProgram,
            mPage?.blockId,
            mPage?.layoutCode,
            context
        )
        mBlockBuilder?.processOpenCell(mPage?.blockTitle, model)
        if (context is XBaseActivity) {
            context?.let {
                if ((it as XBaseActivity).isSpecial()) {

                    // This fallback applies only when cellCode is null. An empty cellCode is
                    // passed as it is, unlike the TextUtils.isEmpty check used above.
                    SensorDetailViewLog.uploadSpecialSubjectClickWithId(
                        it,
                        mProgram,
                        model.cellCode ?: (position + 1).toString()
                    )
                }

            }
        }
    }
}
