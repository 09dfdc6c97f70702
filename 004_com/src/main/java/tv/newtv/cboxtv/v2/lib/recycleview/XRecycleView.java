/*
 * RecyclerView for remote-control navigation that handles arrow keys itself. It moves focus with
 * FocusFinder and consumes keys while a smooth scroll runs; when no neighbour is found it scrolls
 * first and retries focus 30 ms later. Focus returns to the XAdapter's selected index through
 * getDefaultFocusView and selectPosition, which focus a visible row or set needsFocusAfterScroll
 * for onScrolled to handle. Each focus change smooth scrolls the child through the layout manager
 * picked by setLayoutManager(int, int), and the focused child is drawn last so it overlaps its
 * neighbours.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.KeyEventUtils;

import tv.newtv.cboxtv.focus.FocusHelper;

public class XRecycleView extends RecyclerView implements DefaultFocusable {

    private static final String TAG = "XRecycleView";
    /**
     * Set when the selection is off screen; cleared by the next onScrolled, which then tries to
     * focus the selected row.
     */
    private boolean needsFocusAfterScroll = false;

    /**
     * Retried after a scroll because the view above may not exist until the list has moved; both
     * tasks search from whichever child has focus when they run.
     */
    private Runnable focusUpTask = new Runnable() {
        @Override
        public void run() {
            View up = FocusFinder.getInstance().findNextFocus(XRecycleView.this, getFocusedChild(), View.FOCUS_UP);
            if (up != null) {
                up.requestFocus();
            }
        }
    };

    private Runnable focusRightTask = new Runnable() {
        @Override
        public void run() {
            View right = FocusFinder.getInstance().findNextFocus(XRecycleView.this, getFocusedChild(), View.FOCUS_RIGHT);
            if (right != null) {
                right.requestFocus();
            }
        }
    };

    public XRecycleView(Context context) {
        this(context, null);
    }

    /**
     * Falls back to 0 when the adapter is missing or is not an XAdapter.
     */
    private int getSelectedPosition() {
        return getAdapter() != null && getAdapter() instanceof XAdapter ?
                ((XAdapter) getAdapter()).getSelectedIndex()
                : 0;
    }

    private void selectPosition(int position) {
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            ((XAdapter) getAdapter()).setSelectedIndex(position);
        }
        // Cast without a check, so the layout manager here must be a LinearLayoutManager.
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();

        int firstVI = llm.findFirstVisibleItemPosition();
        int lastVI = llm.findLastVisibleItemPosition();

        System.out.println(firstVI + "  " + lastVI);
        //如果选中的位置在可见区域中，不需要scroll，直接focus
        if (position <= lastVI && position > firstVI || position >= firstVI && position < lastVI) {
            focusSelectedItem();
        } else {
            needsFocusAfterScroll = true;
            scrollToPosition(position);
        }
    }

    private void focusSelectedItem() {
        // Returns false in this class, so focusing the selected row happens only in subclasses
        // that turn it on.
        if (!canFocusSelected()) {
            return;
        }
        ViewHolder holder = findViewHolderForLayoutPosition(getSelectedPosition());
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }

    protected boolean canFocusSelected() {
        return false;
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    private void initialized(Context context, AttributeSet attrs) {
        // Custom drawing order lets getChildDrawingOrder put the focused child on top; with no
        // item animator, rebinds show without change animations.
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no children the key is not consumed and can reach other handlers.
        if (getChildCount() <= 0) {
            return false;
        }

        // A key that arrives while no child has focus is spent on restoring the default focus
        // instead of moving it.
        if (!hasFocus()) {
            requestDefaultFocus();
            return true;
        }


        //正在滚动时，不处理方向键
        if (getLayoutManager().isSmoothScrolling() && KeyEventUtils.isDpadKey(event)) {
            return true;
        }

        // The switch below reads this mapped code, not the event's raw key code.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);

        View focusedView = null;
        LayoutManager layoutManager = getLayoutManager();
        // Only key-down is handled here; key-up and other actions go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && layoutManager != null) {
            focusedView = getFocusedChild();
            if (focusedView == null) {
                return super.dispatchKeyEvent(event);
            }

            View findView = null;
            switch (keyCode) {
                // In a horizontal list UP returns false, leaving the key unhandled here; in a
                // vertical one it is always consumed, even at the top.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL) {
                            // 纵向
                        } else {
                            // 横向
                            return false;
                        }
                    }

                    findView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                    if (!layoutManager.isSmoothScrolling()) {
                        TvLogHelper.debug(TAG, "DPAD_UP findView");
                        if (findView != null) {
                            focusedView.removeCallbacks(focusUpTask);
                            findView.requestFocus();
                        } else {
                            // No neighbour above: scroll one position up and try again after 30
                            // ms; position 0 has nothing above it.
                            if (canScrollVertically(-1)) {
                                if (layoutManager.getPosition(focusedView) > 0) {
                                    smoothScrollToPosition(layoutManager.getPosition(focusedView) - 1);
                                    focusedView.postDelayed(focusUpTask, 30);
                                }
                            }
                        }
                    }
                    return true;
                // In a vertical list DOWN is consumed even when no focusable view is found, so
                // this handler never passes it on.
                case KeyEvent.KEYCODE_DPAD_DOWN:


                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL) {
                            // 纵向
                        } else {
                            // 横向
                            return false;
                        }
                    }

                    findView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                    if (findView != null && !layoutManager.isSmoothScrolling() && FocusHelper.canFocus(findView)) {
                        findView.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL) {
                            // 纵向
                            return false;
                        } else {
                            // 横向
                        }
                    }

                    findView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT);
                    if (!layoutManager.isSmoothScrolling()) {
                        TvLogHelper.debug(TAG, "DPAD_RIGHT findView");
                        // If the neighbour can't take focus but the list can still scroll right,
                        // it scrolls a fixed 100 px and retries after 30 ms, except when the
                        // focused child is at position 0. With no scroll left, any found view
                        // still gets focus.
                        if (FocusHelper.canFocus(findView)) {
                            focusedView.removeCallbacks(focusRightTask);
                            findView.requestFocus();
                        } else {
                            if (canScrollHorizontally(1)) {
                                if (layoutManager.getPosition(focusedView) > 0) {
                                    smoothScrollBy(100, 0);
                                    focusedView.postDelayed(focusRightTask, 30);
                                }
                            } else if (findView != null) {
                                findView.requestFocus();
                            }
                        }

                    }
                    return true;
                // LEFT mirrors DOWN: horizontal lists only, moving only to a focusable neighbour
                // and always consuming the key.
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL) {
                            // 纵向
                            return false;
                        } else {
                            // 横向
                        }
                    }

                    findView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT);
                    if (findView != null && !layoutManager.isSmoothScrolling() && FocusHelper.canFocus(findView)) {
                        findView.requestFocus();
                    }
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Swaps the focused child with the last drawing slot so it is drawn on top. Example: 5
     * children with focus at index 1 draw in the order 0, 4, 2, 3, 1; if the focused child is
     * already last, the order is unchanged.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusChild = getFocusedChild();
        if (focusChild == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int childIndex = indexOfChild(focusChild);
        if (childIndex >= childCount - 1) {
            return i;
        } else {
            if (i == childCount - 1) {
                return childIndex;
            }
            if (childIndex == i) {
                return childCount - 1;
            }
        }
        return i;
    }

    /**
     * With an XAdapter, the selected index first goes to selectPosition, which may scroll, and its
     * row is returned only if already laid out. Other adapters prefer the last focused child if
     * still attached, then the first child. Both paths fall back to getChildAt(0) when the adapter
     * has items, else null.
     */
    @Nullable
    @Override
    public View getDefaultFocusView() {
        if (getAdapter() != null) {
            if (getAdapter() instanceof XAdapter) {
                int index = ((XAdapter) getAdapter()).getSelectedIndex();
                TvLogHelper.debug(TAG, "getDefaultFocusView index=" + index);
                selectPosition(index);
                ViewHolder holder = findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    return holder.itemView;
                }
            } else {
                if (lastFocusedChild != null && getChildViewHolder(lastFocusedChild) != null && lastFocusedChild.getParent() != null) {
                    return lastFocusedChild;
                }
                if (getChildCount() > 0) {

                    ViewHolder holder = getChildViewHolder(getChildAt(0));

                    if (holder != null) {
                        return holder.itemView;
                    }
                }
            }

            if (getAdapter().getItemCount() > 0) {
                return getChildAt(0);
            }
        }
        return null;
    }

    /**
     * Index 1 centres the target, 2 aligns it to the start, and 3 uses the start-plus-length
     * offset; 0 and any other value give a plain LinearLayoutManager with default scrolling.
     */
    @Override
    public void setLayoutManager(int index, int orientation) {
        switch (index) {
            case 0:
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
                break;
            case 1:
                setLayoutManager(new CenterLayoutManager(getContext(), orientation, false, getSpeedValue()));
                break;
            case 2:
                setLayoutManager(new StartLayoutManager(getContext(), orientation, false, getSpeedValue()));
                break;
            case 3:
                setLayoutManager(new FirstLayoutManager(getContext(), orientation, false, getSpeedValue()));
                break;
        }
    }

    /**
     * Passed to the custom layout managers as their speed; their time per pixel grows with it.
     */
    protected float getSpeedValue() {
        return 60;
    }

    public void setSelectedIndex(int index) {
        TvLogHelper.debug(TAG, "setSelectedIndex=" + index);
        selectPosition(index);
    }

    /**
     * Selection goes back to index 0 whenever the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            ((XAdapter) getAdapter()).reset();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        if (needsFocusAfterScroll) {
            needsFocusAfterScroll = false;
            LayoutManager layoutManager = getLayoutManager();
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            // Maps the selected adapter position to a child index: selected 12 with first visible
            // 9 gives child 3. Out-of-range results are ignored, and the flag stays cleared.
            int index = getSelectedPosition() - llm.findFirstVisibleItemPosition();
            if (index >= 0 && index < getChildCount()) { // 当且仅当index处于RecyclerView已绘制出的区间内时，才对其进行处理
                final View view = getChildAt(index);
                getWidth();
                view.getWidth();
                scrollBy(0, 0);
                focusSelectedItem();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        TvLogHelper.debug(TAG, "onWindowFocusChanged = " + hasWindowFocus);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        TvLogHelper.debug(TAG, "requestRectangleOnScreen 3");
        return super.requestChildRectangleOnScreen(child, rect, immediate);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rect) {
        TvLogHelper.debug(TAG, "requestRectangleOnScreen 1");
        return super.requestRectangleOnScreen(rect);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rect, boolean immediate) {
        TvLogHelper.debug(TAG, "requestRectangleOnScreen 2");
        return super.requestRectangleOnScreen(rect, immediate);
    }

    /**
     * Each change of focused child smooth scrolls it through the layout manager, which decides
     * where it lands. The child is also remembered for getDefaultFocusView.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (lastFocusedChild != child) {
            lastFocusedChild = child;
            smoothScrollToPosition(getChildAdapterPosition(child));
        }
    }

    private View lastFocusedChild = null;


    protected boolean isAutoFocusEnabled() {
        return true;
    }

    /**
     * Returns false when there is no default view to focus.
     */
    @Override
    public boolean requestDefaultFocus() {
        View focus = getDefaultFocusView();
        if (focus != null) {
            return focus.requestFocus();
        }
        return false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }
}
