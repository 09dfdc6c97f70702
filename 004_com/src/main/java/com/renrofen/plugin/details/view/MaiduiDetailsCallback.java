/*
 * Declares the view operations for a details screen built around MaiduiduiContent. These cover
 * binding and playing an item, showing titles, covers, tips, prompts and language lists, filling
 * episode, program and page lists, moving selection, tabs and focus, and controlling playback and
 * full screen. It mirrors much of DetailsCallback but is a separate type with its own content
 * classes. It adds setTitle, setPayVisible, showRelatedContent and showLanguageList. Only
 * getCurrentPosition, getSelectedIndex and getTabCount return values; every other member is a
 * one-way command.
 */
package com.renrofen.plugin.details.view;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiContentLanguage;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.UserInfoK;

import java.util.List;

public interface MaiduiDetailsCallback {

    /**
     * These are two integer mode values, 0 and 1, declared for implementations to share.
     */
    int MODE_LIST = 0;
    int MODE_GRID = 1;


    void setTitle(String title);

    void showAlbumName(String albumName);

    void bindContent(MaiduiduiContent contentData);

    /**
     * playState is a plain int; this interface declares no play state constants of its own.
     */
    void playContent(MaiduiduiContent contentData, int playState, int playPositionMs, int playDurationMs);

    void showContentPosition(@Nullable MaiduiduiContent contentData, int index, int totalSets);

    void showCover(String coverUrl);

    void showUserInfo(UserInfoK userData);

    void showSeriesName(String seriesName);

    void showTagText(String seriesName);

    void setPlayerPoster(String coverUrl);

    void setPlayerTitle(@Nullable String title, @Nullable String subTitle);

    void enterFullScreen();

    void exitFullScreen();

    void setSubscribeState(boolean subscribed, String type, String contentId);

    void setFavoriteState(int state, boolean notify);

    void setFullScreenButtonVisible(boolean visible);

    /**
     * Shows or hides the pay (VIP) badge: View.VISIBLE or View.GONE.
     */
    void setPayVisible(int visible);

    void showEpisodeInfo(String episodeTitle, String episodeNumber, String totalSets, String rating);

    void showProgramList(String episodeNum, String currentEpisode, @Nullable List<Program> list);

    /**
     * Raw List parameters, here and in showPageList, leave element types unchecked at compile
     * time.
     */
    void showPrograms(int index, List programs, int totalPage, boolean appendData);

    void showPageList(int startPage, List pageList, int totalPage);

    void setSelectedIndex(int index);

    void hidePanel();

    void setMuted(boolean muted);

    void pause();

    void start();

    /**
     * Through MaiduiDetailsCallbackProxy this and the two other queries read 0 once detached.
     */
    int getCurrentPosition();

    int getSelectedIndex();

    void setCurrentTab(int index);

    void showRelatedContent(MaiduiduiContent contentData);

    void onPageDataResult(List<Page> list);

    void showVipTip(String text);

    int getTabCount();

    void updatePage(int pageIndex, Page pageData);

    void showTip(String content);

    void showBanner(String bannerUrl);

    void setFocusIndex(int index);

    void showNetworkError();

    void showCategory(String category);

    void showDescription(String text);

    void setSourceName(int index, String s);

    void showHalfScreen(@Nullable MaiduiduiContent contentData, HalfScreenContent halfScreenContent);

    void showLanguageList(List<MaiduiduiContentLanguage> list);

    /**
     * Three sub-content methods differ by element type and arguments: a MaiduiduiSubContent list
     * with a tab index, a SubContent list with a string, and a MaiduiduiSubContent list with a
     * string.
     */
    void showSubContentsAt(@Nullable List<MaiduiduiSubContent> subList, int tabIndex);

    void showSubContents(String s, @Nullable List<SubContent> subList);

    void showSubContentList(String s, @Nullable List<MaiduiduiSubContent> subList);

    void requestDefaultFocus();

    void setLoading(boolean loading);

    void showSwitchTip(int tabIndex, String type);

    void showPlayerTip(String content);

    void showLoginPrompt(boolean showTrial, String positiveText);

    void setProgress(int progress);

    void showSeasonName(String seasonName, String seasonNumber);

    void showReplayPrompt();

    void onRelease();

}
