/*
 * A text view that always reports itself as focused, so its marquee can scroll even when another
 * view holds focus.
 */
package tv.newtv.weexlibrary.framework.module;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FocusedTextView extends AppCompatTextView {
    public FocusedTextView(Context context) {
        super(context);
    }

    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A repeat limit of -1 makes the marquee scroll without end; the one-argument constructor
        // keeps the default limit.
        setMarqueeRepeatLimit(-1);
    }

    public FocusedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMarqueeRepeatLimit(-1);
    }

    /*
     *返回是否led跑马灯是否启动
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
