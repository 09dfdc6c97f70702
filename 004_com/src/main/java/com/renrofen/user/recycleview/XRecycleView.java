/*
 * A RecyclerView for D-pad use that keeps focus on its items and the focused item in view.
 * dispatchKeyEvent pulls focus in through requestDefaultFocus, then moves it up or down itself,
 * scrolling back one item and retrying when nothing lies above. requestChildFocus remembers the
 * focused child and scrolls to it, getChildDrawingOrder draws that child last, and
 * getDefaultFocusView picks the starting view from an XAdapter.
 */
package com.renrofen.user.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.logger.util.LogUtils;

public class XRecycleView extends RecyclerView implements FocusContainer {

    private static final String TAG = "XRecycleView";
    /**
     * Direct child that last received focus; getDefaultFocusView returns it again in XAdapter
     * click mode while it is still shown.
     */
    private View currentFocusChild;

    public XRecycleView(Context context) {
        this(context, null);
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    private void initialized(Context context, AttributeSet attrs) {
        // Required so that getChildDrawingOrder below is consulted when children are drawn.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Retry for the up key, posted after a scroll: searches upward again from the currently
     * focused child once new items may have been laid out.
     */
    private Runnable findUpFocus = new Runnable() {
        @Override
        public void run() {
            View view = FocusFinder.getInstance().findNextFocus(XRecycleView.this,
                    getFocusedChild(), View.FOCUS_UP);
            if (view != null) {
                view.requestFocus();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event, down or up, that arrives while nothing inside has focus is consumed and
        // only pulls focus to the default view, even when that request fails.
        if (!hasFocus()) {
            requestDefaultFocus();
            return true;
        }
        LayoutManager manager = getLayoutManager();
        if (event.getAction() == KeyEvent.ACTION_DOWN && manager != null) {
            View focus = getFocusedChild();
            if (focus == null) {
                return super.dispatchKeyEvent(event);
            }
            int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (getLayoutManager() != null ) {
                        // instanceof also matches subclasses, so any horizontal
                        // LinearLayoutManager leaves the up key unhandled here for an outer
                        // handler.
                        if (getLayoutManager() instanceof LinearLayoutManager) {
                            if (((LinearLayoutManager) getLayoutManager()).getOrientation()
                                    == RecyclerView.HORIZONTAL) {
                                // 对于横向RecyclerView，返回false，让外部接受处理
                                return false;
                            }
                        }
                    }
                    View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
                    //没有动画才可以继续
                    if (!manager.isSmoothScrolling()) {
                        LogUtils.debug(TAG, "DPAD_UP findView");
                        // 找不到上方的焦点时，先滚动到上一项，再延时查找焦点
                        if (next != null) {
                            // Drops a retry still pending from an earlier press so it cannot move
                            // focus a second time.
                            focus.removeCallbacks(findUpFocus);
                            next.requestFocus();
                        } else {
                            // Example: focused item at adapter position 5 with nothing focusable
                            // above on screen scrolls to 4 and searches again 30 ms later; at
                            // position 0 the key is consumed with no change.
                            int position = manager.getPosition(focus);
                            if (position > 0) {
                                smoothScrollToPosition(position - 1);
                                focus.postDelayed(findUpFocus, 30);
                            }
                        }
                    }

                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (getLayoutManager() != null ) {
                        if (getLayoutManager() instanceof LinearLayoutManager) {
                            if (((LinearLayoutManager) getLayoutManager()).getOrientation()
                                    == RecyclerView.HORIZONTAL) {
                                // 对于横向RecyclerView,返回false，让外部接受处理
                                return false;
                            }
                        }
                    }
                    // Unlike the up key, down has no scroll-and-retry fallback: with no view
                    // below, or while scrolling, the key is consumed and focus stays.
                    View view = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                    //没有动画才可以继续
                    if (view != null && !manager.isSmoothScrolling()) {
                        view.requestFocus();
                    }
                    return true;
            }
        }
        return  super.dispatchKeyEvent(event);
    }


    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot so it is drawn on top. Example: 5
        // children with focus at index 1 give order 0, 4, 2, 3, 1; a focused last child keeps the
        // identity order.
        View focusView = getFocusedChild();
        if (focusView == null) {
            return super.getChildDrawingOrder(childCount, i);
        } else {
            int index = indexOfChild(focusView);
            if (index < childCount - 1) {
                if(i == childCount -1) {
                    return index;
                } else if(index == i) {
                    return childCount -1;
                }
            }
            return i;
        }
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        // Runs on each focus change inside the list: the child is remembered and any running
        // scroll is stopped before scrolling to it.
        super.requestChildFocus(child, focused);
        currentFocusChild = child;
        // stop当前动画
        stopScroll();
        smoothScrollToPosition(getChildAdapterPosition(child));
    }

    @Nullable
    @Override
    public View getDefaultFocusView() {
        // Without an XAdapter, or in click mode with no shown remembered child, the first attached
        // child is used, which is null when none is attached.
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            XAdapter adapter = (XAdapter)getAdapter();
            if (!adapter.isUseClick()) {
                int index = adapter.getSelectedIndex();
                LogUtils.debug(TAG, "getDefaultFocusView index=" + index);
                if (index >= 0) {
                    smoothScrollToPosition(index);
                }
                // The lookup happens at once while the scroll has only started, so a selected item
                // that is not yet attached yields the first attached child instead.
                ViewHolder holder = findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    return holder.itemView;
                }
            } else if(currentFocusChild != null && currentFocusChild.isShown()){
                return currentFocusChild;
            }
        }
        return getChildAt(0);
    }

    @Override
    public boolean requestDefaultFocus() {
        View defaultFocusView = getDefaultFocusView();
        if (defaultFocusView != null) {
            return defaultFocusView.requestFocus();
        }
        return false;
    }

    /**
     * 设置当前 RecyclerView 的布局类型
     * @param layoutType 0:普通布局，1 居中布局，2：靠前布局，3：第一个子view可获取焦点的容错布局
     * @param orientation HORIZONTAL 或 VERTICAL
     */
    @Override
    public void setLayoutManager(int layoutType, int orientation) {
        // LAYOUT_TYPE_CENTER_ALT shares value 1 with CENTER; unknown types fall back to a plain
        // LinearLayoutManager, and reverse layout is always off.
        switch (layoutType) {
            case FocusContainer.LAYOUT_TYPE_CENTER:
                setLayoutManager(new CenterLayoutManager(getContext(), orientation, false));
                break;
            case FocusContainer.LAYOUT_TYPE_START:
                setLayoutManager(new StartLayoutManager(getContext(), orientation, false));
                break;
            case FocusContainer.LAYOUT_TYPE_FIRST:
                setLayoutManager(new FirstLayoutManager(getContext(), orientation, false));
                break;
            case FocusContainer.LAYOUT_TYPE_LINEAR:
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), orientation,false));
                break;
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);


    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        LogUtils.debug(TAG, "onWindowFocusChanged = " + hasWindowFocus);
    }

    /**
     * 解绑时重置 XAdapter
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            ((XAdapter)getAdapter()).reset();
        }
    }
}
