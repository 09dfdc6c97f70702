/*
 * Wraps a MaiduiduiView so callers can keep a reference that outlives the real screen. Every
 * interface method forwards to the wrapped view only while it is set; otherwise it does nothing.
 * onDestroy clears that reference, after which calls on void methods are dropped and the three
 * getters return 0. The caller never sees whether the screen is still attached. This lets loaders
 * that finish late report results without reaching a destroyed screen.
 */
package com.renrofen.plugin.details.view;

import android.support.annotation.Nullable;

import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiContentLanguage;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Person;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.UserInfoK;

import java.util.List;

/**
 * Adds one method beyond the interface, onDestroy, which is what switches every forwarded call
 * off.
 */
public class MaiduiduiViewProxy implements MaiduiduiView {
    /**
     * The only state; set once by the constructor and cleared only by onDestroy. Each method reads
     * it before forwarding, so a null here turns the whole proxy into a no-op.
     */
    private MaiduiduiView origin;

    /**
     * A null origin is accepted and behaves the same as a proxy that has already been destroyed.
     */
    public MaiduiduiViewProxy(MaiduiduiView origin) {
        this.origin = origin;
    }

    /**
     * Result callbacks follow the same pattern: delivered to the screen while attached, silently
     * discarded after onDestroy, so a late result is lost rather than queued.
     */
    @Override
    public void onMaiduiduiDataResult(String contentId, List<MaiduiduiSubContent> subContents) {
        if (origin != null) {
            origin.onMaiduiduiDataResult(contentId, subContents);
        }
    }

    @Override
    public void onCmsDataResult(String tnsId, List<SubContent> subContents) {
        if (origin != null) {
            origin.onCmsDataResult(tnsId, subContents);
        }
    }

    @Override
    public void onPageDataResult(List<Page> pageList) {
        if (origin != null) {
            origin.onPageDataResult(pageList);
        }
    }

    @Override
    public void onCmsPageDataResult(String tnsId, String id, List<Program> programs) {
        if (origin != null) {
            origin.onCmsPageDataResult(tnsId, id, programs);
        }
    }

    @Override
    public void setTitle(String title) {
        if (origin != null) {
            origin.setTitle(title);
        }
    }

    @Override
    public void setContentLanguages(List<MaiduiduiContentLanguage> langs) {
        if (origin != null) {
            origin.setContentLanguages(langs);
        }
    }

    @Override
    public void setUpdate(String update) {
        if (origin != null) {
            origin.setUpdate(update);
        }
    }

    @Override
    public void setLine1(String line1) {
        if (origin != null) {
            origin.setLine1(line1);
        }
    }

    @Override
    public void setLine2(String line2) {
        if (origin != null) {
            origin.setLine2(line2);
        }
    }

    @Override
    public void setLine3(String line3) {
        if (origin != null) {
            origin.setLine3(line3);
        }
    }

    @Override
    public void setLine2AndLine3(String line2, String line3) {
        if (origin != null) {
            origin.setLine2AndLine3(line2, line3);
        }
    }

    @Override
    public void setVipVisible(int visible) {
        if (origin != null) {
            origin.setVipVisible(visible);
        }
    }

    @Override
    public void setVipImg(int visible, String url) {
        if (origin != null) {
            origin.setVipImg(visible, url);
        }
    }

    /**
     * Arguments are passed through unchanged; the proxy neither validates nor copies them.
     */
    @Override
    public void setPayGone(boolean visible, String price, String orPrice) {
        if (origin != null) {
            origin.setPayGone(visible, price, orPrice);
        }
    }

    @Override
    public void requestDefaultFocus() {
        if (origin != null) {
            origin.requestDefaultFocus();
        }
    }

    @Override
    public void set4kVisible(int visible) {
        if (origin != null) {
            origin.set4kVisible(visible);
        }
    }

    @Override
    public void setVipSource(String vipSource) {
        if (origin != null) {
            origin.setVipSource(vipSource);
        }
    }

    /**
     * The list may be null, as the interface allows; the proxy forwards it as is.
     */
    @Override
    public void setSelectEpisodeData(List<MaiduiduiSubContent> list, int currentPosition) {
        if (origin != null) {
            origin.setSelectEpisodeData(list, currentPosition);
        }
    }

    @Override
    public void showToast(String text) {
        if (origin != null) {
            origin.showToast(text);
        }
    }

    @Override
    public void setCollectSelect(boolean isCollect) {
        if (origin != null) {
            origin.setCollectSelect(isCollect);
        }
    }

    /**
     * Returns 0 when detached, the same value a live view could report for no ellipsis. Code that
     * sizes text from this cannot tell the two cases apart.
     */
    @Override
    public int getLine2EllipsisCount() {
        if (origin != null) {
            return origin.getLine2EllipsisCount();
        }
        return 0;
    }

    @Override
    public int getLine3EllipsisCount() {
        if (origin != null) {
            return origin.getLine3EllipsisCount();
        }
        return 0;
    }

    @Override
    public void showDetails(MaiduiduiContent maiduiduiContent, Person userInfo) {
        if (origin != null) {
            origin.showDetails(maiduiduiContent, userInfo);
        }
    }

