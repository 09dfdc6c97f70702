/*
 * Handles row picks in a grouped tab by passing them to the activity's selectGroupItem, scrolling
 * the page to the top first when needed.
 */
package com.renrofen.plugin.details;

import com.renrofen.MainThreadPoster;
import com.renrofen.cms.bean.Group;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.details.views.episode.EpisodeSelectDefaults;

class GroupClickListener implements EpisodeChangeListener {
    final ColumnPageActivity activity;
    final Group group;

    GroupClickListener(ColumnPageActivity activity, Group group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onIndexSelected(int position) {
        // If the page is not at the top, it starts scrolling and posts the selection 450 ms later
        // through DelayedSelectTask, so it does not run mid-scroll.
        if (activity.scrollView.isTop()) {
            activity.selectGroupItem(position, group);
        } else {
            activity.scrollView.outSmoothScrollToTop();
            MainThreadPoster.getInstance().postDelayed(new DelayedSelectTask(this, position),
                    450L);
        }
    }

    @Override
    public void onIndexChanged(int position) {
        EpisodeSelectDefaults.dispatchSelection(this, position);
    }

}
