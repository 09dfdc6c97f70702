/*
 * Wraps one MaiduiDetailsCallback and relays each call unchanged while attached. detach clears the
 * reference. From then on, void methods do nothing and the three query methods return 0. Nothing
 * is stored or queued, so any call made while detached is lost, and the class offers no way to
 * attach a new callback.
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

/**
 * Forwards every call to the wrapped callback; does nothing once detached.
 */
public class MaiduiDetailsCallbackProxy implements MaiduiDetailsCallback {

    /**
     * This is the sole state; every method reads it, and only the constructor and detach write it.
     */
    private MaiduiDetailsCallback delegate;

    /**
     * A null argument yields a proxy that forwards nothing from the start.
     */
    public MaiduiDetailsCallbackProxy(MaiduiDetailsCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * This cannot be undone on this object; create a new proxy to reach a fresh callback.
     */
    public void detach() {
        this.delegate = null;
    }

    @Override
    public void setTitle(String title) {
        // The same guard repeats in every method: check the field, then forward the arguments in
        // the order received.
        if (delegate != null) {
            delegate.setTitle(title);
        }
    }

    @Override
    public void showAlbumName(String albumName) {
        if (delegate != null) {
            delegate.showAlbumName(albumName);
        }
    }

    @Override
    public void bindContent(MaiduiduiContent contentData) {
        if (delegate != null) {
            // contentData goes through even when null; only the delegate is checked.
            delegate.bindContent(contentData);
        }
    }

    @Override
    public void playContent(MaiduiduiContent contentData, int playState, int playPositionMs, int playDurationMs) {
        if (delegate != null) {
            // playState and the two int values pass through with no range checks.
            delegate.playContent(contentData, playState, playPositionMs, playDurationMs);
        }
    }

    @Override
    public void showContentPosition(@Nullable MaiduiduiContent contentData, int index, int totalSets) {
        if (delegate != null) {
            delegate.showContentPosition(contentData, index, totalSets);
        }
    }

    @Override
    public void showCover(String coverUrl) {
        if (delegate != null) {
            delegate.showCover(coverUrl);
        }
    }

    @Override
    public void showUserInfo(UserInfoK userData) {
        if (delegate != null) {
            delegate.showUserInfo(userData);
        }
    }

    @Override
    public void showSeriesName(String seriesName) {
        if (delegate != null) {
            delegate.showSeriesName(seriesName);
        }
    }

    @Override
    public void showTagText(String seriesName) {
        if (delegate != null) {
            delegate.showTagText(seriesName);
        }
    }

    @Override
    public void setPlayerPoster(String coverUrl) {
        if (delegate != null) {
            delegate.setPlayerPoster(coverUrl);
        }
    }

    @Override
    public void setPlayerTitle(@Nullable String title, @Nullable String subTitle) {
        if (delegate != null) {
            // Both nullable strings are forwarded as given.
            delegate.setPlayerTitle(title, subTitle);
        }
    }

    @Override
    public void enterFullScreen() {
        if (delegate != null) {
            delegate.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if (delegate != null) {
            delegate.exitFullScreen();
        }
    }

    @Override
    public void setSubscribeState(boolean subscribed, String type, String contentId) {
        if (delegate != null) {
            // Argument order is kept: subscribed, type, contentId.
            delegate.setSubscribeState(subscribed, type, contentId);
        }
    }

    @Override
    public void setFavoriteState(int state, boolean notify) {
        // state and notify are forwarded as received; the proxy does not track the favorite state.
        if (delegate != null) {
            delegate.setFavoriteState(state, notify);
        }
    }

    @Override
    public void setFullScreenButtonVisible(boolean visible) {
        if (delegate != null) {
            delegate.setFullScreenButtonVisible(visible);
        }
    }

    @Override
    public void setPayVisible(int visible) {
        // visible is forwarded as the raw int the interface documents, with no mapping.
        if (delegate != null) {
            delegate.setPayVisible(visible);
        }
    }

    @Override
    public void showEpisodeInfo(String episodeTitle, String episodeNumber, String totalSets, String rating) {
        if (delegate != null) {
            delegate.showEpisodeInfo(episodeTitle, episodeNumber, totalSets, rating);
        }
    }

    @Override
    public void showProgramList(String episodeNum, String currentEpisode, @Nullable List<Program> list) {
        if (delegate != null) {
            delegate.showProgramList(episodeNum, currentEpisode, list);
        }
    }

    @Override
    public void showPrograms(int index, List programs, int totalPage, boolean appendData) {
        if (delegate != null) {
            // Raw lists pass through without copy or cast, so the callback receives the caller's
            // list object.
            delegate.showPrograms(index, programs, totalPage, appendData);
        }
    }

    @Override
    public void showPageList(int startPage, List pageList, int totalPage) {
        if (delegate != null) {
            delegate.showPageList(startPage, pageList, totalPage);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        if (delegate != null) {
            delegate.setSelectedIndex(index);
        }
    }

    @Override
    public void hidePanel() {
        // When detached this returns at once, leaving nothing to hide.
        if (delegate != null) {
            delegate.hidePanel();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (delegate != null) {
            delegate.setMuted(muted);
        }
    }

    @Override
    public void pause() {
        // Playback commands issued after detach reach no player.
        if (delegate != null) {
            delegate.pause();
        }
    }

    @Override
    public void start() {
        if (delegate != null) {
            delegate.start();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when detached, the same value as a real start position.
        return delegate != null ? delegate.getCurrentPosition() : 0;
    }

    @Override
    public int getSelectedIndex() {
        // Returns 0 when detached, which is also the first valid index, so the result alone does
        // not show whether a view was attached.
        return delegate != null ? delegate.getSelectedIndex() : 0;
    }

    @Override
    public void setCurrentTab(int index) {
        if (delegate != null) {
            delegate.setCurrentTab(index);
        }
    }

    @Override
    public void showRelatedContent(MaiduiduiContent contentData) {
        if (delegate != null) {
            delegate.showRelatedContent(contentData);
        }
    }

    @Override
    public void requestDefaultFocus() {
        if (delegate != null) {
            delegate.requestDefaultFocus();
        }
    }

    @Override
    public void onPageDataResult(List<Page> list) {
        if (delegate != null) {
            delegate.onPageDataResult(list);
        }
    }

    @Override
    public void showVipTip(String text) {
        if (delegate != null) {
            delegate.showVipTip(text);
        }
    }

    @Override
    public int getTabCount() {
        // Returns 0 when detached, so loops bounded by the tab count make no passes.
        return delegate != null ? delegate.getTabCount() : 0;
    }

    @Override
    public void updatePage(int pageIndex, Page pageData) {
        if (delegate != null) {
            delegate.updatePage(pageIndex, pageData);
        }
    }

    @Override
    public void showTip(String content) {
        if (delegate != null) {
            delegate.showTip(content);
        }
    }

    @Override
    public void showBanner(String bannerUrl) {
        if (delegate != null) {
            // bannerUrl is not checked for null or empty text before forwarding.
            delegate.showBanner(bannerUrl);
        }
    }

    @Override
    public void setFocusIndex(int index) {
        if (delegate != null) {
            delegate.setFocusIndex(index);
        }
    }

    @Override
    public void showNetworkError() {
        if (delegate != null) {
            delegate.showNetworkError();
        }
    }

    @Override
    public void showSubContentsAt(@Nullable List<MaiduiduiSubContent> subList, int tabIndex) {
        if (delegate != null) {
            delegate.showSubContentsAt(subList, tabIndex);
        }
    }


    @Override
    public void showSubContents(String s, @Nullable List<SubContent> subList) {
        if (delegate != null) {
            delegate.showSubContents(s, subList);
        }
    }

    @Override
    public void showSubContentList(String s, @Nullable List<MaiduiduiSubContent> subList) {
        // Of the three sub-content relays, this one pairs a string with a MaiduiduiSubContent
        // list.
        if (delegate != null) {
            delegate.showSubContentList(s, subList);
        }
    }

    @Override
    public void showHalfScreen(@Nullable MaiduiduiContent contentData, HalfScreenContent halfScreenContent) {
        if (delegate != null) {
            delegate.showHalfScreen(contentData, halfScreenContent);
        }
    }

    @Override
    public void showLanguageList(List<MaiduiduiContentLanguage> list) {
        // The list is not marked @Nullable in either signature, and the proxy passes it on without
        // checking it.
        if (delegate != null) {
            delegate.showLanguageList(list);
        }
    }

    @Override
    public void setSourceName(int index, String sourceName) {
        // sourceName keeps its slot after index; the interface calls it s.
        if (delegate != null) {
            delegate.setSourceName(index, sourceName);
        }
    }

    @Override
    public void showCategory(String category) {
        if (delegate != null) {
            delegate.showCategory(category);
        }
    }

    @Override
    public void showDescription(String text) {
        if (delegate != null) {
            delegate.showDescription(text);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // The loading flag is not remembered, so a flag sent while detached is never delivered
        // later.
        if (delegate != null) {
            delegate.setLoading(loading);
        }
    }

    @Override
    public void showSwitchTip(int tabIndex, String type) {
        if (delegate != null) {
            delegate.showSwitchTip(tabIndex, type);
        }
    }

    @Override
    public void showPlayerTip(String content) {
        if (delegate != null) {
            delegate.showPlayerTip(content);
        }
    }

    @Override
    public void showLoginPrompt(boolean showTrial, String positiveText) {
        if (delegate != null) {
            delegate.showLoginPrompt(showTrial, positiveText);
        }
    }

    @Override
    public void setProgress(int progress) {
        if (delegate != null) {
            delegate.setProgress(progress);
        }
    }

    @Override
    public void showSeasonName(String seasonName, String subTitle) {
        // subTitle here fills the interface's seasonNumber slot; only the parameter name differs.
        if (delegate != null) {
            delegate.showSeasonName(seasonName, subTitle);
        }
    }

    @Override
    public void showReplayPrompt() {
        if (delegate != null) {
            delegate.showReplayPrompt();
        }
    }

    @Override
    public void onRelease() {
        // Once detached this is dropped like every other call, so release work in the wrapped
        // callback runs only if onRelease comes before detach.
        if (delegate != null) {
            delegate.onRelease();
        }
    }
}
