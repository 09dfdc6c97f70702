/*
 * Contract for a content source: load by id into a callback, read cached content and sub-items by
 * cid, and start playback in a VideoPlayerView.
 */
package com.renrofen.plugin.details.strategy;

import com.renrofen.VideoPlayerView;

import java.util.List;

public interface PlayStrategy {
    void loadContent(long id,String cid, StrategyCallback callback);

    Object getSubItem(String cid, int subPos);

    void playVideo(VideoPlayerView playerView, String cid, int index, int subIndex);

    List getSubItems(String cid);

    Object getContent2(String cid);
}
