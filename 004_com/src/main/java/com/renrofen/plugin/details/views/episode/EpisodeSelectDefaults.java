/*
 * Holds a static dispatch helper whose body uses neither argument.
 */
package com.renrofen.plugin.details.views.episode;

public final class EpisodeSelectDefaults {

    public static void dispatchSelection(EpisodeChangeListener listener, int index) {
    }
}
