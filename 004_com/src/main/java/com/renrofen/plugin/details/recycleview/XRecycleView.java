/*
 * RecyclerView for remote-control navigation that throttles key presses, moves focus up and down
 * itself, draws the focused child on top and scrolls each newly focused child into place.
 * dispatchKeyEvent handles vertical D-pad keys, either focusing the next fully inside child or
 * scrolling one item and retrying the search 30 ms later via findUpFocus or findDownFocus.
 * requestChildFocus records the focused child and scrolls to it, and getDefaultFocusView uses that
 * child or the XAdapter selection to decide where focus returns. setLayoutManager maps the mode
 * constants to this package's layout managers.
 */
package com.renrofen.plugin.details.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.log.TvLogHelper;

import java.util.ArrayList;

public class XRecycleView extends RecyclerView implements RecycleViewControl {
    private static final String TAG = "XRecycleView";
    /**
     * Last child that took focus; in click mode it is the default focus target while it is still
     * shown.
     */
    private View currentFocusChild;
    /**
     * Uptime of the last accepted key press; starting at construction time, presses in the first
     * 100 ms are rejected.
     */
    private long lastFocusTime = SystemClock.uptimeMillis();

    public XRecycleView(Context context) {
        this(context, null);
    }

    // 两次按键处理之间至少间隔100毫秒
    private boolean checkTime() {
        // With lastFocusTime at 1000, a press at 1080 is rejected and leaves the time unchanged,
        // while one at 1101 passes and becomes the new reference.
        long now = SystemClock.uptimeMillis();
        long l = now - lastFocusTime;
        if (l > 100) {
            lastFocusTime = now;
            return true;
        }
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
        // Without this, getChildDrawingOrder is not consulted when the children are drawn.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key that arrives while nothing inside has focus is consumed and used only to place
        // focus on the default view.
        if (!hasFocus()) {
            requestDefaultFocus();
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Keys are translated by SystemConfig's key mapper before comparison, so remapped remote
        // keys can count as up or down.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && layoutManager != null) {
            View focusView = getFocusedChild();
            if (focusView == null)
                return super.dispatchKeyEvent(event);
            // Presses within 100 ms of the last accepted one are consumed without moving focus.
            if (!checkTime())
                return true;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                ArrayList<View> l = getFocusables(FOCUS_UP);
                // In a horizontal LinearLayoutManager, up and down are reported unhandled here.
                if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager && (((LinearLayoutManager) getLayoutManager()).getOrientation() == HORIZONTAL))
                    return false;
                View nextFirst = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_UP);
                // While a smooth scroll is running, the press is consumed with no focus change.
                if (!layoutManager.isSmoothScrolling()) {
                    TvLogHelper.debug(TAG, "DPAD_UP findView");
                    // The found view is used only if it is one of this list's focusables and its
                    // visible rectangle lies inside the list's.
                    if (nextFirst != null && l.contains(nextFirst) && isViewInsideOtherView(nextFirst, this)) {
                        focusView.removeCallbacks(findUpFocus);
                        nextFirst.requestFocus();
                    } else {
                        // Otherwise the list scrolls to the previous item, if there is one, and
                        // findUpFocus repeats the search 30 ms later.
                        int focusIndex = layoutManager.getPosition(focusView);
                        if (focusIndex > 0) {
                            smoothScrollToPosition(focusIndex - 1);
                            focusView.postDelayed(findUpFocus, 30);
                        }
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (getLayoutManager() != null
                        && getLayoutManager() instanceof LinearLayoutManager
                        && (((LinearLayoutManager) getLayoutManager()).getOrientation() == HORIZONTAL))
                    return false;
                ArrayList<View> l = getFocusables(FOCUS_DOWN);
                View nextFirst = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_DOWN);
                if (!layoutManager.isSmoothScrolling()) {
                    TvLogHelper.debug(TAG, "DPAD_DOWN findView");
                    if (nextFirst != null && l.contains(nextFirst) && isViewInsideOtherView(nextFirst, this)) {
                        focusView.removeCallbacks(findDownFocus);
                        nextFirst.requestFocus();
                    } else {
                        int focusIndex = layoutManager.getPosition(focusView);
                        // The last item, at getItemCount() - 1, has nothing below it, so down
                        // there is consumed with no scroll.
                        if (focusIndex < layoutManager.getItemCount() - 1){
                            smoothScrollToPosition(focusIndex + 1);
                            focusView.postDelayed(findDownFocus, 30);
                        }
                    }
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // 让获得焦点的子View最后绘制，显示在最上层
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child's slot with the last one: with 5 children and focus at index 1,
        // i = 4 returns 1 and i = 1 returns 4, so the focused child is drawn last.
        View focusView = getFocusedChild();
        if (focusView == null)
            return super.getChildDrawingOrder(childCount, i);
        int focusViewIndex = indexOfChild(focusView);
        if (focusViewIndex < childCount - 1) {
            if (i == childCount - 1) {
                i = focusViewIndex;
            } else if (focusViewIndex == i) {
                i = childCount - 1;
            }
        }
        return i;
    }

    @Nullable
    @Override
    public View getDefaultFocusView() {
        // In focus mode it smooth-scrolls to the adapter's selected index and returns its view if
        // laid out; in click mode it returns the last focused child if shown. Every other case
        // falls back to the first child, which is null for an empty list.
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            XAdapter adapter = (XAdapter) getAdapter();
            if (!adapter.isUseClick()) {
                int index = adapter.getSelectedIndex();
                TvLogHelper.debug(TAG, "getDefaultFocusView index=" + index);
                if (index >= 0)
                    smoothScrollToPosition(index);
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(index);
                if (holder != null)
                    return holder.itemView;
            } else if (currentFocusChild != null && currentFocusChild.isShown())
                return currentFocusChild;
        }
        return getChildAt(0);
    }

