/*
 * Callbacks receive an episode source and an index, and onChange also says whether the selection
 * was manual.
 */
package com.renrofen.plugin.details.views;

/*
 * 选集切换回调
 */

public interface EpisodeChange  {
    void onChange(IEpisodePlayChange iEpisodePlayChange, int pos,boolean isManual);
    void updateUI(IEpisodePlayChange iEpisodePlayChange, int pos);
}
