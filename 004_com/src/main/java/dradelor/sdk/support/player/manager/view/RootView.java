/*
 * Black FrameLayout container with child and padding clipping turned off, so children may draw
 * outside its bounds, and with focus and clicks disabled, so it never takes focus or consumes
 * clicks itself.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

public class RootView extends PlayerBaseFrameLayout {


    public RootView(Context context) {
        super(context);
        initView();
    }

    private void initView()
    {
        setBackgroundColor(Color.BLACK);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
    }

    public RootView(Context context, AttributeSet attrs) {
        // The attribute constructors chain down to the four-argument one, which is the only place
        // initView runs for them.
        this(context, attrs, 0);
    }

    public RootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
