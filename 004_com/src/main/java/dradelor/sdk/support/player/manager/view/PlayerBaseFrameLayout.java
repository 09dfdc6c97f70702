/*
 * Common FrameLayout base for the player's views; it adds no state, and its layout, measure, focus
 * and layout-request overrides pass their arguments straight to FrameLayout and return its
 * results, so subclasses behave as a plain FrameLayout.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import dradelor.sdk.support.player.manager.log.PLog;

public class PlayerBaseFrameLayout extends FrameLayout {

    public PlayerBaseFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        PLog.isLoggable(Log.DEBUG);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PLog.isLoggable(Log.DEBUG);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        PLog.isLoggable(Log.DEBUG);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestLayout() {
        PLog.isLoggable(Log.DEBUG);
        super.requestLayout();
    }

    public PlayerBaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerBaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor relies on the FrameLayout constructor added in Lollipop; the annotation
     * only silences the lint check, so code running on older API levels must use one of the other
     * constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerBaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
