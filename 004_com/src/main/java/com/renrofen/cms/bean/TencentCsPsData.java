/*
 * Program metadata for the play interface, kept as strings: identity, titles, images, pay, DRM and
 * VIP flags, scheduling state and category codes. Fields are public, and most also have a plain
 * getter and setter, so the same value can be reached either way. vipFlag is private and reachable
 * from outside only through getVipFlag and setVipFlag. contentType, isFinished, panelStyle,
 * currentTopic and personIds have no accessors and are read as fields. No method transforms a
 * value: each getter returns its stored field, and each setter overwrites it.
 */
package com.renrofen.cms.bean;

import java.util.List;

/**
 * 播放接口v4的data
 */
public class TencentCsPsData {
    /**
     * Each field starts explicitly at null, the same as Java's default, so a newly built instance
     * holds null everywhere and callers must null-check before comparing or parsing.
     */
    public String copyright = null;
    public String copyrightExpirationTime = null;
    public String tryTime = null;

    /**
     * Private, unlike its neighbours, so code outside the class goes through getVipFlag and
     * setVipFlag. It has no initializer but still starts as null.
     */
    private String vipFlag;

    public String leadingActor = null; //主演

    public String year = null; //年份

    public String publishDate = null; //上映时间

    public String language = null; //语言

    public String bgImage = null; //background picture

    public String type = null;  //program type

    public String resolution = null;
    public String subGenre = null;

    /**
     * 评分
     */
    public String score = null;
    public String coverId = null; //封面id UUID
    public String subTitle = null; //副标题
    public String areaName = null; //产地
    /**
     * 图片
     */
    public String newPicVt = null; //picture
    public String season = null; //季度
    public String tag = null; //关键词 风格 标签
    public String contentType = null; //内容类型
    public String drm = null; //drm标识
    public String director = null; //导演
    public String updateNotifyDesc = null; //提示，例：共24集/已更新12集
    public String resolutionList = null; //分辨率清晰度列表
    public String subtypeId = null; //子类型Id
    public String realExclusive = null; //专辑真实有效期
    /**
     * Compared as text, so check with "1".equals(isFinished). A null value matches neither "1" nor
     * "0" and has to be treated on its own.
     */
    public String isFinished = null; //节目是否已完结，1是，0否
    public String bidType = null; //排期状态，0:未开播，1:已结束，2:播放中，3:回看
    public String pinyin = null; //快速索引 拼音
    public String panelStyle = null; //控件显示使用的内容类型，用于面板样式控库
    public String titleEn = null; //英文名称
    public String cInjectId = null; //数据入库内部使用的唯一id
    public String verticalPicUrl = null; //竖图
    public String subType = null; //节目子类型
    public String realPubtime = null; //上线时间
    public String newPicHz = null; //横图
    public String columnId = null; // 主内容栏目id/节目所属栏目的id，等于节目所属合集或专辑的id，置顶内容没有该字段。
    public String currentTopic = null; // 主显示榜单
    public String typeName = null; //父级内容类型名称
    public String description = null; //描述

    public String seriessubId = null; //父级剧集ID/所属专辑的id
    public String title = null; //节目名称

    public String coverCheckupTime = null; //封面内容有效期
    public String categoryMap = null;  //内容分类code, 多个用逗号分隔
    /**
     * The update state codes are strings, not ints, so a comparison such as
     * "3".equals(episodeUpdated) is needed; parsing with Integer.parseInt would throw on null.
     */
    public String episodeUpdated = null; //节目单集时该字段表示单集更新状态，0-未更新；1-介质准备；2-编辑中（准备中）；3-播出中；4-回看；5-剪辑中
    public String alias = null; //别名
    public String onlineTime = null; //节目状态，排期状态，0:未开播，1:已结束，2:播放中，3:回看
    public String positiveTrailer = null; //预告片返回节目ID，如返回信息则有预告片属性，否则reServationNum，huifangnum出现预约和回放数量
    public String collectionId = null; //填充字段
    public String brief = null; //单期简介
    public String americaPublishDate = null; //美国上映时间
    /**
     * The total episode count arrives as a string and must be parsed before arithmetic. It has no
     * relation to updateNotifyDesc, which is display text only.
     */
    public String episodeAll = null; //总集数
    public String url = null; //域名 和contentType结合使用
    public String cSourceId = null; //数据源的唯一ID
    public String stillList = null; // 剧照列表 多张图片逗号分开
    /**
     * Already a list of strings, unlike comma-joined values such as stillList and categoryMap, and
     * it has no getter or setter.
     */
    public List<String> personIds = null; //演员表，逗号隔开，后台内容审核使用
    public String mainGenre = null; //业务主类型
    public String payStatus = null;
    public String isTrailer = null;
    public String hollywoodOnline = null;
    public String horizontalPicUrl = null;

    /**
     * Like every getter in this class, returns the stored value unchanged, or null when it was
     * never set; no defaulting, trimming or parsing happens here.
     */
    public String getAlias() {
        return alias;
    }

