/*
 * A RecyclerView for D-pad (remote control) navigation along one axis. dispatchKeyEvent moves
 * focus with FocusFinder, or, when no next item is on screen, scrolls by one item plus spacing and
 * saves the key so onScrollStateChanged can replay it once scrolling stops. Every focus change
 * reaches requestChildFocus, which posts setFocusView. That method remembers the focused view for
 * requestDefaultFocus and scrolls the item into view or aligns it according to mAlign through
 * checkAlign. The focused child is drawn last so it paints over its neighbours, optional start/end
 * arrow views follow the scroll range, and spacing comes from an ISpaceDecoration attached only
 * once a drawable rect is known.
 */
package com.renrofen.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.mode.IViewMode;
import com.renrofen.log.TvLogHelper;

public class NewTvRecycleView extends RecyclerView {

    /**
     * Values for mAlign: with NONE, setFocusView scrolls only enough to reveal the focused item;
     * START and CENTER let checkAlign bring it to the leading edge or the middle.
     */
    public static final int ALIGN_NONE = 0;
    public static final int ALIGN_START = 1;
    /**
     * 中心对齐
     */
    public static final int ALIGN_CENTER = 2;
    private static final int MOVE_DISTANCE = 30;

    /**
     * setDirection maps HORIZONTAL to LinearLayoutManager.HORIZONTAL and any other value to
     * VERTICAL; mDirection also picks which arrow keys dispatchKeyEvent handles.
     */
    public static final int DIRECTION_HORIZONTAL = 0;
    public static final int DIRECTION_VERTICAL = 1;


    /**
     * Last arrow direction handled by dispatchKeyEvent; it stays -1 until the first arrow key, and
     * setFocusView treats -1 as an initial focus that is aligned to the start once.
     */
    private int mFocusDirection = -1;

    /**
     * Last focused view recorded by setFocusView; requestDefaultFocus hands focus back to it, and
     * reset or resetDefaultFocusView clears it.
     */
    private View defaultFocusView;
    private ISpaceDecoration mDecoration;
    /**
     * Focus drawable insets, stored by the first updateMargins call; they are subtracted from this
     * view's margins and from the decoration's item offsets.
     */
    private Rect mDrawableRect;
    private IViewMode mViewMode;
    /**
     * Key press that could only scroll because no next item was on screen; onScrollStateChanged
     * replays it when the scroll goes idle, so focus lands on the item just revealed.
     */
    private KeyEvent currentEvent;
    private int mDirection;
    private int mAlign = ALIGN_NONE;
    private OnFocusChildChange mOnFocusChildChange;
    //设置方向箭头
    private View mStartView;
    private View mEndView;

    /**
     * Set while a key- or focus-triggered scroll is running, so a further key press cannot start
     * another scroll; it is cleared when a key finds a focusable neighbour.
     */
    private boolean isScroll = false;
    /**
     * True while a key is held down (repeat count above 0); it lets setFocusView realign the same
     * view and makes onScrollStateChanged realign instead of replaying.
     */
    private boolean isFling = false;

    private boolean autoUpdateMargin = true;
    /**
     * When true, requestDefaultFocus gives up while the remembered view is detached from any
     * parent.
     */
    private boolean mustHasParent = false;


    public interface OnFocusChildChange {
        void onFocusChildChange(View view);
    }

    public NewTvRecycleView(Context context) {
        this(context, null);
    }

    public NewTvRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTvRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    /**
     * Direct child last reported to mOnFocusChildChange, so the listener fires only when the
     * focused item changes, not when focus moves inside the same item.
     */
    private View focusChild = null;

    private DefaultFocusListener mDefaultFocusListener;

