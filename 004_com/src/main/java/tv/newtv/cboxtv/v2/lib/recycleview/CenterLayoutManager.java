/*
 * Linear layout manager for D-pad lists that scrolls the target to the middle of the list. Left or
 * right focus search moves one position and stops at either end. When the next item is past the
 * last visible one, the list first jumps so that item is in the layout. Smooth scrolls reuse one
 * scroller that centres the target at the speed given to the constructor.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;

public class CenterLayoutManager extends ScrollControlLayoutManager {

    private RecyclerView.SmoothScroller smoothScroller;
    private float scrollSpeed = 60;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout, float scrollSpeed) {
        super(context, orientation, reverseLayout);
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {

        int count = getItemCount();
        int fromPos = getPosition(focused);

        final int lastVisibleItemPos = findLastVisibleItemPosition();
        switch (direction) {
            case View.FOCUS_LEFT:
                fromPos--;
                break;
            case View.FOCUS_RIGHT:
                fromPos++;
                break;
        }

        TvLogHelper.info("zzz", "onInterceptFocusSearch" +
                " , fromPos = " + fromPos +
                " , count = " + count +
                " , lastVisibleItemPos = " + lastVisibleItemPos);

        // Focus stays put at the ends: left from 0 gives -1 and right from the last item gives
        // count. Up and down leave fromPos unchanged, so they pass this check.
        if (fromPos < 0 || fromPos >= count) {
            return focused;
        }
        // Jumps without animation to bring an item beyond the last visible one into the layout
        // before the base search runs.
        if (fromPos > lastVisibleItemPos) {
            scrollToPosition(fromPos);
        }
        return super.onInterceptFocusSearch(focused, direction);

    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        if (position < 0) {
            return;
        }
        try {
            // Created once and reused; only the target position changes between calls.
            if (smoothScroller == null) {
                smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {

                        // Distance between the box centre and the view centre, e.g. box 0–1000 and
                        // view 100–300 give 500 − 200 = 300, so the target ends centred;
                        // snapPreference is not read.
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: the default 60 on a 320 dpi screen gives 0.1875
                        // ms per pixel, so a larger speed value scrolls more slowly.
                        return scrollSpeed / displayMetrics.densityDpi;
                    }
                };
            }

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
