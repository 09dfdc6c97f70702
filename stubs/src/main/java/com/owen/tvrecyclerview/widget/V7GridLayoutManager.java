/* Stand-in for owen TvRecyclerView (JitPack only, not served): a small working androidx RecyclerView for D-pad use (selection, focus memory, item callbacks, border keys). */
package com.owen.tvrecyclerview.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class V7GridLayoutManager extends GridLayoutManager {
    public V7GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
