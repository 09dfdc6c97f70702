package com.renrofen.plugin.details.views.episode;

/**
 * Callback target that selector views forward episode choices to.
 */
public interface EpisodeChangeListener {
    void onIndexSelected(int index);

    /**
     * Focus moved to index without a choice being made; listeners that only act on choices leave
     * this as it is (EpisodeSelectDefaults.dispatchSelection does the same nothing).
     */
    default void onIndexChanged(int index) {
    }
}
