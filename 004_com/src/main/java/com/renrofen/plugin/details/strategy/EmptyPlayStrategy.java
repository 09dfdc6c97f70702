/*
 * A do-nothing PlayStrategy. Loading never calls the callback, playback does nothing, and every
 * lookup returns null, so callers get the same results they would get from an empty cache.
 */
package com.renrofen.plugin.details.strategy;

import com.renrofen.VideoPlayerView;

import java.util.List;

public class EmptyPlayStrategy implements PlayStrategy {
    @Override
    public void loadContent(long id,String cid,StrategyCallback callback) {

    }

    @Override
    public Object getSubItem(String cid, int subPos) {
        return null;
    }

    @Override
    public void playVideo(VideoPlayerView playerView, String cid, int index, int subIndex) {

    }

    @Override
    public List getSubItems(String cid) {
        return null;
    }

    @Override
    public Object getContent2(String cid) {
        return null;
    }

}
