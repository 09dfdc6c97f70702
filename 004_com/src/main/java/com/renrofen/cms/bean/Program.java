package com.renrofen.cms.bean;

import java.util.List;

/**
 * A CMS program (one cell of a page block). Gson fills the fields by their names.
 */
public class Program {
    public String title;
    /** Cashier pages: the id of the product price this program shows. */
    public String productPriceId;
    public String subTitle;
    public String contentId;
    public String contentID;
    public String contentType;
    public String contentUUID;
    public String l_id;
    public String l_uuid;
    public String l_actionType;
    public String l_actionUri;
    public String l_contentType;
    public String l_focusId;
    public String l_focusParam;
    public String l_extInfo;
    public String img;
    public String hImage;
    public String vImage;
    public String image1;
    /** The pull-down background the top bar's recommend item shows for this program. */
    public String btnPullBg;
    public String horizontalImg;
    public String titleImg;
    public String playerImg;
    public String imageUrl;
    public String pic640360;
    public String pic496x280;
    public String pic19201080;
    public String newPicHz;
    public String newPicVt;
    public String substanceid;
    public String substancename;
    public String cellCode;
    public String cellType;
    public String cellStyle;
    public String layoutCode;
    public String blockId;
    public String thBlockCode;
    public String reportData;
    public String tacticMsg;
    public String resultIdStorey;
    public String firstLevelProgramType;
    public String secondLevelProgramType;
    public String recentMsg;
    public String recentNum;
    public String releaseMsg;
    public String typeName;
    public String tabTitle;
    public String vipFlag;
    public String mainVipFlag;
    public String payStatus;
    public String realExclusive;
    public String productId;
    public String videoType;
    public String videoClass;
    public String maSubCPType;
    public String recommendedType;
    public String recommendTitle;
    /** the recommendation parameters the player's recommend poster asks with */
    public String recommendParams;
    public String focusTitle;
    public String specialParam;
    public String log_id;
    public String exp_id;
    public String strategy_id;
    public String retrieve_id;
    public String weight;
    public String grade;
    public String seriessubId;
    public String apkParam;
    public String pointActionType;
    public String txtActionType;
    public String description;
    public String channelId;
    public String channelCorner;
    public String duration;
    public String mamId;
    public String qrCodeUrl;
    public String qrCodeMode;
    public String qrChannelCode;
    public String cInjectId;
    public String showInfo;
    public String bdList;
    public String bdStyle;
    public String bdFocusId;
    public String showRank;
    public String subType;
    public String groupId;
    public String drm;
    public String movieLevel;
    public String actors;
    public String director;
    public String coverId;
    public String adCode;
    public String year;
    public String themeType;
    public String materialAspect;
    public String progListTime;
    public String progListTxt;
    public String progListStyle;
    public String txtFocusColor;
    public String txtFocusIcon;
    public String txtFontDefColor;
    public String txtFontFocusColor;
    public String txtScrollNum;
    public String fullScreenImgColor;
    public String fastModeSwitch;
    public String fastLeftMaskColor;
    public String fastLeftTxtColor;
    public String fastChannelName;
    public String fastChannelNameMode;
    public String fastShowInfo;
    /** the fast (live-list) channel a block of action OPEN_FAST_LIST plays and opens */
    public String fastFocusId;
    public String fastInfoColor;
    public String playlistChannelName;
    public String startTime;
    public String endTime;
    public String playTime;
    public String playStartTime;
    public String playEndTime;
    public String liveUrl;
    public String playUrlId;
    public String playUrlType;
    public String playUrlFocus;
    public String dataUrl;
    public String updateNewTime;
    public String focusUuid;
    public String focusContentVideoType;
    public String focusContentVideoClass;
    public String focusContentMamId;
    public String focusContentDuration;
    public String currentTopic;
    public String weexUri;
    public String hippyUri;
    public String newsTitle;
    public String newsSource;
    public String newsPublishDate;
    public String newsPublishTime;
    public String alignmentType;
    public String textIndent;
    public String reserved;
    public String reservationNum;
    public String reservationSwitch;
    public String recommendSwitch;
    public String onlineTime;
    public String rezFocus;
    /* Jump parameters of the program, passed on by JumpScreenUtils when it opens the target. */
    public String prdKey;
    public String productFocusId;
    public String productPriceFocusId;
    public String productShowList;
    public String pageFocusParam;
    public String giftInfo;
    public String packEndTime;
    public String giftSwitch;
    public String castTxt;
    public CastConfig castConfig;
    public String funcScenePageId;
    /* Low-memory short video list cache that a jump from a short video block hands over. */
    public long shortVideoCacheKey;
    public String shortVideoCacheBlock;
    public int shortVideoCacheIndex;

