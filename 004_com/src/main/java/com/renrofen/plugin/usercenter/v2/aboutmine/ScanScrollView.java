package com.renrofen.plugin.usercenter.v2.aboutmine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The help page's scroll view (AboutHelpFragment): tells its listener when it scrolls, and when it
 * reaches the top or the bottom of its content.
 */
public class ScanScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolledToTop();

        void onScrolledToBottom();

        void onScrolledChange();
    }

    private ScrollListener scrollListener;

    public ScanScrollView(Context context) {
        super(context);
    }

    public ScanScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        scrollListener.onScrolledChange();
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (t <= 0) {
            scrollListener.onScrolledToTop();
        } else if (child != null && t + getHeight() >= child.getHeight()) {
            scrollListener.onScrolledToBottom();
        }
    }
}
