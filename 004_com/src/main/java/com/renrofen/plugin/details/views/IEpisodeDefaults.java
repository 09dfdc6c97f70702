/*
 * Static fallbacks for IEpisode: autoAlign always returns true, and the visibility listener is
 * ignored.
 */
package com.renrofen.plugin.details.views;

public abstract class IEpisodeDefaults {

    public static boolean autoAlign(IEpisode iEpisode) {
        return true;
    }

    public static void setOnVisibleChangeListener(IEpisode iEpisode, VisibleListener listener) {

    }

}
