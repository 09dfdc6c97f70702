/*
 * Vertical LinearLayout that scrolls its own content with a Scroller to keep the focused child in
 * view during focus navigation. requestChildFocus calls gainFocus, which works out a scroll delta
 * and animates it through smoothScrollTo and computeScroll, then broadcasts the focused child's
 * index and toggles the parent's clipping. The focused child is drawn last, so it overlaps its
 * neighbours. outSmoothScrollToTop turns off focus-driven scrolling until the running animation
 * ends, and the Back key always opens the top navigation.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garrora.ai21.R;
import com.renrofen.AppHolder;
import com.renrofen.plugin.aitv.navigation.AiNavLauncher;
import com.melsanix.common.player.utils.ScreenUtils;
import com.renrofen.logging.Logger;
import com.renrofen.plugin.aitv.util.AiTvSensorsUtils;

import tv.newtv.cboxtv.AppConstants;

public class AiTvScrollView extends LinearLayout {

    private static final String TAG = "AiTvScrollView";
    private Scroller mScroller;
    /**
     * While true, focus changes do not scroll; computeScroll clears it once the Scroller finishes.
     */
    private boolean forbidFocusScroller;
    /**
     * Scroll animation length in milliseconds.
     */
    public static final int SCROLL_DURATION = 450;
    ScrollTopListener tencentScrollTopListener;

    public AiTvScrollView(Context context) {
        this(context, null);
    }

    public AiTvScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiTvScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalzie(context, attrs, defStyleAttr);
    }

    public boolean isScrollMode() {
        // computeScrollOffset also advances the Scroller's current position, so this query moves
        // the animation forward as a side effect.
        return mScroller.computeScrollOffset();
    }

    public void destroy() {
        mScroller = null;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        //获取父容器为该LinearLayout设置期望的宽度和高度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int measureChildHeight = getPaddingTop();
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // 测量每一个child的宽和高
            if (child.getVisibility() == GONE) {
                // Gone children are measured with zero specs and add nothing to the total height.
                measureChild(child, 0, 0);
                continue;
            }
            // measureChild takes only padding into account, so child margins are not counted in
            // the summed height.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            measureChildHeight += child.getMeasuredHeight();
        }
        measureChildHeight += getPaddingBottom();
        //如果容器有多余的高度则显示完整的高度，如果高度不够出现滚动效果
        if (measureChildHeight < ScreenUtils.getScreenHeight(getContext())) {
            measureChildHeight = ScreenUtils.getScreenHeight(getContext());
        }
        // The width is the parent spec's size whatever its mode.
        setMeasuredDimension(widthSize, measureChildHeight);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Logger.debug("SmoothScrollView", "child=" + child + " focused=" + focused);
        if (!forbidFocusScroller)//该状态为true时，不自动处理滚动事件，由外部scrollTo来接管
            gainFocus(child);
        // The index is broadcast even when focus-driven scrolling is turned off.
        dispatchChildPositionChange(child);
    }

    private void dispatchChildPositionChange(View focusChild) {
        if (focusChild == null) {
            Logger.error(TAG, "focusChild is null");
            return;
        }
        // indexOfChild returns -1 for a view that is not a direct child.
        int position = indexOfChild(focusChild);
        sendBroadCast(position);
    }

    private void sendBroadCast(int position) {
        Intent intent = new Intent("com.renrofen.list.position.change");
        intent.putExtra("position", position);
        Logger.error(TAG, "send broadcast position is " + position);
        // The broadcast goes through LocalBroadcastManager, so only receivers in this process
        // registered for that action with an int "position" extra get it.
        LocalBroadcastManager.getInstance(AppHolder.getContext()).sendBroadcast(intent);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The parent clips only while the first child has focus; for later children it draws
            // content that lies outside its bounds.
            parent.setClipChildren(position == 0);
            parent.setClipToPadding(position == 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is consumed on key down and never reaches children or the default handling;
            // only key-up and other keys fall through to super.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                AiNavLauncher.launchTopNav();
                AiTvSensorsUtils.INSTANCE.clearTopicId();
                if (getScrollY() != 0) {
                    scrollToTop();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private View getRootView(View focusChild) {
        if (focusChild == null) {
            return null;
        }
        ViewParent parent = focusChild.getParent();
        // Climbs the parent chain until it reaches the direct child of an AiTvScrollView; a child
        // passed from requestChildFocus is returned at once.
        if (parent instanceof AiTvScrollView) {
            return focusChild;
        } else {
            return getRootView((View) focusChild.getParent());
        }
    }

    public boolean isComputeScroll() {
        // After destroy clears the Scroller, this reports true instead of touching it.
        if (mScroller != null) {
            return mScroller.computeScrollOffset();
        }
        return true;
    }

    private View findLastVisibleView() {
        int count = getChildCount();
        View targetView = null;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                targetView = child;
            }
        }
        return targetView;
    }

    void gainFocus(View child) {
        if (child == null) return;
        View parentView = getRootView(child);
        if (parentView == null) {
            return;
        }
        Logger.debug("SmoothScrollView", "parentView=" + parentView);
        LayoutParams layoutParams = (LayoutParams) parentView.getLayoutParams();

        int top = parentView.getTop();
        // A child whose top equals its own top margin sits at the start of the content, so the
        // view scrolls back to 0 instead of aligning the child.
        if (top - layoutParams.topMargin == 0) {
            if (getScrollY() != 0)
                smoothScrollTo(0, getScrollY() * -1, SCROLL_DURATION);
            return;
        }
        Rect globalVisibleRect = new Rect();
        getGlobalVisibleRect(globalVisibleRect);
        // Remaining scroll range: the content height minus the current offset and the part visible
        // on screen.
        int maxMove = getHeight() - getScrollY() - globalVisibleRect.height();
        int space =getResources().getDimensionPixelOffset(R.dimen.width_35px);
        // The clamp makes the delta exactly maxMove. Example: height 2000, visible 1080, scrollY 0
        // gives maxMove 920; a child top of 1200 with space 35 gives 1165, which is cut to 920.
        if (top  - space - getScrollY() >= maxMove) {
            top = maxMove + getScrollY() + space;
        }
        // Delta that leaves the child's top 'space' pixels below the visible top, e.g. top 800,
        // space 35, scrollY 0 gives 765.
        int childBottomToViewTop = top - space - getScrollY();
        smoothScrollTo(0,childBottomToViewTop,  SCROLL_DURATION);
    }

    private void initalzie(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setChildrenDrawingOrderEnabled(true);//没有该配置 启用setChildDrawingOrder 无效
        setClipChildren(false);
        setClipToPadding(false);
        // Built from the application context, so the Scroller keeps no reference to an activity
        // context.
        mScroller = new Scroller(getContext().getApplicationContext());
    }

    public void scrollToTop() {
        smoothScrollTo(0, getScrollY() * -1, SCROLL_DURATION);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, index);
        }
        int focusIndex = indexOfChild(focusedChild);
        int drawIndex;
        if (focusIndex < childCount - 1)// 焦点不是最后一个View 则交换焦点View
        {
            if (index == childCount - 1)// 获取最后一个View,
            {
                drawIndex = focusIndex;// 绘制在最后
            } else if (focusIndex == index) {// 若焦点View就是当前绘制View,则
                drawIndex = childCount - 1;//交换最后View绘制
            } else {
                drawIndex = index;
            }
        } else {
            drawIndex = index;
        }

        Logger.debug("SmothScrollView", "childCount = " + childCount + " index=" +
                index + " focusIndex=" + focusIndex + " drawIndex= " + drawIndex);
        return drawIndex;
    }

    public void smoothScrollTo(int x, int y, int duration) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // startScroll takes x and y as distances from the current position, not as targets, so
        // callers pass deltas such as -getScrollY() to return to the top.
        mScroller.startScroll(scrollX, scrollY, x, y, duration);
        invalidate();
    }

    public void outSmoothScrollToTop() {
        forbidFocusScroller = true;
        // Flags focus scrolling off first, so focus changes during this animation do not start a
        // competing scroll.
        smoothScrollTo(0, getScrollY() * -1, SCROLL_DURATION);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame applies the Scroller's current position and invalidates again, which calls
        // computeScroll on the next frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else {
            // Once the animation is over, focus changes scroll the view again.
            forbidFocusScroller = false;
        }
    }

    public boolean isTop() {
        return getScrollY() == 0;
    }

    public void setTencentScrollTopListener(ScrollTopListener tencentScrollTopListener) {
        this.tencentScrollTopListener = tencentScrollTopListener;
    }

    public interface ScrollTopListener {
        void onScrollToTop();
    }

}
