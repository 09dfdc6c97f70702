/*
 * Scroller that runs every scroll for its own stored duration, which is set at construction or
 * through setScrollDuration. Any duration passed to startScroll is ignored.
 */
package tv.newtv.cboxtv.cms.mainPage;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class NewTVScroller extends Scroller {
    private int mDuration;

    public void setScrollDuration(int duration){
        mDuration = duration;
    }

    public NewTVScroller(Context context) {
        // This constructor leaves the duration at 0, so scrolls jump straight to their end until
        // setScrollDuration is called.
        this(context, null, 0);
    }

    public NewTVScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Goes through the five-argument override, which swaps in mDuration again.
        startScroll(startX, startY, dx, dy, mDuration);
    }
}
