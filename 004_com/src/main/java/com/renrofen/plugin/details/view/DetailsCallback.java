/*
 * Declares the view operations a details screen offers for one content item. These cover binding
 * and playing a TencentContent, filling in text, covers, tips and prompts, showing episode,
 * program, page, season and recommendation lists, moving tabs, selection and focus, and
 * controlling playback and full screen. Only four members return values: the current position, the
 * selected index, the tab count and a button label. All others are one-way commands.
 * DetailsCallbackProxy implements it by forwarding to another implementation, so callers can keep
 * a reference that goes quiet after detach.
 */
package com.renrofen.plugin.details.view;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.plugin.details.view.button.ButtonSetType;

import java.util.List;

public interface DetailsCallback {

    /**
     * These are the three play states declared here; playContent takes a playState int, and these
     * are the only state values this interface names.
     */
    int PLAY_STATE_IDLE = 0;
    int PLAY_STATE_PLAYING = 1;
    int PLAY_STATE_PAUSED = 2;

    void bindContent(TencentContent contentData);

    /**
     * playState, position and duration arrive as plain ints, and nothing in the signature
     * restricts playState to the PLAY_STATE_ constants above.
     */
    void playContent(TencentContent contentData, int playState, int playPositionMs, int playDurationMs);

    void onRelease();

    void showDetailContent(@Nullable TencentContent contentData, int index);

    void showContentPosition(@Nullable TencentContent contentData, int index, int totalSets);

    void showCover(String coverUrl);

    void showUserInfo(UserInfoK userData);

    void showSeriesName(String seriesName);

    void setLockState(boolean locked);

    void setEpisodeIndex(int index);
    
    void showPlayDuration(int durationMs);

    void showTagText(String seriesName);

    void setPlayerPoster(String coverUrl);

    void showLoginPrompt(boolean showTrial, String positiveText);

    void setPlayerTitle(@Nullable String title, @Nullable String subTitle);

    void enterFullScreen();

    void exitFullScreen();

    void setSubscribeState(boolean subscribed, String type, String contentId);

    void setFavoriteState(int state, boolean notify);

    void setFullScreenButtonVisible(boolean visible);
    
    void setControlsEnabled(boolean topEnabled, boolean rightEnabled);

    void showSubtitleList(@Nullable List<TencentSubContent> subs);

    void showSeasonName(String seasonName, String seasonNumber);

    void showPlayerTip(String content);

    void showEpisodeInfo(String episodeTitle, String episodeNumber, String totalSets, String rating);

    void showProgramList(String episodeNum, String currentEpisode, @Nullable List<Program> list);

    /**
     * programs is a raw List, so element types are not checked at compile time and an
     * implementation must cast each element itself.
     */
    void showPrograms(int index, List programs, int totalPage, boolean appendData);

    /**
     * Takes the same arguments as showPrograms plus requestFocus, a flag the implementation
     * receives alongside the refreshed data.
     */
    void refreshPrograms(int index, List programs, int totalPage, boolean appendData, boolean requestFocus);

    /**
     * pageList is also a raw List, and startPage and totalPage come with no bounds declared here.
     */
    void showPageList(int startPage, List pageList, int totalPage);

    void clearSelection();

    void setSelectedIndex(int index);

    void updateSelection(int index, int position);

    void selectEpisode(int index);

    void hideControls();

    void setMuted(boolean muted);

    void pause();

    void start();

    /**
     * Through DetailsCallbackProxy this reads 0 once the proxy is detached, so 0 can mean either a
     * real start position or no view at all.
     */
    int getCurrentPosition();

    /**
     * Through a detached DetailsCallbackProxy this reads 0, the same value as a selection of the
     * first item.
     */
    int getSelectedIndex();

    void setCurrentTab(int index);

    void showPosterContent(@Nullable TencentContent contentData, int index);

    void showRecommendList(@Nullable List<TencentContent> list);

    void requestDefaultFocus();

    void showSubContentsAt(@Nullable List<TencentSubContent> subList, int tabIndex);

    void showSubContents(String seriesName, @Nullable List<SubContent> subList);

    void showTencentSubContents(String seriesName, @Nullable List<TencentSubContent> subList);

    void showCsPsData(@Nullable List<TencentCsPsData> data);

    void showSeasons(@Nullable List<TencentSeason> data);

    void bindTab(TencentContent contentData);

    void setProgress(int progress);

    void showCategory(String category);

    void selectTab(int tabIndex);

    void setLoading(boolean loading);

    void showSwitchIcon(boolean show);

    /**
     * Through DetailsCallbackProxy this yields an empty string, not null, once detached.
     */
    String getButtonText(ButtonSetType buttonSetType);

    void showSwitchTip(int tabIndex, String title);

    void setSourceName(int index, String sourceName);

    void showHalfScreen(@Nullable TencentContent contentData, HalfScreenContent halfScreenContent);

    void setLanguageIndex(int index);

    void showTencentContent(TencentContent contentData);

    void resetPlayback();

    void showDescription(String text);

    void onPageDataResult(List<Page> list);

    void showVipTip(String text);

    /**
     * Reads 0 through a detached DetailsCallbackProxy, so a loop over tabs bounded by it runs no
     * times.
     */
    int getTabCount();

    void updatePage(int pageIndex, Page pageData);

    void showAlbumName(String albumName);

    void showTip(String content);

    void showBanner(String bannerUrl);

    void setFocusIndex(int index);

    void showRatingInfo(String ratingText, String ratingScore);

    void showTencentInfo(TencentContent contentData);

    void showNetworkError();

    void showReplayPrompt();

    void hidePanel();

    /**
     * Shows or hides the episode panel; volume is a View visibility (VISIBLE, INVISIBLE or GONE).
     */
    void setVolume(int volume);

}
