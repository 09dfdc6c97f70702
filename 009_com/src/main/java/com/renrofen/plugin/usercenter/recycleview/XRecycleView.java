/*
 * RecyclerView tuned for D-pad navigation. Any key that arrives while nothing inside has focus
 * only restores a default focus. Up and down moves are resolved here with FocusFinder and ignored
 * while a smooth scroll runs, and every child that takes focus is smooth-scrolled to. The default
 * focus comes from the FocusAdapter's selected row or from the last focused child. The focused
 * child is drawn last, and detaching resets the adapter's selection.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

/**
 * 自定义recycleview
 */
public class XRecycleView extends RecyclerView {

    private View lastFocusedChild;

    public XRecycleView(Context context) {
        this(context, null);
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this, getChildDrawingOrder below is never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d("XRecycleView", "onWindowFocusChanged = " + hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && getAdapter() instanceof FocusAdapter) {
            //重置选中index
            FocusAdapter adapter = (FocusAdapter) getAdapter();
            // After this reset, in selection-follows-focus mode, getDefaultFocusView skips the
            // scroll, finds no holder at -1 and falls back to the first child.
            adapter.selectedPosition = -1;
            adapter.focusedHolder = null;
        }
    }

    /**
     * @param child  The direct child making the request.
     * @param focused The child that is actually got focused  实际获得焦点的孩子
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        lastFocusedChild = child;
        // Stops any running scroll and scrolls to the new child's adapter position, which with
        // FocusLinearLayoutManager centers it. The child is also remembered for keepFocusPosition
        // mode.
        stopScroll();
        smoothScrollToPosition(getChildAdapterPosition(child));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean ret;
        //没有焦点时请求默认焦点
        if (!hasFocus()) {
            // The key, whether down or up, is consumed even if no view could take focus.
            ret = requestDefaultFocus();
            return true;
        }

        //获得ReculeView的当前选中的Item，并且获得其布局
        LayoutManager llm = getLayoutManager();
        if (event.getAction() == KeyEvent.ACTION_DOWN && llm != null) {
            final View item = getFocusedChild();
            if (item == null) {
                return super.dispatchKeyEvent(event);
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        // Horizontal lists return false without calling super, so up and down are
                        // reported as unhandled.
                        if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                            return false;
                        }
                    }

                    View target = FocusFinder.getInstance().findNextFocus(this, item, View.FOCUS_UP);
                    // While a smooth scroll runs, the key is consumed but ignored. If no view
                    // above is attached, the list scrolls one row up and retries the search 30 ms
                    // later through focusUpTask. Finding a target cancels any pending retry.
                    if (!llm.isSmoothScrolling()) {
                        Log.d("XRecycleView", "DPAD_UP findView");
                        if (target != null) {
                            item.removeCallbacks(focusUpTask);
                            target.requestFocus();
                        } else {
                            //尝试向上滚动
                            final int pos = llm.getPosition(item);
                            if (pos > 0) {
                                smoothScrollToPosition(pos - 1);
                                item.postDelayed(focusUpTask, 30);
                            }
                        }
                    }

                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                            return false;
                        }
                    }
                    View targetView = FocusFinder.getInstance().findNextFocus(this, item, View.FOCUS_DOWN);

                    // Down has no scroll-ahead: focus moves only when a target already exists, and
                    // requestChildFocus then scrolls it into place.
                    if (targetView != null && !llm.isSmoothScrolling()) {
                        targetView.requestFocus();
                    }

                    return true;
                default:
                    break;
            }
        }
        ret = super.dispatchKeyEvent(event);

        return ret;
    }

    @Nullable
    public View getDefaultFocusView() {
        if (getAdapter() != null && getAdapter() instanceof FocusAdapter) {
            FocusAdapter adapter = (FocusAdapter) getAdapter();
            // In selection-follows-focus mode, the list scrolls to the selected row and returns
            // its view if it is already laid out. The scroll is asynchronous, so an off-screen row
            // is not found yet and the first child is returned instead.
            if (!adapter.keepFocusPosition) {
                int pos = adapter.selectedPosition;
                Log.d("XRecycleView", "getDefaultFocusView index=" + pos);
                if (pos >= 0) {
                    smoothScrollToPosition(pos);
                }
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(pos);
                if (holder != null) {
                    return holder.itemView;
                }
            } else {
                // keepFocusPosition mode reuses the last focused child while it is still shown.
                if (lastFocusedChild != null && lastFocusedChild.isShown()) {
                    return lastFocusedChild;
                }
            }

        }
        // May be null when there are no children, which makes requestDefaultFocus return false.
        return getChildAt(0);
    }

    public final boolean requestDefaultFocus() {
        View defaultView = getDefaultFocusView();
        return defaultView != null ? defaultView.requestFocus() : false;
    }

    private Runnable focusUpTask = new Runnable() {
        @Override
        public void run() {
            final View foc = FocusFinder.getInstance().findNextFocus(XRecycleView.this,
                    getFocusedChild(), FOCUS_UP);
            if (foc != null) {
                foc.requestFocus();
            }
        }
    };

    //兼容绘制顺序，防止放大的item被下一个item遮挡
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. Example: with 5 children and the
        // focused one at index 1, slot 4 draws child 1 and slot 1 draws child 4, and the others
        // are unchanged. A focused last child needs no swap.
        View focus = getFocusedChild();
        int drawingPosition = i;
        if (focus == null) {
            drawingPosition = super.getChildDrawingOrder(childCount, i);
        } else {
            int pos = indexOfChild(focus);
            if (pos < childCount - 1) {
                if (i == childCount - 1) {//最后绘制的位置
                    drawingPosition = pos;
                } else if (pos == i) {
                    drawingPosition = childCount - 1;
                }
            }
        }
        return drawingPosition;
    }
}