    /** Where a cast ("投屏") program sends the user: the link to open and the app that opens it. */
    public static class CastConfig {
        public String link;
        public String jumpLink;
        public String originMethod;
        public String downloadMd5;
        public String packageName;
    }
    public String tryTime;
    public String tcImage;
    public String tcName;
    public String episodeUpdated;
    public String coverCheckupTime;
    /** the poster that the detail page's bottom bar shows, and the one it shows when focused */
    public String detailPageBottomImg;
    public String detailPageBottomFocusImg;
    /** the menu style of the page the program is shown on, set by the blocks (not server data) */
    public int menuStyle;
    /** whether the user has reserved this program (the reservation button keeps it) */
    public boolean isReservation;
    /** the live windows of a TV program */
    public List<LiveParam> liveParam;
    /** the full-screen background the page shows while this program has focus */
    public String fullScreenImg;
    /** the program's own "online at" time text, used when playTime is empty */
    public String selfPlayTime;
    public String name;
    public String programId;
    public String episode;
    public String hasContinuations;
    public String isMask;
    public String isBubble;
    public Integer isAd;
    public Integer runInterval;
    public Boolean showAdCorner;
    public int continuations;
    public int hasUpdateNewTime;
    public int defaultFocus;
    public int location;
    public MaiduiduiContent extra;
    /** 1 once this program (or sub-program) was reported to the sensor log, else 0 */
    public int isUpload;
    /** true when this program was parsed from an ad's event content (StandardPosterLoader) */
    public boolean isEventContent;
    public boolean bold;
    public boolean italic;
    public boolean smartTheme;
    public Video video;
    public List<Program> subPrograms;
    public SensorDoubleData.SensorShortVideo shortVideo;
    public List<ShortVideoItem> shortVideoList;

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

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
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

    public String getL_id() {
        return l_id;
    }

    public void setL_id(String l_id) {
        this.l_id = l_id;
    }

    public String getL_uuid() {
        return l_uuid;
    }

    public void setL_uuid(String l_uuid) {
        this.l_uuid = l_uuid;
    }

    public String getL_actionType() {
        return l_actionType;
    }

    public void setL_actionType(String l_actionType) {
        this.l_actionType = l_actionType;
    }

    public String getL_actionUri() {
        return l_actionUri;
    }

    public void setL_actionUri(String l_actionUri) {
        this.l_actionUri = l_actionUri;
    }

    public String getL_contentType() {
        return l_contentType;
    }

    public void setL_contentType(String l_contentType) {
        this.l_contentType = l_contentType;
    }

    public String getL_focusId() {
        return l_focusId;
    }

    public void setL_focusId(String l_focusId) {
        this.l_focusId = l_focusId;
    }

    public String getL_focusParam() {
        return l_focusParam;
    }

    public void setL_focusParam(String l_focusParam) {
        this.l_focusParam = l_focusParam;
    }

    public String getL_extInfo() {
        return l_extInfo;
    }

