/*
 * Episode-selector listener bound to one Group on the column page. An index change goes to
 * EpisodeSelectDefaults.dispatchSelection with this listener, and a selected position plays a
 * highlight from that group.
 */
package com.renrofen.plugin.details;

import com.renrofen.cms.bean.Group;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.details.views.episode.EpisodeSelectDefaults;

public final class GroupColumnListener implements EpisodeChangeListener{
    public final ColumnPageActivity activity;
    public final Group group;

    public GroupColumnListener(ColumnPageActivity activity, Group group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onIndexChanged(int i) {
        EpisodeSelectDefaults.dispatchSelection(this, i);
    }

    @Override
    public final void onIndexSelected(int position) {
        // The group fixed at construction is passed with the position, so each listener instance
        // plays only from its own group.
        this.activity.playHighlightFromGroup(
                this.group,
                position
        );
    }
}
