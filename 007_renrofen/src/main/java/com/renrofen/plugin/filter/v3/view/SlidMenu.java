/*
 * A full-screen sliding container. Child 0 is expected to be a menu implementing FilterCallback;
 * it is laid out mostly off-screen to the left, with only peekWidth showing. The other child fills
 * the rest of the screen. When focus enters child 0, the container scrolls so the whole menu is
 * visible; when focus enters any other child, it scrolls back. The Scroller is advanced frame by
 * frame in computeScroll, and the menu is told through onFilterShown or onFilterHidden at each
 * change.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.v3.FilterCallback;

public class SlidMenu extends FrameLayout {
    /**
     * These sizes are static but are overwritten from dimension resources by every constructor, so
     * all instances share the values loaded last.
     */
    private static int peekWidth = 120;//多出来的那部分宽度
    private static int overlapWidth = 8;
    private static int menuWidth = 416;//头部左侧的筛选列表的宽度
    /**
     * currentPosition starts at positionLeft, so the first focus landing in a non-menu child does
     * not trigger a scroll.
     */
    private final int positionLeft = 0, positionRight = 1;
    private int currentPosition = 0;
    private Scroller scroller;

    public SlidMenu(Context context) {
        this(context, null);
    }

    public SlidMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        peekWidth = getResources().getDimensionPixelSize(R.dimen.width_120px);
        overlapWidth = getResources().getDimensionPixelSize(R.dimen.width_8px);
        menuWidth = getResources().getDimensionPixelSize(R.dimen.width_416px);
        scroller = new Scroller(getContext());
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // child is the direct child that contains the focused view. Index 0 means focus is inside
        // the menu.
        if (indexOfChild(child) == 0) {
            smoothScrollTo(positionRight);
        } else {
            smoothScrollTo(positionLeft);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The menu is measured exactly at menuWidth. Every other child gets the screen width
            // minus peekWidth.
            if (child instanceof FilterCallback) {
                measureChild(child, View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {//此处假设筛选列表以外为一个view
                measureChild(child, View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenW() - peekWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            }

        }
        // The container always takes the full screen size, whatever the parent's measure specs
        // say.
        setMeasuredDimension(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child instanceof FilterCallback) {
                // The menu ends at peekWidth. With a width of 416 and a peek of 120, it spans -296
                // to 120, so 120 px are visible.
                child.layout(-child.getMeasuredWidth() + peekWidth, 0, peekWidth, bottom - top);
            } else {
                // The content begins overlapWidth before the menu's right edge, at 112 with the
                // default sizes, so the two overlap.
                child.layout(peekWidth - overlapWidth, 0, ScreenUtils.getScreenW() + overlapWidth, bottom - top);
            }
        }
    }

    private void smoothScrollTo(int position) {
        int duration;
        // If the target is already current, nothing happens, so repeated focus moves within one
        // child do not restart the scroll.
        if (position != currentPosition) {
            currentPosition = position;
            View child = getChildAt(0);
            if (child instanceof FilterCallback) {
                if (currentPosition == positionRight) {
                    ((FilterCallback) child).onFilterShown();
                } else {
                    ((FilterCallback) child).onFilterHidden();
                }
            }
            int destination;
            final int currentScroll = getScrollX();
            if (position == positionLeft) {
                // destination is the change in scrollX passed to startScroll, not an absolute
                // position.
                destination = 0 - currentScroll;
            } else {
                // The target scrollX is minus the hidden part of the menu. With 416 and 120 that
                // is -296, which shifts the content right until the menu shows fully.
                destination = -(getChildAt(0).getMeasuredWidth() - peekWidth) - currentScroll;
            }
            // The duration is 10 ms per pixel, capped at one second. A 296 px move gives 2960,
            // which is capped to 1000 ms; a 50 px move takes 500 ms.
            duration = 10 * Math.abs(destination);
            if (duration > 1000) {
                duration = 1000;
            }
            scroller.startScroll(currentScroll, 0, destination, 0, duration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, each frame applies its current X and invalidates
        // again to request the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
