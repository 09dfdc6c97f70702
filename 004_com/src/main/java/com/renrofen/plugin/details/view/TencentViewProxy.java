/*
 * Wraps another view and forwards every call to it, so code holding the wrapper can keep calling
 * it after the wrapped view is gone. The single shared state is the origin reference: each method
 * reads it, skips the call when it is null, and otherwise passes its arguments through unchanged.
 * Calling onDestroy clears the reference, after which void methods do nothing and the three int
 * getters return 0. There is no way to attach a new view afterwards, so a new view needs a fresh
 * proxy.
 */
package com.renrofen.plugin.details.view;

import android.support.annotation.Nullable;

import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Person;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;

import java.util.List;

public class TencentViewProxy implements TencentView {
    /**
     * This field is the only mutable state. It is not final because onDestroy overwrites it with
     * null, and every forwarding method depends on reading it at call time rather than caching it.
     */
    private TencentView origin;

    /**
     * The argument is stored as given; passing null produces a proxy whose every call is a no-op
     * from the start.
     */
    public TencentViewProxy(TencentView o) {
        this.origin = o;
    }

    @Override
    public void playTencentVideo(String id) {
        // The null check is the whole job of each method: a call arriving after onDestroy is
        // dropped silently instead of throwing NullPointerException on the cleared reference.
        if (origin != null) {
            origin.playTencentVideo(id);
        }
    }

    @Override
    public void onTencentDataResult(String id, List<TencentSubContent> data) {
        // Only origin is checked; a null data list is forwarded unchanged, matching the nullable
        // parameter on the interface.
        if (origin != null) {
            origin.onTencentDataResult(id, data);
        }
    }

    @Override
    public void onCmsDataResult(String id, List<SubContent> data) {
        if (origin != null) {
            origin.onCmsDataResult(id, data);
        }
    }

    @Override
    public void onPageDataResult(List<Page> data) {
        if (origin != null) {
            origin.onPageDataResult(data);
        }
    }

    @Override
    public void onCmsPageDataResult(String name, String pageId, List<Program> data) {
        // Name and pageId are forwarded as given; the proxy passes the same references and does
        // not validate any argument.
        if (origin != null) {
            origin.onCmsPageDataResult(name, pageId, data);

        }
    }

    @Override
    public void setTitle(String data) {
        if (origin != null) {
            origin.setTitle(data);
        }

    }

    @Override
    public void setUpdate(String data) {
        if (origin != null) {
            origin.setUpdate(data);
        }

    }

    @Override
    public void setUpdateVisible(int visible) {
        if (origin != null) {
            origin.setUpdateVisible(visible);
        }

    }

    @Override
    public void setLine1(String data) {
        if (origin != null) {
            origin.setLine1(data);
        }

    }

    @Override
    public void setLine2(String data) {
        if (origin != null) {
            origin.setLine2(data);
        }
    }

    @Override
    public void setLine3(String data) {
        if (origin != null) {
            origin.setLine3(data);
        }
    }

    @Override
    public void setLine2AndLine3(String data2, String data3) {
        if (origin != null) {
            origin.setLine2AndLine3(data2, data3);
        }
    }

    @Override
    public void setVipVisible(int visible) {
        if (origin != null) {
            origin.setVipVisible(visible);
        }
    }

    @Override
    public void setVipImg(int flag, String data) {
        if (origin != null) {
            origin.setVipImg(flag, data);
        }
    }

    @Override
    public void setPayGone(boolean purchased, String price, String desc) {
        if (origin != null) {
            origin.setPayGone(purchased, price, desc);
        }
    }

    /**
     * Focus and play requests made after onDestroy vanish without any signal, so callers cannot
     * learn that the request was ignored.
     */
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
    public void setVipSource(String data) {
        if (origin != null) {
            origin.setVipSource(data);
        }
    }

    @Override
    public void setSelectEpisodeData(List<TencentSubContent> data, int type) {
        if (origin != null) {
            origin.setSelectEpisodeData(data, type);
        }
    }

    @Override
    public void setLordMaticData(List<TencentContent> data) {
        if (origin != null) {
            origin.setLordMaticData(data);
        }
    }

