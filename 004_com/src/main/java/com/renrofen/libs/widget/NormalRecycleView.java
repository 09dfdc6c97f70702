/*
 * A RecyclerView built for key-driven focus. It draws the focused item on top and, after each
 * focus change, scrolls so that item is fully shown or aligned to the start or centre.
 * requestChildFocus posts setFocusView, which either scrolls just far enough in the recorded focus
 * direction or hands off to checkAlign. Every scroll goes through smoothScroll, which marks
 * isScroll for onScrollStateChanged. That method also toggles the optional start and end indicator
 * views, and selection and default focus are delegated to an INewTvAdapter.
 */
package com.renrofen.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.libs.widget.mode.IViewMode;

public class NormalRecycleView extends RecyclerView {
    public static final int ALIGN_NONE = 0;
    public static final int ALIGN_START = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int DIRECTION_HORIZONTAL = 0;
    public static final int DIRECTION_VERTICAL = 1;
    private static final int MOVE_DISTANCE = 30;
    private int mDirection;
    private int mFocusDirection = -1;
    private int mAlign = 0;
    private View defaultFocusView;
    private IViewMode mViewMode;
    private ISpaceDecoration mDecoration;
    private View mStartView, mEndView;
    private boolean isScroll = false;
    private boolean isFling = false;
    private Rect mDrawableRect;
    private KeyEvent currentEvent;

    public NormalRecycleView(Context context) {
        this(context, null);
    }