    /**
     * Both rectangles come from getGlobalVisibleRect in window coordinates, and equal edges still
     * count as inside.
     */
    public boolean isViewInsideOtherView(View viewA, View viewB) {
        Rect boundsA = new Rect();
        Rect boundsB = new Rect();
        viewA.getGlobalVisibleRect(boundsA);
        viewB.getGlobalVisibleRect(boundsB);
        return boundsB.contains(boundsA);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            XAdapter adapter = (XAdapter) getAdapter();
            // Leaving the window clears the adapter's selection, so after reattaching no item is
            // selected until one is chosen again.
            adapter.reset();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean isFocusing) {
        super.onWindowFocusChanged(isFocusing);
        TvLogHelper.debug(TAG, "onWindowFocusChanged = " + isFocusing);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Each focus change stops any running scroll and smooth-scrolls to the new child, which
        // the installed layout manager places by its own rule.
        super.requestChildFocus(child, focused);
        currentFocusChild = child;
        stopScroll();
        int position = getChildAdapterPosition(child);
        if (position != RecyclerView.NO_POSITION) {
            smoothScrollToPosition(position);
        }
    }

    /**
     * Posted after an up press scrolls the list; it searches from the child focused at run time
     * and focuses the result only under the same checks as the key handler.
     */
    private final Runnable findUpFocus = new Runnable() {
        @Override
        public void run() {
            ArrayList<View> l = getFocusables(FOCUS_UP);
            View nextFirst = FocusFinder.getInstance().findNextFocus(XRecycleView.this, getFocusedChild(),
                    FOCUS_UP);
            if (nextFirst != null && l.contains(nextFirst) && isViewInsideOtherView(nextFirst, XRecycleView.this)) {
                nextFirst.requestFocus();
            }
        }
    };

    /**
     * Posted after a down press scrolls the list; it focuses the view found below the current
     * focus if it passes the list and bounds checks.
     */
    private final Runnable findDownFocus = new Runnable() {
        @Override
        public void run() {
            ArrayList<View> l = getFocusables(FOCUS_UP);
            View nextFirst = FocusFinder.getInstance().findNextFocus(XRecycleView.this, getFocusedChild(),
                    FOCUS_DOWN);
            if (nextFirst != null && l.contains(nextFirst) && isViewInsideOtherView(nextFirst, XRecycleView.this)) {
                nextFirst.requestFocus();
            }
        }
    };

    @Override
    public boolean requestDefaultFocus() {
        View selectedView = getDefaultFocusView();
        if (selectedView != null) {
            return selectedView.requestFocus();
        }
        return false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(int layoutMode, int orientation) {
        // LAYOUT_CENTER_ALIAS has the same value and lands on the center case; an unknown mode
        // gets a plain LinearLayoutManager, and no layout is reversed.
        switch (layoutMode) {
            case LAYOUT_CENTER:
                setLayoutManager(new CenterLayoutManager(getContext(), orientation, false));
                break;
            case LAYOUT_START:
                setLayoutManager(new StartLayoutManager(getContext(), orientation, false));
                break;
            case LAYOUT_FIRST:
                setLayoutManager(new FirstLayoutManager(getContext(), orientation, false));
                break;
            case LAYOUT_LINEAR:
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
    }
}
