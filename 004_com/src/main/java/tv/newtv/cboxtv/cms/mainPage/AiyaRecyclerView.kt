package tv.newtv.cboxtv.cms.mainPage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.log.TvLogHelper

/**
 * The vertical block list of a page (home, user centre, special pages). It knows which page it
 * shows, reports the child that holds focus, scrolls a focused block to the top offset [align],
 * and jumps to named anchors asked for by the "com.renrofen.cboxtv.anchor" local broadcast
 * (extra "anchor", e.g. "more" from the user-centre head).
 */
open class AiyaRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** Told the direct child (block) of this list that holds focus, with its adapter position. */
    fun interface FocusChildListener {
        fun onFocusChildChanged(parent: View, focusView: View, position: Int)
    }

    private var pageUUID: String? = null
    private var mainPage = false
    private var menuLevel = 1
    private var canReversMove = true
    private var align = 0
    private var interruptScrollOnLayout = false
    private var focusChildListener: FocusChildListener? = null
    private var positionChangedListener: IndexListener? = null
    private var lastSelectedPosition = NO_POSITION
    private val anchors = mutableMapOf<String, Int>()

    private val anchorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val position = anchors[intent?.getStringExtra("anchor") ?: return] ?: return
            TvLogHelper.debug(TAG, "page $pageUUID scrolls to anchor position $position")
            scrollToPosition(position)
            post { findViewHolderForAdapterPosition(position)?.itemView?.requestFocus() }
        }
    }

    /** The id of the page this list shows. */
    fun setPageUUID(uuid: String?) {
        pageUUID = uuid
    }

    /** Whether the list is the page of the main (home) screen, under the navigation bar. */
    fun setMainPage(isMainPage: Boolean) {
        mainPage = isMainPage
    }

    /** The navigation level of the page's menu: 1 for a top-level menu, 2 for a sub menu. */
    fun setMenuLevel(level: Int) {
        menuLevel = level
    }

    /** Whether an up key on the first row may leave the list backwards (to the bar above it). */
    fun setCanReversMove(canReverse: Boolean) {
        canReversMove = canReverse
    }

    /** Offset (px) from the top where a block that takes focus is scrolled to. */
    fun setAlign(offset: Int) {
        align = offset
    }

    /** True: a layout pass does not scroll to the focused child (the page scrolls itself). */
    fun needInterruptScrollOnLayout(interrupt: Boolean) {
        interruptScrollOnLayout = interrupt
    }

    /** Told the adapter position of the focused block each time it changes (paging uses it). */
    fun setAdapterPositionChangedListener(listener: IndexListener?) {
        positionChangedListener = listener
    }

    fun setFocusChildListener(listener: FocusChildListener?) {
        focusChildListener = listener
    }

    /** Names an anchor: the broadcast asking for it moves the list to position. */
    fun addAnchor(name: String?, position: Int) {
        if (!name.isNullOrEmpty()) {
            anchors[name] = position
        }
    }

    /** Adapter position of the block holding focus, NO_POSITION when none does. */
    fun getSelectedPosition(): Int {
        val child = focusedChild ?: return NO_POSITION
        return getChildAdapterPosition(child)
    }

    /**
     * True when nothing in the list lies above the focused view, so an up key would leave the
     * list (the first row, or no focus at all).
     */
    fun isNoUpView(): Boolean {
        val focused = findFocus() ?: return true
        return FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_UP) == null
    }

    /** Scrolls so that child (a block of this list) starts at the [align] offset. */
    fun scrollForChildToTop(child: View?) {
        if (child == null || child.parent !== this) {
            return
        }
        val dy = child.top - paddingTop - align
        if (dy != 0) {
            smoothScrollBy(0, dy)
        }
    }

    /**
     * Up from the first row leaves the list only when reverse moves are allowed, or on the main
     * screen's top-level page (its navigation bar lies above); otherwise focus stays where it is.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        val next = super.focusSearch(focused, direction)
        if (direction == View.FOCUS_UP && focused != null && !canReversMove && !(mainPage && menuLevel == 1)
            && (next == null || !isDescendant(next))) {
            return focused
        }
        return next
    }

    private fun isDescendant(view: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent === this) return true
            parent = parent.parent
        }
        return false
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (child != null && focused != null) {
            val position = getChildAdapterPosition(child)
            focusChildListener?.onFocusChildChanged(child, focused, position)
            if (position != lastSelectedPosition) {
                lastSelectedPosition = position
                positionChangedListener?.onIndexSelected(position)
            }
        }
    }

    override fun requestChildRectangleOnScreen(child: View, rect: Rect, immediate: Boolean): Boolean {
        if (interruptScrollOnLayout && isComputingLayout) {
            return false
        }
        return super.requestChildRectangleOnScreen(child, rect, immediate)
    }

    private var spaceDecoration: ItemDecoration? = null
    private var upIndicator: View? = null
    private var downIndicator: View? = null

    /**
     * The space between neighbouring items, horizontal and vertical (px; negative lets them
     * overlap), added after each item but the first.
     */
    fun setSpace(horizontal: Int, vertical: Int) {
        spaceDecoration?.let { removeItemDecoration(it) }
        spaceDecoration = object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.set(horizontal, vertical, 0, 0)
                }
            }
        }.also { addItemDecoration(it) }
    }

    /**
     * The views that show that the list goes on before (up) or after (down) what it shows; each
     * is visible while the list can scroll that way. Either may be null.
     */
    fun setDirIndicator(up: View?, down: View?) {
        upIndicator = up
        downIndicator = down
        updateDirIndicator()
    }

    private fun updateDirIndicator() {
        val vertical = layoutManager?.canScrollVertically() ?: true
        upIndicator?.visibility =
            if (if (vertical) canScrollVertically(-1) else canScrollHorizontally(-1)) View.VISIBLE else View.INVISIBLE
        downIndicator?.visibility =
            if (if (vertical) canScrollVertically(1) else canScrollHorizontally(1)) View.VISIBLE else View.INVISIBLE
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        if (upIndicator != null || downIndicator != null) updateDirIndicator()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LocalBroadcastManager.getInstance(context).registerReceiver(anchorReceiver, IntentFilter(ACTION_ANCHOR))
    }

    override fun onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(anchorReceiver)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val TAG = "AiyaRecyclerView"
        const val ACTION_ANCHOR = "com.renrofen.cboxtv.anchor"
    }
}
