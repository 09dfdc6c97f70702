/* Stand-in for owen TvRecyclerView (JitPack only, not served): a small working androidx RecyclerView for D-pad use (selection, focus memory, item callbacks, border keys). */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TvRecyclerView extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(@NonNull TvRecyclerView parent, @Nullable View itemView, int position);

        void onItemSelected(@NonNull TvRecyclerView parent, @Nullable View itemView, int position);

        void onItemClick(@NonNull TvRecyclerView parent, @Nullable View itemView, int position);
    }

    /** Same callbacks as OnItemListener: a = item left (pre-selected), b = item selected, c = item clicked. */
    public interface e {
        void a(TvRecyclerView parent, View itemView, int position);

        void b(TvRecyclerView parent, View itemView, int position);

        void c(TvRecyclerView parent, View itemView, int position);
    }

    public interface OnInBorderKeyEventListener {
        /** @return true to consume the key that would move focus out of the list */
        boolean onInBorderKeyEvent(int direction, View focused);
    }

    private OnItemListener mOnItemListener;
    private e mItemCallbacks;
    private OnInBorderKeyEventListener mOnInBorderKeyEventListener;
    private boolean mSelectedItemCentered;
    private int mSelectedPosition = 0;
    private View mSelectedItem;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (!view.hasOnClickListeners()) {
                    view.setOnClickListener(mItemClickListener);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (position == NO_POSITION) {
                return;
            }
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(TvRecyclerView.this, v, position);
            }
            if (mItemCallbacks != null) {
                mItemCallbacks.c(TvRecyclerView.this, v, position);
            }
        }
    };

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public void setOnItemListener(e onItemListener) {
        mItemCallbacks = onItemListener;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        mOnInBorderKeyEventListener = listener;
    }

    public void setSelectedItemAtCentered(boolean selectedItemAtCentered) {
        mSelectedItemCentered = selectedItemAtCentered;
    }

    /** Remembers the position that gets focus when the list itself receives focus. */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    /** Scrolls to position, then gives the item focus. */
    public void setSelection(final int position, boolean smooth) {
        if (position < 0) {
            return;
        }
        mSelectedPosition = position;
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
        post(new Runnable() {
            @Override
            public void run() {
                focusPosition(position);
            }
        });
    }

    /** Like setSelection, and puts the item in the middle of the list. */
    public void setSelectionAtCenter(final int position, final boolean smooth) {
        if (position < 0) {
            return;
        }
        mSelectedPosition = position;
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                View item = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
                if (item != null) {
                    centerChild(item, smooth);
                    item.requestFocus();
                }
            }
        });
    }

    /** Selects position now; after delayMillis, scrolls to it and (if focus) gives it focus. */
    public void delaySelectItemFocus(final int position, final boolean focus, int delayMillis) {
        if (position < 0) {
            return;
        }
        mSelectedPosition = position;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(position);
                if (focus) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            focusPosition(position);
                        }
                    });
                }
            }
        }, delayMillis);
    }

    private void focusPosition(int position) {
        View item = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        if (item != null) {
            item.requestFocus();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == null) {
            return;
        }
        int position = getChildAdapterPosition(child);
        if (mSelectedItem != child) {
            View previous = mSelectedItem;
            if (previous != null) {
                int previousPosition = getChildAdapterPosition(previous);
                if (mOnItemListener != null) {
                    mOnItemListener.onItemPreSelected(this, previous, previousPosition);
                }
                if (mItemCallbacks != null) {
                    mItemCallbacks.a(this, previous, previousPosition);
                }
            }
            mSelectedItem = child;
            if (position != NO_POSITION) {
                mSelectedPosition = position;
            }
            if (mOnItemListener != null) {
                mOnItemListener.onItemSelected(this, child, position);
            }
            if (mItemCallbacks != null) {
                mItemCallbacks.b(this, child, position);
            }
        }
        if (mSelectedItemCentered) {
            centerChild(child, true);
        }
        invalidate();
    }

    /** Focus leaving the list reports the last selected item as pre-selected (left). */
    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusLeaveListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            View previous = mSelectedItem;
            if (previous == null || isInside(newFocus) || !isInside(oldFocus)) {
                return;
            }
            mSelectedItem = null;
            int previousPosition = getChildAdapterPosition(previous);
            if (mOnItemListener != null) {
                mOnItemListener.onItemPreSelected(TvRecyclerView.this, previous, previousPosition);
            }
            if (mItemCallbacks != null) {
                mItemCallbacks.a(TvRecyclerView.this, previous, previousPosition);
            }
        }
    };

    private boolean isInside(View view) {
        while (view != null) {
            if (view == this) {
                return true;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusLeaveListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusLeaveListener);
        super.onDetachedFromWindow();
    }

    private void centerChild(View child, boolean smooth) {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return;
        }
        int dx = 0;
        int dy = 0;
        if (lm.canScrollVertically()) {
            int center = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
            dy = (child.getTop() + child.getBottom()) / 2 - center;
        } else if (lm.canScrollHorizontally()) {
            int center = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
            dx = (child.getLeft() + child.getRight()) / 2 - center;
        }
        if (dx == 0 && dy == 0) {
            return;
        }
        if (smooth) {
            smoothScrollBy(dx, dy);
        } else {
            scrollBy(dx, dy);
        }
    }

    /** When the list takes focus from outside, the remembered item gets it. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus() && getLayoutManager() != null) {
            View item = getLayoutManager().findViewByPosition(mSelectedPosition);
            if (item != null && item.isFocusable()) {
                views.add(item);
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && mOnInBorderKeyEventListener != null) {
            int direction = keyToDirection(event.getKeyCode());
            View focused = findFocus();
            if (direction != 0 && focused != null && isAtBorder(focused, direction)
                    && mOnInBorderKeyEventListener.onInBorderKeyEvent(direction, focused)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isAtBorder(View focused, int direction) {
        if (FocusFinder.getInstance().findNextFocus(this, focused, direction) != null) {
            return false;
        }
        switch (direction) {
            case FOCUS_UP:
                return !canScrollVertically(-1);
            case FOCUS_DOWN:
                return !canScrollVertically(1);
            case FOCUS_LEFT:
                return !canScrollHorizontally(-1);
            default:
                return !canScrollHorizontally(1);
        }
    }

    private static int keyToDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    /** The focused item is drawn last so it stays on top of its neighbours. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusedIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusedIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusedIndex;
        }
        return i < focusedIndex ? i : i + 1;
    }
}
