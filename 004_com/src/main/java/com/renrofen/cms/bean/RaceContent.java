/*
 * Holds one match entry: schedule times, live stream addresses, teams, score, images and access
 * flags, with its child RaceSubContent items in subData. As a DbTarget it offers contentId as its
 * stored id and subData as its child list. As an ISensorPlayer it reports videoType and videoClass
 * as the first and second level program types, while most other player fields come back as empty
 * strings. clone builds a partial copy with fresh Team objects.
 */
package com.renrofen.cms.bean;

import androidx.annotation.NonNull;

import com.renrofen.cms.interf.DbTarget;
import com.renrofen.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RaceContent implements Cloneable, DbTarget<RaceSubContent>, ISensorPlayer, BaseDataContent {
    public String lbId;

    // 比赛时间
    public String gameStartTime;
    public String playStartTime;
    public String playEndTime;
    public String interactionSign;
    public String liveUrl;
    public List<StreamPayConfig> streamPayConfig;

    public List<RaceSubContent> subData;

    //比赛得分
    public String score;

    public String playTime;
    public String title;
    public String subTitle;
    public String contentId;
    public String contentUUID;
    public String uuid;

    public String hImage;
    @SerializedName("ceilingBackPic")
    public String ceilingBackPic;
    public String vImage;
    public String titlePic;
    public String bgImg;
    public List<Team> teams;
    public List<LiveUrls> liveUrls;
    public String contentType;
    public String tags;
    public String situation;

    public String reservationNum;

    public String competition;

    public String vip4kFlag;
    public String vipFlag;
    public String vipProductId;
    public String realExclusive;
    public String new_realExclusive;
    public String adPageId;

    public String recommendParams;
    public String date;

    public String categoryId;
    public String parentCategoryId;
    public String videoType;
    public String videoClass;
    public String freeShowPay;
    public int bufferTime;
    public int bufferStartTime;

    public boolean first;

    public RaceContent() {
    }

    @Override
    public String getLbId() {
        return "";
    }


    /**
     * Never returns null: a missing contentId becomes an empty string, so callers can use the
     * result as a key without a null check; getDbTargetContentId below, by contrast, passes a null
     * contentId straight through.
     */
    @Override
    @NonNull
    public String getBaseId() {
        if (contentId != null) {
            return contentId;
        }
        return "";
    }

    @Override
    public String getDbTargetContentId() {
        return contentId;
    }

    /**
     * Returns the subData list itself rather than a copy, so changes a caller makes to it show up
     * in this object.
     */
    @Override
    public List<RaceSubContent> getDbTargetSubList() {
        return subData;
    }

    @Override
    public String getFirstLevelProgramType() {
        return videoType;
    }

    @Override
    public String getSecondLevelProgramType() {
        return videoClass;
    }

    public String getVip4kFlag() {
        return vip4kFlag;
    }

    public void setVip4kFlag(String vip4kFlag) {
        this.vip4kFlag = vip4kFlag;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    /**
     * The trial and free checks are both fixed to false for every instance, whatever vipFlag or
     * freeShowPay hold.
     */
    @Override
    public boolean isTrial() {
        return false;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    /**
     * Returns null rather than an empty list, so callers iterating the result must check for null
     * first; subData is not exposed through this path.
     */
    @Override
    public List<? extends ISensorPlayer> getSubContent() {
        return null;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    @Override
    public String getPlayDuration() {
        return SensorPlayerDefaults.$default$getPlayDuration(this);
    }

    /**
     * This and the following player getters return constant empty strings, so any ISensorPlayer
     * consumer sees these fields blank for every RaceContent.
     */
    @Override
    public String getTvShowId() {
        return "";
    }

    @Override
    public String getTvShowName() {
        return "";
    }

    @Override
    public String getProgramSetId() {
        return "";
    }

    @Override
    public String getProgramSetName() {
        return "";
    }

    @Override
    public String getProgramGroupId() {
        return "";
    }

    @Override
    public String getProgramGroupName() {
        return "";
    }

    @Override
    public String getProgramName() {
        return "";
    }

    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public String getCpName() {
        return "";
    }

    @Override
    public String getProgramThemeId() {
        return "";
    }

    @Override
    public String getProgramThemeName() {
        return "";
    }

    @Override
    public String getLbName() {
        return "";
    }

    @Override
    public String getMVipFlag() {
        return "";
    }

    @Override
    public String getMProgramId() {
        return "";
    }

    @Override
    public String getMDrm() {
        return "";
    }

    /**
     * As a non-static inner class, a Team can only be created with an enclosing RaceContent
     * instance, as clone does below.
     */
    public class Team {
        public String hImage;
        public String title;
    }

    /**
     * Builds a fresh object instead of calling Object.clone and copies only the fields assigned
     * below; every other field, such as title, subData, liveUrls and vipFlag, is left at its Java
     * default (null, 0 or false) in the copy. String references are shared, since strings are
     * immutable.
     */
    @Override
    public RaceContent clone() throws CloneNotSupportedException {
        RaceContent raceContent = new RaceContent();
        raceContent.score = score;
        raceContent.playStartTime = playStartTime;
        raceContent.gameStartTime = gameStartTime;
        raceContent.contentId = contentId;
        raceContent.liveUrl = liveUrl;
        raceContent.playEndTime = playEndTime;
        raceContent.contentUUID = contentUUID;
        raceContent.competition = competition;
        raceContent.hImage = hImage;
        raceContent.vImage = vImage;
        raceContent.bgImg = bgImg;

        raceContent.tags = tags;
        raceContent.contentType = contentType;

        // Teams are copied into new objects, so edits to the clone's list or entries do not reach
        // this one. A null or empty teams list yields an empty copy. new Team() here
        // binds to this instance, so every copied Team's enclosing object is the original, not
        // raceContent.
        List<Team> arr = new ArrayList<>();
        for (int i = 0; teams != null && i < teams.size(); i++) {
            Team team = new Team();
            Team e = teams.get(i);
            team.title = e.title;
            team.hImage = e.hImage;
            arr.add(team);
        }
        raceContent.teams = arr;
        return raceContent;
    }
}
