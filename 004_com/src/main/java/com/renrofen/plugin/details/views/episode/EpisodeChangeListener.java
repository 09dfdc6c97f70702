package com.renrofen.plugin.details.views.episode;

/**
 * Callback target that selector views forward episode choices to.
 */
public interface EpisodeChangeListener {
    void onIndexSelected(int index);

    void onIndexChanged(int index);
}
