/*
 * A TextView that always reports itself as focused, so focus-dependent behaviour such as a marquee
 * keeps running even when the view lacks real focus.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this query is overridden, so the focus system still moves real focus elsewhere.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