    public void setL_extInfo(String l_extInfo) {
        this.l_extInfo = l_extInfo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHImage() {
        return hImage;
    }

    public void setHImage(String hImage) {
        this.hImage = hImage;
    }

    public String getVImage() {
        return vImage;
    }

    public void setVImage(String vImage) {
        this.vImage = vImage;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getHorizontalImg() {
        return horizontalImg;
    }

    public void setHorizontalImg(String horizontalImg) {
        this.horizontalImg = horizontalImg;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getPlayerImg() {
        return playerImg;
    }

    public void setPlayerImg(String playerImg) {
        this.playerImg = playerImg;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPic640360() {
        return pic640360;
    }

    public void setPic640360(String pic640360) {
        this.pic640360 = pic640360;
    }

    public String getPic496x280() {
        return pic496x280;
    }

    public void setPic496x280(String pic496x280) {
        this.pic496x280 = pic496x280;
    }

    public String getPic19201080() {
        return pic19201080;
    }

    public void setPic19201080(String pic19201080) {
        this.pic19201080 = pic19201080;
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

    public String getCellCode() {
        return cellCode;
    }

    public void setCellCode(String cellCode) {
        this.cellCode = cellCode;
    }

    public String getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public String getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(String cellStyle) {
        this.cellStyle = cellStyle;
    }

    public String getLayoutCode() {
        return layoutCode;
    }

    public void setLayoutCode(String layoutCode) {
        this.layoutCode = layoutCode;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getThBlockCode() {
        return thBlockCode;
    }

    public void setThBlockCode(String thBlockCode) {
        this.thBlockCode = thBlockCode;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public String getTacticMsg() {
        return tacticMsg;
    }

    public void setTacticMsg(String tacticMsg) {
        this.tacticMsg = tacticMsg;
    }

    public String getResultIdStorey() {
        return resultIdStorey;
    }

    public void setResultIdStorey(String resultIdStorey) {
        this.resultIdStorey = resultIdStorey;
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

    public String getReleaseMsg() {
        return releaseMsg;
    }

    public void setReleaseMsg(String releaseMsg) {
        this.releaseMsg = releaseMsg;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getMainVipFlag() {
        return mainVipFlag;
    }

    public void setMainVipFlag(String mainVipFlag) {
        this.mainVipFlag = mainVipFlag;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getMaSubCPType() {
        return maSubCPType;
    }

    public void setMaSubCPType(String maSubCPType) {
        this.maSubCPType = maSubCPType;
    }

    public String getRecommendParams() {
        return recommendParams;
    }

    public String getRecommendedType() {
        return recommendedType;
    }

    public void setRecommendedType(String recommendedType) {
        this.recommendedType = recommendedType;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public String getFocusTitle() {
        return focusTitle;
    }

    public void setFocusTitle(String focusTitle) {
        this.focusTitle = focusTitle;
    }

    public String getSpecialParam() {
        return specialParam;
    }

    public void setSpecialParam(String specialParam) {
        this.specialParam = specialParam;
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

    public String getRetrieve_id() {
        return retrieve_id;
    }

    public void setRetrieve_id(String retrieve_id) {
        this.retrieve_id = retrieve_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSeriessubId() {
        return seriessubId;
    }

    public void setSeriessubId(String seriessubId) {
        this.seriessubId = seriessubId;
    }

    public String getApkParam() {
        return apkParam;
    }

    public void setApkParam(String apkParam) {
        this.apkParam = apkParam;
    }

    public String getPointActionType() {
        return pointActionType;
    }

    public void setPointActionType(String pointActionType) {
        this.pointActionType = pointActionType;
    }

    public String getTxtActionType() {
        return txtActionType;
    }

    public void setTxtActionType(String txtActionType) {
        this.txtActionType = txtActionType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelCorner() {
        return channelCorner;
    }

    public void setChannelCorner(String channelCorner) {
        this.channelCorner = channelCorner;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMamId() {
        return mamId;
    }

    public void setMamId(String mamId) {
        this.mamId = mamId;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCodeMode() {
        return qrCodeMode;
    }

    public void setQrCodeMode(String qrCodeMode) {
        this.qrCodeMode = qrCodeMode;
    }

    public String getQrChannelCode() {
        return qrChannelCode;
    }

    public void setQrChannelCode(String qrChannelCode) {
        this.qrChannelCode = qrChannelCode;
    }

    public String getCInjectId() {
        return cInjectId;
    }

    public void setCInjectId(String cInjectId) {
        this.cInjectId = cInjectId;
    }

    public String getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }

    public String getBdList() {
        return bdList;
    }

    public void setBdList(String bdList) {
        this.bdList = bdList;
    }

    public String getBdStyle() {
        return bdStyle;
    }

    public void setBdStyle(String bdStyle) {
        this.bdStyle = bdStyle;
    }

    public String getBdFocusId() {
        return bdFocusId;
    }

    public void setBdFocusId(String bdFocusId) {
        this.bdFocusId = bdFocusId;
    }

    public String getShowRank() {
        return showRank;
    }

    public void setShowRank(String showRank) {
        this.showRank = showRank;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDrm() {
        return drm;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public String getMovieLevel() {
        return movieLevel;
    }

    public void setMovieLevel(String movieLevel) {
        this.movieLevel = movieLevel;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getMaterialAspect() {
        return materialAspect;
    }

    public void setMaterialAspect(String materialAspect) {
        this.materialAspect = materialAspect;
    }

    public String getProgListTime() {
        return progListTime;
    }

    public void setProgListTime(String progListTime) {
        this.progListTime = progListTime;
    }

    public String getProgListTxt() {
        return progListTxt;
    }

    public void setProgListTxt(String progListTxt) {
        this.progListTxt = progListTxt;
    }

    public String getProgListStyle() {
        return progListStyle;
    }

    public void setProgListStyle(String progListStyle) {
        this.progListStyle = progListStyle;
    }

    public String getTxtFocusColor() {
        return txtFocusColor;
    }

    public void setTxtFocusColor(String txtFocusColor) {
        this.txtFocusColor = txtFocusColor;
    }

    public String getTxtFocusIcon() {
        return txtFocusIcon;
    }

    public void setTxtFocusIcon(String txtFocusIcon) {
        this.txtFocusIcon = txtFocusIcon;
    }

    public String getTxtFontDefColor() {
        return txtFontDefColor;
    }

    public void setTxtFontDefColor(String txtFontDefColor) {
        this.txtFontDefColor = txtFontDefColor;
    }

    public String getTxtFontFocusColor() {
        return txtFontFocusColor;
    }

    public void setTxtFontFocusColor(String txtFontFocusColor) {
        this.txtFontFocusColor = txtFontFocusColor;
    }

    public String getTxtScrollNum() {
        return txtScrollNum;
    }

    public void setTxtScrollNum(String txtScrollNum) {
        this.txtScrollNum = txtScrollNum;
    }

    public String getFullScreenImgColor() {
        return fullScreenImgColor;
    }

    public void setFullScreenImgColor(String fullScreenImgColor) {
        this.fullScreenImgColor = fullScreenImgColor;
    }

    public String getFastModeSwitch() {
        return fastModeSwitch;
    }

    public void setFastModeSwitch(String fastModeSwitch) {
        this.fastModeSwitch = fastModeSwitch;
    }

    public String getFastLeftMaskColor() {
        return fastLeftMaskColor;
    }

    public void setFastLeftMaskColor(String fastLeftMaskColor) {
        this.fastLeftMaskColor = fastLeftMaskColor;
    }

    public String getFastLeftTxtColor() {
        return fastLeftTxtColor;
    }

    public void setFastLeftTxtColor(String fastLeftTxtColor) {
        this.fastLeftTxtColor = fastLeftTxtColor;
    }

    public String getFastChannelName() {
        return fastChannelName;
    }

    public void setFastChannelName(String fastChannelName) {
        this.fastChannelName = fastChannelName;
    }

    public String getFastChannelNameMode() {
        return fastChannelNameMode;
    }

    public void setFastChannelNameMode(String fastChannelNameMode) {
        this.fastChannelNameMode = fastChannelNameMode;
    }

    public String getFastShowInfo() {
        return fastShowInfo;
    }

    public void setFastShowInfo(String fastShowInfo) {
        this.fastShowInfo = fastShowInfo;
    }

    public String getFastFocusId() {
        return fastFocusId;
    }

    public void setFastFocusId(String fastFocusId) {
        this.fastFocusId = fastFocusId;
    }

    public String getFastInfoColor() {
        return fastInfoColor;
    }

    public void setFastInfoColor(String fastInfoColor) {
        this.fastInfoColor = fastInfoColor;
    }

    public String getPlaylistChannelName() {
        return playlistChannelName;
    }

    public void setPlaylistChannelName(String playlistChannelName) {
        this.playlistChannelName = playlistChannelName;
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

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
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

    public String getPlayUrlId() {
        return playUrlId;
    }

    public void setPlayUrlId(String playUrlId) {
        this.playUrlId = playUrlId;
    }

    public String getPlayUrlType() {
        return playUrlType;
    }

    public void setPlayUrlType(String playUrlType) {
        this.playUrlType = playUrlType;
    }

    public String getPlayUrlFocus() {
        return playUrlFocus;
    }

    public void setPlayUrlFocus(String playUrlFocus) {
        this.playUrlFocus = playUrlFocus;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getUpdateNewTime() {
        return updateNewTime;
    }

    public void setUpdateNewTime(String updateNewTime) {
        this.updateNewTime = updateNewTime;
    }

    public String getFocusUuid() {
        return focusUuid;
    }

    public void setFocusUuid(String focusUuid) {
        this.focusUuid = focusUuid;
    }

    public String getFocusContentVideoType() {
        return focusContentVideoType;
    }

    public void setFocusContentVideoType(String focusContentVideoType) {
        this.focusContentVideoType = focusContentVideoType;
    }

    public String getFocusContentVideoClass() {
        return focusContentVideoClass;
    }

    public void setFocusContentVideoClass(String focusContentVideoClass) {
        this.focusContentVideoClass = focusContentVideoClass;
    }

    public String getFocusContentMamId() {
        return focusContentMamId;
    }

    public void setFocusContentMamId(String focusContentMamId) {
        this.focusContentMamId = focusContentMamId;
    }

    public String getFocusContentDuration() {
        return focusContentDuration;
    }

    public void setFocusContentDuration(String focusContentDuration) {
        this.focusContentDuration = focusContentDuration;
    }

    public String getCurrentTopic() {
        return currentTopic;
    }

    public void setCurrentTopic(String currentTopic) {
        this.currentTopic = currentTopic;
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

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public String getNewsPublishDate() {
        return newsPublishDate;
    }

    public void setNewsPublishDate(String newsPublishDate) {
        this.newsPublishDate = newsPublishDate;
    }

    public String getNewsPublishTime() {
        return newsPublishTime;
    }

    public void setNewsPublishTime(String newsPublishTime) {
        this.newsPublishTime = newsPublishTime;
    }

    public String getAlignmentType() {
        return alignmentType;
    }

    public void setAlignmentType(String alignmentType) {
        this.alignmentType = alignmentType;
    }

    public String getTextIndent() {
        return textIndent;
    }

    public void setTextIndent(String textIndent) {
        this.textIndent = textIndent;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getReservationNum() {
        return reservationNum;
    }

    public void setReservationNum(String reservationNum) {
        this.reservationNum = reservationNum;
    }

    public String getReservationSwitch() {
        return reservationSwitch;
    }

    public void setReservationSwitch(String reservationSwitch) {
        this.reservationSwitch = reservationSwitch;
    }

    public String getRecommendSwitch() {
        return recommendSwitch;
    }

    public void setRecommendSwitch(String recommendSwitch) {
        this.recommendSwitch = recommendSwitch;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getRezFocus() {
        return rezFocus;
    }

    public void setRezFocus(String rezFocus) {
        this.rezFocus = rezFocus;
    }

    public String getTryTime() {
        return tryTime;
    }

    public void setTryTime(String tryTime) {
        this.tryTime = tryTime;
    }

    public String getTcImage() {
        return tcImage;
    }

    public void setTcImage(String tcImage) {
        this.tcImage = tcImage;
    }

    public String getTcName() {
        return tcName;
    }

    public void setTcName(String tcName) {
        this.tcName = tcName;
    }

    public String getEpisodeUpdated() {
        return episodeUpdated;
    }

    public void setEpisodeUpdated(String episodeUpdated) {
        this.episodeUpdated = episodeUpdated;
    }

    public String getCoverCheckupTime() {
        return coverCheckupTime;
    }

    public void setCoverCheckupTime(String coverCheckupTime) {
        this.coverCheckupTime = coverCheckupTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getHasContinuations() {
        return hasContinuations;
    }

    public void setHasContinuations(String hasContinuations) {
        this.hasContinuations = hasContinuations;
    }

    public String isMask() {
        return isMask;
    }

    public void setIsMask(String isMask) {
        this.isMask = isMask;
    }

    public String isBubble() {
        return isBubble;
    }

    public void setIsBubble(String isBubble) {
        this.isBubble = isBubble;
    }

    public Integer isAd() {
        return isAd;
    }

    public void setIsAd(Integer isAd) {
        this.isAd = isAd;
    }

    public Integer getRunInterval() {
        return runInterval;
    }

    public void setRunInterval(Integer runInterval) {
        this.runInterval = runInterval;
    }

    public Boolean getShowAdCorner() {
        return showAdCorner;
    }

    public void setShowAdCorner(Boolean showAdCorner) {
        this.showAdCorner = showAdCorner;
    }

    public int getContinuations() {
        return continuations;
    }

    public void setContinuations(int continuations) {
        this.continuations = continuations;
    }

    public int getHasUpdateNewTime() {
        return hasUpdateNewTime;
    }

    public void setHasUpdateNewTime(int hasUpdateNewTime) {
        this.hasUpdateNewTime = hasUpdateNewTime;
    }

    public int getDefaultFocus() {
        return defaultFocus;
    }

    public void setDefaultFocus(int defaultFocus) {
        this.defaultFocus = defaultFocus;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public MaiduiduiContent getExtra() {
        return extra;
    }

    public void setExtra(MaiduiduiContent extra) {
        this.extra = extra;
    }

    public int isUpload() {
        return isUpload;
    }

    /** isUpload under the name the blocks set it (upload) */
    public int getUpload() {
        return isUpload;
    }

    public void setUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isSmartTheme() {
        return smartTheme;
    }

    public void setSmartTheme(boolean smartTheme) {
        this.smartTheme = smartTheme;
    }

    /**
     * The reverse of AutoThemeSuggest.DataBean.toProgram, for reporting a smart-theme program as a
     * theme item: img becomes vImage, contentId (else l_id) the contentId, l_uuid the contentUUID,
     * contentType (else l_contentType) the contentType. The report ids (log, exp, retrieve,
     * strategy, block code) and the isUpload flag are carried along. Builds a new DataBean on each
     * call.
     */
    public AutoThemeSuggest.DataBean convertAutoTheme() {
        AutoThemeSuggest.DataBean item = new AutoThemeSuggest.DataBean();
        item.setVImage(img);
        item.setTitle(title);
        item.setDrm(drm);
        item.setVipFlag(vipFlag);
        item.setRecentMsg(recentMsg);
        item.setRealExclusive(realExclusive);
        item.setGrade(grade);
        item.setContentId(contentId != null ? contentId : l_id);
        item.setContentUUID(l_uuid);
        item.setContentType(contentType != null ? contentType : l_contentType);
        item.setMovieLevel(movieLevel);
        item.setPayStatus(payStatus);
        item.setLogId(log_id);
        item.setExpId(exp_id);
        item.setRetrieve_id(retrieve_id);
        item.setStrategyId(strategy_id);
        item.setThBlockCode(thBlockCode);
        item.isUpload = isUpload;
        return item;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public List<Program> getSubPrograms() {
        return subPrograms;
    }

    public void setSubPrograms(List<Program> subPrograms) {
        this.subPrograms = subPrograms;
    }

    public SensorDoubleData.SensorShortVideo getShortVideo() {
        return shortVideo;
    }

    public void setShortVideo(SensorDoubleData.SensorShortVideo shortVideo) {
        this.shortVideo = shortVideo;
    }

    public List<ShortVideoItem> getShortVideoList() {
        return shortVideoList;
    }

    public void setShortVideoList(List<ShortVideoItem> shortVideoList) {
        this.shortVideoList = shortVideoList;
    }

    @Override
    public String toString() {
        return "Program{contentId='" + contentId + "', contentType='" + contentType + "', title='" + title
                + "', l_id='" + l_id + "', l_actionType='" + l_actionType + "', l_actionUri='" + l_actionUri + "'}";
    }

    public int getMenuStyle() {
        return menuStyle;
    }

    public void setMenuStyle(int menuStyle) {
        this.menuStyle = menuStyle;
    }
}
