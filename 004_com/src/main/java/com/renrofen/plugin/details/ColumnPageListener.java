/*
 * Adapts episode-selector callbacks to the column page: an index change is handed to
 * EpisodeSelectDefaults.dispatchSelection with this listener, and a selected position starts live
 * playback from the activity's group.
 */
package com.renrofen.plugin.details;

import com.renrofen.plugin.details.views.episode.EpisodeSelectDefaults;

public final class ColumnPageListener implements com.renrofen.plugin.details.views.episode.EpisodeChangeListener {
    public final ColumnPageActivity activity;

    public ColumnPageListener(ColumnPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int i) {
        EpisodeSelectDefaults.dispatchSelection(this, i);
    }

    @Override
    public final void onIndexSelected(int position) {
        this.activity.playLiveFromGroup(position);
    }

}
