package com.renrofen.cms.bean;

import com.renrofen.PropertyFlow;
import com.renrofen.annotation.Title;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.user.entity.HalfLoginConfig;

/**
 * One episode or item of a CMS content (Content.data). Gson fills the fields by their names.
 */
public class SubContent {
    @Title
    public String title;
    public String subTitle;
    public String contentID;
    public String contentId;
    public String contentType;
    public String contentUUID;
    public String programId;
    public String uuid;
    public String id;
    public String vid;
    public String vId;
    public String vipFlag;
    public String vipProductId;
    public String payStatus;
    public String realExclusive;
    public String new_realExclusive;
    public String videoType;
    public String videoClass;
    public String typeName;
    public String subType;
    public String vImage;
    public String hImage;
    /** the bottom bar image shown over the player while this item plays (special page 13) */
    public String barImage;
    public String img;
    public String image1;
    public String imageUrl;
    public String newPicHz;
    public String newPicVt;
    public String pic160x90;
    public String pic228128;
    public String pic332187;
    public String pic360204;
    public String pic496x280;
    public String pic640360;
    public String pic19201080;
    public String pic7431080;
    public String bgImgHigh;
    public String duration;
    public String freeDuration;
    public String tags;
    public String tag;
    public String grade;
    public String seriesSum;
    public String recentMsg;
    public String recentNum;
    public String source;
    public String area;
    public String actors;
    public String airtime;
    public String language;
    public String director;
    public String description;
    public String year;
    /** the year of the work listed before this one (StarActivity), so a year shows once */
    public transient String lastYear;
    /** the program set of the related positive (feature) of a short video, for the sensor reports */
    public String relatedPositives;
    public String periods;
    public String episode;
    public String originalEpisode;
    public String drm;
    public String log_id;
    public String exp_id;
    public String strategy_id;
    public String weight;
    public String highLightName;
    public String retrieve_id;
    public String seriessubId;
    public String seriesSubId;
    public String seriesSubUUID;
    public String cInjectId;
    public String mamId;
    public String csContentIDs;
    public String tvContentIDs;
    public String ottIsLimitFree;
    public String positiveTrailer;
    public String tcCode;
    public String tpCode;
    public String skipNum;
    public String scene_id;
    public String section_id;
    public String cateType;
    public String searchCondition;
    public String startTime;
    public String endTime;
    public String coverCheckupTime;
    public String interactionSign;
    public String review;
    public String coupons;
    public String premiereTime;
    public String publishDate;
    public String lastPublishDate;
    public String issuedate;
    public String cpId;
    public String cpName;
    public String firstLevelProgramType;
    public String secondLevelProgramType;
    public String livingNum;
    public String actionType;
    public String columnId;
    public String collectionId;
    public String playStartTime;
    public String playEndTime;
    public String liveUrl;
    public String recommendParams;
    public String reservationNum;
    public String freeShowPay;
    public String sum;
    public String ticketType;
    public String count;
    public String movieLevel;
    public String coverList;
    public String headTime;
    public String tailTime;
    public String alternateId;
    public String alternateTitle;
    public String sort;
    public String weexUri;
    public String hippyUri;
    public String isPromotion;
    public Long play_time;
    public boolean lookBack;
    public boolean living;
    public boolean isAlternate;
    public boolean isUpload;
    public boolean showTitle;
    public AdBeanV2.AdspacesItem ad;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVId() {
        return vId;
    }

