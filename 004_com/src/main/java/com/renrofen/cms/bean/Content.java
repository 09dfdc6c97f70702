package com.renrofen.cms.bean;

import com.renrofen.user.entity.HalfLoginConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A CMS content (program set, series, column ...) with its items in data. Gson fills the fields
 * by their names.
 */
public class Content implements BaseDataContent {
    public String title;
    public String subTitle;
    public String contentID;
    public String contentId;
    public String contentType;
    public String contentUUID;
    public String programId;
    public String vid;
    public String coverId;
    public String columnId;
    public String collectionId;
    public String seriessubId;
    public String seriesSubId;
    public String subProgramId;
    public String subName;
    public String subPayStatus;
    public String vipFlag;
    public String vip4kFlag;
    public String vipProductId;
    public String payStatus;
    public String realExclusive;
    public String new_realExclusive;
    public String videoType;
    public String videoClass;
    public String typeName;
    public String subType;
    public String seriesType;
    public String vImage;
    public String hImage;
    public String img;
    public String newPicHz;
    public String newPicVt;
    public String pic640360;
    public String titlePic;
    public String backgroundImg;
    public String bgImage;
    public String bgImgHigh;
    public String tags;
    public String tag;
    public String grade;
    public String score;
    public String director;
    public String actors;
    public String actorsTxt;
    public String screenwriter;
    public String description;
    public String brief;
    public String area;
    public String airtime;
    public String language;
    public String definition;
    public String resolution;
    public String duration;
    public String freeDuration;
    public String freeShowPay;
    public String tryTime;
    public String recentMsg;
    public String recentNum;
    public String isFinished; //节目是否已完结，1是，0否
    public String seriesSum;
    public String series;
    public String periods;
    public String episode;
    public String episodeUpdated;
    public ExterPayBean.Source source;
    public String interactionSign;
    public String csContentIDs;
    public String tvContentIDs;
    public String cInjectId;
    public String MAMID;
    public String categoryIDs;
    public String movieLevel;
    public String priceNum;
    public List<String> personIds;
    public String premiereChannel;
    public String premiereTime;
    public String coverCheckupTime;
    /** background picture of the detail page's lock-top (ceiling) bar */
    public String ceilingBackPic;
    public List<LvInfoEntity> review;
    public String panelStyle;
    public String giftSwitch;
    public String alternateNumber;
    public String playStartTime;
    public String playEndTime;
    public String playTime;
    public String liveUrl;
    public String actionType;
    public String l_actionType;
    public String l_contentType;
    public String lvID;
    public String matchStatus;
    public String areaYearTypeTxt;
    public String reservationNum;
    public String skipNum;
    public String dataUrl;
    public String substanceid;
    public String substancename;
    public String resultIdStorey;
    public String tvShowID;
    public String tvShowName;
    public String tcCode;
    public String recommendTitle;
    public String recommendParams;
    public String maSubCPType;
    public String subJson;
    public String sort;
    public String tabTitle;
    public String adPageId;
    public String playCount;
    public String exchange;
    public String is4k;
    public String log_id;
    public String exp_id;
    public String strategy_id;
    public String weight;
    public String retrieve_id;
    public String l_uuid;
    public String mamId;
    public int continuations;
    public Integer isFilterEC;
    public int hasUpdateNewTime;
    public Long play_time;
    public boolean isUpload;
    public boolean showTitle;
    public boolean auto;
    public List<SubContent> data;
    public List<TencentSubContent> tencentSubList;
    public List<TencentSubContent> tencentData;
    public List<TencentSubContent> tidbits;
    public List<TencentSubContent> highlight;
    public List<MaiduiduiSubContent> maiduiduiSubList;
    public List<MaiduiduiContentLanguage> contentLanguages;
    public List<LiveUrls> liveUrls;
    public List<LiveParam> liveParam;
    public List<String> dylList;
    public List<StreamPayConfig> streamPayConfig;
    public HalfLoginConfig detailPageHalfScreenLoginPageConfig;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Content types starting with "tx" (case-insensitive, e.g. TX-PG, TX-CP) are Tencent content.
     */
    public boolean isTencent() {
        return contentType != null && contentType.toLowerCase().startsWith("tx");
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getSeriessubId() {
        return seriessubId;
    }

    public void setSeriessubId(String seriessubId) {
        this.seriessubId = seriessubId;
    }

    public String getSeriesSubId() {
        return seriesSubId;
    }

    public void setSeriesSubId(String seriesSubId) {
        this.seriesSubId = seriesSubId;
    }

    /** The parent program set's related config ("parentRelatedConfig" in the content JSON). */
    public Program parentRelatedConfig;

    public Program getParentRelatedConfig() {
        return parentRelatedConfig;
    }

    public String getSubProgramId() {
        return subProgramId;
    }

    public void setSubProgramId(String subProgramId) {
        this.subProgramId = subProgramId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubPayStatus() {
        return subPayStatus;
    }

    public void setSubPayStatus(String subPayStatus) {
        this.subPayStatus = subPayStatus;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getVip4kFlag() {
        return vip4kFlag;
    }

    public void setVip4kFlag(String vip4kFlag) {
        this.vip4kFlag = vip4kFlag;
    }

    public String getVipProductId() {
        return vipProductId;
    }

    public void setVipProductId(String vipProductId) {
        this.vipProductId = vipProductId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getRealExclusive() {
        return realExclusive;
    }

    public void setRealExclusive(String realExclusive) {
        this.realExclusive = realExclusive;
    }

    public String getNew_realExclusive() {
        return new_realExclusive;
    }

    public void setNew_realExclusive(String new_realExclusive) {
        this.new_realExclusive = new_realExclusive;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSeriesType() {
        return seriesType;
    }

    public void setSeriesType(String seriesType) {
        this.seriesType = seriesType;
    }

    public String getVImage() {
        return vImage;
    }

    public void setVImage(String vImage) {
        this.vImage = vImage;
    }

    public String getHImage() {
        return hImage;
    }

    public void setHImage(String hImage) {
        this.hImage = hImage;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNewPicHz() {
        return newPicHz;
    }

    public void setNewPicHz(String newPicHz) {
        this.newPicHz = newPicHz;
    }

    public String getNewPicVt() {
        return newPicVt;
    }

    public void setNewPicVt(String newPicVt) {
        this.newPicVt = newPicVt;
    }

    public String getPic640360() {
        return pic640360;
    }

    public void setPic640360(String pic640360) {
        this.pic640360 = pic640360;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getBgImgHigh() {
        return bgImgHigh;
    }

    public void setBgImgHigh(String bgImgHigh) {
        this.bgImgHigh = bgImgHigh;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getActorsTxt() {
        return actorsTxt;
    }

    public void setActorsTxt(String actorsTxt) {
        this.actorsTxt = actorsTxt;
    }

    public String getScreenwriter() {
        return screenwriter;
    }

    public void setScreenwriter(String screenwriter) {
        this.screenwriter = screenwriter;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAirtime() {
        return airtime;
    }

    public void setAirtime(String airtime) {
        this.airtime = airtime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFreeDuration() {
        return freeDuration;
    }

    public void setFreeDuration(String freeDuration) {
        this.freeDuration = freeDuration;
    }

    public String getFreeShowPay() {
        return freeShowPay;
    }

    public void setFreeShowPay(String freeShowPay) {
        this.freeShowPay = freeShowPay;
    }

    public String getTryTime() {
        return tryTime;
    }

    public void setTryTime(String tryTime) {
        this.tryTime = tryTime;
    }

    public String getRecentMsg() {
        return recentMsg;
    }

    public void setRecentMsg(String recentMsg) {
        this.recentMsg = recentMsg;
    }

    public String getRecentNum() {
        return recentNum;
    }

    public void setRecentNum(String recentNum) {
        this.recentNum = recentNum;
    }

    public String getSeriesSum() {
        return seriesSum;
    }

    public void setSeriesSum(String seriesSum) {
        this.seriesSum = seriesSum;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getEpisodeUpdated() {
        return episodeUpdated;
    }

    public void setEpisodeUpdated(String episodeUpdated) {
        this.episodeUpdated = episodeUpdated;
    }

    public ExterPayBean.Source getSource() {
        return source;
    }

    public void setSource(ExterPayBean.Source source) {
        this.source = source;
    }

    public String getInteractionSign() {
        return interactionSign;
    }

    public void setInteractionSign(String interactionSign) {
        this.interactionSign = interactionSign;
    }

    public String getCsContentIDs() {
        return csContentIDs;
    }

    public void setCsContentIDs(String csContentIDs) {
        this.csContentIDs = csContentIDs;
    }

    public String getTvContentIDs() {
        return tvContentIDs;
    }

    public void setTvContentIDs(String tvContentIDs) {
        this.tvContentIDs = tvContentIDs;
    }

    public String getCInjectId() {
        return cInjectId;
    }

    public void setCInjectId(String cInjectId) {
        this.cInjectId = cInjectId;
    }

    public String getMAMID() {
        return MAMID;
    }

    public void setMAMID(String MAMID) {
        this.MAMID = MAMID;
    }

    public String getCategoryIDs() {
        return categoryIDs;
    }

    public void setCategoryIDs(String categoryIDs) {
        this.categoryIDs = categoryIDs;
    }

    public String getMovieLevel() {
        return movieLevel;
    }

    public void setMovieLevel(String movieLevel) {
        this.movieLevel = movieLevel;
    }

    public String getPriceNum() {
        return priceNum;
    }

    public void setPriceNum(String priceNum) {
        this.priceNum = priceNum;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    public String getPremiereChannel() {
        return premiereChannel;
    }

    public void setPremiereChannel(String premiereChannel) {
        this.premiereChannel = premiereChannel;
    }

    public String getPremiereTime() {
        return premiereTime;
    }

    public void setPremiereTime(String premiereTime) {
        this.premiereTime = premiereTime;
    }

    public String getCoverCheckupTime() {
        return coverCheckupTime;
    }

    public void setCoverCheckupTime(String coverCheckupTime) {
        this.coverCheckupTime = coverCheckupTime;
    }

    public List<LvInfoEntity> getReview() {
        return review;
    }

    public void setReview(List<LvInfoEntity> review) {
        this.review = review;
    }

    public String getPanelStyle() {
        return panelStyle;
    }

    public void setPanelStyle(String panelStyle) {
        this.panelStyle = panelStyle;
    }

    public String getGiftSwitch() {
        return giftSwitch;
    }

    public void setGiftSwitch(String giftSwitch) {
        this.giftSwitch = giftSwitch;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public void setAlternateNumber(String alternateNumber) {
        this.alternateNumber = alternateNumber;
    }

    public String getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(String playStartTime) {
        this.playStartTime = playStartTime;
    }

    public String getPlayEndTime() {
        return playEndTime;
    }

    public void setPlayEndTime(String playEndTime) {
        this.playEndTime = playEndTime;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getL_actionType() {
        return l_actionType;
    }

    public void setL_actionType(String l_actionType) {
        this.l_actionType = l_actionType;
    }

    public String getL_contentType() {
        return l_contentType;
    }

    public void setL_contentType(String l_contentType) {
        this.l_contentType = l_contentType;
    }

    public String getLvID() {
        return lvID;
    }

    public void setLvID(String lvID) {
        this.lvID = lvID;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public String getAreaYearTypeTxt() {
        return areaYearTypeTxt;
    }

    public void setAreaYearTypeTxt(String areaYearTypeTxt) {
        this.areaYearTypeTxt = areaYearTypeTxt;
    }

    public String getReservationNum() {
        return reservationNum;
    }

    public void setReservationNum(String reservationNum) {
        this.reservationNum = reservationNum;
    }

    public String getSkipNum() {
        return skipNum;
    }

    public void setSkipNum(String skipNum) {
        this.skipNum = skipNum;
    }

    /**
     * skipNum as a count: the entries (reviews, a live entry) ahead of the first episode in the
     * copy data. 0 when skipNum is empty or not a number.
     */
    public int getSkipCount() {
        try {
            return skipNum == null || skipNum.isEmpty() ? 0 : Integer.parseInt(skipNum.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setSkipCount(int skipCount) {
        this.skipNum = String.valueOf(skipCount);
    }

    /** Live entries put at the head of the copy data by the detail page (0 or 1); not from the server. */
    private transient int livingNum;

    public int getLivingNum() {
        return livingNum;
    }

    public void setLivingNum(int livingNum) {
        this.livingNum = livingNum;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getSubstanceid() {
        return substanceid;
    }

    public void setSubstanceid(String substanceid) {
        this.substanceid = substanceid;
    }

    public String getSubstancename() {
        return substancename;
    }

    public void setSubstancename(String substancename) {
        this.substancename = substancename;
    }

    public String getResultIdStorey() {
        return resultIdStorey;
    }

    public void setResultIdStorey(String resultIdStorey) {
        this.resultIdStorey = resultIdStorey;
    }

    public String getTvShowID() {
        return tvShowID;
    }

    public void setTvShowID(String tvShowID) {
        this.tvShowID = tvShowID;
    }

    public String getTvShowName() {
        return tvShowName;
    }

    public void setTvShowName(String tvShowName) {
        this.tvShowName = tvShowName;
    }

    public String getTcCode() {
        return tcCode;
    }

    public void setTcCode(String tcCode) {
        this.tcCode = tcCode;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public String getRecommendParams() {
        return recommendParams;
    }

    public void setRecommendParams(String recommendParams) {
        this.recommendParams = recommendParams;
    }

    public String getMaSubCPType() {
        return maSubCPType;
    }

    public void setMaSubCPType(String maSubCPType) {
        this.maSubCPType = maSubCPType;
    }

    public String getSubJson() {
        return subJson;
    }

    public void setSubJson(String subJson) {
        this.subJson = subJson;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getAdPageId() {
        return adPageId;
    }

    public void setAdPageId(String adPageId) {
        this.adPageId = adPageId;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getIs4k() {
        return is4k;
    }

    public void setIs4k(String is4k) {
        this.is4k = is4k;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getExp_id() {
        return exp_id;
    }

    public void setExp_id(String exp_id) {
        this.exp_id = exp_id;
    }

    public String getStrategy_id() {
        return strategy_id;
    }

    public void setStrategy_id(String strategy_id) {
        this.strategy_id = strategy_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getRetrieve_id() {
        return retrieve_id;
    }

    public void setRetrieve_id(String retrieve_id) {
        this.retrieve_id = retrieve_id;
    }

    public String getL_uuid() {
        return l_uuid;
    }

    public void setL_uuid(String l_uuid) {
        this.l_uuid = l_uuid;
    }

    public String getMamId() {
        return mamId;
    }

    public void setMamId(String mamId) {
        this.mamId = mamId;
    }

    public int getContinuations() {
        return continuations;
    }

    public void setContinuations(int continuations) {
        this.continuations = continuations;
    }

    public Integer isFilterEC() {
        return isFilterEC;
    }

    public void setIsFilterEC(Integer isFilterEC) {
        this.isFilterEC = isFilterEC;
    }

    public int getHasUpdateNewTime() {
        return hasUpdateNewTime;
    }

    public void setHasUpdateNewTime(int hasUpdateNewTime) {
        this.hasUpdateNewTime = hasUpdateNewTime;
    }

    public Long getPlay_time() {
        return play_time;
    }

    public void setPlay_time(Long play_time) {
        this.play_time = play_time;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public List<SubContent> getData() {
        return data;
    }

    public void setData(List<SubContent> data) {
        this.data = data;
    }

    public List<TencentSubContent> getTencentSubList() {
        return tencentSubList;
    }

    public void setTencentSubList(List<TencentSubContent> tencentSubList) {
        this.tencentSubList = tencentSubList;
    }

    public List<TencentSubContent> getTencentData() {
        return tencentData;
    }

    public void setTencentData(List<TencentSubContent> tencentData) {
        this.tencentData = tencentData;
    }

    public List<TencentSubContent> getTidbits() {
        return tidbits;
    }

    public void setTidbits(List<TencentSubContent> tidbits) {
        this.tidbits = tidbits;
    }

    public List<TencentSubContent> getHighlight() {
        return highlight;
    }

    public void setHighlight(List<TencentSubContent> highlight) {
        this.highlight = highlight;
    }

    public List<MaiduiduiSubContent> getMaiduiduiSubList() {
        return maiduiduiSubList;
    }

    public void setMaiduiduiSubList(List<MaiduiduiSubContent> maiduiduiSubList) {
        this.maiduiduiSubList = maiduiduiSubList;
    }

    public List<MaiduiduiContentLanguage> getContentLanguages() {
        return contentLanguages;
    }

    public void setContentLanguages(List<MaiduiduiContentLanguage> contentLanguages) {
        this.contentLanguages = contentLanguages;
    }

    public List<LiveUrls> getLiveUrls() {
        return liveUrls;
    }

    public void setLiveUrls(List<LiveUrls> liveUrls) {
        this.liveUrls = liveUrls;
    }

    public List<LiveParam> getLiveParam() {
        return liveParam;
    }

    public void setLiveParam(List<LiveParam> liveParam) {
        this.liveParam = liveParam;
    }

    public List<String> getDylList() {
        return dylList;
    }

    public void setDylList(List<String> dylList) {
        this.dylList = dylList;
    }

    public List<StreamPayConfig> getStreamPayConfig() {
        return streamPayConfig;
    }

    public void setStreamPayConfig(List<StreamPayConfig> streamPayConfig) {
        this.streamPayConfig = streamPayConfig;
    }

    public HalfLoginConfig getDetailPageHalfScreenLoginPageConfig() {
        return detailPageHalfScreenLoginPageConfig;
    }

    public void setDetailPageHalfScreenLoginPageConfig(HalfLoginConfig detailPageHalfScreenLoginPageConfig) {
        this.detailPageHalfScreenLoginPageConfig = detailPageHalfScreenLoginPageConfig;
    }

    /**
     * The content id, or "" when there is none (as in RaceContent).
     */
    @Override
    public String getBaseId() {
        return contentID != null ? contentID : "";
    }

    /**
     * Working copy of data that the pages may extend (e.g. insert items) without touching data.
     * Null until copyData() is called.
     */
    private List<SubContent> copyData;

    public List<SubContent> getCopyData() {
        return copyData;
    }

    public void setCopyData(List<SubContent> copyData) {
        this.copyData = copyData;
    }

    /**
     * Fills copyData with the current items of data (a new list; empty when data is null).
     */
    public void copyData() {
        copyData = data == null ? new ArrayList<SubContent>() : new ArrayList<>(data);
    }

    @Override
    public String toString() {
        return "Content{contentID='" + contentID + "', contentUUID='" + contentUUID + "', title='" + title
                + "', contentType='" + contentType + "', videoType='" + videoType + "', vipFlag='" + vipFlag + "'}";
    }
}
