/*
 * Plain LinearLayoutManager, unlike the other two, which extend ScrollControlLayoutManager. Its
 * smooth scroll lines the target's start up with the list's start. Each call creates a fresh
 * scroller that snaps to start on both axes and moves at the speed passed to the constructor.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;

public class StartLayoutManager extends LinearLayoutManager {
    private float scrollSpeed = 60;

    public StartLayoutManager(Context context, int orientation, boolean reverseLayout, float scrollSpeed) {
        super(context, orientation, reverseLayout);
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                TvLogHelper.debug("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
                // Start-to-start offset: a view beginning at 250 in a box beginning at 0 yields
                // −250, which brings the item flush with the leading edge.
                return boxStart - viewStart;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, so a larger scrollSpeed gives a slower scroll; 60 on a
                // 240 dpi screen is 0.25 ms per pixel.
                return scrollSpeed / displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
