/* Stand-in for owen TvRecyclerView (JitPack only, not served): a small working androidx RecyclerView for D-pad use (selection, focus memory, item callbacks, border keys). */
package com.owen.tvrecyclerview.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class V7LinearLayoutManager extends LinearLayoutManager {
    public V7LinearLayoutManager(Context context) {
        super(context);
    }
}