    @Override
    public void setSeasonData(List<TencentSeason> data) {
        if (origin != null) {
            origin.setSeasonData(data);
        }
    }

    @Override
    public void showToast(String msg) {
        if (origin != null) {
            origin.showToast(msg);
        }
    }

    @Override
    public void setCollectSelect(boolean selected) {
        if (origin != null) {
            origin.setCollectSelect(selected);
        }
    }

    @Override
    public int getLine2EllipsisCount() {
        // When attached, the wrapped view's count is returned as is; when detached, the fallback 0
        // looks the same to the caller as a real count of zero.
        if (origin != null) {
            return origin.getLine2EllipsisCount();
        } else {
            return 0;
        }
    }

    @Override
    public int getLine3EllipsisCount() {
        if (origin != null) {
            return origin.getLine3EllipsisCount();
        } else {
            return 0;
        }
    }

    @Override
    public void showDetails(TencentContent data, Person contentInfoData) {
        if (origin != null) {
            origin.showDetails(data, contentInfoData);
        }
    }

    @Override
    public void setMoreVisible(int visible, boolean visibilityLogo) {
        if (origin != null) {
            origin.setMoreVisible(visible, visibilityLogo);
        }
    }

    /**
     * Both playTencentVideo overloads forward to the matching overload on origin, with resolution
     * fixed by the argument types at the call site here.
     */
    @Override
    public void playTencentVideo(TencentContent content, int type, int index) {
        if (origin != null) {
            origin.playTencentVideo(content, type, index);
        }
    }

