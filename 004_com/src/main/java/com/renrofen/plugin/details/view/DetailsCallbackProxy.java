/*
 * Wraps one DetailsCallback and relays each call to it unchanged, as long as it is still attached.
 * Calling detach clears the held reference. After that, every void method returns without effect,
 * and the four query methods return fixed fallbacks: 0 for position, selected index and tab count,
 * and an empty string for button text. Callers can therefore hold the proxy past the life of the
 * real view and keep calling it. Nothing is queued, so calls made while detached are lost for
 * good.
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

/**
 * Forwards every call to the wrapped callback; does nothing once detached.
 */
public class DetailsCallbackProxy implements DetailsCallback {

    /**
     * This is the only state in the proxy; each method reads it before forwarding, and only the
     * constructor and detach write it.
     */
    private DetailsCallback delegate;

    /**
     * Passing null here gives a proxy that is detached from the start, since each method checks
     * the field rather than the argument.
     */
    public DetailsCallbackProxy(DetailsCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * This is one-way: the class has no method that sets the delegate again, so after this call a
     * new proxy is needed to reach a view.
     */
    public void detach() {
        this.delegate = null;
    }

    @Override
    public void bindContent(TencentContent contentData) {
        // The null check guards the call only; contentData itself is handed on as given, even if
        // null.
        if(delegate != null) {
            delegate.bindContent(contentData);
        }
    }

    @Override
    public void playContent(TencentContent contentData, int playState, int playPositionMs, int playDurationMs) {
        // playState, position and duration go through untouched; the proxy does not check
        // playState against the PLAY_STATE_ constants.
        if(delegate != null) {
            delegate.playContent( contentData, playState, playPositionMs, playDurationMs);
        }
    }

    @Override
    public void onRelease() {
        // After detach, onRelease is dropped like any other call, so release work in the wrapped
        // callback happens only if onRelease comes before detach.
        if(delegate != null) {
            delegate.onRelease();
        }
    }

    @Override
    public void showDetailContent(@Nullable TencentContent contentData, int index) {
        // Nullable arguments are forwarded without inspection; the wrapped callback decides what a
        // null item means.
        if(delegate != null) {
            delegate.showDetailContent(contentData,  index);
        }
    }

    @Override
    public void showContentPosition(@Nullable TencentContent contentData, int index, int totalSets) {
        if(delegate != null) {
            delegate.showContentPosition(contentData,  index, totalSets);
        }
    }

    @Override
    public void showCover(String coverUrl) {
        if(delegate != null) {
            delegate.showCover(coverUrl);
        }
    }

    @Override
    public void showUserInfo(UserInfoK userData) {
        if(delegate != null) {
            delegate.showUserInfo(userData);
        }
    }

    @Override
    public void showSeriesName(String seriesName) {
        if(delegate != null) {
            delegate.showSeriesName(seriesName);
        }
    }

    @Override
    public void setLockState(boolean locked) {
        // Lock state, like every other setter value, is not remembered by the proxy, so a value
        // set while detached is never replayed.
        if(delegate != null) {
            delegate.setLockState(locked);
        }
    }

    @Override
    public void setEpisodeIndex(int index) {
        if(delegate != null) {
            delegate.setEpisodeIndex(index);
        }
    }

    @Override
    public void showPlayDuration(int durationMs) {
        if(delegate != null) {
            delegate.showPlayDuration(durationMs);
        }
    }

    @Override
    public void showTagText(String seriesName) {
        if(delegate != null) {
            delegate.showTagText(seriesName);
        }
    }

    @Override
    public void setPlayerPoster(String coverUrl) {
        if(delegate != null) {
            delegate.setPlayerPoster(coverUrl);
        }
    }

    @Override
    public void showLoginPrompt(boolean showTrial, String positiveText) {
        if(delegate != null) {
            delegate.showLoginPrompt(showTrial,  positiveText);
        }
    }

    @Override
    public void setPlayerTitle(@Nullable String title, @Nullable String subTitle) {
        if(delegate != null) {
            delegate.setPlayerTitle(title,  subTitle);
        }
    }

    @Override
    public void enterFullScreen() {
        // Entering and leaving full screen are forwarded separately, and the proxy keeps no flag,
        // so unmatched enter and exit calls reach the view exactly as made.
        if(delegate != null) {
            delegate.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if(delegate != null) {
            delegate.exitFullScreen();
        }
    }

    @Override
    public void setSubscribeState(boolean subscribed, String type, String contentId) {
        if(delegate != null) {
            // The three arguments keep their order; type and contentId are forwarded as strings
            // without checks.
            delegate.setSubscribeState(subscribed,  type,contentId);
        }
    }

    @Override
    public void setFavoriteState(int state, boolean notify) {
        if(delegate != null) {
            delegate.setFavoriteState(state, notify);
        }
    }

    @Override
    public void setFullScreenButtonVisible(boolean visible) {
        if(delegate != null) {
            delegate.setFullScreenButtonVisible(visible);
        }
    }

    @Override
    public void setControlsEnabled(boolean topEnabled, boolean rightEnabled) {
        if(delegate != null) {
            delegate.setControlsEnabled(topEnabled, rightEnabled);
        }
    }

    @Override
    public void showSubtitleList(@Nullable List<TencentSubContent> subs) {
        if(delegate != null) {
            delegate.showSubtitleList(subs);
        }
    }

    @Override
    public void showSeasonName(String seasonName, String seasonNumber) {
        if(delegate != null) {
            delegate.showSeasonName(seasonName,  seasonNumber);
        }
    }

    @Override
    public void showPlayerTip(String content) {
        if(delegate != null) {
            delegate.showPlayerTip(content);
        }
    }

    @Override
    public void showEpisodeInfo(String episodeTitle, String episodeNumber, String totalSets, String rating) {
        if(delegate != null) {
            delegate.showEpisodeInfo( episodeTitle,  episodeNumber,  totalSets,  rating);
        }
    }

    @Override
    public void showProgramList(String episodeNum, String currentEpisode, @Nullable List<Program> list) {
        if(delegate != null) {
            delegate.showProgramList(episodeNum,  currentEpisode, list);
        }
    }

    @Override
    public void showPrograms(int index, List programs, int totalPage, boolean appendData) {
        if(delegate != null) {
            // The raw List is forwarded as is, with no copy or cast, so the wrapped callback sees
            // the caller's own list object.
            delegate.showPrograms( index,  programs,  totalPage,  appendData);
        }
    }

    @Override
    public void refreshPrograms(int index, List programs, int totalPage, boolean appendData, boolean requestFocus) {
        if(delegate != null) {
            // This forwards like showPrograms, with requestFocus added as the fifth argument.
            delegate.refreshPrograms(index, programs, totalPage, appendData, requestFocus);
        }
    }

    @Override
    public void showPageList(int startPage, List pageList, int totalPage) {
        if(delegate != null) {
            // startPage and totalPage are forwarded without bounds checks.
            delegate.showPageList(startPage,  pageList,  totalPage);
        }
    }

    @Override
    public void clearSelection() {
        if(delegate != null) {
            delegate.clearSelection();
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        if(delegate != null) {
            delegate.setSelectedIndex(index);
        }
    }

    @Override
    public void updateSelection(int index, int position) {
        if(delegate != null) {
            delegate.updateSelection(index, position);
        }
    }

    @Override
    public void selectEpisode(int index) {
        if(delegate != null) {
            delegate.selectEpisode(index);
        }
    }

    @Override
    public void hideControls() {
        if(delegate != null) {
            delegate.hideControls();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if(delegate != null) {
            delegate.setMuted(muted);
        }
    }

    @Override
    public void pause() {
        // pause and start reach the player only while attached, so a start issued after detach
        // resumes nothing.
        if(delegate != null) {
            delegate.pause();
        }
    }

    @Override
    public void start() {
        if(delegate != null) {
            delegate.start();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when detached, which is also a legal position, so callers cannot tell a
        // detached proxy from playback at the start.
        return delegate != null ? delegate.getCurrentPosition() : 0;
    }

    @Override
    public int getSelectedIndex() {
        // Falls back to 0, the first index, when detached, so a caller acting on the result may
        // act on index 0 even though no view is attached.
        return delegate != null ? delegate.getSelectedIndex() : 0;
    }

    @Override
    public void setCurrentTab(int index) {
        if(delegate != null) {
            delegate.setCurrentTab(index);
        }
    }

    @Override
    public void showPosterContent(@Nullable TencentContent contentData, int index) {
        if(delegate != null) {
            delegate.showPosterContent( contentData, index);
        }
    }

    @Override
    public void showRecommendList(@Nullable List<TencentContent> list) {
        if(delegate != null) {
            delegate.showRecommendList(list);
        }
    }

    @Override
    public void requestDefaultFocus() {
        if(delegate != null) {
            delegate.requestDefaultFocus();
        }
    }

    @Override
    public void showSubContentsAt(@Nullable List<TencentSubContent> subList, int tabIndex) {
        if(delegate != null) {
            delegate.showSubContentsAt( subList, tabIndex);
        }
    }

    @Override
    public void showSubContents(String s, @Nullable List<SubContent> subList) {
        // The first argument is named s here and seriesName in the interface; it is passed
        // straight through in the same slot.
        if(delegate != null) {
            delegate.showSubContents(s, subList);
        }
    }

    @Override
    public void showCsPsData(@Nullable List<TencentCsPsData> data) {
        if(delegate != null) {
            delegate.showCsPsData(data);
        }
    }

    @Override
    public void showSeasons(@Nullable List<TencentSeason> data) {
        if(delegate != null) {
            delegate.showSeasons(data);
        }
    }

    @Override
    public void bindTab(TencentContent contentData) {
        if(delegate != null) {
            delegate.bindTab(contentData);
        }
    }

    @Override
    public void setProgress(int progress) {
        if(delegate != null) {
            delegate.setProgress(progress);
        }
    }

    @Override
    public void showCategory(String category) {
        if(delegate != null) {
            delegate.showCategory(category);
        }
    }

    @Override
    public void selectTab(int tabIndex) {
        if(delegate != null) {
            delegate.selectTab(tabIndex);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if(delegate != null) {
            delegate.setLoading(loading);
        }
    }

    @Override
    public void showSwitchIcon(boolean show) {
        if(delegate != null) {
            delegate.showSwitchIcon(show);
        }
    }

    @Override
    public String getButtonText(ButtonSetType buttonSetType) {
        // Returns an empty string rather than null when detached, so callers can use the result as
        // text without a null check.
        return delegate != null?delegate.getButtonText(buttonSetType):"";
    }

    @Override
    public void showSwitchTip(int tabIndex, String type) {
        // The second argument is named type here and title in the interface; only the name
        // differs, and the value goes through unchanged.
        if(delegate != null) {
            delegate.showSwitchTip(tabIndex, type);
        }
    }

    @Override
    public void setSourceName(int index, String s) {
        // s fills the interface's sourceName slot unchanged.
        if(delegate != null) {
            delegate.setSourceName(index, s);
        }
    }

    @Override
    public void showHalfScreen(@Nullable TencentContent contentData, HalfScreenContent halfScreenContent) {
        if(delegate != null) {
            delegate.showHalfScreen( contentData, halfScreenContent);
        }
    }

    @Override
    public void setLanguageIndex(int langId) {
        // langId is forwarded as the interface's index argument.
        if(delegate != null) {
            delegate.setLanguageIndex(langId);
        }
    }

    @Override
    public void showTencentContent(TencentContent contentData) {
        if(delegate != null) {
            delegate.showTencentContent(contentData);
        }
    }

    @Override
    public void resetPlayback() {
        if(delegate != null) {
            delegate.resetPlayback();
        }
    }

    @Override
    public void showDescription(String text) {
        if(delegate != null) {
            delegate.showDescription(text);
        }
    }

    @Override
    public void onPageDataResult(List<Page> list) {
        // The page list is handed over as given, whether empty or null.
        if(delegate != null) {
            delegate.onPageDataResult(list);
        }
    }

    @Override
    public void showVipTip(String text) {
        if(delegate != null) {
            delegate.showVipTip(text);
        }
    }

    @Override
    public int getTabCount() {
        // Falls back to 0 when detached, so a loop bounded by this count makes no passes.
        return delegate != null ? delegate.getTabCount() : 0;
    }

    @Override
    public void updatePage(int pageIndex, Page pageData) {
        if(delegate != null) {
            delegate.updatePage( pageIndex, pageData);
        }
    }

    @Override
    public void showAlbumName(String albumName) {
        if(delegate != null) {
            delegate.showAlbumName(albumName);
        }
    }

    @Override
    public void showTip(String content) {
        if(delegate != null) {
            delegate.showTip(content);
        }
    }

    @Override
    public void showBanner(String bannerUrl) {
        if(delegate != null) {
            delegate.showBanner(bannerUrl);
        }
    }

    @Override
    public void setFocusIndex(int index) {
        if(delegate != null) {
            delegate.setFocusIndex(index);
        }
    }

    @Override
    public void showRatingInfo(String ratingText, String ratingScore) {
        if(delegate != null) {
            delegate.showRatingInfo(ratingText,  ratingScore);
        }
    }

    @Override
    public void showTencentInfo(TencentContent contentData) {
        if(delegate != null) {
            delegate.showTencentInfo(contentData);
        }
    }

    @Override
    public void showNetworkError() {
        if(delegate != null) {
            delegate.showNetworkError();
        }
    }

    @Override
    public void showReplayPrompt() {
        if(delegate != null) {
            delegate.showReplayPrompt();
        }
    }

    @Override
    public void showTencentSubContents(String s, @Nullable List<TencentSubContent> subList) {
        // This is forwarded the same way as the other list methods; s becomes the interface's
        // seriesName argument.
        if(delegate != null) {
            delegate.showTencentSubContents(s, subList);
        }
    }

    @Override
    public void hidePanel() {
        if(delegate != null){
            delegate.hidePanel();
        }
    }

    @Override
    public void setVolume(int volume) {
        // volume goes through as the raw int the interface documents; the proxy does not map or
        // check it.
        if(delegate != null){
            delegate.setVolume(volume);
        }
    }
}
