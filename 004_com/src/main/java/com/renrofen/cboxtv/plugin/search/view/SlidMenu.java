/*
 * Lays its children side by side in a horizontal strip and scrolls it with a Scroller, so that one
 * child's left edge lines up with the view's left edge. In key mode the slide follows focus:
 * requestChildFocus calls switchView when focus enters another child, and dispatchKeyEvent moves
 * focus to the next visible child when an ISlide child cannot move further left or right. In touch
 * mode a horizontal drag scrolls the strip directly, and on release a target child is picked by
 * fling speed, drag distance or nearest center. Each switch sends the target's slide tag to all
 * ISlide children, and computeScroll resizes an optional view during the animation.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.renrofen.cboxtv.plugin.search.utils.KeyUtil;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.TouchModeManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.ScreenUtils2;

import tv.newtv.plugin.mainpage.R;

public class SlidMenu extends FrameLayout {
    /**
     * Index of the child currently slid to; -1 until the first switch.
     */
    private int currentView = -1;
    private VelocityTracker mVelocityTracker;
    private Scroller scroller;
    private float mLastX;
    private float mLastY;
    private int mTouchSlop;
    /**
     * Set once a horizontal move passes the touch slop, or on a touch down while an animation is
     * running. Shared between onInterceptTouchEvent and onTouchEvent.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Resource id read from the slide_resize_view attribute; 0 turns the resize step off.
     */
    private int resizeViewId = 0;
    private View resizeView = null;
    private View resizeChild = null;

    /**
     * Out-of-range positions give false, plain views give true, and ISlide children defer to
     * isCanSlide.
     */
    public boolean canSlideTo(int position) {
        if (position < 0 || position >= getChildCount()) {
            return false;
        } else {
            View view = getChildAt(position);
            if (view instanceof ISlide) {
                if (isCanSlide(((ISlide) view))) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
    }

    public SlidMenu(Context context) {
        this(context, null);
    }

    public SlidMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Walks from position in the given direction past any child that is not VISIBLE and focuses
     * the first visible one, using requestDefaultFocus for ISlide children. Returns false once the
     * walk leaves the child range, for example when starting at position 3 with 3 children.
     */
    private boolean requestNextFocusChild(int position, boolean toRight) {
        if (position >= 0 && position < getChildCount()) {
            View view = getChildAt(position);
            int visibility = view.getVisibility();
            if (visibility != View.VISIBLE) {
                return requestNextFocusChild(toRight ? position + 1 : position - 1, toRight);
            } else {
                if (view instanceof ISlide) {
                    ((ISlide) view).requestDefaultFocus();
                } else {
                    view.requestFocus();
                }
                return true;
            }
        } else {
            return false;
        }
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.SlidMenu);
        if (ta != null) {
            resizeViewId = ta.getResourceId(R.styleable.SlidMenu_slide_resize_view, 0);
            ta.recycle();
        }

        scroller = new Scroller(getContext());
        // The system touch slop is the distance a finger must move before a drag starts.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * resizeView is looked up again in every added child, so it ends as the match in the last
     * child added that holds the view. resizeView and resizeChild change only on a match.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (resizeViewId != 0) {
            View found = child.findViewById(resizeViewId);
            if (found != null) {
                resizeView = found;
                resizeChild = child;
            }
        }
    }

    /**
     * Scrolls so that the chosen child's left edge sits at the scroll position. Every ISlide child
     * is told the target tag before the animation starts.
     */
    public void switchView(int position) {
        // In touch mode only valid ISlide positions that may be slid to are used, and choosing the
        // current child rebounds to it, which undoes a partial drag.
        if (TouchModeManager.isTouchMode()) {
            if (position >= 0 && position < getChildCount()) {
                final View nextView = getChildAt(position);
                if (nextView instanceof ISlide) {
                    ISlide iSlide = (ISlide) nextView;
                    if (isCanSlide(iSlide)) {
                        if (position == currentView) {
                            final int currentX = getScrollX();
                            final int viewX = nextView.getLeft();
                            final int deltaX = viewX - currentX;
                            TvLogHelper.debug("SlideMenu", "Rebound - Move dx=" + deltaX + " to view " + position);
                            if (deltaX != 0) {
                                dispatchViewClose(iSlide.getSlideTag());
                                // Duration is 2 ms per pixel, capped at 500 ms: a 120 px rebound
                                // takes 240 ms and a 400 px one takes 500 ms.
                                int duration = Math.abs(deltaX) * 2;
                                duration = Math.min(duration, 500);
                                scroller.startScroll(currentX, 0, deltaX, 0, duration);
                                invalidate();
                            }
                        } else {
                            // In touch mode currentView changes only after the checks pass.
                            currentView = position;
                            final int currentX = getScrollX();
                            final int viewX = nextView.getLeft();
                            final int deltaX = viewX - currentX;
                            TvLogHelper.debug("SlideMenu", "Switch to view " + position + ", dx=" + deltaX);

                            dispatchViewClose(iSlide.getSlideTag());

                            int duration = Math.abs(deltaX) * 2;
                            duration = Math.min(duration, 500);

                            scroller.startScroll(currentX, 0, deltaX, 0, duration);
                            invalidate();
                        }
                    } else {
                        TvLogHelper.debug("SlideMenu", "Cannot slide to view " + position);
                    }
                } else {
                    TvLogHelper.debug("SlideMenu", "Cannot slide to view " + position);
                }
            }
        } else {
            // In key mode choosing the same child does nothing. currentView is set before the
            // checks, so it holds the new index even when no scroll follows.
            if (position == currentView) {
                return;
            }

            currentView = position;

            // An index outside the children gives null here, which fails the instanceof check and
            // returns.
            final View nextView = getChildAt(currentView);
            if (nextView instanceof ISlide) {
                ISlide iSlide = (ISlide) nextView;
                if (!isCanSlide(iSlide)) {
                    return;
                }
            } else {
                return;
            }

            final int currentX = getScrollX();
            final int viewX = nextView.getLeft();
            final int deltaX = viewX - currentX;
            TvLogHelper.debug("SlideMenu", "Move dx=" + deltaX);

            dispatchViewClose(((ISlide) nextView).getSlideTag());

            // Key-driven slides are slower, 10 ms per pixel capped at 1000 ms: 80 px takes 800 ms
            // and 300 px takes 1000 ms.
            int duration = Math.abs(deltaX) * 10;
            duration = duration > 1000 ? 1000 : duration;
            scroller.startScroll(currentX, 0, deltaX, 0, duration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each frame while the Scroller is active; the invalidate at the end asks for the
        // next frame until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            final int x = scroller.getCurrX();
            scrollTo(x, 0);

            if (resizeView != null && resizeChild != null) {
                final float rx = resizeChild.getX();
                ViewGroup.LayoutParams lp = resizeView.getLayoutParams();
                // The resize view's width becomes the screen width minus how far the resize
                // child's x lies beyond the scroll position. For example, with a 1920 px screen,
                // rx 400 and x 100, the width is 1620.
                if (rx != x) {
                    lp.width = (int) (ScreenUtils2.getScreenWidth() - (rx - x));
                } else {
                    lp.width = ScreenUtils2.getScreenWidth();
                }
                resizeView.requestLayout();
            }

            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super places the children as a FrameLayout stacks them; the loop below then lays them
        // out again as a horizontal strip.
        super.onLayout(changed, l, t, r, b);

        int totalWidth = 0;
        final int count = getChildCount();
        // Visible children are placed left to right at their measured widths, and the last one at
        // the full screen width. Hidden children collapse to an empty rectangle and take no room.
        // With visible widths 300 and 500 before the last child, the last one starts at x 800.
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                if (i != count - 1) {
                    v.layout(totalWidth, 0, totalWidth + v.getMeasuredWidth(), b - t);
                    totalWidth += v.getMeasuredWidth();
                } else {
                    v.layout(totalWidth, 0, totalWidth + ScreenUtils2.getScreenWidth(), b - t);
                }
            } else {
                v.layout(0, 0, 0, 0);
            }
        }
    }

    public int getCurrentView() {
        return currentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch mode is updated before dispatch, so switchView and requestChildFocus see it for
        // this event.
        TouchModeManager.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final View focusView = getFocusedChild();
        int keyCode = SystemConfig.getKeyMapperInstance().translateKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Any key other than the four arrows counts as down.
            int direction = 0;
            boolean isRight = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    isRight = false;
                    direction = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    isRight = true;
                    direction = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = View.FOCUS_DOWN;
                    break;
                default:
                    direction = View.FOCUS_DOWN;
                    break;
            }

            // The panel is asked only when the focused child is an ISlide and KeyUtil allows the
            // key to be intercepted; otherwise normal focus search runs.
            if (focusView instanceof ISlide && KeyUtil.isAllowInterrupt(event)) {
                ISlide iSlide = (ISlide) focusView;
                Boolean isActive = iSlide.findNextFocus(direction);
                if (!isActive) {
                    // When the panel cannot move further, up and down are consumed so focus stays
                    // in the panel. Other keys count as down, so they are consumed in the same
                    // case.
                    if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Left and right move focus to the nearest visible neighbour of
                        // currentView; when there is none, the event falls through to normal
                        // dispatch.
                        if (requestNextFocusChild(currentView + 1, isRight)) {
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (requestNextFocusChild(currentView - 1, isRight)) {
                            return true;
                        }
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        // In touch mode scrolling is left to the drag logic, so focus changes do not slide the
        // strip.
        if (TouchModeManager.isTouchMode()) {
            return;
        }

        // Focus entering another child slides the strip to that child.
        final int index = indexOfChild(child);
        if (index == currentView) {
            return;
        }
        switchView(index);
        return;
    }

    public boolean isCanSlide(ISlide iSlide) {

        if (iSlide == null) {
            return false;
        }
        // The panel tagged hot_search_recommend is never a slide target.
        if (TextUtils.equals("hot_search_recommend", iSlide.getSlideTag())) {
            return false;
        }
        return true;
    }

    /**
     * Every ISlide child, the target included, receives the target's tag, so each can compare it
     * with its own.
     */
    private void dispatchViewClose(String tag) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof ISlide) {
                ((ISlide) child).onSlideChange(tag);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With at most one child there is nothing to slide between, so touches go to the children.
        if (getChildCount() <= 1)
            return false;
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            mIsBeingDragged = false;
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = ev.getX();
                mLastY = ev.getY();
                // A touch down during an animation is intercepted, so the user can catch the
                // moving strip.
                mIsBeingDragged = !scroller.isFinished();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float y = ev.getY();
                float dx = Math.abs(x - mLastX);
                float dy = Math.abs(y - mLastY);
                // A move counts as a drag once its horizontal distance exceeds both the slop and
                // the vertical distance. From then on the rest of the gesture goes to
                // onTouchEvent.
                if (dx > mTouchSlop && dx > dy) {
                    mIsBeingDragged = true;
                    mLastX = x;
                    return true;
                }
                break;
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 1)
            return false;

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running slide, so the drag starts from the current position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    final float dx = Math.abs(x - mLastX);
                    final float dy = Math.abs(y - mLastY);
                    if (dx > mTouchSlop && dx > dy) {
                        mIsBeingDragged = true;
                        mLastX = x;
                    }
                }
                if (mIsBeingDragged) {
                    // Scrolls by the finger's horizontal change, so moving the finger left moves
                    // the content left.
                    final float delX = mLastX - x;
                    mLastX = x;
                    scrollBy((int) delX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // Velocity is in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = mVelocityTracker.getXVelocity();
                    int scrollX = getScrollX();
                    int width = getWidth();

                    int nextView = currentView;
                    // A fling faster than 500 px/s picks a neighbour: finger motion to the right
                    // goes to the previous child, and motion to the left goes to the next.
                    if (Math.abs(xVelocity) > 500) {
                        if (xVelocity > 0) {
                            nextView = Math.max(0, currentView - 1);
                        } else {
                            nextView = Math.min(getChildCount() - 1, currentView + 1);
                        }
                    } else {
                        View view = getChildAt(currentView);
                        if (view != null) {
                            int left = view.getLeft();
                            int w = view.getWidth();
                            // A slower release moves to a neighbour once the drag has passed a
                            // third of the current child's width. With left 300, width 600 and
                            // scrollX 550, the gap of 250 exceeds 200, so the next child is
                            // chosen.
                            if (Math.abs(scrollX - left) > w / 3) {
                                if (scrollX > left) {
                                    nextView = Math.min(getChildCount() - 1, currentView + 1);
                                } else {
                                    nextView = Math.max(0, currentView - 1);
                                }
                            }
                        }

                        // Otherwise the visible, slidable child whose center lies nearest the
                        // center of the viewport wins.
                        if (nextView == currentView) {
                            int center = scrollX + width / 2;
                            int spacing = Integer.MAX_VALUE;
                            for (int i = 0; i < getChildCount(); i++) {
                                View child = getChildAt(i);
                                if (child.getVisibility() == View.VISIBLE) {
                                    int childCenter = child.getLeft() + child.getWidth() / 2;
                                    int cs = Math.abs(childCenter - center);
                                    if (cs < spacing && canSlideTo(i)) {
                                        spacing = cs;
                                        nextView = i;
                                    }
                                }
                            }
                        }
                    }

                    // The result is clamped to the child range and replaced by currentView when
                    // that child may not be slid to. switchView in touch mode then either animates
                    // there or rebounds.
                    int targetView = Math.max(0, Math.min(nextView, getChildCount() - 1));
                    if (!canSlideTo(targetView)) {
                        targetView = currentView;
                    }

                    switchView(targetView);
                    mIsBeingDragged = false;
                }
                // The tracker is recycled after every up or cancel and obtained again on the next
                // event.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        // With two or more children, touches are always consumed.
        return true;
    }

    /**
     * Implemented by panels that take part in the slide.
     */
    public interface ISlide {

        /**
         * Receives the slide tag of the child being slid to, which need not be this panel's own
         * tag.
         */
        void onSlideChange(String selectedTab);

        void requestDefaultFocus();

        /**
         * Returns whether the panel can move focus in that direction by itself; FALSE lets
         * SlidMenu handle the key.
         */
        Boolean findNextFocus(int direction);

        /**
         * Panels that keep the empty default tag can still be slid to, since isCanSlide excludes
         * only hot_search_recommend.
         */
        default String getSlideTag() {
            return "";
        }
    }
}