    @Override
    public void setMoreVisible(int visible, boolean isMovie) {
        if (origin != null) {
            origin.setMoreVisible(visible, isMovie);
        }
    }

    /**
     * Play requests after onDestroy are dropped, so no playback starts on a screen that is gone.
     */
    @Override
    public void playMaiduiduiVideo(MaiduiduiContent content, int position, int playPinpaiPs) {
        if (origin != null) {
            origin.playMaiduiduiVideo(content, position, playPinpaiPs);
        }
    }

    /**
     * Forwards all four indexes in the same order: position within the long clips, play type, then
     * content index.
     */
    @Override
    public void playVideoWithFullScreen(MaiduiduiContent content, int position,
                                        int playPinpaiPs, int contentIndex) {
        if (origin != null) {
            origin.playVideoWithFullScreen(content, position, playPinpaiPs, contentIndex);
        }
    }

    @Override
    public void enterFullScreen() {
        if (origin != null) {
            origin.enterFullScreen();
        }
    }

    @Override
    public void playerViewRequestFocus() {
        if (origin != null) {
            origin.playerViewRequestFocus();
        }
    }

    @Override
    public void setCurrentSelectEposide(int currentSelect) {
        if (origin != null) {
            origin.setCurrentSelectEposide(currentSelect);
        }
    }

    @Override
    public void finishActivity() {
        if (origin != null) {
            origin.finishActivity();
        }
    }

    /**
     * Falls back to 0 when detached, so callers saving progress would record the start position
     * rather than fail.
     */
    @Override
    public int getCurrentPosition() {
        if (origin != null) {
            return origin.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void updateBackGround(String background, String poster, String line2, String line3) {
        if (origin != null) {
            origin.updateBackGround(background, poster, line2, line3);
        }
    }

    @Override
    public void setSelect1Title(String text) {
        if (origin != null) {
            origin.setSelect1Title(text);
        }
    }

    @Override
    public void setSelect4Title(String text) {
        if (origin != null) {
            origin.setSelect4Title(text);
        }
    }

    @Override
    public void setSelect3Title(String text) {
        if (origin != null) {
            origin.setSelect3Title(text);
        }
    }

    @Override
    public void setSelectTitle(int tnsId, String text) {
        if (origin != null) {
            origin.setSelectTitle(tnsId, text);
        }
    }

    @Override
    public void setTitleSelectState() {
        if (origin != null) {
            origin.setTitleSelectState();
        }
    }

    /**
     * Player controls such as start, pause, seekTo and exitFullScreen are no-ops once detached.
     */
    @Override
    public void start() {
        if (origin != null) {
            origin.start();
        }
    }

    @Override
    public void pause() {
        if (origin != null) {
            origin.pause();
        }
    }

    @Override
    public void seekTo(boolean isFirst, String uuid) {
        if (origin != null) {
            origin.seekTo(isFirst, uuid);
        }
    }

    @Override
    public void exitFullScreen() {
        if (origin != null) {
            origin.exitFullScreen();
        }
    }

    /**
     * Both arguments may be null; the proxy passes the nulls through and leaves handling them to
     * the wrapped view.
     */
    @Override
    public void loadPoster(@Nullable String url, @Nullable String videoUri) {
        if (origin != null) {
            origin.loadPoster(url, videoUri);
        }
    }

    @Override
    public void setUserInfo(UserInfoK userInfo) {
        if (origin != null) {
            origin.setUserInfo(userInfo);
        }
    }

    @Override
    public void setVip(boolean b) {
        if (origin != null) {
            origin.setVip(b);
        }
    }

    @Override
    public void setMaiduiduiContent(MaiduiduiContent content) {
        if (origin != null) {
            origin.setMaiduiduiContent(content);
        }
    }

    @Override
    public void setUpdateReminderVisible(int visible) {
        if (origin != null) {
            origin.setUpdateReminderVisible(visible);
        }
    }

    @Override
    public void setUpdateReminderSelect(boolean isSelected) {
        if (origin != null) {
            origin.setUpdateReminderSelect(isSelected);
        }
    }

    /**
     * Each of the three setSelectItemData overloads forwards to the matching overload on the
     * wrapped view, so overload choice is decided by the caller's static argument types.
     */
    @Override
    public void setSelectItemData(int position, List list, int hasFocus) {
        if (origin != null) {
            origin.setSelectItemData(position, list, hasFocus);
        }
    }

    @Override
    public void setSelectItemData(int position, List list, int hasFocus, boolean isRefresh) {
        if (origin != null) {
            origin.setSelectItemData(position, list, hasFocus, isRefresh);
        }
    }

    @Override
    public void setSelectItemData(int position, Page programSelect) {
        if (origin != null) {
            origin.setSelectItemData(position, programSelect);
        }
    }

    /**
     * Forwarded like the rest; whether the listener is set up depends on the view being attached
     * at call time.
     */
    @Override
    public void initEpisodeListener() {
        if (origin != null) {
            origin.initEpisodeListener();
        }
    }

    /**
     * Drops the reference to the wrapped view so later calls cannot reach it. Nothing restores it,
     * so the proxy stays inert for the rest of its life.
     */
    public void onDestroy() {
        origin = null;
    }
}
