/*
 * A search input keyboard view with three selectable layouts: a T9 grid, a full grid of letters
 * and digits, and a "clever" grid that is shown only when mOpenClever equals "11". Each layout
 * appends keys into mInputStr, either directly or through the PopUpController and FloatWindow
 * pop-ups. After each change, dispatchKeyChange pushes the text to the OnReturnInputString
 * listener, the popup filter and the input TextView. The chosen tab is stored in a named store,
 * restored in initKeyBoard, and reported to the sensor SDK. dispatchKeyEvent and findNextFocus
 * steer D-pad focus between tabs, keyboards, the delete button and the recommendation poster.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cboxtv.plugin.search.listener.OnReturnInputString
import com.renrofen.cboxtv.plugin.search.utils.KeyBoardSugUtils
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil
import com.renrofen.cboxtv.plugin.search.view.AlertDialog
import com.renrofen.cboxtv.plugin.search.view.ButtonGridLayout
import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.BlockBuilderV2
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.views.BlockPosterView
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class SearchViewKeyboard : RelativeLayout, View.OnClickListener, View.OnFocusChangeListener,
    PopUpController.CallBack, SlidMenu.ISlide {
    private val TAG = "SearchViewKeyboard"
    /**
     * Built in initView by joining the base URL looked up for "AI_SEARCH_ KEYBOARD" with the
     * stored "openClever" config (default "0"); the clever tab and board are shown only when the
     * joined result equals "11".
     */
    private var mOpenClever: String? = null
    /**
     * Filled in initKeyBoard with one single-character string per character of EG_UPPER, so it
     * holds 36 entries; nothing in this class reads it back.
     */
    val numList: MutableList<String> = ArrayList()
    /**
     * The typed query. 1024 is only the initial capacity: the 30-character limit is applied in
     * appendKeyChange, while delete and clear in onClick edit the buffer directly.
     */
    private val mInputStr = StringBuilder(1024)
    var textView: TextView? = null
        private set
    private var mBtnClear: View? = null
    private var mBtnDelete: View? = null
    private var mT9KeyboardView: ButtonGridLayout? = null
    private var mAllKeyboardView: ButtonGridLayout? = null
    private var mCleverKeyboardView: ButtonGridLayout? = null
    /**
     * Updated by requestChildFocus on every focus move inside this view, so defaultFocusView can
     * return to the last focused child.
     */
    private var lastFocusView: View? = null
    private var mFloatWindow: FloatWindow? = null
    private var mRecommendView: BlockPosterView? = null
    private var mRootView: View? = null
    private var onReturnInputString: OnReturnInputString? = null
    /**
     * Called from the delayed focus tasks in initKeyBoard once a keyboard holds focus, so the
     * inflated root, made focusable in initView, no longer competes for focus.
     */
    private fun clearRootFocus() {
        if (null != mRootView) {
            mRootView!!.isFocusable = false
        }
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * 初始化view
     */
    private fun initView(context: Context) {
        // The two parts are concatenated as strings, so the "11" checks compare the whole joined
        // text.
        mOpenClever = BootGuide.getBaseUrl("AI_SEARCH_ KEYBOARD") +
                StorageManager.getConfig().getString("openClever", "0")
        TvLogHelper.debug(TAG, "initView openClever =  $mOpenClever")
        clipChildren = false
        clipToPadding = false
        val view = LayoutInflater.from(context)
            .inflate(R.layout.newtv_search_keyboard, this)
        // Inflating with this as parent returns this view itself, so mRootView and the focus
        // request below act on the keyboard container until clearRootFocus runs.
        mRootView = view
        view?.let {
            it.isFocusable = true
            it.requestFocus()
        }
        // Must exist before initKeyBoard, because the T9 generator's clicks call
        // popController.show; its declaration further down uses a null initializer, which runs
        // before any constructor body, so this assignment is kept.
        popController = PopUpController(R.layout.layout_search_sub_btn, this)
        initUI()
        initKeyBoard()
        initData()
    }

    private fun initUI() {
        val radioGroup = findViewById<RadioGroup>(R.id.button_group)
        // Each checked change updates the visible keyboard and persists the tab through
        // saveTabStatus; an unknown id falls back to T9.
        radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.item_t9 -> {
                    saveTabStatus(TAB_T9)
                }
                R.id.item_all_key -> {
                    saveTabStatus(TAB_KEY_ALL)
                }
                R.id.item_clever_key -> {
                    saveTabStatus(TAB_KEY_CLEVER)
                }
                else -> {
                    saveTabStatus(TAB_T9)
                }
            }
        }
        mBtnClear = findViewById(R.id.btn_clear)
        mBtnDelete = findViewById(R.id.btn_delete)
        mBtnClear?.setOnClickListener(this)
        mBtnClear?.onFocusChangeListener = this
        mBtnDelete?.setOnClickListener(this)
        mBtnDelete?.onFocusChangeListener = this
        textView = findViewById<View>(R.id.txt_input) as TextView
        setHintText()
        mRecommendView = findViewById(R.id.recommend_layout)
        val mCleverKey = findViewById<View>(R.id.item_clever_key)
        val mT9Key = findViewById<View>(R.id.item_t9)
        val mAllKey = findViewById<View>(R.id.item_all_key)
        mT9Key?.onFocusChangeListener = this
        mAllKey?.onFocusChangeListener = this
        mCleverKey?.onFocusChangeListener = this
        // With clever disabled, the clever tab is hidden and the other two tabs are widened to
        // fill its place.
        if (mOpenClever == "11") {
            mCleverKey?.visibility = VISIBLE
        } else {
            removeCleverBoard(radioGroup, mCleverKey, mT9Key, mAllKey)
        }
    }

    private fun setHintText() {
        textView?.apply {
            // The hint has 11 characters. The spans alternate two colors over ranges 0–5, 5–8, 8–9
            // and 9–11, so "首字母" (5–7) and "全拼" (9–10) take the second color.
            val builder = SpannableStringBuilder("请输入内容首字母或全拼")
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#80E5E5E5")),
                0,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#E5E5E5E5")),
                5,
                8,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#80E5E5E5")),
                8,
                9,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#E5E5E5E5")),
                9,
                11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            hint = builder
        }
    }

    private fun removeCleverBoard(
        radioGroup: RadioGroup,
        mCleverKey: View?,
        mT9Key: View,
        mAllKey: View
    ) {
        // Only the two visible tab widths are reset to the width_258px dimension; the RadioGroup
        // argument is not used here.
        mCleverKey?.visibility = GONE
        val layoutParams = mT9Key.layoutParams
        layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_258px)
        val layoutParams1 = mAllKey.layoutParams
        layoutParams1.width = resources.getDimensionPixelOffset(R.dimen.width_258px)
        mT9Key.layoutParams = layoutParams
        mAllKey.layoutParams = layoutParams1
    }

    private fun initKeyBoard() {
        // Walks EG_UPPER one index at a time, e.g. i = 0 gives "A" and i = 35 gives "0".
        run {
            var i = 0
            val imax = EG_UPPER.length
            while (i < imax) {
                numList.add(EG_UPPER.substring(i, i + 1))
                i++
            }
        }
        mAllKeyboardView = findViewById(R.id.rv_key_board)
        mT9KeyboardView = findViewById(R.id.fl_container)
        mCleverKeyboardView = findViewById(R.id.bg_clever_key_board)
        if (mOpenClever == "11") {
            mCleverKeyboardView?.visibility = VISIBLE
        } else {
            mCleverKeyboardView?.visibility = GONE
        }
        val width = context.resources.getDimensionPixelSize(R.dimen.width_188px)
        // A square pop-up, width_188px on each side, used by the clever keyboard; when shown it
        // moves focus to its key_center cell, so D-pad keys then reach it first through
        // dispatchKeyEvent.
        mFloatWindow = FloatWindow(
            context, width, width, EG_UPPER, this,
            R.layout.float_search_layout,
            object : FloatWindowListener {
                override fun onShow() {
                    mFloatWindow?.findViewById<View>(R.id.key_center)?.requestFocus()
                }

                override fun onDismiss() {
                }
            }
        )
        // All five pop-up cells report to this view's onClick, which dismisses the pop-up and
        // hands the chosen text to the clever keyboard.
        val ids = intArrayOf(
            R.id.key_center,
            R.id.key_top, R.id.key_bottom, R.id.key_left, R.id.key_right
        )
        var i = 0
        while (i < ids.size) {
            mFloatWindow?.setOnClickListener(ids[i], this)
            i++
        }
        // The full keyboard returns no custom holder and supplies each key's text from EG_UPPER; a
        // click appends that single character.
        mAllKeyboardView?.addItemGenerator(object :
            ButtonGridLayout.ItemGenerator<ButtonGridLayout.GridViewHolder> {
            override fun onCreateHolder(position: Int, parent: ViewGroup?): ButtonGridLayout.GridViewHolder? {
                return null
            }

            override fun getItemText(position: Int): String {
                return EG_UPPER.substring(position, position + 1)
            }

            override fun onItemClick(
                position: Int,
                holder: ButtonGridLayout.GridViewHolder?,
                target: View?
            ) {
                val str = EG_UPPER.substring(position, position + 1)
                appendKeyChange(str)
            }

            override fun onItemFocusChange(view: View, focus: Boolean) {
                if (focus) {
                    onItemGetFocus(view)
                } else {
                    onItemLoseFocus(view)
                }
            }

            // Index 14 of EG_UPPER is "O", so the full keyboard first focuses that key.
            override fun getDefaultPosition(): Int {
                return 14
            }
        })
        // Each T9 cell is inflated from keyboard_t9_item_layout, with its digit title and letter
        // subtitle taken by position from getItemTitle and getItemSubTitle.
        mT9KeyboardView?.addItemGenerator(object :
            ButtonGridLayout.ItemGenerator<T9ViewHolder?> {
            override fun onCreateHolder(position: Int, parent: ViewGroup?): T9ViewHolder {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.keyboard_t9_item_layout,
                    parent, false
                )
                return T9ViewHolder(
                    view,
                    getItemTitle(position), getItemSubTitle(position)
                )
            }

            override fun onItemFocusChange(view: View, focus: Boolean) {
                if (focus) {
                    onItemGetFocus(view)
                } else {
                    onItemLoseFocus(view)
                }
            }

            override fun onItemClick(
                position: Int, holder: T9ViewHolder?,
                target: View?
            ) {
                // A T9 click does not type anything itself; it opens the popController on the cell
                // with its title and subtitle, and the chosen key comes back through
                // onItemClick(key).
                popController?.show(holder?.itemView, holder?.title, holder?.subTitle)
            }

            // Position 4 is the cell titled "5" with subtitle "JKL".
            override fun getDefaultPosition(): Int {
                return 4
            }
        })
        mCleverKeyboardView?.addItemGenerator(object :
            ButtonGridLayout.ItemGenerator<ButtonGridLayout.GridViewHolder> {
            override fun onCreateHolder(position: Int, parent: ViewGroup?): ButtonGridLayout.GridViewHolder? {
                return null
            }

            override fun getItemText(position: Int): String {
                return EG_UPPER.substring(position, position + 1)
            }

            override fun onItemClick(
                position: Int,
                holder: ButtonGridLayout.GridViewHolder?,
                target: View?
            ) {
                val str = EG_UPPER.substring(position, position + 1)
                appendKeyChange(str)
                // Called after appendKeyChange, so the suggestion lookup in setFloatWindowShow
                // already sees the key just pressed.
                setFloatWindowShow(str, target)
            }

            override fun onItemFocusChange(view: View, focus: Boolean) {
                if (focus) {
                    onItemGetFocus(view)
                } else {
                    onItemLoseFocus(view)
                }
            }

            override fun getDefaultPosition(): Int {
                return 14
            }
        })

        // Restores the stored tab. Checking a radio button fires the group listener, which calls
        // saveTabStatus, but only if the checked id changes. The T9 branch therefore also calls
        // saveTabStatus directly, and each branch moves focus into its keyboard after 200 ms, then
        // clears root focus.
        val interfaceTAB = interfaceTAB
        if (!TextUtils.isEmpty(interfaceTAB)) {
            if (TextUtils.equals(interfaceTAB, TAB_T9)) {
                val radioButton = this.findViewById<RadioButton>(R.id.item_t9)
                radioButton?.isChecked = true
                saveTabStatus(TAB_T9)
                mT9KeyboardView?.postDelayed({
                    mT9KeyboardView?.requestDefaultFocus()
                    clearRootFocus()
                }, 200)
            } else if (TextUtils.equals(interfaceTAB, TAB_KEY_ALL)) {
                val radioButton = this.findViewById<RadioButton>(R.id.item_all_key)
                radioButton?.isChecked = true
                mAllKeyboardView?.postDelayed({
                    mAllKeyboardView?.requestDefaultFocus()
                    clearRootFocus()
                }, 200)
            } else if (TextUtils.equals(interfaceTAB, TAB_KEY_CLEVER)) {
                // A stored clever tab while clever is disabled falls back to the full keyboard, so
                // focus never goes to a hidden board.
                if (mOpenClever != "11") {
                    val radioButton = this.findViewById<RadioButton>(R.id.item_all_key)
                    radioButton?.isChecked = true
                    mAllKeyboardView?.postDelayed({
                        mAllKeyboardView?.requestDefaultFocus()
                        clearRootFocus()
                    }, 200)
                } else {
                    val radioButton = this.findViewById<RadioButton>(R.id.item_clever_key)
                    radioButton?.isChecked = true
                    mCleverKeyboardView?.postDelayed({
                        mCleverKeyboardView?.requestDefaultFocus()
                        clearRootFocus()
                    }, 200)
                }
            }
        }
    }

    private fun initData() {}
    fun hideRecommendContentView() {
        mRecommendView?.visibility = View.GONE
    }

    /**
     * Shows the recommendation poster and binds program and page to it through a PosterItem using
     * cell code "cell_001_1" at position 0; it does nothing when recommend_layout is absent from
     * the layout.
     */
    fun showRecommendContentView(
        page_num: Int,
        viewModelStore: LifecycleStoreHolder,
        program: Program,
        page: Page,
        focusEdgeConfig: FocusEdgeConfig?
    ) {
        TvLogHelper.debug(TAG, "showRecommendContentView-显示推荐位view")
        val recommendView = mRecommendView
        if (null != recommendView) {
            recommendView.visibility = View.VISIBLE
            val item = UniversalViewHolderV2.PosterItem(
                recommendView,
                0,
                "cell_001_1",
                BlockBuilderV2(context, viewModelStore, null)
            )
            val config = PageConfig(
                page_num,
                "1",
                focusEdgeConfig,
                FocusStyleHelper.toFocusStyle(page)
            )
            item.mItemView?.visibility = View.VISIBLE
            item.update(
                program,
                page,
                "cell_001_1",
                "",
                0,
                false,
                config,
                viewModelStore,
                true,
                false,
                ArrayList<Any>()
            )
        }
    }

    /**
     * Rejects the key with a toast once the buffer holds MAX_WORDS_LENGTH characters: with 29
     * characters one more key is accepted, reaching 30, and the next is refused without notifying
     * anyone.
     */
    fun appendKeyChange(key: String) {
        if (mInputStr.length >= SearchViewKeyboard.MAX_WORDS_LENGTH) {
            ToastUtil.showToastText(context, "最多只能输入30个字符")
            return
        }
        mInputStr.append(key)
        dispatchKeyChange()
    }

    override fun onClick(v: View) {
        // Instrumentation enter and exit calls bracket the handler; the early return below calls
        // exit itself so each enter stays paired.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.btn_delete -> {
                val length = mInputStr.length
                if (length > 0) {
                    mInputStr.deleteCharAt(length - 1)
                }
            }
            R.id.btn_clear -> {
                mInputStr.delete(0, mInputStr.length)
            }
            // A click on a float-window cell hands its text, upper-cased, to the clever keyboard
            // instead of appending to mInputStr here; an empty cell leaves the pop-up open and
            // ends the click.
            R.id.key_center, R.id.key_left, R.id.key_right, R.id.key_top, R.id.key_bottom -> if (v is TextView) {
                val content = v.text?.toString()
                if (content.isNullOrEmpty()) {
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }

                mFloatWindow?.dismiss()
                mCleverKeyboardView?.notifyButton(content.toUpperCase())
            }
        }
        // Every branch, including a pop-up cell click, ends by refreshing the text and notifying
        // listeners, even when the buffer is unchanged.
        textView?.text = mInputStr.toString()
        textView?.setTextColor(Color.parseColor("#ffffff"))
        dispatchKeyChange()
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            onItemGetFocus(v)
        } else {
            onItemLoseFocus(v)
        }
    }

    /**
     * Scales the view up to 1.1 about its center over 150 ms, starting from its current scale;
     * fillAfter keeps the enlarged size after the animation ends.
     */
    private fun onItemGetFocus(v: View?) {
        v?.let {
            val scaleAnimation = ScaleAnimation(
                it.scaleX, 1.1f, it.scaleY, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            scaleAnimation.fillAfter = true
            scaleAnimation.setDuration(150)
            it.startAnimation(scaleAnimation)
        }
    }

    /**
     * Mirror of onItemGetFocus: animates back to scale 1.0 about the center and holds it there.
     */
    private fun onItemLoseFocus(v: View?) {
        v?.let {
            val scaleAnimation = ScaleAnimation(
                it.scaleX, 1.0f, it.scaleY, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            scaleAnimation.fillAfter = true
            scaleAnimation.setDuration(150)
            it.startAnimation(scaleAnimation)
        }
    }

    /**
     * The single place the current text goes out: the listener gets the full string, the popup
     * filters on it, and the input view shows it in white.
     */
    fun dispatchKeyChange() {
        if (onReturnInputString != null) {
            onReturnInputString!!.onReturnInputString(mInputStr.toString())
        }
        textView?.setTextColor(Color.WHITE)
        if (popController != null) {
            popController!!.setFilterKey(mInputStr.toString())
        }
        textView?.text = mInputStr.toString()
    }

    /**
     * Order matters: the visible float window gets each key first, then back keys and other keys
     * that KeyUtil does not allow to be interrupted, then D-pad up and down focus moves; anything
     * not handled goes to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = SystemConfig.getInstance().getKeyCode(event)
        //当悬浮框显示时，优先传递给悬浮框
        if (mFloatWindow != null && mFloatWindow!!.isShow()) {
            if (mFloatWindow!!.dispatchKeyEvent(event)) {
                return true
            }
        }

        //返回键的时候，若已有输入内容，将焦点矫正到删除按钮上面，其他健，直接通知系统处理
        if (!KeyUtil.isAllowInterrupt(event)) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (action) {
                    KeyEvent.KEYCODE_BACK -> {
                        val hasClearFocus = mBtnClear != null && mBtnClear!!.hasFocus()
                        val hasDeleteFocus = mBtnDelete != null && mBtnDelete!!.hasFocus()
                        // Back with text entered and focus elsewhere moves focus to the delete
                        // button and consumes the key; a second back, now on delete or clear, goes
                        // to the default dispatch.
                        if (!hasClearFocus && !hasDeleteFocus && !TextUtils.isEmpty(
                                mInputStr
                            )
                        ) {
                            requestDeleteFocus()
                            return true
                        }
                    }
                }
            }
            return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            // findFocus returns the focused descendant, so the ids checked below are those of the
            // tab buttons or the recommendation poster.
            val currentFocus = this.findFocus()
            //当按键为上键的时候，焦点在tab上则移到对应的键盘，焦点在推荐位上则矫正到当前tab上面
            if (action == KeyEvent.KEYCODE_DPAD_UP) {
                when (currentFocus?.id) {
                    R.id.item_t9 -> {
                        mT9KeyboardView?.requestDefaultFocus()
                        return true
                    }
                    R.id.item_all_key -> {
                        mAllKeyboardView?.requestDefaultFocus()
                        return true
                    }
                    R.id.item_clever_key -> {
                        mCleverKeyboardView?.requestDefaultFocus()
                        return true
                    }
                    R.id.recommend_layout -> {
                        return keyTabRequestFocus()
                    }
                }
            } else if (action == KeyEvent.KEYCODE_DPAD_DOWN) {
                //当按键为下健的时候，根据当前tab获取不同的按键，并执行不同的操作
                //1.如果当前按键为T9或全键盘，则将焦点信息传递给推荐位上面
                if (currentFocus?.id == R.id.item_t9 || currentFocus?.id == R.id.item_all_key) {
                    mRecommendView?.requestFocus()
                    return true
                }

                //2.如果当前焦点在键盘主区域上面，且主区域无下一个焦点，则将焦点矫正到对应的tab上面
                val child = this.focusedChild
                if (child is ButtonGridLayout) {
                    if (!child.hasNextFocus(FOCUS_DOWN)) {
                        return keyTabRequestFocus()
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Reports whether a next focus exists in direction: the shown float window is asked first, and
     * down from the T9 or full tab counts as found, since dispatchKeyEvent sends it to the poster.
     */
    override fun findNextFocus(direction: Int): Boolean {
        //当悬浮框显示时，优先传递给悬浮框
        if (mFloatWindow != null && mFloatWindow!!.isShow()) {
            if (mFloatWindow!!.findNextFocus(direction) != null) {
                return true
            }
        }
        val currentFocus = this.findFocus()
        if (direction == FOCUS_DOWN &&
            (currentFocus?.id == R.id.item_t9 || currentFocus?.id == R.id.item_all_key)
        ) {
            return true
        }
        return FocusFinder.getInstance().findNextFocus(this, this.findFocus(), direction) != null
    }

    /**
     * 根据当前tab状态来矫正焦点
     */
    private fun keyTabRequestFocus(): Boolean {
        // Focuses the tab button named by the stored tab and always returns true, so the key is
        // consumed even if the stored value matches none of the three tabs.
        when (interfaceTAB) {
            SearchViewKeyboard.TAB_KEY_ALL -> {
                this.findViewById<View>(R.id.item_all_key)?.requestFocus()
            }
            SearchViewKeyboard.TAB_KEY_CLEVER -> {
                this.findViewById<View>(R.id.item_clever_key)?.requestFocus()
            }
            SearchViewKeyboard.TAB_T9 -> {
                this.findViewById<View>(R.id.item_t9)?.requestFocus()
            }
        }
        return true
    }

    override fun onPopUpFocusChange(view: View?, focus: Boolean) {
        if (focus) {
            onItemGetFocus(view)
        } else {
            onItemLoseFocus(view)
        }
    }

    /**
     * "_" is turned into a space, the same character shown as subtitle of the first T9 key; any
     * other key is appended unchanged, subject to the length limit.
     */
    override fun onItemClick(key: String) {
        appendKeyChange(if (key == "_") " " else key)
    }

    /**
     * Returns false no matter whether focus moved; the back-key path ignores it and returns true
     * itself.
     */
    fun requestDeleteFocus(): Boolean {
        mBtnDelete?.requestFocus()
        return false
    }

    fun setOnReturnInputString(onReturnInputString: OnReturnInputString) {
        this.onReturnInputString = onReturnInputString
    }

    override fun onSlideChange(curTag: String?) {}
    override fun getSlideTag(): String {
        return "keyboard"
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        lastFocusView = focused
    }

    /**
     * Focuses the last focused child if there is one, otherwise the default key of the first
     * visible keyboard.
     */
    override fun requestDefaultFocus() {
        val lastFocusView = defaultFocusView
        lastFocusView?.requestFocus()
    }

    /**
     * Checks in fixed order — full, T9, clever — and falls back to this view when none is visible;
     * a recorded lastFocusView always wins.
     */
    private val defaultFocusView: View?
        get() {
            var lastFocusView = lastFocusView
            if (lastFocusView == null) {
                if (mAllKeyboardView != null && mAllKeyboardView!!.visibility == View.VISIBLE) {
                    lastFocusView = mAllKeyboardView!!.defaultFocusView
                } else if (mT9KeyboardView != null && mT9KeyboardView!!.visibility == View.VISIBLE) {
                    lastFocusView = mT9KeyboardView!!.defaultFocusView
                } else if (mCleverKeyboardView != null && mCleverKeyboardView!!.visibility == View.VISIBLE) {
                    lastFocusView = mCleverKeyboardView?.defaultFocusView
                } else {
                    lastFocusView = this
                }
            }
            return lastFocusView
        }
    /**
     * Reads "tab" from the PREFS_NAME store on each access, defaulting to TAB_T9, so it always
     * reflects the latest saveTabStatus write.
     */
    private val interfaceTAB: String?
        private get() {
            val string = StorageManager.getNamedStore(PREFS_NAME)
                .getString("tab", TAB_T9)
            TvLogHelper.info(TAG, "current tab is $string")
            return string
        }

    /**
     * Shows the board for the given tab and hides the other two, reports the tab label as sensor
     * property "keyboardtype", and stores the key under "tab". The clever board stays hidden if
     * clever is disabled.
     */
    private fun saveTabStatus(t9Key: String) {
        // An unrecognised key reaches the else branch with this default label, while the
        // unrecognised key itself is still the value stored.
        var tab: String? = "九宫格"
        when (t9Key) {
            TAB_T9 -> {
                mT9KeyboardView?.let {
                    it.visibility = View.VISIBLE
                }
                mAllKeyboardView?.let {
                    it.visibility = View.GONE
                }
                mCleverKeyboardView?.let {
                    it.visibility = View.GONE
                }
                tab = "九宫格"
            }
            TAB_KEY_ALL -> {
                mT9KeyboardView?.let {
                    it.visibility = View.GONE
                }
                mAllKeyboardView?.let {
                    it.visibility = View.VISIBLE
                }
                mCleverKeyboardView?.let {
                    it.visibility = View.GONE
                }
                tab = "全键盘"
            }
            TAB_KEY_CLEVER -> {
                mT9KeyboardView?.let {
                    it.visibility = View.GONE
                }
                mAllKeyboardView?.let {
                    it.visibility = View.GONE
                }
                mCleverKeyboardView?.let {
                    if (mOpenClever != "11") {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                    }
                }
                tab = "智能键盘"
            }
            else -> {
                mT9KeyboardView?.let {
                    it.visibility = View.VISIBLE
                }
                mAllKeyboardView?.let {
                    it.visibility = View.GONE
                }
                mCleverKeyboardView?.let {
                    it.visibility = View.GONE
                }
            }
        }
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        /**自定义埋点信息"keyboardtype"-键盘类型*/
        sensorTarget?.putValue("keyboardtype", tab)
        val store = StorageManager.getNamedStore(PREFS_NAME)
        store.put("tab", t9Key)
        TvLogHelper.info(TAG, "保存用户信息成功")
    }

    private fun searchResultAlert() {
        val alertDialog: AlertDialog = AlertDialog(context)
        val contextTextView = alertDialog.getContextTextView()
        if (null != contextTextView) {
            contextTextView.setText("最多只能输入30个字符")
        }
        alertDialog.setOnPositiveListener(View.OnClickListener { alertDialog.dismiss() })
        alertDialog.show()
    }

    /**
     * Digit title of each T9 cell by position 0–8, e.g. position 0 is "0 1"; any other position
     * gives an empty title.
     */
    private fun getItemTitle(position: Int): String {
        var title = ""
        when (position) {
            0 -> title = "0 1"
            1 -> title = "2"
            2 -> title = "3"
            3 -> title = "4"
            4 -> title = "5"
            5 -> title = "6"
            6 -> title = "7"
            7 -> title = "8"
            8 -> title = "9"
        }
        return title
    }

    /**
     * Letter subtitle for the same positions, e.g. position 6 is "PQRS"; out-of-range positions
     * give "".
     */
    private fun getItemSubTitle(position: Int): String {
        var title = ""
        when (position) {
            0 -> title = "_"
            1 -> title = "ABC"
            2 -> title = "DEF"
            3 -> title = "GHI"
            4 -> title = "JKL"
            5 -> title = "MNO"
            6 -> title = "PQRS"
            7 -> title = "TUV"
            8 -> title = "WXYZ"
        }
        return title
    }

    /**
     * Looks up suggestions for the last three typed characters, e.g. "ABCDE" is looked up as
     * "CDE", and fills the float window from the first four characters of the result.
     */
    private fun setFloatWindowShow(textview: String?, target: View?) {
        var inputKey = mInputStr.toString()
        if (inputKey.length > 3) {
            inputKey = inputKey.substring(inputKey.length - 3, inputKey.length)
            TvLogHelper.error(TAG, "setFloatWindowShow: inputKey =$inputKey")
        }
        val value = KeyBoardSugUtils.instant.get(inputKey)
        TvLogHelper.error(
            TAG,
            "setFloatWindowShow: key =" + mInputStr + ".toString(), value =" + value
        )
        var letter = ""
        var tone1 = ""
        var tone2 = ""
        var tone3 = ""
        // checkSubstring makes a short result safe: a two-character value sets letter and tone1
        // and leaves tone2 and tone3 empty.
        if (value.isNotEmpty()) {
            letter = value.checkSubstring(0, 1)
            tone1 = value.checkSubstring(1, 2)
            tone2 = value.checkSubstring(2, 3)
            tone3 = value.checkSubstring(3, 4)
        }
        // The clicked key's text goes in the first slot; a null key text becomes "".
        mFloatWindow?.setText(textview ?: "", letter, tone1, tone2, tone3)
        mFloatWindow?.show(target)
    }

    /**
     * Returns the piece only when it lies within the string, otherwise "". So a
     * short or empty value never throws.
     */
    private fun String.checkSubstring(leftIndex: Int, rightIndex: Int): String {
        if (leftIndex < this.length && rightIndex <= this.length) {
            return this.substring(leftIndex, rightIndex)
        } else return ""
    }

    /**
     * Releases only the clever keyboard; the other views are left to the normal view lifecycle.
     */
    fun destroy() {
        mCleverKeyboardView?.destroy()
    }

    private var popController : PopUpController? = null

    companion object {
        /**
         * 键盘tab的保存标签
         */
        const val TAB_T9: String = "keyT9"
        const val TAB_KEY_ALL: String = "allKey"
        const val TAB_KEY_CLEVER: String = "cleverKey"
        private const val OPEN_CLEVER_KEY = "0"
        private const val PREFS_NAME = "TAB"
        /**
         * Keys of the full and clever keyboards by position: 26 letters, then the digits 1–9 and
         * 0, 36 in all.
         */
        private const val EG_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
        /**
         * 最大字符串长度30
         */
        private const val MAX_WORDS_LENGTH = 30
    }

}
