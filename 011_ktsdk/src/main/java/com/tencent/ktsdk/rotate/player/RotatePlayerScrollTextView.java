/*
 * TextView that always reports itself as focused.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotatePlayerScrollTextView extends TextView {

    public RotatePlayerScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatePlayerScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true lets a marquee ellipsize keep scrolling while another view has focus, since
     * TextView runs marquees only for focused or selected views.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
