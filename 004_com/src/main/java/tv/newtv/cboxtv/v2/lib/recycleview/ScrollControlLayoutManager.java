/*
 * A LinearLayoutManager whose scroll axes can be switched off at runtime. Each flag is set through
 * the ScrollControl setters and vetoes its own axis. While a flag is enabled, the
 * orientation-based answer of the superclass decides.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

class ScrollControlLayoutManager extends LinearLayoutManager implements ScrollControl {

    /**
     * Both axes start enabled, so until a setter is called the manager behaves like its
     * superclass.
     */
    private boolean horizontalScrollEnabled = true;
    private boolean verticalScrollEnabled = true;

    public ScrollControlLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    @Override
    public void setHorizontalScrollEnabled(boolean horizontalScrollEnabled) {
        this.horizontalScrollEnabled = horizontalScrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // A disabled axis reports false even when the orientation allows scrolling. Enabling an
        // axis cannot make the cross axis scroll, because the superclass still decides.
        if(!horizontalScrollEnabled){
            return false;
        }
        return super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        if(!verticalScrollEnabled){
            return false;
        }
        return super.canScrollVertically();
    }

    public ScrollControlLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollControlLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
