/*
 * A vertical container that stacks its visible children, centred horizontally, and scrolls its own
 * content with a Scroller. Measuring adds up the children's heights, never going below the screen
 * height; layout places them top to bottom and then scrolls toward the focused child. Both
 * requestChildFocus and onLayout call scrollToFocused. That method climbs to the direct child
 * holding focus and, when it is a Marker, animates by an offset through smoothScrollBy, which
 * computeScroll steps on each frame. The focused child is drawn last, and one listener is told
 * when a scroll reaches the top.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.renrofen.utils.ScreenUtils2;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.view.Marker;

public class SmoothScrollView extends RelativeLayout {
    private Scroller scroller;
    private boolean scrolling;

    public SmoothScrollView(Context context) {
        this(context, null);
    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Required for getChildDrawingOrder below to be consulted.
        setChildrenDrawingOrderEnabled(true);
        // Children and their focus effects may draw outside their own and this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmoothScrollView);
        if (ta != null) {
            ta.recycle();
        }
        scroller = new Scroller(getContext().getApplicationContext());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout editor gets plain RelativeLayout behaviour, which skips the screen-height
        // lookup.
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = getPaddingTop();

            int children = getChildCount();

            for (int i = 0; i < children; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    // A spec of 0 is UNSPECIFIED with size 0; a gone child is measured but adds
                    // nothing to the height.
                    measureChild(child, 0, 0);
                } else {
                    // Each child gets the full parent specs, so heights are summed instead of
                    // sharing the available space.
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    height += child.getMeasuredHeight();
                }
            }
            height += getPaddingBottom();
            // Example: children totalling 700 px on a 1080 px screen give a height of 1080, so the
            // view always fills at least one screen.
            if (height < ScreenUtils2.getScreenHeight()) height = ScreenUtils2.getScreenHeight();

            setMeasuredDimension(width, height);
        }
    }



    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Log.d("SmoothScrollView","child="+child+" focused="+focused);
        // Each focus move inside the subtree scrolls its block into view unless a scroll is
        // flagged as running.
        if (!scrolling) {
            scrollToFocused(child);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isInEditMode()) {
            super.onLayout(changed, left, top, right, bottom);
        } else {
            int x;
            int childHeight;
            int children = getChildCount();
            int y = getPaddingTop();

            for (int i = 0; i < children; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                child.getLayoutParams();
                childHeight = child.getMeasuredHeight();
                // Example: width 1920 and child width 1600 give x = 160; layout-param rules and
                // margins are not used for placement.
                x=(getMeasuredWidth()- child.getMeasuredWidth())/2;
                try {
                    child.layout(x, y,
                            x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                }
                // y advances even when a child's layout throws, so later children keep their
                // positions.
                y += childHeight;
            }
            // After every layout, the focused block is brought back into view, since relayout can
            // move it; a null focused child does nothing.
            scrollToFocused(getFocusedChild());
        }
    }



    private  void scrollToFocused(View focused){
        if (focused!=null) {
            View parentView = focused;
            // Climbs until parentView is the direct child of this view, the block that gets
            // scrolled to.
            while (parentView != null) {
                if (parentView.getParent() instanceof SmoothScrollView) {
                    break;
                }
                parentView = (View) parentView.getParent();
            }
            if (parentView != null && parentView instanceof Marker) {
                Log.d("SmoothScrollView", "parentView=" + parentView);
                RelativeLayout.LayoutParams params = (LayoutParams) parentView.getLayoutParams();
                // A block whose top equals its top margin is the first one, so the view scrolls
                // back to 0 instead.
                if (parentView.getTop() - params.topMargin == 0) {
                    if (getScrollY() != 0) {
                        Log.d("zhangshunyi", "getScrollY() != 0");
                        smoothScrollBy(getScrollY() * -1);
                    }
                    Log.d("zhangshunyi", "parentView.getTop() - layoutParams.topMargin");
                } else {
                    Rect rect = new Rect();
                    getGlobalVisibleRect(rect);
                    // max is the remaining scroll distance. With height 3000, scrollY 500 and a
                    // 1080 px visible rect, max is 1420; a block at top 2600 gives offset 2100,
                    // capped to 1420, so the content's bottom meets the viewport's bottom. A block
                    // at top 900 gives 400 and ends up at the viewport top.
                    int max = getHeight() - getScrollY() - rect.height();
                    int offset = parentView.getTop() + 0 - getScrollY();
                    smoothScrollBy(offset>=max? max:offset);
                }
            }
        }
    }

    public final  void resetScroll(){
        smoothScrollBy(getScrollY()*-1);
    }

    // Draws the focused child last so it appears on top of its siblings.
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int focusIndex;
        View focused=getFocusedChild();
        if (focused == null) {
            focusIndex= super.getChildDrawingOrder(childCount, i);
        } else {
            focusIndex = indexOfChild(focused);
            // Swaps the focused index with the last one: with 4 children and focus on 1, position
            // 3 draws child 1 and position 1 draws child 3. If focus is already last, the order is
            // unchanged.
            if (focusIndex<childCount-1) {
                if (i == childCount - 1) {
                    focusIndex = indexOfChild(focused);
                } else if (focusIndex == i) {
                    focusIndex = childCount - 1;
                } else {
                    focusIndex = i;
                }
            }else{
                focusIndex =i;
            }
            Log.d("SmothScrollView", "childCount = " + childCount + " index=" + i + " focusIndex=" + indexOfChild(focused)+" drawIndex= "+focusIndex);
        }
        return  focusIndex;
    }
    public final  void smoothScrollBy(int dy) {
        int startX = getScrollX();
        int startY = getScrollY();
        // Animates vertically from the current position by dy over 450 ms; invalidate leads to
        // computeScroll, which advances the animation.
        scroller.startScroll(startX, startY, 0, dy,450);
        invalidate();
    }

    /**
     * x and y are handed to startScroll as offsets from the current scroll position, over duration
     * ms. To go to the top, pass -getScrollY().
     */
    public final void smoothScrollTo(int x, int y, int duration) {
        scroller.startScroll(getScrollX(), getScrollY(), x, y, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            invalidate();
        }else{
            scrolling=false;
        }
    }

    /** True when the view is scrolled to its very top. */
    public boolean isTop() {
        return getScrollY() <= 0;
    }

    /** Scrolls smoothly up by one visible height, stopping at the top. */
    public void scrollUp() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // Example: scrollY 500 with a 1080 px visible rect scrolls by -500, landing exactly at 0.
        smoothScrollBy(-Math.min(getScrollY(), rect.height()));
    }

    public void setScrollTopListener(ScrollTopListener listener) {
        // This setter and setTencentScrollTopListener assign the same field, so whichever is
        // called last replaces the other.
        this.scrollTopListener = listener;
    }

    // The listener is told each time a scroll arrives at the top from further down.
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires only on crossing to the top, for example from 200 to 0, not when the view was
        // already at 0.
        if (t <= 0 && oldt > 0 && scrollTopListener != null) {
            scrollTopListener.onScrollTop();
        }
    }

    public void setTencentScrollTopListener(ScrollTopListener listener) {
        this.scrollTopListener = listener;
    }
    ScrollTopListener scrollTopListener;
    public interface ScrollTopListener{
        void onScrollTop();
    }

}