    public void setVId(String vId) {
        this.vId = vId;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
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

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getPic160x90() {
        return pic160x90;
    }

    public void setPic160x90(String pic160x90) {
        this.pic160x90 = pic160x90;
    }

    public String getPic228128() {
        return pic228128;
    }

    public void setPic228128(String pic228128) {
        this.pic228128 = pic228128;
    }

    public String getPic332187() {
        return pic332187;
    }

    public void setPic332187(String pic332187) {
        this.pic332187 = pic332187;
    }

    public String getPic360204() {
        return pic360204;
    }

    public void setPic360204(String pic360204) {
        this.pic360204 = pic360204;
    }

    public String getPic496x280() {
        return pic496x280;
    }

    public void setPic496x280(String pic496x280) {
        this.pic496x280 = pic496x280;
    }

    public String getPic640360() {
        return pic640360;
    }

    public void setPic640360(String pic640360) {
        this.pic640360 = pic640360;
    }

    public String getPic19201080() {
        return pic19201080;
    }

    public void setPic19201080(String pic19201080) {
        this.pic19201080 = pic19201080;
    }

    public String getPic7431080() {
        return pic7431080;
    }

    public void setPic7431080(String pic7431080) {
        this.pic7431080 = pic7431080;
    }

    public String getBgImgHigh() {
        return bgImgHigh;
    }

    public void setBgImgHigh(String bgImgHigh) {
        this.bgImgHigh = bgImgHigh;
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

    public String getSeriesSum() {
        return seriesSum;
    }

    public void setSeriesSum(String seriesSum) {
        this.seriesSum = seriesSum;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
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

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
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

    public String getOriginalEpisode() {
        return originalEpisode;
    }

    public void setOriginalEpisode(String originalEpisode) {
        this.originalEpisode = originalEpisode;
    }

    public String getDrm() {
        return drm;
    }

    public void setDrm(String drm) {
        this.drm = drm;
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

    public String getHighLightName() {
        return highLightName;
    }

    public void setHighLightName(String highLightName) {
        this.highLightName = highLightName;
    }

    public String getRetrieve_id() {
        return retrieve_id;
    }

    public void setRetrieve_id(String retrieve_id) {
        this.retrieve_id = retrieve_id;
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

    /** Set for CG program-set entries: the entry is played by its seriesSubId. Local state, not from JSON. */
    public transient boolean useSeriesSubID;

    public boolean isUseSeriesSubID() {
        return useSeriesSubID;
    }

    public void setUseSeriesSubID(boolean useSeriesSubID) {
        this.useSeriesSubID = useSeriesSubID;
    }

    public String getSeriesSubUUID() {
        return seriesSubUUID;
    }

    public void setSeriesSubUUID(String seriesSubUUID) {
        this.seriesSubUUID = seriesSubUUID;
    }

    public String getCInjectId() {
        return cInjectId;
    }

    public void setCInjectId(String cInjectId) {
        this.cInjectId = cInjectId;
    }

    public String getMamId() {
        return mamId;
    }

    public void setMamId(String mamId) {
        this.mamId = mamId;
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

    public String getOttIsLimitFree() {
        return ottIsLimitFree;
    }

    public void setOttIsLimitFree(String ottIsLimitFree) {
        this.ottIsLimitFree = ottIsLimitFree;
    }

    public String getPositiveTrailer() {
        return positiveTrailer;
    }

    public void setPositiveTrailer(String positiveTrailer) {
        this.positiveTrailer = positiveTrailer;
    }

    public String getTcCode() {
        return tcCode;
    }

    public void setTcCode(String tcCode) {
        this.tcCode = tcCode;
    }

    public String getTpCode() {
        return tpCode;
    }

    public void setTpCode(String tpCode) {
        this.tpCode = tpCode;
    }

    public String getSkipNum() {
        return skipNum;
    }

    public void setSkipNum(String skipNum) {
        this.skipNum = skipNum;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getCateType() {
        return cateType;
    }

    public void setCateType(String cateType) {
        this.cateType = cateType;
    }

    public String getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(String searchCondition) {
        this.searchCondition = searchCondition;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCoverCheckupTime() {
        return coverCheckupTime;
    }

    public void setCoverCheckupTime(String coverCheckupTime) {
        this.coverCheckupTime = coverCheckupTime;
    }

    public String getInteractionSign() {
        return interactionSign;
    }

    public void setInteractionSign(String interactionSign) {
        this.interactionSign = interactionSign;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getCoupons() {
        return coupons;
    }

    public void setCoupons(String coupons) {
        this.coupons = coupons;
    }

    public String getPremiereTime() {
        return premiereTime;
    }

    public void setPremiereTime(String premiereTime) {
        this.premiereTime = premiereTime;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getLastPublishDate() {
        return lastPublishDate;
    }

    public void setLastPublishDate(String lastPublishDate) {
        this.lastPublishDate = lastPublishDate;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getFirstLevelProgramType() {
        return firstLevelProgramType;
    }

    public void setFirstLevelProgramType(String firstLevelProgramType) {
        this.firstLevelProgramType = firstLevelProgramType;
    }

    public String getSecondLevelProgramType() {
        return secondLevelProgramType;
    }

    public void setSecondLevelProgramType(String secondLevelProgramType) {
        this.secondLevelProgramType = secondLevelProgramType;
    }

    public String getLivingNum() {
        return livingNum;
    }

    public void setLivingNum(String livingNum) {
        this.livingNum = livingNum;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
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

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getRecommendParams() {
        return recommendParams;
    }

    public void setRecommendParams(String recommendParams) {
        this.recommendParams = recommendParams;
    }

    public String getReservationNum() {
        return reservationNum;
    }

    public void setReservationNum(String reservationNum) {
        this.reservationNum = reservationNum;
    }

    public String getFreeShowPay() {
        return freeShowPay;
    }

    public void setFreeShowPay(String freeShowPay) {
        this.freeShowPay = freeShowPay;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMovieLevel() {
        return movieLevel;
    }

    public void setMovieLevel(String movieLevel) {
        this.movieLevel = movieLevel;
    }

    public String getCoverList() {
        return coverList;
    }

    public void setCoverList(String coverList) {
        this.coverList = coverList;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getTailTime() {
        return tailTime;
    }

    public void setTailTime(String tailTime) {
        this.tailTime = tailTime;
    }

    public String getAlternateId() {
        return alternateId;
    }

    public void setAlternateId(String alternateId) {
        this.alternateId = alternateId;
    }

    public String getAlternateTitle() {
        return alternateTitle;
    }

    public void setAlternateTitle(String alternateTitle) {
        this.alternateTitle = alternateTitle;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getWeexUri() {
        return weexUri;
    }

    public void setWeexUri(String weexUri) {
        this.weexUri = weexUri;
    }

    public String getHippyUri() {
        return hippyUri;
    }

    public void setHippyUri(String hippyUri) {
        this.hippyUri = hippyUri;
    }

    public String isPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public Long getPlay_time() {
        return play_time;
    }

    public void setPlay_time(Long play_time) {
        this.play_time = play_time;
    }

    public boolean isLookBack() {
        return lookBack;
    }

    public void setLookBack(boolean lookBack) {
        this.lookBack = lookBack;
    }

    public boolean getLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public boolean isAlternate() {
        return isAlternate;
    }

    public void setAlternate(boolean isAlternate) {
        this.isAlternate = isAlternate;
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

    public AdBeanV2.AdspacesItem getAd() {
        return ad;
    }

    public void setAd(AdBeanV2.AdspacesItem ad) {
        this.ad = ad;
    }

    public HalfLoginConfig getDetailPageHalfScreenLoginPageConfig() {
        return detailPageHalfScreenLoginPageConfig;
    }

    public void setDetailPageHalfScreenLoginPageConfig(HalfLoginConfig detailPageHalfScreenLoginPageConfig) {
        this.detailPageHalfScreenLoginPageConfig = detailPageHalfScreenLoginPageConfig;
    }

    /**
     * Each instance gets its own PropertyFlow, created holding null.
     */
    public PropertyFlow<RelatedData> relatedConfig = new PropertyFlow<>(null);

    public PropertyFlow<RelatedData> getRelatedConfig() {
        return relatedConfig;
    }

    /** The series this item belongs to, set by the detail page (not part of the server's JSON). */
    public transient SeriesParser seriesParser = new SeriesParser();

    @Override
    public String toString() {
        return "SubContent{contentID='" + contentID + "', contentUUID='" + contentUUID + "', programId='" + programId
                + "', title='" + title + "', contentType='" + contentType + "', vipFlag='" + vipFlag + "'}";
    }
}
