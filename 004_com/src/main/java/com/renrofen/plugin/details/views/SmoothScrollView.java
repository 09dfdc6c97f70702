package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The vertical scroll container of the detail pages. It scrolls smoothly back to the top and tells
 * its ScrollTopListener when the top is reached; while such a scroll runs, isComputeScroll is true.
 * With lock-top supported, once the content has scrolled past the lock-top height the bar from the
 * LockTop.ViewProvider is shown and the LockTopListener is told (lockTop); scrolling back above that
 * height hides the bar again (recover).
 */
public class SmoothScrollView extends ScrollView {

    public interface ScrollTopListener {
        void onScrollTop();
    }

    public interface ScrollListener {
        void onScroll(int oldy, int y);
    }

    public interface LockTopListener {
        boolean canLockTop();

        void lockTop();

        void recover();
    }

    public static final class LockTop {
        public interface ViewProvider {
            View getView();
        }
    }

    public static class LockTopBuilder {
        private int lockTopHeight;
        private int minScrollHeight;
        private LockTop.ViewProvider viewProvider;

        /** Scroll distance after which the bar locks to the top. */
        public LockTopBuilder setLockTopHeight(int lockTopHeight) {
            this.lockTopHeight = lockTopHeight;
            return this;
        }

        /** The content must be able to scroll at least this far for the bar to lock. */
        public LockTopBuilder setMinScrollHeight(int minScrollHeight) {
            this.minScrollHeight = minScrollHeight;
            return this;
        }

        public LockTopBuilder setLockTopViewProvider(LockTop.ViewProvider viewProvider) {
            this.viewProvider = viewProvider;
            return this;
        }
    }

    private ScrollTopListener scrollTopListener;
    private ScrollListener scrollListener;
    private LockTopListener lockTopListener;
    private LockTopBuilder lockTopBuilder;
    private boolean supportLockTop;
    private boolean locked;
    private View lockTopView;
    private boolean computeScroll;

    public SmoothScrollView(Context context) {
        super(context);
    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollTopListener(ScrollTopListener listener) {
        scrollTopListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setSupportLockTop(boolean support) {
        supportLockTop = support;
    }

    public void setLockTopBuild(LockTopBuilder builder) {
        lockTopBuilder = builder;
    }

    public void setLockTopListener(LockTopListener listener) {
        lockTopListener = listener;
    }

    public boolean isTop() {
        return getScrollY() <= 0;
    }

    /** True while a smooth scroll to the top is running. */
    public boolean isComputeScroll() {
        return computeScroll;
    }

    /** Jumps to the top at once. */
    public void scrollToTop() {
        computeScroll = false;
        scrollTo(0, 0);
    }

    /** Scrolls smoothly to the top; at the top already, only the listener is told. */
    public void outSmoothScrollToTop() {
        if (isTop()) {
            computeScroll = false;
            if (scrollTopListener != null) {
                scrollTopListener.onScrollTop();
            }
            return;
        }
        computeScroll = true;
        smoothScrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(oldt, t);
        }
        if (t <= 0 && oldt > 0) {
            computeScroll = false;
            if (scrollTopListener != null) {
                scrollTopListener.onScrollTop();
            }
        }
        updateLockTop(t);
    }

    private void updateLockTop(int y) {
        if (!supportLockTop || lockTopBuilder == null || lockTopListener == null) {
            return;
        }
        if (!locked && y >= lockTopBuilder.lockTopHeight && canScrollFarEnough() && lockTopListener.canLockTop()) {
            if (lockTopView == null && lockTopBuilder.viewProvider != null) {
                lockTopView = lockTopBuilder.viewProvider.getView();
            }
            if (lockTopView != null) {
                lockTopView.setVisibility(VISIBLE);
            }
            locked = true;
            lockTopListener.lockTop();
        } else if (locked && y < lockTopBuilder.lockTopHeight) {
            if (lockTopView != null) {
                lockTopView.setVisibility(GONE);
            }
            locked = false;
            lockTopListener.recover();
        }
    }

    private boolean canScrollFarEnough() {
        if (getChildCount() == 0) {
            return false;
        }
        return getChildAt(0).getHeight() - getHeight() >= lockTopBuilder.minScrollHeight;
    }

    /** Drops the listeners and the lock-top bar when the page goes away. */
    public void destroy() {
        scrollTopListener = null;
        scrollListener = null;
        lockTopListener = null;
        lockTopBuilder = null;
        lockTopView = null;
        locked = false;
    }
}
