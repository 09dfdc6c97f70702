/*
 * Contract for an episode selector: content id, key handling and teardown are required; alignment,
 * focus target and visibility listener default to true, null and no-op.
 */
package com.renrofen.plugin.details.views;

import android.view.KeyEvent;
import android.view.View;

public interface IEpisode {
    String getContentUUID();
    boolean interruptKeyEvent(KeyEvent event);
    void destroy();
    default boolean autoAlign(){
        return true;
    }

    default View getFocusTarget(){
        return null;
    }

    default void  setOnVisibleChangeListener(VisibleListener listener){

    }
}