    /**
     * All four arguments, including duration, go through untouched; the proxy does no range check
     * on type, index or duration.
     */
    @Override
    public void playVideoWithFullScreen(TencentContent data, int type, int index, int duration) {
        if (origin != null) {
            origin.playVideoWithFullScreen(data, type, index, duration);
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
    public void setCurrentSelectEposide(int index) {
        if (origin != null) {
            origin.setCurrentSelectEposide(index);
        }
    }

    @Override
    public void setCurrentSelectTidbits(int index) {
        if (origin != null) {
            origin.setCurrentSelectTidbits(index);
        }
    }

    @Override
    public void setCurrentSelect(int type, int index) {
        if (origin != null) {
            origin.setCurrentSelect(type, index);
        }
    }

    @Override
    public void playTencentTidbits(TencentContent content, int index) {
        if (origin != null) {
            origin.playTencentTidbits(content, index);
        }
    }

    @Override
    public void playTencentHighlight(@Nullable TencentContent data, int index) {
        if (origin != null) {
            origin.playTencentHighlight(data, index);
        }
    }

    @Override
    public void setTidbitsData(List<TencentSubContent> data) {
        if (origin != null) {
            origin.setTidbitsData(data);
        }
    }

    @Override
    public void finishActivity() {
        if (origin != null) {
            origin.finishActivity();
        }
    }

    /**
     * Returns origin's position while attached. For example, if a caller asks for the position
     * after onDestroy in order to save it, it gets 0, the same value as a start at the beginning.
     */
    @Override
    public int getCurrentPosition() {
        if (origin != null) {
            return origin.getCurrentPosition();
        }
        // The fallback sits after the if rather than in an else, but the result matches
        // getLine2EllipsisCount: 0 whenever origin is null.
        return 0;
    }

    @Override
    public void updateBackGround(String vip58x, String vipWidth, String vipBg, String imgUrl) {
        if (origin != null) {
            origin.updateBackGround(vip58x, vipWidth, vipBg, imgUrl);
        }
    }

    @Override
    public void setSelect1Title(String data) {
        if (origin != null) {
            origin.setSelect1Title(data);
        }
    }

    @Override
    public void setSelect4Title(String data) {
        if (origin != null) {
            origin.setSelect4Title(data);
        }
    }

    @Override
    public void setSelect3Title(String data) {
        if (origin != null) {
            origin.setSelect3Title(data);
        }
    }

    @Override
    public void setSelectTitle(int type, String data) {
        if (origin != null) {
            origin.setSelectTitle(type, data);
        }
    }

    /**
     * Visibility ints are forwarded raw; the proxy does not translate or limit them, so any int
     * reaches origin.
     */
    @Override
    public void setTencentSelectEpisodeViewVisible(int visible) {
        if (origin != null) {
            origin.setTencentSelectEpisodeViewVisible(visible);
        }
    }

    @Override
    public void changeTidbitsMarginTop() {
        if (origin != null) {
            origin.changeTidbitsMarginTop();
        }
    }

    @Override
    public void setTitleSelectState() {
        if (origin != null) {
            origin.setTitleSelectState();
        }
    }

    @Override
    public void setTidbitsAutoAlign(boolean align) {
        if (origin != null) {
            origin.setTidbitsAutoAlign(align);
        }
    }

    /**
     * start and pause are forwarded like any other call, so a pause requested after onDestroy does
     * not reach the wrapped view.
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
    public void setLordMaticSelect(int index) {
        if (origin != null) {
            origin.setLordMaticSelect(index);
        }
    }

    @Override
    public void setSeasonSelect(int index) {
        if (origin != null) {
            origin.setSeasonSelect(index);
        }
    }

    @Override
    public void seekTo(boolean isBackground, String id) {
        if (origin != null) {
            origin.seekTo(isBackground, id);
        }
    }

    @Override
    public void exitFullScreen() {
        if (origin != null) {
            origin.exitFullScreen();
        }
    }

    /**
     * Parameter names differ from the interface, but the two strings are forwarded in the same
     * order, poster first and cover second; either may be null.
     */
    @Override
    public void loadPoster(@Nullable String posterUrl, @Nullable String coverUrl) {
        if (origin != null) {
            origin.loadPoster(posterUrl, coverUrl);
        }
    }

    @Override
    public void setUserInfo(UserInfoK userInfoK) {
        if (origin != null) {
            origin.setUserInfo(userInfoK);
        }
    }

    @Override
    public void setVip(boolean vip) {
        if (origin != null) {
            origin.setVip(vip);
        }
    }

    @Override
    public void changeLordMatic(TencentContent content) {
        if (origin != null) {
            origin.changeLordMatic(content);
        }
    }

    @Override
    public void setTencentContent(TencentContent content) {
        if (origin != null) {
            origin.setTencentContent(content);
        }
    }

    @Override
    public void setUpdateReminderVisible(int visible) {
        if (origin != null) {
            origin.setUpdateReminderVisible(visible);
        }
    }

    @Override
    public void setUpdateReminderSelect(boolean selected) {
        if (origin != null) {
            origin.setUpdateReminderSelect(selected);
        }
    }

    /**
     * Each of the four setSelectItemData overloads forwards to the overload with the same
     * parameter list, so the raw List passes through here without any element type check.
     */
    @Override
    public void setSelectItemData(int type, List data, int index) {
        if (origin != null) {
            origin.setSelectItemData(type, data, index);
        }
    }

    @Override
    public void setSelectItemData(int type, List data, int index, boolean needLoadBg) {
        if (origin != null) {
            origin.setSelectItemData(type, data, index, needLoadBg);
        }
    }

    @Override
    public void setSelectItemData(int type, List data, int index, boolean needLoadBg, boolean isSubList) {
        if (origin != null) {
            origin.setSelectItemData(type, data, index, needLoadBg, isSubList);
        }
    }

    @Override
    public void setSelectItemData(int type, Page pageData) {
        if (origin != null) {
            origin.setSelectItemData(type, pageData);
        }
    }

    /**
     * Listener setup is also dropped after onDestroy, so an initEpisodeListener call made after
     * clearing installs nothing.
     */
    @Override
    public void initEpisodeListener() {
        if (origin != null) {
            origin.initEpisodeListener();
        }
    }

    /**
     * Call this when the wrapped view is finished. It drops the reference so that view is no
     * longer kept reachable through the proxy, and calling it more than once has the same effect.
     */
    public void onDestroy() {
        // Only the reference is cleared; nothing is called on origin here, so any teardown of the
        // wrapped view itself must happen elsewhere.
        origin = null;
    }
}
