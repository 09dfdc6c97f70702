/*
 * A leanback horizontal menu grid that can reorder its items with the D-pad and syncs with the
 * process-wide DefineObserver singleton. Items live in an ArrayObjectAdapter wrapped in a
 * DefineAdapter, both rebuilt by setData. When editing is enabled, center or enter on key-up
 * toggles edit mode, and left/right key-downs move the selected item. The grid broadcasts the edit
 * state and an end-of-row hint to all observers, and marks the menu as changed on each move. As a
 * "Define" group observer it also adds or removes items when it receives AppendData or RemoveData.
 * Call setEnableEdit before setData, because the presenter captures the edit flag when it is
 * built.
 */
package tv.newtv.cboxtv.define

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnChildSelectedListener
import com.renrofen.extend.dml.SystemConfig
import java.util.Observable
import tv.newtv.cboxtv.GroupObserver
import tv.newtv.plugin.mainpage.R

/**
 * 摘要：自定义导航控件
 */
class DefineMenuGridView<T> : HorizontalGridView,
        OnChildSelectedListener, GroupObserver {

    /**
     * Gates both edit-mode toggling and the handling of Append/Remove messages in update; it stays
     * false until setEnableEdit is called.
     */
    private var mCanUseEdit: Boolean = false
    /**
     * Toggled only on key-up of center or enter; while it is true, D-pad key-downs move items
     * instead of focus.
     */
    private var mEditMode = false
    private var mEmptyView: View? = null
    private var mDataChangeListener: DataChangeListener2<T>? = null

    /**
     * Registered on each adapter that setData builds; on any change it passes the current items to
     * the listener as a read-only list, and shows the empty view when no items remain.
     */
    private val arrayObjectObserver: ObjectAdapter.DataObserver = object : ObjectAdapter.DataObserver() {
        override fun onChanged() {
            super.onChanged()
            if (adapter is DefineAdapter) {
                val arrayObjectAdapter = (adapter as DefineAdapter).adapter
                val list: MutableList<T>? = arrayObjectAdapter?.unmodifiableList<T>()
                mDataChangeListener?.onDataChange(list)
            }
            // Copied to a local because adapter is a mutable property, so it cannot be smart-cast.
            val ad = adapter
            if (ad != null) {
                if (ad.itemCount == 0) {
                    mEmptyView?.visibility = View.VISIBLE
                } else {
                    mEmptyView?.visibility = View.GONE
                }
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other constructors delegate here, so initialize runs exactly once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Rounds to the nearest pixel, e.g. 24dp at density 1.5 gives 24*1.5+0.5 = 36.5, which becomes
     * 36; with a null context the dp value is used unchanged.
     */
    private fun dp2px(context: Context?, dipValue: Float): Int {
        if (context != null) {
            val scale = context.resources.displayMetrics.density
            return (dipValue * scale + 0.5f).toInt()
        } else {
            return dipValue.toInt()
        }
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val size = dp2px(context, 24f)
        setHorizontalSpacing(size)
        setVerticalSpacing(size)
        isFocusable = false
        clipChildren = false
        clipToPadding = false
        setOnChildSelectedListener(this)
        // Registered again in onAttachedToWindow; java.util.Observable skips an observer that is
        // already in its own list.
        DefineObserver.getInstance().addObserver(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        var intercept = false
        if (event != null) {
            // Comparisons use the code from SystemConfig's key mapper rather than event.keyCode.
            val keyCode = SystemConfig.getKeyMapper().getKeyMapper(event)
            // Toggling on ACTION_UP gives one toggle per press, while moves react to ACTION_DOWN,
            // including its repeats.
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (mCanUseEdit) {
                        mEditMode = !mEditMode
                        mDataChangeListener?.onLoading(mEditMode)
                        DefineObserver.getInstance().notifyEditMode(mEditMode)
                        intercept = true
                        // On entering edit mode, a hint is sent: "left" at the first item, "right"
                        // at the last, and "" otherwise, e.g. with 4 items at position 3 it sends
                        // "right".
                        if (mEditMode) {
                            val pos = selectedPosition
                            if (pos == 0) {
                                directionLeftEnd()
                            } else {
                                if (pos == size - 1) {
                                    directionRightEnd()
                                } else {
                                    resetDirection()
                                }
                            }
                            // With one item, position 0 has already sent "left"; this follows with
                            // "all", so "all" is the last hint observers get.
                            if (size == 1) {
                                directionDisable()
                            }
                        }
                    }
                }
            } else if (event.action == KeyEvent.ACTION_DOWN) {
                if (mEditMode) {
                    // Only repeat counts 0, 3, 6 and so on are handled; repeats 1, 2, 4 and 5 are
                    // swallowed, which slows a held key to a third of the rate.
                    if (event.repeatCount % 3 != 0) {
                        // 处理长按键时移动速度过快的问题
                        return true
                    }
                    // Up and down are consumed so focus cannot leave the grid while editing; any
                    // other key falls through to the default handling.
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            intercept = true
                            // Example: with position 1 selected, toPos is 0 and checkPos is -1, so
                            // "left" is sent and item 1 moves to 0.
                            val toPos = selectedPosition - 1
                            if (toPos < 0) {
                                // 反馈左、右是否可以移动
                                shake()
                            } else {
                                // The hint is based on where the item will land, and is sent
                                // before the move.
                                val checkPos = toPos - 1
                                if (checkPos < 0) {
                                    directionLeftEnd()
                                } else {
                                    resetDirection()
                                }
                                moveItem(selectedPosition, toPos)
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            intercept = true
                            // Example: 5 items with position 3 selected gives toPos 4 and checkPos
                            // 5, which is at least 5, so "right" is sent before the move.
                            val toPos = selectedPosition + 1
                            if (toPos >= size) {
                                // 反馈左、右是否可以移动
                                shake()
                            } else {
                                val checkPos = toPos + 1
                                if (checkPos >= size) {
                                    directionRightEnd()
                                } else {
                                    resetDirection()
                                }
                                moveItem(selectedPosition, toPos)
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            intercept = true
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            intercept = true
                        }
                    }
                }
            }
        }
        // Consumed keys never reach HorizontalGridView, so its own focus movement does not run.
        return if (intercept) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * 当处于编辑模式时，移动到最右端
     * 图标方向切换
     */
    private fun directionRightEnd() {
        DefineObserver.getInstance().notifyLocation("right")
    }

    /**
     * 只有一个菜单项时，禁用左右移动图标
     */
    private fun directionDisable() {
        DefineObserver.getInstance().notifyLocation("all")
    }

    /**
     * 未到两端时，重置移动图标方向
     */
    private fun resetDirection() {
        DefineObserver.getInstance().notifyLocation("")
    }

    /**
     * 当处于编辑模式时，移动到最左端
     * 图标方向切换
     */
    private fun directionLeftEnd() {
        DefineObserver.getInstance().notifyLocation("left")
    }

    /**
     * 当处于编辑模式时，向左或向右移动时的若干种情况
     * 1.编辑模式，但菜单项未能移动，触发菜单项晃动
     */
    private fun shake() {
        val view = focusedChild
        // An animation that is still attached to the view blocks a new start, so repeated blocked
        // presses do not restart the shake.
        if (view.animation == null) {
            val shakeAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
            view.startAnimation(shakeAnim)
        }
    }

    /**
     * 交换菜单的位置
     * DefineObserver.markChanged() 标记内部菜单栏已发生变化
     */
    private fun moveItem(from: Int, to: Int) {
        // ArrayObjectAdapter.move notifies its observers, and leanback's DataObserver routes item
        // moves to onChanged, so the listener gets the new order.
        if (adapter is DefineAdapter) {
            val arrayObjectAdapter = (adapter as DefineAdapter).adapter
            if (arrayObjectAdapter != null) {
                arrayObjectAdapter.move(from, to)
            }
            DefineObserver.getInstance().markChanged()
        }
    }

    override fun onChildSelected(parent: ViewGroup?, view: View?, position: Int, id: Long) {
        // Each selection change is stored in the singleton.
        DefineObserver.getInstance().setSelectedPosition(position)
    }

    /**
     * The group key under which DefineObserver files this view; clearDefineGroup removes every
     * observer in it.
     */
    override val group: String
        get() = "Define"

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DefineObserver.getInstance().addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Paired with the attach registration, so a detached grid stops receiving broadcasts.
        DefineObserver.getInstance().deleteObserver(this)
    }

    /**
     * Receives every broadcast from the singleton, including its own Boolean and String ones; only
     * AppendData and RemoveData act. An append goes to the end and scrolls to it, e.g. with 3
     * items the new one lands at index 3. Removal uses ArrayObjectAdapter.remove, which matches by
     * equality.
     */
    override fun update(o: Observable?, arg: Any?) {
        // 禁止编辑模式时, 不接受消息
        if (mCanUseEdit) {
            if (arg != null && adapter is DefineAdapter) {
                val p: ArrayObjectAdapter? = (adapter as DefineAdapter).adapter
                if (p != null) {
                    if (arg is DefineObserver.AppendData) {
                        p.add(arg.data)
                        smoothScrollToPosition(p.size() - 1)
                    } else if (arg is DefineObserver.RemoveData) {
                        p.remove(arg.data)
                    }
                }
            }
        }
    }

    /**
     * 0 when the adapter is not a DefineAdapter or has no inner adapter; the edit logic uses this
     * count to find the last index.
     */
    private val size: Int
        get() {
            return if (adapter is DefineAdapter) {
                val arrayObjectAdapter = (adapter as DefineAdapter).adapter
                arrayObjectAdapter?.size() ?: 0
            } else {
                0
            }
        }

    fun setEnableEdit() {
        mCanUseEdit = true
    }

    /**
     * Builds a new presenter, backing list and DefineAdapter on each call, so the edit flag is
     * read only at this point.
     */
    fun setData(data: MutableList<out T>?) {
        val presenter = ItemPresenter(mCanUseEdit)
        val p: ArrayObjectAdapter = ArrayObjectAdapter(presenter)
        if (data != null) {
            p.addAll(0, data)
        }
        p.registerObserver(arrayObjectObserver)
        adapter = DefineAdapter(p)
        // Set directly because registering the observer does not fire onChanged for the initial
        // items.
        if (data == null || data.isEmpty()) {
            mEmptyView?.visibility = View.VISIBLE
        } else {
            mEmptyView?.visibility = View.GONE
        }
    }

    /**
     * Only its visibility is toggled; the view is not added to any layout here.
     */
    fun setEmptyView(v: View?) {
        mEmptyView = v
    }

    fun setOnDataChangeListener(listener: DataChangeListener2<T>) {
        mDataChangeListener = listener
    }

}
