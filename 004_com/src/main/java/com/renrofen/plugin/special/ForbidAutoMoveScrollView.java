package com.renrofen.plugin.special;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The news page's scroll view (template 17): a focused child does not scroll it; the page
 * scrolls it itself with the keys (scrollTo).
 */
public class ForbidAutoMoveScrollView extends ScrollView {

    public ForbidAutoMoveScrollView(Context context) {
        super(context);
    }

    public ForbidAutoMoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForbidAutoMoveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