    /**
     * FOCUS_AFTER_DESCENDANTS lets items take focus before the list itself, and enabling child
     * drawing order makes the framework call getChildDrawingOrder below; with no item animator,
     * adapter changes show without animation.
     */
    private void initialize() {
        setHasFixedSize(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
    }

    /**
     * Computes the scroll that aligns a focused item. Example, horizontal START: left 250, padding
     * 20, horizontal space 40 gives gap 20, so the list scrolls 250-20-20+10 = 220.
     */
    private void checkAlign(View view) {
        if (mDirection == DIRECTION_HORIZONTAL) {
            int gap = 0;
            if (mDecoration != null) {
                gap = mDecoration.getHorizontalSpace() >> 1;
            }
            switch (mAlign) {
                case ALIGN_START:
                    smoothScroll(view.getLeft() - getPaddingLeft() - gap + 10, 0);
                    break;
                case ALIGN_CENTER:
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    int margin = 0;
                    if (lp instanceof MarginLayoutParams) {
                        margin = ((MarginLayoutParams) lp).leftMargin;
                    }
                    int[] onScreen = new int[2];
                    view.getLocationOnScreen(onScreen);
                    int[] onParentScreen = new int[2];
                    this.getLocationOnScreen(onParentScreen);
                    // Subtraction binds tighter than >>, so this is half of (list width - item
                    // width). Example: list 1000 wide, item 200 wide at 700 px from the list's
                    // left edge gives gap 400, scroll 300, and the item ends at 400..600, centred.
                    gap = getWidth() - view.getWidth() >> 1;
                    smoothScroll(onScreen[0] - onParentScreen[0] - gap, 0);
                    break;
            }
        } else {
            int gap = 0;
            if (mDecoration != null) {
                gap = mDecoration.getVerticalSpace();
            }
            switch (mAlign) {
                case ALIGN_START:
                    smoothScroll(0, view.getTop() - getPaddingTop());
                    break;
                case ALIGN_CENTER:
                    int delta = getHeight() - view.getHeight();
                    // Example: height 600, item height 200, top 500, scrollY 0, padding 0 gives
                    // delta 400 and a scroll of 300, putting the item at 200..400, centred.
                    smoothScroll(0, view.getTop() - getScrollY() - (delta >> 1) - getPaddingTop());
                    break;
            }
        }
    }

    private void setSpace(int horizontalSpace, int verticalSpace) {
        // The constructor takes the vertical value first, so the arguments are passed swapped on
        // purpose; the decoration is only attached once mDrawableRect is known.
        mDecoration = new NewTvSpaceDecoration(verticalSpace, horizontalSpace);
        updateDecoration();
    }

    /**
     * 设置对齐方式
     *
     * @param align
     */
    public void setAlign(int align) {
        mAlign = align;
    }

    /**
     * 设置View 的显示模式
     *
     * @param viewMode
     */
    public void setItemViewMode(IViewMode viewMode) {
        this.mViewMode = viewMode;
    }

    /**
     * 设置View 方向
     *
     * @param direction
     */
    public void setDirection(int direction) {
        // Replaces the layout manager; the position lookups in setSelectedIndex and
        // requestDefaultFocus act only when a LinearLayoutManager is set.
        mDirection = direction;
        setLayoutManager(new LinearLayoutManager(getContext(),
                mDirection == DIRECTION_HORIZONTAL ? LinearLayoutManager.HORIZONTAL :
                        LinearLayoutManager.VERTICAL, false));
    }

    public void setDirection(int direction, int horizontalSpace, int verticalSpace) {
        mDirection = direction;
        setLayoutManager(new LinearLayoutManager(getContext(),
                mDirection == DIRECTION_HORIZONTAL ? LinearLayoutManager.HORIZONTAL :
                        LinearLayoutManager.VERTICAL, false));
        setSpace(horizontalSpace,verticalSpace);
    }

    /**
     * 设置是否自动更新margin
     *
     * @param autoUpdateMargin
     */
    public void setAutoUpdateMargin(boolean autoUpdateMargin) {
        this.autoUpdateMargin = autoUpdateMargin;
    }

    /**
     * 是否需要等待获取默认焦点,即在必须是添加了父容器即可以找到view所在的父容器才能或者默认焦点
     *
     * @param mustHasParent
     */
    public void setMustHasParent(boolean mustHasParent) {
        this.mustHasParent = mustHasParent;
    }

    /**
     * Ignores null arguments, and, unless a key is held, ignores a repeat for the view already
     * recorded, so a duplicate posted call does not scroll twice.
     */
    private void setFocusView(final View focused, final View child) {
        if (focused == null || child == null) {
            return;
        }
        if (!isFling) {
            if (focused == defaultFocusView) {
                return;
            }
        }
        defaultFocusView = focused;
        boolean isJumpSpace = false;
        // With ALIGN_NONE, a known arrow direction scrolls just far enough to show the child plus
        // half the spacing; the initial case (-1) falls through to a one-time start alignment.
        if (mAlign == ALIGN_NONE) {
            switch (mFocusDirection) {
                case FOCUS_DOWN:
                    int space = 0;
                    if (mDecoration != null) {
                        space = mDecoration.getVerticalSpace() >> 1;
                    }
                    if (child.getTop() + child.getHeight() > getHeight()) {
                        // Example: height 600, child top 500 and height 200, vertical space 20
                        // (half 10), no padding: the bottom edge 700 exceeds 600, so dy =
                        // 500-600+200+10 = 110, leaving the bottom edge at 590.
                        int dy = child.getTop() - getHeight() + child.getHeight() + space + getPaddingBottom();
                        smoothScroll(0, dy);
                    }
                    break;
                case FOCUS_RIGHT:
                    space = 0;
                    if (mDecoration != null) {
                        space = mDecoration.getHorizontalSpace() >> 1;
                    }
                    if (child.getLeft() + child.getWidth() > getWidth()) {
                        // Same as FOCUS_DOWN on the x axis; the local is named dy but holds a
                        // horizontal distance.
                        int dy = child.getLeft() - getWidth() + child.getWidth() + space + getPaddingRight();
                        smoothScroll(dy, 0);
                    }
                    break;
                case FOCUS_UP:
                    space = 0;
                    if (mDecoration != null) {
                        space = mDecoration.getVerticalSpace() >> 1;
                    }
                    if (child.getTop() < 0) {
                        int dy = child.getTop() + space - getPaddingTop();
                        smoothScroll(0, dy);
                    }
                    break;
                case FOCUS_LEFT:
                    space = 0;
                    if (mDecoration != null) {
                        space = mDecoration.getHorizontalSpace() >> 1;
                    }
                    if (child.getLeft() < 0) {
                        int dy = child.getLeft() + space - getPaddingLeft();
                        smoothScroll(dy, 0);
                    }
                    break;
                // No arrow key handled yet: mAlign is switched to START only for the checkAlign
                // call below, then restored to NONE.
                case -1:
                    isJumpSpace = true;
                    mAlign = ALIGN_START;
                    break;
            }
            // An arrow-driven ALIGN_NONE case has already scrolled, so checkAlign must not run.
            if (!isJumpSpace){
                return;
            }
        }
        checkAlign(child);
        if (isJumpSpace) {
            mAlign = ALIGN_NONE;
        }
    }

    /**
     * The locals named leftMargin and rightMargin actually hold the top and bottom margins; each
     * is shrunk by the rect's matching side. Example: topMargin 30 with rect.top 12 becomes 18.
     */
    void updateMargins(Rect rect) {
        mDrawableRect = rect;
        if (autoUpdateMargin) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) lp;
                int leftMargin = marginLayoutParams.topMargin;
                int rightMargin = marginLayoutParams.bottomMargin;
                marginLayoutParams.topMargin = leftMargin - (mDrawableRect != null ? mDrawableRect.top : 0);
                marginLayoutParams.bottomMargin = rightMargin - (mDrawableRect != null ? mDrawableRect.bottom : 0);
            }
        }
    }

    void setDrawablePadding(Rect rect) {
        // Only the first rect adjusts margins, so the margins are not shrunk again; the decoration
        // is still retried each call in case it was waiting for a rect.
        if (mDrawableRect == null) {
            updateMargins(rect);
        }
        updateDecoration();
    }

    /**
     * Selects an item by index, mapped through the adapter's looper index when it loops. The list
     * jumps there at once, and after delayMillis the item's holder is recorded and aligned via
     * setFocusView. The adapter is then marked selected and fully refreshed, and the listener gets
     * true. If the holder is not laid out by then, nothing is recorded, but the adapter still
     * updates.
     */
    public void setSelectedIndex(final int index, int delayMillis) {
        int selectedPosition = index;
        if (getAdapter() instanceof INewTvAdapter) {
            if (((INewTvAdapter) getAdapter()).isLooper()) {
                selectedPosition = ((INewTvAdapter) getAdapter()).getLooperIndex(index);
            }
        }
        LayoutManager layoutManager = getLayoutManager();
        if (null != layoutManager && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // Example: items 3..7 fully visible and index 10 requested, so the list jumps to 10.
            // When nothing is fully visible, both finds return -1 and any non-negative position
            // jumps.
            if (selectedPosition < firstCompletelyVisibleItemPosition || selectedPosition > lastCompletelyVisibleItemPosition) {
                scrollToPosition(selectedPosition);
            }
        }
        final int finalSelectedPosition = selectedPosition;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewHolder itemView = findViewHolderForAdapterPosition(finalSelectedPosition);
                if (null != itemView) {
                    setFocusView(itemView.itemView, itemView.itemView);
                }
                if (getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
                    ((INewTvAdapter) getAdapter()).setSelected(finalSelectedPosition);
                    getAdapter().notifyDataSetChanged();
                }
                if (mDefaultFocusListener != null) {
                    mDefaultFocusListener.onFocused(true);
                }
            }
        }, delayMillis);
    }

    public void setSelectedIndex(final int index) {
        // A 200 ms default gives the jump-scroll time to lay out the target holder before it is
        // looked up.
        setSelectedIndex(index, 200);
    }

    /**
     * Only smooth-scrolls toward a non-negative position outside the fully visible range; it never
     * requests focus itself and always returns true.
     */
    public boolean requestDefaultFocus(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (null != layoutManager && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if ((firstCompletelyVisibleItemPosition > position || position > lastCompletelyVisibleItemPosition) && position >= 0) {
                smoothScrollToPosition(position);
            }
        }
        return true;
    }

    /**
     * Returns true when focus handling was started and false when nothing could be done, letting
     * dispatchKeyEvent fall through to normal handling.
     */
    public boolean requestDefaultFocus() {
        if (defaultFocusView == null) {
            if (getChildCount() > 0 && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
                // A negative selected index is clamped to 0. After 200 ms the adapter's default
                // view is focused, or this method runs again, so the retries repeat every 200 ms
                // until such a view exists or the list has no children.
                scrollToPosition(Math.max(((INewTvAdapter) getAdapter()).getSelectedIndex(), 0));
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getAdapter() != null && getAdapter() instanceof INewTvAdapter && ((INewTvAdapter) getAdapter()).getDefaultFocusView() != null) {
                            ((INewTvAdapter) getAdapter()).getDefaultFocusView().requestFocus();
                        } else {
                            requestDefaultFocus();
                        }
                    }
                }, 200);
                return true;
            } else {
                return false;
            }
        } else {
            if (mustHasParent && defaultFocusView.getParent() == null) {
                return false;
            }
            // If the remembered view refuses focus, the holder at the first fully visible position
            // takes it instead, through NewTvViewHolder.requestFocus when the holder is one.
            if (!defaultFocusView.requestFocus()) {
                // 默认焦点View无法获焦时，让当前第一个完整可见的项获焦
                View mItemView = getChildAt(0);
                if (getLayoutManager() instanceof LinearLayoutManager) {
                    int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    ViewHolder mViewHolder = findViewHolderForAdapterPosition(position);
                    if (mViewHolder != null) {
                        if (mViewHolder instanceof NewTvViewHolder) {
                            ((NewTvViewHolder) mViewHolder).requestFocus();
                        } else {
                            mViewHolder.itemView.requestFocus();
                        }
                    }
                }
            }
            return true;
        }
    }

    private void smoothScroll(int dx, int dy) {
        // The key paths that call smoothScrollBy directly set isScroll themselves right after.
        isScroll = true;
        smoothScrollBy(dx, dy);
    }

    /**
     * Moves the focused child to the last drawing slot and shifts the later ones down. Example:
     * with 5 children and focus at index 2, slots 0..4 draw children 0, 1, 3, 4, 2.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int childPos = indexOfChild(focusedChild);
        if (i == childCount - 1) {
            return childPos;
        }
        if (i < childPos) {
            return i;
        }
        return i + 1;
    }

    public void resetDefaultFocusView() {
        defaultFocusView = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View firstFocus = findFocus();
        View mFocusedView = getFocusedChild();
        // A key arriving while nothing in the list is focused first restores the default focus,
        // and the key is consumed if that succeeds.
        if (!hasFocus()) {
            if (requestDefaultFocus()) {
                return true;
            }
        }
        // The key code comes from SystemConfig's key mapper instead of event.getKeyCode(), so
        // remapped keys count as arrows here.
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int repeat = event.getRepeatCount();
            this.isFling = repeat > 0;
            TvLogHelper.error("RecycleView", "repeat=" + repeat);
            if (mDirection == DIRECTION_HORIZONTAL) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Searches only inside this list from the current focus. If no neighbour is on
                    // screen, the list scrolls back by the focused item's width plus the
                    // horizontal space (200 + 20 gives -220) and saves the event for replay. Left
                    // and right are consumed even at the edge, so focus never leaves the list
                    // sideways.
                    View view = FocusFinder.getInstance().findNextFocus(this, firstFocus, View.FOCUS_LEFT);
                    mFocusDirection = FOCUS_LEFT;
                    if (view == null) {
                        if (canScrollHorizontally(-1) && !isScroll) {
                            int x = 0;
                            if (mDecoration != null) {
                                x = mDecoration.getHorizontalSpace();
                            }
                            smoothScroll(-1 * (null != mFocusedView ? (x + mFocusedView.getMeasuredWidth()) : x), 0);
                            if (event.getRepeatCount() >= 0) {
                                isScroll = true;
                                currentEvent = event;
                            }
                        }
                        return true;
                    } else {
                        isScroll = false;
                        currentEvent = null;
                    }
                    view.requestFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    View view = FocusFinder.getInstance().findNextFocus(this, firstFocus, FOCUS_RIGHT);
                    mFocusDirection = FOCUS_RIGHT;
                    if (view == null) {
                        if (canScrollHorizontally(1) && !isScroll) {
                            int x = 0;
                            if (mDecoration != null) {
                                x = mDecoration.getHorizontalSpace();
                            }
                            // With no focused child and no decoration, this scrolls by 0.
                            smoothScrollBy(null != mFocusedView ? (x + mFocusedView.getMeasuredWidth()) : mDecoration == null ? 0 :
                                    mDecoration.getHorizontalSpace(), 0);
                            if (event.getRepeatCount() >= 0) {
                                isScroll = true;
                                currentEvent = event;
                            }
                        }
                        return true;
                    } else {
                        isScroll = false;
                        currentEvent = null;
                    }
                    view.requestFocus();
                    return true;
                }
            } else {
                // Up and down are consumed when they move focus, start a scroll, or hit the edge.
                // Only when a scroll is already running does the key fall through to
                // super.dispatchKeyEvent.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    View view = FocusFinder.getInstance().findNextFocus(this, firstFocus, FOCUS_UP);
                    mFocusDirection = FOCUS_UP;
                    if (view != null) {
                        isScroll = false;
                        currentEvent = null;
                        view.requestFocus();
                        return true;
                    } else {
                        if (canScrollVertically(-1)) {
                            if (!isScroll) {
                                int y = 0;
                                if (mDecoration != null) {
                                    y = mDecoration.getVerticalSpace();
                                }
                                // Scrolls up by the focused item's height plus the vertical space,
                                // or by the space alone when no child is focused.
                                smoothScrollBy(0, -1 * (null != mFocusedView ? (y + mFocusedView.getMeasuredHeight()) : y));
                                if (event.getRepeatCount() >= 0) {
                                    isScroll = true;
                                    currentEvent = event;
                                }
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View view = FocusFinder.getInstance().findNextFocus(this, firstFocus, FOCUS_DOWN);
                    mFocusDirection = FOCUS_DOWN;
                    if (view != null) {
                        isScroll = false;
                        currentEvent = null;
                        view.requestFocus();
                        return true;
                    } else {
                        if (canScrollVertically(1)) {
                            if (!isScroll) {
                                int y = 0;
                                if (mDecoration != null) {
                                    y = mDecoration.getVerticalSpace();
                                }
                                smoothScrollBy(0, null != mFocusedView ? (y + mFocusedView.getMeasuredHeight()) : y);
                                if (event.getRepeatCount() >= 0) {
                                    isScroll = true;
                                    currentEvent = event;
                                }
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }
                }
            }
        }
        TvLogHelper.info("NewTvRecycleView", "disPatchMotionEvent");
        // Reached by action-up events, by keys for the other axis, and by vertical keys pressed
        // during a running scroll.
        return super.dispatchKeyEvent(event);
    }

    public void setDefaultFocusListener(DefaultFocusListener listener) {
        mDefaultFocusListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // A focused view whose params are not RecyclerView.LayoutParams is nested inside an item,
        // so the search restarts from the focused direct child.
        if (!(focused.getLayoutParams() instanceof LayoutParams)) {
            focused = getFocusedChild();
            return super.focusSearch(focused, direction);
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(final View child, final View focused) {
        super.requestChildFocus(child, focused);
        // The listener fires only on a change of direct child. setFocusView is posted so it runs
        // after this focus call returns, using both the item and the actual focused view.
        if (focusChild != child) {
            if (mOnFocusChildChange != null) {
                mOnFocusChildChange.onFocusChildChange(child);
            }
            focusChild = child;
        }
        post(new Runnable() {
            @Override
            public void run() {
                setFocusView(focused, child);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reapplies the view mode to every attached child each time onScrollChanged fires, so
        // per-position styling follows the scroll.
        if (mViewMode != null && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
            View focusChild = ((INewTvAdapter) getAdapter()).getDefaultFocusView();
            int countChild = getChildCount();
            for (int i = 0; i < countChild; i++) {
                View view = getChildAt(i);
                mViewMode.applyToView(view, this);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A normal key-triggered scroll that reaches IDLE replays the saved key, which now finds
        // the revealed item and clears isScroll and currentEvent. While a key is held, the current
        // focus is realigned instead.
        if (!isFling) {
            if (isScroll && currentEvent != null && state == SCROLL_STATE_IDLE) {
                dispatchKeyEvent(currentEvent);
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    View view = findFocus();
                    setFocusView(view,getFocusedChild());
                }
            });
        }
        // Arrow visibility is refreshed on every scroll state change.
        updateDire();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // After each layout request, a posted pass reapplies the view mode to the layout manager's
        // children; it does nothing until a view mode and a layout manager exist.
        post(new Runnable() {
            @Override
            public void run() {
                if (mViewMode == null || getLayoutManager() == null) {
                    return;
                }
                if (getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
                    View focusChild = ((INewTvAdapter) getAdapter()).getDefaultFocusView();
                    int countChild = getLayoutManager().getChildCount();
                    for (int i = 0; i < countChild; i++) {
                        View view = getChildAt(i);
                        mViewMode.applyToView(view, NewTvRecycleView.this);
                    }
                }
            }
        });
    }

    /**
     * 更新分割线
     */
    private void updateDecoration() {
        // Attaches the decoration only when it still lacks a rect and one is known; the cast needs
        // the ISpaceDecoration to also be an ItemDecoration. NewTvSpaceDecoration reports no
        // further need once a rect is set, so it is added once.
        if (mDecoration != null && mDecoration.needUpdateRect()) {
            if (mDrawableRect != null) {
                mDecoration.setDrawableRect(mDrawableRect);
                addItemDecoration((RecyclerView.ItemDecoration) mDecoration);
            }
        }
    }

    @Override
    @Deprecated
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
    }

    public void setNewTvAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
    }


    public void setOnFocusChildChangeListener(OnFocusChildChange listener) {
        mOnFocusChildChange = listener;
    }

    public void reset() {
        // Clears the remembered focus, resets a NewTvAdapter's own state, and jumps back to the
        // first item.
        defaultFocusView = null;
        if (getAdapter() != null && getAdapter() instanceof NewTvAdapter) {
            ((NewTvAdapter) getAdapter()).reset();
        }
        scrollToPosition(0);
    }

    /**
     * 设置方向指示器
     * @param startView
     * @param endView
     */
    public void setDirIndicator(View startView, View endView) {
        // A replaced arrow view is hidden here, because updateDire only touches the current ones.
        if (startView == null && mStartView != null) {
            mStartView.setVisibility(INVISIBLE);
        }

        if (endView == null && mEndView != null) {
            mEndView.setVisibility(INVISIBLE);
        }
        mStartView = startView;
        mEndView = endView;
        if (mStartView != null || mEndView != null) {
            updateDire();
        }
    }

    private void updateDire() {
        // The start arrow shows while the list can scroll backward along its axis, and the end
        // arrow while it can scroll forward.
        if (mDirection == DIRECTION_HORIZONTAL ? canScrollHorizontally(-1) : canScrollVertically(-1)) {
            if (mStartView != null) {
                mStartView.setVisibility(VISIBLE);
            }
        } else {
            if (mStartView != null) {
                mStartView.setVisibility(INVISIBLE);
            }
        }

        if (mDirection == DIRECTION_HORIZONTAL ? canScrollHorizontally(1) : canScrollVertically(1)) {
            if (mEndView != null) {
                mEndView.setVisibility(VISIBLE);
            }
        } else {
            if (mEndView != null) {
                mEndView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 设置分割线
     * @param iSpaceDecoration
     */
    public void setDecoration(ISpaceDecoration iSpaceDecoration) {
        mDecoration = iSpaceDecoration;
        // Without a known drawable rect this attaches nothing, and setDrawablePadding attaches the
        // decoration later.
        updateDecoration();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can change the scroll range, so the arrows are rechecked after it.
        updateDire();
    }
}
