/*
 * Linear layout manager whose smooth scroll builds a new scroller on every call. The scroller
 * offsets the target by its start-alignment distance plus its own length and moves at the speed
 * given in the constructor.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;

public class FirstLayoutManager extends ScrollControlLayoutManager {
    private float scrollSpeed = 60;


    public FirstLayoutManager(Context context, int orientation, boolean reverseLayout, float scrollSpeed) {
        super(context, orientation, reverseLayout);
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {

                TvLogHelper.debug("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
                // Example: a box starting at 0 and a view spanning 100–300 give (0 − 100) + 200 =
                // 100, the start offset plus the view's size.
                return (boxStart - viewStart) + (viewEnd - viewStart);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Same per-pixel timing as the other managers: the speed divided by the screen
                // density, so a higher value is slower.
                return scrollSpeed / displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
