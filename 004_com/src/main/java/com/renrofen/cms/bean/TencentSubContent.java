/*
 * One playable sub item inside a content record, which also implements TencentStyle3Target,
 * ISensorPlayer and DbTarget.DbSubContentTarget. Most interface methods either return a field
 * directly, with several mapping to the same field (title, programId, drm, vipFlag, duration,
 * typeName), or pass this instance to SensorPlayerDefaults and return its answer. The computed
 * results are isDyl, isFreeProgram and getImageUrl, which read payStatus, drm, vipFlag, pic640360
 * and pic496x280. Mutable per-instance values such as index, state, isPlaying, isShowTrailer and
 * relatedConfig sit beside the response fields.
 */
package com.renrofen.cms.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.PropertyFlow;
import com.renrofen.annotation.Title;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.interf.DbTarget;
import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

/**
 * 腾讯SubCategroyData实体
 */
public class TencentSubContent implements TencentStyle3Target, ISensorPlayer, DbTarget.DbSubContentTarget {

    /**
     * Explicit no-argument constructor. Creating an instance through it runs the field
     * initializers, so relatedConfig starts as its own empty holder and playerPanelStyle as an
     * empty string.
     */
    public TencentSubContent() {

    }

    public AdBeanV2.AdspacesItem ad;

    public boolean isShowTrailer = false;

    /**
     * A read-only view of the private sort field. This class never assigns sort, so it holds 0
     * unless it is filled in from the response.
     */
    public int getSort() {
        return sort;
    }


    /**
    this field is a temp field for cache.
     */
    public int index;

    public String barImage;

    public String columnId ;

    /**
     * 排序字段
     */
    private int sort;

    /**
     * 内容id（节目id）
     */
    @SerializedName(alternate = "contentId", value = "programId")
    public String programId;

    public int isUpload;

    @Override
    public String getCFull() {
        return cFull;
    }

    /**
     * 腾讯栏目代码
     */
    public String cFull;

    /**
     * 与栏目有关
     */
    public String tabId;
    public String tabName;

    @Override
    public String getColumnId() {
        return columnId;
    }

    /**
     * 腾讯内部id
     */
    public String cInjectId;

    /**
     * 节目名称
     */
    @Title
    public String title;

    /**
     * 排期状态
     */
    public String status;

    /**
     * 子内容类型
     */
    public String subType;

    /**
     * 单点付费状态
     * 8限免
     * 12 电影独播
     */
    public int payStatus;

    /**
     * 视频拷贝保护标识（"0"表示不拷贝，"1"表示拷贝，"null"表示无此字段）
     */
    public String drm;

    @Override
    public String getDrm() {
        return drm;
    }

    public String isTrailer;

    public String pic640360;

    public String pic496x280;

    public String pic228128;

    public String pic160x90;

    public String pic360204;

    public String subscriptionTime;
    public String subscriptionType;

    /**
     * True only when payStatus is exactly 12, the code its comment lists. 8, 0 or any other value
     * gives false.
     */
    public boolean isDyl() {
        return payStatus == 12;
    }

    /**
     * programId, read from the key programId or its alternate contentId, is what getCpId,
     * getDbTargetPlayId and getMProgramId all return, so these three ids always agree.
     */
    @Override
    public String getCpId() {
    return programId;
}

    public int state = 0;

    /**
     * Each instance gets its own PropertyFlow holder, which starts with a null value.
     */
    public PropertyFlow<RelatedData> relatedConfig = new PropertyFlow<>(null);

    /**
     * 获取单点广告
     *
     * @return
     */
    public AdBeanV2.AdspacesItem getAd() {
        return ad;
    }