    public String getAmericaPublishDate() {
        return americaPublishDate;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getBidType() {
        return bidType;
    }

    public String getBrief() {
        return brief;
    }

    public String getCategoryMap() {
        return categoryMap;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getCopyright() {
        return copyright;
    }

    /**
     * The expiration comes back as an unparsed string, so any comparison with the current time has
     * to parse it first.
     */
    public String getCopyrightExpirationTime() {
        return copyrightExpirationTime;
    }

    public String getCoverCheckupTime() {
        return coverCheckupTime;
    }

    public String getCoverId() {
        return coverId;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public String getDrm() {
        return drm;
    }

    public String getEpisodeAll() {
        return episodeAll;
    }

    public String getEpisodeUpdated() {
        return episodeUpdated;
    }



    public String getHollywoodOnline() {
        return hollywoodOnline;
    }

    public String getHorizontalPicUrl() {
        return horizontalPicUrl;
    }

    public String getIsTrailer() {
        return isTrailer;
    }

    public String getLanguage() {
        return language;
    }

    public String getLeadingActor() {
        return leadingActor;
    }

    public String getMainGenre() {
        return mainGenre;
    }

    public String getNewPicHz() {
        return newPicHz;
    }

    public String getNewPicVt() {
        return newPicVt;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPositiveTrailer() {
        return positiveTrailer;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getRealExclusive() {
        return realExclusive;
    }

    public String getRealPubtime() {
        return realPubtime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getResolutionList() {
        return resolutionList;
    }

    public String getScore() {
        return score;
    }

    public String getSeason() {
        return season;
    }

    public String getSeriessubId() {
        return seriessubId;
    }

    public String getStillList() {
        return stillList;
    }

    public String getSubGenre() {
        return subGenre;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubType() {
        return subType;
    }

    public String getSubtypeId() {
        return subtypeId;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTryTime() {
        return tryTime;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUpdateNotifyDesc() {
        return updateNotifyDesc;
    }

    public String getUrl() {
        return url;
    }

    public String getVerticalPicUrl() {
        return verticalPicUrl;
    }

    /**
     * The only read path for the private vipFlag field from outside this class.
     */
    public String getVipFlag() {
        return vipFlag;
    }

    public String getYear() {
        return year;
    }

    /**
     * The lower-case c after get mirrors the field name cInjectId, which begins with a single
     * lower-case letter; getcSourceId follows the same form.
     */
    public String getcInjectId() {
        return cInjectId;
    }

    public String getcSourceId() {
        return cSourceId;
    }

    /**
     * Like every setter in this class, overwrites the field with the argument as given, including
     * null, with no validation or other side effects.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAmericaPublishDate(String americaPublishDate) {
        this.americaPublishDate = americaPublishDate;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCategoryMap(String categoryMap) {
        this.categoryMap = categoryMap;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCopyrightExpirationTime(String copyrightExpirationTime) {
        this.copyrightExpirationTime = copyrightExpirationTime;
    }

    public void setCoverCheckupTime(String coverCheckupTime) {
        this.coverCheckupTime = coverCheckupTime;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setEpisodeAll(String episodeAll) {
        this.episodeAll = episodeAll;
    }

    public void setEpisodeUpdated(String episodeUpdated) {
        this.episodeUpdated = episodeUpdated;
    }

    public void setHollywoodOnline(String hollywoodOnline) {
        this.hollywoodOnline = hollywoodOnline;
    }

    public void setHorizontalPicUrl(String horizontalPicUrl) {
        this.horizontalPicUrl = horizontalPicUrl;
    }

    public void setIsTrailer(String isTrailer) {
        this.isTrailer = isTrailer;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLeadingActor(String leadingActor) {
        this.leadingActor = leadingActor;
    }

    public void setMainGenre(String mainGenre) {
        this.mainGenre = mainGenre;
    }

    public void setNewPicHz(String newPicHz) {
        this.newPicHz = newPicHz;
    }

    public void setNewPicVt(String newPicVt) {
        this.newPicVt = newPicVt;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPositiveTrailer(String positiveTrailer) {
        this.positiveTrailer = positiveTrailer;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setRealExclusive(String realExclusive) {
        this.realExclusive = realExclusive;
    }

    public void setRealPubtime(String realPubtime) {
        this.realPubtime = realPubtime;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setResolutionList(String resolutionList) {
        this.resolutionList = resolutionList;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setSeriessubId(String seriessubId) {
        this.seriessubId = seriessubId;
    }

    public void setStillList(String stillList) {
        this.stillList = stillList;
    }

    public void setSubGenre(String subGenre) {
        this.subGenre = subGenre;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setSubtypeId(String subtypeId) {
        this.subtypeId = subtypeId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setTryTime(String tryTime) {
        this.tryTime = tryTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateNotifyDesc(String updateNotifyDesc) {
        this.updateNotifyDesc = updateNotifyDesc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerticalPicUrl(String verticalPicUrl) {
        this.verticalPicUrl = verticalPicUrl;
    }

    /**
     * The only write path for the private vipFlag field from outside this class; any value,
     * including null, is stored as is.
     */
    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setcInjectId(String cInjectId) {
        this.cInjectId = cInjectId;
    }

    public void setcSourceId(String cSourceId) {
        this.cSourceId = cSourceId;
    }
}
