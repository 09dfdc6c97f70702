/*
 * Receives playback progress as the current position and the total duration.
 */
package com.renrofen.plugin.player;

public interface ProgressCallback {

    void onProgress(int position, int duration);

}
