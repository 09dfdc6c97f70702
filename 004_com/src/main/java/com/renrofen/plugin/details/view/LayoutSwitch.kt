/*
 * A frame layout that keeps SwitchItem children only as declarations and shows one item's layout
 * at a time by inflating it into an internal RelativeLayout. switchLayout detaches click listeners
 * and notes which child held focus. It then empties the content, inflates the chosen item's
 * layout, re-attaches the listeners stored in mFocusMap, reapplies isSelect to the R.id.book
 * toggle and restores focus by id. Listeners and the select flag live in fields so they survive
 * every swap. The default item is shown once the SwitchItem with that id is added.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IdRes

import com.renrofen.plugin.details.views.FocusToggleView2

import tv.newtv.plugin.mainpage.R

/**
 * 根据 SwitchItem 切换内容布局
 *
 * 切换后重新绑定点击事件、选中状态，并恢复焦点
 */
class LayoutSwitch : FrameLayout {

    /**
     * Id of the SwitchItem currently shown; starts as the default_layout attribute, or 0 if that
     * is unset.
     */
    private var mDefaultLayout = 0;
    /**
     * Select state reapplied to the R.id.book toggle after every re-inflation.
     */
    private var isSelect = false
    /**
     * Click listeners keyed by view id, kept so they can be attached again to freshly inflated
     * views.
     */
    private val mFocusMap: HashMap<Int, OnClickListener> = HashMap();

    private var mContentLayout: RelativeLayout? = null
    /**
     * True until the first switch, so the first call with the default id is not skipped.
     */
    private var isLayoutBegin = true;

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * 获取属性
     */
    private fun initialize(context: Context?, attrs: AttributeSet?) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.LayoutSwitch)
        if (typedArray != null) {
            mDefaultLayout = typedArray.getResourceId(R.styleable.LayoutSwitch_default_layout, 0)
        }
        typedArray?.recycle()

        clipChildren = false;
        clipToPadding = false;

        mContentLayout = RelativeLayout(context)
        mContentLayout?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // The content is made focusable only while keepFocus parks focus on it; losing
                // focus turns that off again.
                mContentLayout?.isFocusable = false;
            }
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mContentLayout?.layoutParams = params

        addView(mContentLayout, params)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Only SwitchItems and the internal content are accepted; any other child throws.
        if (child is SwitchItem || child == mContentLayout) {
            super.addView(child, index, params)
        } else {
            throw UnsupportedOperationException("can only set SwitchItem as child, not supported others")
        }
        // Adding the default item triggers the first inflation, since the item must already be
        // attached for findViewById in switchLayout to find it.
        if (child?.id == mDefaultLayout) {
            switchLayout(mDefaultLayout)
        }
    }

    /**
     * 保持原有的焦点对象
     * 记录当前获得焦点的子视图 id，并让内容布局暂时持有焦点
     */
    private fun keepFocus(): Int {
        var viewId = 0;
        mContentLayout?.takeIf { content ->
            content.hasFocus()
        }?.let { content ->
            viewId = content.focusedChild?.id ?: 0
            // Focus moves to the container before its children are removed, so it stays inside the
            // content during the swap.
            content.isFocusable = true
            content.requestFocus()
        }
        return viewId;
    }

    /**
     * 重新绑定事件
     */
    private fun resetListeners() {
        mFocusMap.keys.forEach { t ->
            mContentLayout?.findViewById<View>(t)?.let {
                mFocusMap[t]?.let { u ->
                    it.setOnClickListener(u)
                }
            }
        }
    }

    /**
     * 重新设置选中
     */
    private fun resetSelect() {
        val button = mContentLayout?.findViewById<View>(R.id.book)
        if (button is FocusToggleView2) {
            button.setSelect(isSelect)
        }
    }

    /**
     * 根据先前保存的 ID 获取对象
     */
    private fun restoreFocus(viewId: Int) {
        // Zero, or a negative id from a child without one, means there is nothing to restore.
        if (viewId <= 0) return;
        mContentLayout?.let { content ->
            content.findViewById<View>(viewId)?.also {
                it.requestFocus()
            } ?: run {
                if (content.childCount > 0) {
                    content.getChildAt(0).requestFocus()
                }
            }
            content.isFocusable = false;
        }
    }


    fun switchLayout(@IdRes switchItemId: Int) {
        // After the first switch, asking for the id already shown does nothing.
        if (switchItemId == mDefaultLayout && !isLayoutBegin) return
        isLayoutBegin = false;
        mDefaultLayout = switchItemId
        // Listeners are detached from the old views before removal; the map still keeps them.
        clearListeners();
        mContentLayout?.let { content ->
            val buttonId = keepFocus()
            content.removeAllViews()
            findViewById<SwitchItem>(switchItemId)?.let { switchItem ->
                if (switchItem.getItemLayout() > 0) {
                    LayoutInflater.from(context).inflate(switchItem.getItemLayout(), mContentLayout, true)
                    resetListeners()
                    resetSelect()
                    restoreFocus(buttonId)
                }

            }
        }
    }

    fun setOnClickListener(@IdRes id: Int, listener: OnClickListener) {
        mFocusMap[id] = listener
        // Attaches now if the view exists; otherwise the next switchLayout attaches it.
        findViewById<View>(id)?.setOnClickListener(listener)
    }

    fun requestChildFocus(@IdRes id: Int): Boolean {
        return mContentLayout?.findViewById<View>(id)?.requestFocus() ?: false
    }

    fun setButtonSelect(@IdRes id: Int, isSelect: Boolean) {
        // Stored for later switches, which reapply it only to R.id.book, whatever id is passed
        // here.
        this.isSelect = isSelect
        (findViewById<View>(id) as? FocusToggleView2)?.setSelect(isSelect)
    }

    fun clearOnClickListener(@IdRes id: Int) {
        mFocusMap.remove(id)
        findViewById<View>(id)?.setOnClickListener(null)
    }

    private fun clearListeners() {
        mFocusMap.keys.forEach { t ->
            findViewById<View>(t)?.setOnClickListener(null)
        }
    }

    fun destroy() {
        clearListeners();
        // After this, later switches have no listeners to re-attach.
        mFocusMap.clear();
    }

    fun childHasFocus(@IdRes id: Int): Boolean? {
        // Returns null, not false, when the id is not found in the content.
        val content = mContentLayout ?: return false
        return content.findViewById<View>(id)?.hasFocus();
    }
}
