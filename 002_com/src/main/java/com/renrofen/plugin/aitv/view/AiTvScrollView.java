/*
 * Vertical container for TV focus navigation that scrolls its own content with a Scroller so the
 * row holding focus slides into view. Focus changes arrive in requestChildFocus, which computes a
 * distance and hands it to smoothScrollBy; computeScroll then steps the scroll each frame until
 * the Scroller finishes. The focused row is drawn last so it can overlap its neighbours, and
 * clipping is turned off to allow this. Down presses of BACK open the top navigation and scroll
 * back to the top instead of reaching the children.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.aitv.navigation.AiNavLauncher;
import com.renrofen.plugin.player.R;

public class AiTvScrollView extends LinearLayout {
    private Scroller scroller;
    ScrollTopListener scrollTopListener;
    private boolean suppressFocusScroll;
    public AiTvScrollView(Context context) {
        this(context, null);
    }

    public AiTvScrollView(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiTvScrollView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Needed for getChildDrawingOrder to be consulted.
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
        scroller = new Scroller(getContext().getApplicationContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is the padding plus the heights of all non-GONE children and is never less
            // than the screen height: padding 20 and 20 with rows of 300 and 500 gives 840, raised
            // to 1080 on a 1080-pixel screen.
            int height = getPaddingTop();

            int childCount = getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    // GONE children get zero specs and add nothing to the height.
                    measureChild(child, 0, 0);
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    height += child.getMeasuredHeight();
                }
            }
            height += getPaddingBottom();
            setMeasuredDimension(width, height < ScreenUtils.getScreenH() ? ScreenUtils.getScreenH() : height);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Log.d("SmoothScrollView", "child=" + child + " focused=" + focused);

        // While this flag is set, focus moves do not start a scroll; computeScroll clears it once
        // a scroll has ended.
        if (suppressFocusScroll) {
            return;
        }
        if (child == null) {
            return;
        }
        // child is already a direct child of this view, so the lookup normally returns it on the
        // first step.
        final View dynamicChild = findScrollChild(child);
        if (dynamicChild != null) {
            Log.d("SmoothScrollView", "parentView=" + dynamicChild);
            LayoutParams layoutParams = (LayoutParams) dynamicChild.getLayoutParams();
            int top = dynamicChild.getTop() - layoutParams.topMargin;
            // A row whose top, less its margin, is 0 is the first row, so the content scrolls back
            // to the very top.
            if (top - 0 == 0) {
                if (getScrollY() != 0) {
                    smoothScrollBy(-1 * getScrollY());
                }
            } else {
                Rect rect = new Rect();
                this.getGlobalVisibleRect(rect);

                // Remaining distance that can still be scrolled: the total height minus the
                // current scroll minus the visible height on screen.
                int maxHeight = this.getHeight() - getScrollY() - rect.height();
                int offset = getResources().getDimensionPixelOffset(R.dimen.width_35px);
                int dy = dynamicChild.getTop() - offset - getScrollY();

                // Downward scrolls are capped at maxHeight. Height 3000, scrollY 0 and visible
                // height 1080 give 1920, so a row at 2500 with a 35px offset (dy 2465) scrolls
                // only 1920. A negative dy scrolls up without a cap.
                dy = dy >= maxHeight ? maxHeight : dy;
                smoothScrollBy(dy);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean keyHandler;
        // Only the down event of BACK is consumed here; its up event and all other keys go to the
        // normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AiNavLauncher.launchTopNav();

            if (getScrollY() != 0) {
                smoothScrollBy(-1 * getScrollY());
            }
            keyHandler = true;
        } else {
            keyHandler = super.dispatchKeyEvent(event);
        }
        return keyHandler;
    }

    private static View findScrollChild(View view) {
        // Walks up the parents until it finds the view whose parent is an AiTvScrollView, and
        // returns that row.
        for (View current = view; current != null; current = (View) current.getParent()) {
            if (current.getParent() instanceof AiTvScrollView) {
                return current;
            }
        }
        return null;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        View focusView = getFocusedChild();
        if (focusView == null) {
            return super.getChildDrawingOrder(childCount, index);
        }
        int focusIndex = indexOfChild(focusView);
        int order = index;
        // Swaps the focused child with the last slot so it is drawn on top: with 4 children and
        // focus at 1, slot 3 draws child 1 and slot 1 draws child 3. A focused last child changes
        // nothing.
        if (focusIndex < childCount - 1) {
            if (index == childCount - 1) {
                order = focusIndex;
            } else if (focusIndex == index) {
                order = childCount - 1;
            }
        }
        Log.d("SmothScrollView", "childCount = " + childCount + " index=" + index + " focusIndex=" + focusIndex + " drawIndex= " + order);
        return order;

    }

    private void smoothScrollBy(int dy) {
        int x = getScrollX();
        int y = getScrollY();
        // Scrolls vertically only, by dy from the current position over 450 ms; invalidate
        // triggers computeScroll.
        scroller.startScroll(x, y, 0, dy, 450);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // On each frame while the Scroller runs, jumps to its current position and requests
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else {
            suppressFocusScroll = false;
        }
    }

    public void setTencentScrollTopListener(ScrollTopListener listener) {
        scrollTopListener = listener;
    }

    public interface ScrollTopListener {
    }
}
