/* Stand-in for owen TvRecyclerView's child-focus hook (not served by any registry): names the child of an item view that should take focus. */
package com.owen.tvrecyclerview.widget.childfocus;

import android.view.View;

public interface ItemViewChildFocus {
    View getItemViewChildFocusView();
}
