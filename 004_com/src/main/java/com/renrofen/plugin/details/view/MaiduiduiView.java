/*
 * Declares the calls a details screen accepts from the code that loads its data and drives its
 * player. Results for short clips, long clips and page data arrive through the on...Result
 * methods, each carrying the content or tns id it belongs to, so one implementation can tell
 * answers to different requests apart. Most other methods push text, badges, selection titles or
 * player state into the screen. A few read values back, such as ellipsis counts and the current
 * position. The two constants give the values for the playPinpaiPs argument of the play methods.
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

public interface MaiduiduiView {
    /**
     * Value 0 of playPinpaiPs, which the play methods' docs describe as the long episode
     * selection.
     */
    int PLAY_TYPE_PS_LONG = 0;
    /**
     * Value 1 of playPinpaiPs, the short episode selection.
     */
    int PLAY_TYPE_PS_SHORT = 1;

    /**
     * 短片数据返回
     *
     * @param contentId     节目id
     * @param maiduiduiPs   麦对对短片
     */
    void onMaiduiduiDataResult(String contentId, @Nullable List<MaiduiduiSubContent> maiduiduiPs);

    /**
     * 长片数据
     *
     * @param tnsId       唯一id
     * @param subContents 长片
     */
    void onCmsDataResult(String tnsId, @Nullable List<SubContent> subContents);

    /**
     * Delivers page data with no id attached, unlike the other result callbacks.
     */
    void onPageDataResult(List<Page> pageList);

    /**
     * Delivers programs for one page, keyed by both tnsId and id so the receiver can match them to
     * the request that produced them; programs may be null.
     */
    void onCmsPageDataResult(String tnsId, String id, @Nullable List<Program> programs);

    void setTitle(String title);

    void setContentLanguages(List<MaiduiduiContentLanguage> langs);

    void setUpdate(String update);

    void setLine1(String line1);

    void setLine2(String line2);

    void setLine3(String line3);

    /**
     * Sets both lines in one call, alongside the separate setLine2 and setLine3.
     */
    void setLine2AndLine3(String line2, String line3);

    void setVipVisible(int visible);

    void setUpdateReminderVisible(int visible);

    void setUpdateReminderSelect(boolean isSelected);

    void setVipImg(int visible, String url);

    /**
     * Takes a boolean flag and two price strings, while the other visibility setters take an int.
     */
    void setPayGone(boolean visible, String price, String orPrice);

    void requestDefaultFocus();

    void set4kVisible(int visible);

    void setVipSource(String vipSource);

    /**
     * Programs may be null; currentPosition marks the item treated as selected in that list.
     */
    void setSelectEpisodeData(@Nullable List<MaiduiduiSubContent> programs, int currentPosition);

    void setCurrentSelectEposide(int currentSelect);

    void showToast(String text);

    void setCollectSelect(boolean isCollect);

    /**
     * Read back by callers; through MaiduiduiViewProxy it is 0 once the view is detached.
     */
    int getLine2EllipsisCount();

    int getLine3EllipsisCount();

    void showDetails(@Nullable MaiduiduiContent maiduiduiContent, Person userInfo);

    void setMoreVisible(int visible, boolean isMovie);

    /**
     * 选集：重新加载maidui/dui数据源
     *
     * @param content      麦队堆数据
     * @param position     position
     * @param playPinpaiPs 派派，0：长选集|1：短选集
     */
    void playMaiduiduiVideo(@Nullable MaiduiduiContent content, int position, int playPinpaiPs);

    /**
     * 选集：重新加载麦队堆短片、麦对对长片数据源、长选集
     *
     * @param content      麦队堆数据
     * @param position     麦对对长片内position
     * @param playPinpaiPs 派派，0：长选集|1：短选集
     * @param contentIndex 麦队堆内position
     */
    void playVideoWithFullScreen(MaiduiduiContent content, int position, int playPinpaiPs, int contentIndex);

    void enterFullScreen();

    void playerViewRequestFocus();

    void finishActivity();

    /**
     * Like the ellipsis counts, read back by callers, and 0 through the proxy when detached.
     */
    int getCurrentPosition();

    void setMaiduiduiContent(MaiduiduiContent content);

    /**
     * 背景图加载
     *
     * @param background 背景图
     */
    void updateBackGround(String background, String poster, String line2, String line3);

    void setSelect1Title(String text);

    void setSelect4Title(String text);

    void setSelect3Title(String text);

    void setSelectTitle(int tnsId, String programSelectTitle);

    void setTitleSelectState();

    /**
     * Three overloads feed the selection list: a raw list with a focus flag, the same with a
     * refresh flag, or a single Page.
     */
    void setSelectItemData(int position, List list, int hasFocus);

    void setSelectItemData(int position, List list, int hasFocus, boolean isRefresh);

    void setSelectItemData(int position, Page subContent);

    void start();

    void pause();

    /**
     * The isFirst flag and uuid are passed through as given.
     */
    void seekTo(boolean isFirst, String uuid);

    void exitFullScreen();

    void loadPoster(@Nullable String url, @Nullable String videoUri);

    void setUserInfo(UserInfoK userInfo);

    void setVip(boolean b);

    void initEpisodeListener();
}
