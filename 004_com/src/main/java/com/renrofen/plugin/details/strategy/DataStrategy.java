package com.renrofen.plugin.details.strategy;

import com.renrofen.VideoPlayerView;

import java.util.List;

/**
 * Data source of a collection detail (PS or TX-PS): fetch a content by id once with
 * getRemoteData, then read it, its sub items and what to play from the cache.
 */
public interface DataStrategy {
    /** The cached content for contentId, or null before getRemoteData delivered it. */
    Object getData(String contentId);

    /** The cached sub items of contentId, or null. */
    List getSubData(String contentId);

    /** Loads contentId; the answer goes to callBack with the requested id. */
    void getRemoteData(long detailID, String contentId, CallBack callBack);

    /** Plays the programId-th sub item of contentId in player. */
    void playVideo(VideoPlayerView player, String contentId, int detailId, int programId);

    /** The sub item at index of contentId, or null. */
    Object getPlayContent(String contentId, int index);
}
