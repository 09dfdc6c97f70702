/*
 * Declares the callbacks a player host receives about messages, categories, pages, playback
 * progress, live state, full-screen changes, streams and race content. Every method but one
 * reports an event and returns nothing; getCurrentPosition is the only query, so implementers must
 * answer it at any time.
 */
package com.renrofen.plugin.details.view;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.plugin.details.views.LiveState;

import java.util.List;

public interface PlayerCallback2 {

    void onMessageShown(String message);

    void onCategoryChanged(String categoryUuid);

    void onSelectionChanged(String raceId, String categoryUuid) ;

    void onRefresh();

    void onLiveInfoLoaded(LiveInfo info) ;

    /**
     * The only method that returns a value, so an implementation must supply it synchronously
     * rather than react to an event.
     */
    int getCurrentPosition();

    void onPageChanged (Integer layoutId, Page page) ;

    void onPagesLoaded(List<Page> pageList) ;

    void onFocusModeChanged(boolean isHalfScreen, boolean isFullScreenFocus);

    void onVideoInfoReady (String url, boolean isM3U8 ,String title);

    /**
     * Both uuid and info are typed Object, so implementations must check and cast them according
     * to type.
     */
    void onPlaybackEvent (int playIndex, Object uuid, int type , Object info, boolean multiSource);

    void onProgressChanged(int duration,int currentPosition) ;

    void onEpisodeIndexChanged(int playIndex) ;

    void onAuthResult(String type , String errMsg);


    /**
     * Both arguments are marked nullable, unlike the similar onAuthResult, so implementations must
     * handle either one being null.
     */
    void onLifeError(@Nullable String type , @Nullable String errMsg) ;

    void onLiveStateChanged(LiveState newState) ;


    void onStreamInfoChanged(String uuid , String name, String type);

    void onExitFullScreen();

    void enterFullScreen();

    void onExtraEvent(int type , Object data);

    void onPanelDismissed();


    /**
     * Both the next and the last index are supplied, so a listener can update the old item and the
     * new item without keeping its own record.
     */
    void onTencentContentSelected(TencentContent tencentContent, int nextIndex, int lastIndex);


    void onSubContentsLoaded(List<SubContent> extraList);

    void onRaceSourceChanged(RaceContent raceContent, String source);

    void onRaceContentLoaded(RaceContent raceContent);

    void onRaceFavoriteChanged(RaceContent raceContent);

    /**
     * The layoutId is an Integer, not an int, so it may be null and must not be unboxed unchecked.
     */
    void onTitleUpdated(Integer layoutId, String titile);

    void onUrlChanged(String uuid,String url);

    void onCoverChanged(String uuid,String url);

    void onVolumeChanged(int position);

    void onRaceClicked(RaceContent raceContent, int index, int source);

    void onRaceContentRemoved(RaceContent raceContent);


    void onPlaybackStopped();

}