    public NormalRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusedChild = getFocusedChild();
        if (null == focusedChild) {
            return super.getChildDrawingOrder(childCount, i);
        }
        // Draws the focused child last so it sits above its neighbours. With 5 children and focus
        // at index 2, slots 0..4 map to 0, 1, 3, 4, 2.
        int index = indexOfChild(focusedChild);
        if (i == childCount - 1) {
            return index;
        }
        if (i < index) {
            return i;
        }
        return i + 1;
    }

    private void initialize() {
        setHasFixedSize(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Without this, getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // When focus is on a view nested inside an item, the search starts from the item that is
        // this list's direct child instead.
        if (!(focused.getLayoutParams() instanceof LayoutParams)) {
            focused = getFocusedChild();
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Posted, so alignment runs after the current focus handling has returned.
        post(new Runnable() {
            @Override
            public void run() {
                setFocusView(focused, child);
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // After a scroll started through smoothScroll settles to idle, the stored key event is
        // dispatched again, so its handling runs against the settled layout.
        if (!isFling) {
            if (isScroll && currentEvent != null) {
                if (state == SCROLL_STATE_IDLE) {
                    dispatchKeyEvent(currentEvent);
                }
            }
        } else {
            // After a fling, the view that now holds focus is aligned once the current callback
            // returns.
            post(new Runnable() {
                @Override
                public void run() {
                    findFocus();
                    setFocusView(findFocus(), getFocusedChild());
                }
            });
        }

        // The start indicator shows while content can scroll back along the list's axis, and the
        // end indicator while it can scroll forward. Both are refreshed only when the scroll state
        // changes.
        boolean hasStartEllipsis = mDirection == DIRECTION_HORIZONTAL ?
                canScrollHorizontally(-1) :
                canScrollVertically(-1);

        if (hasStartEllipsis) {
            if (mStartView != null) {
                mStartView.setVisibility(VISIBLE);
            }
        } else {
            if (mStartView != null) {
                mStartView.setVisibility(INVISIBLE);
            }
        }

        boolean hasEndEllipsis = mDirection == DIRECTION_HORIZONTAL ?
                canScrollHorizontally(1) :
                canScrollVertically(1);

        if (hasEndEllipsis) {
            if (mEndView != null) {
                mEndView.setVisibility(VISIBLE);
            }
        } else {
            if (mEndView != null) {
                mEndView.setVisibility(INVISIBLE);
            }
        }
    }

    void setDrawablePadding(Rect rect) {
        mDrawableRect = rect;
        updateDecoration();
    }

    private void updateDecoration() {
        // The decoration is added only when a decoration that wants the rect and the rect are both
        // present, so setDecoration and setDrawablePadding may be called in either order.
        if (mDecoration != null && mDecoration.needUpdateRect() && mDrawableRect != null) {
            mDecoration.setDrawableRect(mDrawableRect);
            addItemDecoration((ItemDecoration) mDecoration);
        }
    }

    /**
     * The decoration must also be a RecyclerView.ItemDecoration, because updateDecoration casts it
     * to one.
     */
    public void setDecoration(ISpaceDecoration decoration) {
        mDecoration = decoration;
        updateDecoration();
    }

    public void setItemViewMode(IViewMode IViewMode) {
        this.mViewMode = IViewMode;
    }

    private void setFocusView(View root, View child) {
        if (root == null || child == null)
            return;
        // Focus landing again on the same view is ignored unless flinging, so repeated requests do
        // not restart scrolling.
        if (!isFling && root == defaultFocusView)
            return;
        boolean checkScroll = false;
        defaultFocusView = root;
        // With no align mode, the list scrolls only as far as needed to fit the focused child plus
        // half the item spacing and the padding, along the recorded focus direction.
        if (mAlign == ALIGN_NONE) {
            int left = 0;
            int top = 0;
            checkScroll = true;
            if (mFocusDirection == FOCUS_DOWN) {
                ISpaceDecoration decoration = mDecoration;
                if (decoration != null) {
                    top = decoration.getVerticalSpace() >> 1;
                }
                //下方焦点
                int bottom = child.getTop() + child.getHeight();
                // Example: height 600, child bottom 640, vertical space 20 (so top is 10), no
                // bottom padding, giving a scroll of 640 - 600 + 10 = 50.
                if (bottom > getHeight()) {
                    smoothScroll(left, bottom - getHeight() + top + getPaddingBottom());
                }
                checkScroll = false;
            } else if (mFocusDirection == FOCUS_UP) {
                ISpaceDecoration decoration = mDecoration;
                if (decoration != null) {
                    top = decoration.getVerticalSpace() >> 1;
                }
                if (child.getTop() < 0) {
                    smoothScroll(left, child.getTop() + top - getPaddingTop());
                }
                checkScroll = false;
            } else if (mFocusDirection == FOCUS_RIGHT) {
                ISpaceDecoration decoration = mDecoration;
                if (decoration != null) {
                    left = decoration.getHorizontalSpace() >> 1;
                }
                int right = child.getLeft() + child.getWidth();
                if (right > getWidth()) {
                    smoothScroll(right - getWidth() + left + getPaddingLeft(), top);
                }
                checkScroll = false;
            } else if (mFocusDirection == FOCUS_LEFT) {
                ISpaceDecoration decoration = mDecoration;
                if (decoration != null) {
                    left = decoration.getHorizontalSpace() >> 1;
                }
                if (child.getLeft() < 0) {
                    smoothScroll(child.getLeft() + left - getPaddingLeft(), top);
                }
                checkScroll = false;
            } else if (mFocusDirection == -1) {
                checkScroll = true;
                mAlign = ALIGN_START;
            } else {
                checkScroll = false;
            }
            if (!checkScroll)
                return;
        }
        checkAlign(child);
        if (checkScroll) {
            mAlign = ALIGN_NONE;
        }
    }

    private void checkAlign(View child) {
        int space;
        if (mDirection == DIRECTION_HORIZONTAL) {
            space = mDecoration != null ? mDecoration.getHorizontalSpace() >> 1 : 0;
            // ALIGN_START gives dx = left - scrollX + space - paddingLeft. For a child at left
            // 300, space 10, padding 40 and scrollX 0, dx is 270. Other mode values scroll
            // nothing.
            switch (mAlign) {
                case ALIGN_START:
                    smoothScroll(child.getLeft() - getScrollX() + space - getPaddingLeft(), 0);
                    break;
                case ALIGN_CENTER:
                    // Shift binds more loosely than minus, so the term is (width - childWidth) /
                    // 2. With width 1000, a child 200 wide at left 700 and no padding, dx is 700 -
                    // 400 = 300, leaving the child centred at 400..600.
                    smoothScroll(child.getLeft() - getScrollX() - (getWidth() - child.getWidth() >> 1) - getPaddingLeft(), 0);
                    break;
            }
        } else {
            space = mDecoration != null ? mDecoration.getVerticalSpace() >> 1 : 0;
            switch (mAlign) {
                case ALIGN_START:
                    smoothScroll(0, child.getTop() - getScrollY() + space - getPaddingTop());
                    break;
                case ALIGN_CENTER:
                    smoothScroll(0, child.getTop() - getScrollY() - (getHeight() - child.getHeight() >> 1) - getPaddingTop());
                    break;
            }
        }
    }

    private void smoothScroll(int totalDx, int totalDy) {
        // Marks the scroll so that onScrollStateChanged replays the stored key event once
        // scrolling is idle.
        isScroll = true;
        smoothScrollBy(totalDx,totalDy);
    }

    public void setAlign(int align) {
        mAlign = align;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reapplies the view mode to every attached child whenever the scroll offset changes.
        if (null != mViewMode && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
            ((INewTvAdapter) getAdapter()).getDefaultFocusView();
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View itemView = getChildAt(i);
                mViewMode.applyToView(itemView, this);
            }
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // This can run during construction and before a mode, layout manager or adapter is set,
        // hence the checks. Children are restyled on every layout request.
        if (null != mViewMode && getLayoutManager() != null && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
            ((INewTvAdapter) getAdapter()).getDefaultFocusView();
            final int count = getLayoutManager().getChildCount();
            for (int i = 0; i < count; i++) {
                View itemView = getChildAt(i);
                mViewMode.applyToView(itemView, this);
            }
        }
    }

    private void setSpace(int horizontalSpacing, int verticalSpacing) {
        mDecoration = new NewTvSpaceDecoration(verticalSpacing, horizontalSpacing);
        updateDecoration();
    }

    public void setDirection(int direction, int horizontalSpacing, int verticalSpacing) {
        mDirection = direction;
        // Any value other than DIRECTION_HORIZONTAL gives a vertical list. mDirection also picks
        // the axis used by checkAlign and the indicators, and each call installs a new layout
        // manager.
        setLayoutManager(new LinearLayoutManager(getContext(), direction == DIRECTION_HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
        setSpace(horizontalSpacing, verticalSpacing);
    }

    public void setDirection(int direction) {
        mDirection = direction;
        setLayoutManager(new LinearLayoutManager(getContext(), direction == DIRECTION_HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));

    }

    public void setDirIndicator(View startView, View endView) {
        mStartView = startView;
        mEndView = endView;
    }

    public boolean requestDefaultFocus() {
        // Returns false only when nothing has been focused yet and either no children are attached
        // or the adapter is not an INewTvAdapter. Otherwise, on first focus, the adapter's default
        // view is focused; if it has none, the adapter's selected index is selected and scrolled
        // to.
        if (defaultFocusView == null) {
            if (getChildCount() > 0 && getAdapter() != null && getAdapter() instanceof INewTvAdapter) {
                View view = ((INewTvAdapter) getAdapter()).getDefaultFocusView();
                if (view == null) {
                    setSelectedIndex(((INewTvAdapter) getAdapter()).getSelectedIndex());
                } else {
                    view.requestFocus();
                }
                return true;
            }
            return false;
        } else if (!defaultFocusView.requestFocus()) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                getChildAt(0);
                NewTvViewHolder holder = (NewTvViewHolder) findViewHolderForAdapterPosition(((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition());
                if (holder != null) {
                    holder.requestFocus();
                }
            }
        }
        return true;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (getAdapter() instanceof INewTvAdapter) {
            ((INewTvAdapter) getAdapter()).setSelected(selectedIndex);
            if (((INewTvAdapter) getAdapter()).isLooper()) {
                // For a looping adapter, the logical index is mapped to its adapter position
                // before visibility is checked.
                selectedIndex = ((INewTvAdapter) getAdapter()).getLooperIndex(selectedIndex);
            }
        }
        LayoutManager manager = getLayoutManager();
        if (manager != null && manager instanceof LinearLayoutManager) {
            int firstVisibleItem = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
            int lastVisibleItem = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
            // Scrolls only when the item is not fully visible: with items 3..7 fully shown, index
            // 9 is scrolled to and index 5 is not. The data set is then rebound so the selection
            // state redraws.
            if (selectedIndex < firstVisibleItem || selectedIndex > lastVisibleItem) {
                scrollToPosition(selectedIndex);
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    @Deprecated
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    public void setNewTvAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }
}
