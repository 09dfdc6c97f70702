/*
 * Declares the full set of calls an implementing view accepts. Data results arrive through the
 * on...Result methods, and text and visibility setters fill the page. Selection and play methods
 * drive the lists and video, and a few getters report ellipsis counts and a playback position back
 * to the caller. Several list and content parameters are marked nullable, and TencentViewProxy in
 * the same package implements every method by forwarding to a wrapped instance.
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

public interface TencentView {
    /**
     * The three play-type values are plain ints 0, 1 and 2; int type parameters elsewhere are not
     * restricted to them by the compiler, so an implementation must handle or reject any other
     * value itself.
     */
    public static final int PLAY_TYPE_PS_LONG = 0;
    public static final int PLAY_TYPE_PS_SHORT = 1;
    public static final int PLAY_TYPE_PS_HIGHLIGHT = 2;

    void playTencentVideo(String id);

    /**
     * A null data list is allowed here, so an implementation must treat null separately from an
     * empty list rather than iterate it directly.
     */
    void onTencentDataResult(String id, @Nullable List<TencentSubContent> data);

    void onCmsDataResult(String id, @Nullable List<SubContent> data);

    void onPageDataResult(List<Page> data);

    void onCmsPageDataResult(String name, String pageId, @Nullable List<Program> data);

    void setTitle(String data);

    void setUpdate(String data);

    void setUpdateVisible(int visible);

    void setLine1(String data);

    void setLine2(String data);

    void setLine3(String data);

    void setLine2AndLine3(String data2, String data3);

    int getLine2EllipsisCount();

    int getLine3EllipsisCount();

    void setVipVisible(int visible);

    void setVipImg(int flag, String data);

    void setPayGone(boolean purchased, String price, String desc);

    void requestDefaultFocus();

    void setMoreVisible(int visible, boolean visibilityLogo);

    void set4kVisible(int visible);

    void setVipSource(String data);

    void setSelectEpisodeData(@Nullable List<TencentSubContent> data, int type);

    void setLordMaticData(@Nullable List<TencentContent> data);

    void setSeasonData(@Nullable List<TencentSeason> data);

    void showToast(String msg);

    void setCollectSelect(boolean selected);

    void setUserInfo(UserInfoK userInfoK);

    void showDetails(@Nullable TencentContent data, Person contentInfoData);

    void enterFullScreen();

    void playerViewRequestFocus();

    void setCurrentSelectEposide(int index);

    void setCurrentSelectTidbits(int index);

    void setCurrentSelect(int type, int index);

    void playTencentVideo(@Nullable TencentContent content, int type, int index);

    void playTencentTidbits(@Nullable TencentContent content, int index);

    void playTencentHighlight(@Nullable TencentContent content, int index);

    void setTidbitsData(@Nullable List<TencentSubContent> data);

    void playVideoWithFullScreen(TencentContent data, int type, int index, int duration);

    void finishActivity();

    int getCurrentPosition();

    void updateBackGround(String vip58x, String vipWidth, String vipBg, String imgUrl);

    /**
     * The raw List parameter carries no element type, so each overload's implementation must cast
     * elements itself, and a wrong element type fails only at runtime, not at compile time.
     */
    void setSelectItemData(int type, List data, int index);

    void setSelectItemData(int type, List data, int index, boolean needLoadBg);

    void setSelectItemData(int type, Page pageData);

    void setSelect1Title(String data);

    void setSelect4Title(String data);

    void setSelect3Title(String data);

    void setSelectTitle(int type, String data);

    void initEpisodeListener();

    void setSelectItemData(int type, List data, int index, boolean needLoadBg, boolean isSubList);

    void setTencentSelectEpisodeViewVisible(int visible);

    void changeTidbitsMarginTop();

    void setTitleSelectState();

    void setTidbitsAutoAlign(boolean align);

    void start();

    void pause();

    void setLordMaticSelect(int index);

    void setSeasonSelect(int index);

    void seekTo(boolean isBackground, String id);

    void exitFullScreen();

    /**
     * Both URLs may be null, so an implementation decides what to show when one or both are
     * missing.
     */
    void loadPoster(@Nullable String poster, @Nullable String cover);

    void setVip(boolean b);

    void changeLordMatic(TencentContent bean);

    void setTencentContent(TencentContent bean);

    void setUpdateReminderVisible(int visible);

    void setUpdateReminderSelect(boolean selected);
}