    public void setAd(AdBeanV2.AdspacesItem ad) {
        this.ad = ad;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getBarImage() {
        return barImage;
    }

    public String cctvBlockType;

    /**
     * All three checks must pass: payStatus 0 or 8, drm empty or "0", and vipFlag empty or "0".
     * For example, payStatus 8, drm null and vipFlag "0" gives true, while payStatus 8 with drm
     * "1" gives false. Because payStatus is an int, an item that never had it set keeps 0 and
     * passes the first check.
     */
    public boolean isFreeProgram() {
        return (payStatus == 0 || payStatus == 8) && (TextUtils.isEmpty(drm) || TextUtils.equals("0", drm)) && (TextUtils.isEmpty(vipFlag) || TextUtils.equals("0", vipFlag));
    }

    public String type;

    /**
     * 版权标识： 00: 通用；
     * 01: 限境内；
     * 10: 限境外；
     * 11: 不可见（特殊，该版本不需要处理）。
     */
    public String copyright;

    /**
     * 直播id
     */
    public String pid;

    public String sid;

    /**
     * 央视频道代码
     */
    public String channelChar;

    public String channelName;

    /**
     * headtime 片头时长,单位：毫秒
     * tailtime 片尾时长,单位：毫秒
     */

    public String headTime;

    /**
     * Both head and tail lengths are strings, so they must be parsed before use as millisecond
     * offsets, and null or empty values need handling first.
     */
    public String tailTime;

    public String pic332187;

    /**
     * 是否使用CoverList展示
     */
    public boolean useCoverList = false;

    public String coverList;

    /**
     * 播放收看时间（时间戳毫秒数）
     */
    public String startTime;

    public String endTime;

    public String airTime;

    public String coverId;

    public String description;//简介

    // KT类型使用
    public String weight;
    // KT 生活类型使用
    public String originalEpisode;
    // KT赛事类型使用
    public String episode;

    public String seriesIds;

    public String contentType;

    public String newContentType;

    public String typeName;

    public String categoryMap;

    public String recentMsg;

    public String programAirTime;

    public String pinyin;

    public String subGenre;
    public String publishDate;

    public String tryTimeSecond;//try time
    public String subtypeId;//sub type id

    public String tag; //for small interest label

    public List<ProgramEntity> pre;
    public List<ProgramEntity> next;
    public Object origin;

    @Nullable
    public String tcCode;
    @Nullable
    public String tpCode;

    public String tcContentId;
    public String tcHImg;
    public String tcName;

    /**
     * Accepts either vid or vId as the JSON key, and is marked Nullable, so callers check it
     * before use.
     */
    @SerializedName(alternate = "vId", value = "vid")
    @Nullable
    public String vid;

    public String recommendParams;

    public String retrieve_id;
    public String strategy_id;
    public String exp_id;
    public String log_id;

    /**
     * 摘要
     */
    public String descShort;

    public String  ottIsLimitFree;

    public String duration;

    public DefinitionConfig definitionConfig;

    public String url;

    public String videoCheckupTime;

    public String vipFlag;

    public String vipProductId;

    public String vodFlag;

    public boolean isPlaying = false;

    @Override
    public String getCInjectId() {
        return cInjectId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * getTitle, getCpName and getProgramName all return title, so the three names always match.
     */
    @Override
    public String getCpName() {
        return title;
    }

    @Override
    public String getDbTargetPlayId() {
        return programId;
    }

    /**
     * getDuration and getPlayDuration both return the same raw duration string.
     */
    @Override
    public String getDuration() {
        return duration;
    }

    public String getPublishDate() {
        return publishDate;
    }

    @Override
    public String getVipFlag() {
        return vipFlag;
    }

    @Override
    public String getPositiveTrailer() {
        return positiveTrailer;
    }

    // 预告片返回节目ID，如返回信息则有预告片属性，否则reServationNum，huifangnum出现预约和回放数量
    public String positiveTrailer;

    /**
     * This method and the other overrides that call SensorPlayerDefaults pass this instance and
     * return its result unchanged.
     */
    @Override
    public String getLbName() {
        return SensorPlayerDefaults.$default$getLbName(this);
    }

    @Override
    public String getLbId() {
        return SensorPlayerDefaults.$default$getLbId(this);
    }

    @Override
    public String getProgramName() {
        return title;
    }

    @Override
    public boolean isTrial() {
        return SensorPlayerDefaults.$default$isTrial(this);
    }


    @Override
    public String getProgramGroupId() {
        return SensorPlayerDefaults.$default$getProgramGroupId(this);
    }

    @Override
    public String getProgramGroupName() {
        return SensorPlayerDefaults.$default$getProgramGroupName(this);
    }

    @Override
    public String getProgramSetId() {
        return SensorPlayerDefaults.$default$getProgramSetId(this);
    }

    @Override
    public String getProgramSetName() {
        return SensorPlayerDefaults.$default$getProgramSetName(this);
    }

    /**
     * getMDrm and getMVipFlag return the same fields as getDrm and getVipFlag.
     */
    @Override
    public String getMDrm() {
        return drm;
    }

    @Override
    public String getMVipFlag() {
        return vipFlag;
    }

    @Override
    public String getMProgramId() {
        return programId;
    }

    @Override
    public String getProgramThemeId() {
        return SensorPlayerDefaults.$default$getProgramThemeId(this);
    }

    @Override
    public String getProgramThemeName() {
        return SensorPlayerDefaults.$default$getProgramThemeName(this);
    }

    @Override
    public List getSubContent() {
        return SensorPlayerDefaults.$default$getSubContent(this);
    }

    @Override
    public String getTvShowId() {
        return SensorPlayerDefaults.$default$getTvShowId(this);
    }

    @Override
    public String getTvShowName() {
        return SensorPlayerDefaults.$default$getTvShowName(this);
    }

    @Override
    public boolean isFree() {
        return SensorPlayerDefaults.$default$isFree(this);
    }

    @Override
    public String getPlayDuration() {
        return duration;
    }


    public String cSourceId;
    public String recommend;
    public String isPromotion;//运营位是否需要上报

    @Override
    public String getTypeName() {
        return typeName;
    }

    /**
     * The first-level type is typeName, the same value getTypeName returns, while the second level
     * comes from subType.
     */
    @Override
    public String getFirstLevelProgramType() {
        return typeName;
    }

    @Override
    public String getSecondLevelProgramType() {
        return subType;
    }



    public void setUseCoverList(boolean useCoverList) {
        this.useCoverList = useCoverList;
    }

    public boolean isUseCoverList() {
        return useCoverList;
    }

    /**
     * Prefers pic640360 and falls back to pic496x280 when it is null or empty. For example,
     * pic640360 "" with pic496x280 "x" returns "x". If both are empty, the fallback's own value,
     * null or "", is returned.
     */
    @Override
    public String getImageUrl() {
        if (TextUtils.isEmpty(pic640360)) {
            return pic496x280;
        }
        return pic640360;
    }

    /**
     * Starts as an empty string rather than null, so reading it never needs a null check unless
     * something assigns null.
     */
    public String playerPanelStyle="";

}
