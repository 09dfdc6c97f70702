/*
 * Lays out a side filter menu and a content pane full-screen and slides between them as focus
 * moves. requestChildFocus picks a state, scrollToState notifies the menu and starts the Scroller,
 * and computeScroll applies its positions frame by frame.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.renrofen.utils.ScreenUtils2;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.v3.FilterCallback;

public class SlidMenu extends FrameLayout {

    private Scroller scroller;

    /**
     * These fields are static, so every constructor overwrites them with resource sizes for all
     * instances.
     */
    private static int menuOffset = 120;
    private static int menuOverlap = 8;
    private static int menuWidth = 416;

    public SlidMenu(Context context) {
        this(context, null);
    }

    public SlidMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuOffset = getResources().getDimensionPixelSize( R.dimen.width_120px);
        menuOverlap = getResources().getDimensionPixelSize(R.dimen.width_8px);
        menuWidth = getResources().getDimensionPixelSize(R.dimen.width_416px);
        scroller = new Scroller(getContext());
    }

    private final int STATE_CLOSED = 0;
    private final int STATE_OPEN = 1;
    private int currentState = STATE_CLOSED;

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Child 0 is treated as the menu: focus inside it opens, and focus in any other child
        // closes.
        if (indexOfChild(child) == 0) {
            scrollToState(STATE_OPEN);
        } else {
            scrollToState(STATE_CLOSED);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof FilterCallback) {
                measureChild(child, View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                // Content width is the screen width minus the visible menu strip, for example 1920
                // - 120 = 1800.
                measureChild(child, View.MeasureSpec.makeMeasureSpec(ScreenUtils2.getScreenWidth() - menuOffset, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
        setMeasuredDimension(ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child instanceof FilterCallback) {
                // The menu ends at menuOffset, for example 416 wide spanning -296..120, so only
                // its right strip shows.
                child.layout(-child.getMeasuredWidth() + menuOffset, 0, menuOffset, bottom - top);
            } else {
                // The content overlaps the menu edge and the screen's right edge by menuOverlap
                // pixels.
                child.layout(menuOffset - menuOverlap, 0, ScreenUtils2.getScreenWidth() + menuOverlap, bottom - top);
            }
        }
    }


    private void scrollToState(int state) {

        // Returning early on an unchanged state means callbacks and scrolls fire once per
        // transition.
        if (state == currentState) {
            return;
        }

        currentState = state;

        View child = getChildAt(0);
        if (child instanceof FilterCallback) {
            if (currentState == STATE_OPEN) {
                ((FilterCallback) child).onFilterShown();
            } else {
                ((FilterCallback) child).onFilterHidden();
            }
        }

        final int startX = getScrollX();
        int dx;

        if (state == STATE_CLOSED) {
            dx = 0 - startX;
        } else {
            // Scrolling to -(width - offset), for example -296, shifts everything right so the
            // whole menu shows.
            dx = -(getChildAt(0).getMeasuredWidth() - menuOffset) - startX;
        }

        // The duration is 10 ms per pixel, capped at 1000: 296 px gives 2960, which is clamped to
        // 1000.
        int duration = Math.abs(dx) * 10;

        if (duration > 1000) {
            duration = 1000;
        }

        scroller.startScroll(startX, 0, dx, 0, duration);

        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the current x and invalidates again until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }


}
