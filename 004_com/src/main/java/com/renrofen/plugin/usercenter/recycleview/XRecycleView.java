/*
 * RecyclerView for remote-control navigation that moves focus between rows itself and scrolls each
 * newly focused row into view. Up and down key presses are resolved with FocusFinder inside this
 * view; when nothing is found above, it scrolls back one row and retries shortly after.
 * requestChildFocus records the focused child and starts a smooth scroll to it, while
 * getChildDrawingOrder draws that child last so it sits on top. With an XAdapter attached,
 * getDefaultFocusView picks the row to refocus from the adapter's state, and leaving the window
 * resets the adapter's selection.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.user.recycleview.CenterLayoutManager;
import com.renrofen.user.recycleview.FirstLayoutManager;
import com.renrofen.user.recycleview.FocusContainer;

public class XRecycleView extends RecyclerView implements FocusContainer {

    private static final String TAG = "XRecycleView";

    public XRecycleView(Context context) {
        this(context, null);
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialized(Context context, AttributeSet attrs) {
        // Needed so that getChildDrawingOrder is consulted at all.
        setChildrenDrawingOrderEnabled(true);

    }

    public XRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * Last child handed focus; requestChildFocus sets it and getDefaultFocusView reads it in
     * selection mode.
     */
    private View currentFocusChild;

    /**
     * Retry for the up key after a scroll: it searches upward from whichever child is focused when
     * it runs and focuses the result, if any.
     */
    private Runnable findUpFocus = new Runnable() {
        @Override
        public void run() {
            FocusFinder focusFinder = FocusFinder.getInstance();

            View view = focusFinder.findNextFocus(XRecycleView.this, getFocusedChild(), View.FOCUS_UP);
            if (view != null) {
                view.requestFocus();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //如果当前焦点不在RecycleView
        if(!hasFocus()){
            requestDefaultFocus();
            return true;
        }

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (event.getAction() == KeyEvent.ACTION_DOWN && layoutManager != null) {
            View focusLostView = getFocusedChild();
            if (focusLostView == null) return super.dispatchKeyEvent(event);
            // The key code comes through SystemConfig rather than event.getKeyCode and is compared
            // with the d-pad constants.
            int keyCode = SystemConfig.getInstance().getKeyCode(event);
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                    // In a horizontal linear list, up and down are reported as unhandled and
                    // bypass the default dispatch entirely.
                    if (((LinearLayoutManager) getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
                        return false;
                    }
                }

                View nextView = FocusFinder.getInstance().findNextFocus(this, focusLostView, View.FOCUS_UP);
                // While a smooth scroll is running, the press is swallowed without moving focus.
                if (!layoutManager.isSmoothScrolling()) {
                    TvLogHelper.debug(TAG, "DPAD_UP findView");
                    if (nextView != null) {
                        // Cancels a retry still pending from an earlier press, so it cannot move
                        // focus after this one.
                        focusLostView.removeCallbacks(findUpFocus);
                        nextView.requestFocus();
                    } else {
                        // With no focusable view above on screen, scroll to the previous row and
                        // search again after 30 ms. Example: focus on row 4 scrolls to row 3,
                        // while row 0 does nothing.
                        int position = layoutManager.getPosition(focusLostView);
                        if (position > 0) {
                            smoothScrollToPosition(position - 1);
                            focusLostView.postDelayed(findUpFocus, 30);
                        }
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
                        return false;
                    }
                }

                View view = FocusFinder.getInstance().findNextFocus(this, focusLostView, View.FOCUS_DOWN);
                // At the last reachable row, or during a scroll, down is consumed without moving
                // focus, so focus never leaves the list downward.
                if (view == null) return true;
                if (layoutManager.isSmoothScrolling()) return true;
                view.requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusExtendView = getFocusedChild();
        if (focusExtendView == null) {
            return super.getChildDrawingOrder(childCount, i);
        }

        // Swaps the focused child with the last drawing slot. Example: with 5 children and focus
        // on index 1, slot 4 draws child 1 and slot 1 draws child 4, while the rest keep their
        // order; a focused last child needs no swap.
        int mFocuseIndex = indexOfChild(focusExtendView);
        if (mFocuseIndex < childCount - 1) {
            if (i == childCount - 1) {
                return mFocuseIndex;
            } else if (mFocuseIndex == i) {
                return childCount - 1;
            } else {
                return i;
            }
        }
        return i;
    }

    @Nullable
    @Override
    public View getDefaultFocusView() {
        // 如果是选中模式就定位到最后一个有焦点的地点
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            XAdapter xAdapter = (XAdapter) getAdapter();
            // When selection mode is off, the adapter's selected index decides, and its view is
            // returned only if that row is already laid out; otherwise the first child is used.
            if (!xAdapter.isSelectionEnabled()) {
                int selectedIndex = xAdapter.getSelectedIndex();
                TvLogHelper.debug(TAG, "getDefaultFocusView index=" + selectedIndex);
                if (selectedIndex >= 0) {
                    smoothScrollToPosition(selectedIndex);
                }
                ViewHolder viewHolder = findViewHolderForAdapterPosition(selectedIndex);
                if (viewHolder != null) {
                    return viewHolder.itemView;
                }
            } else if (currentFocusChild != null && currentFocusChild.isShown()) {
                return currentFocusChild;
            }
        }

        // First child, or null when the list has no children.
        return getChildAt(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            XAdapter xAdapter = (XAdapter) getAdapter();
            // Clears the adapter's selection so that the next attach starts with no selected row.
            xAdapter.reset();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        TvLogHelper.debug(TAG, "onWindowFocusChanged = " + hasWindowFocus);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Every focus change inside the list stops the current scroll and scrolls to the new
        // child; with StartLayoutManager that puts the child at the start edge.
        currentFocusChild = child;
        stopScroll();
        smoothScrollToPosition(getChildAdapterPosition(child));
    }

    @Override
    public boolean requestDefaultFocus() {
        View view = getDefaultFocusView();
        if (view != null)
            return view.requestFocus();
        return false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(int layoutType, int spanCount) {
        // Types 1, 2 and 3 pick the center, start and first-item managers, and any other value
        // picks a plain LinearLayoutManager. The second argument fills the slot that
        // LinearLayoutManager uses for orientation, and none of them reverse the layout.
        switch (layoutType) {
            case 1:
                setLayoutManager(new CenterLayoutManager(getContext(), spanCount, false));
                break;
            case 2:
                setLayoutManager(new StartLayoutManager(getContext(), spanCount, false));
                break;
            case 3:
                setLayoutManager(new FirstLayoutManager(getContext(), spanCount, false));
                break;
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), spanCount, false));
        }
    }
}
