package com.renrofen.cms.bean;

/**
 * The CMS response envelope: errorCode "0" means success, data holds the payload.
 */
public class ModelResult<T> {
    public T data;
    public String errorCode;
    public String errorMessage;
    public String logId;
    public String expId;
    public String strategyId;
    public String sceneType;
    public String md5;
    /** "1" when one of the page's first two floors plays video, "0" otherwise. */
    public String hasVideo;
    public int total;
    public String searchSign;
    /** 1 when the page's items come from the item flow (isItemFlow in the sensor reports). */
    public int isExtension;
    /** style of the page's left menu list (PageConfig.menuStyle) */
    public Integer menuStyle;
    /** the double-column (flow) page under the details: its url, tag flags and request filter */
    public String dcFlowPageUrl;
    public String dcFlowIsShowTag;
    public String dcFlowIsShowVideoType;
    public DoubleColumnFilter doubleColumnFilter;
    /** "1" when the page's items show no VIP corner (PageConfig.isDisableVipCorner) */
    public boolean disableVipCorner;
    /** the poster above a special page's list and its height in dp (template 32) */
    public String topPoster;
    public Integer topPosterHeight;
    /** "1" when the page asks for its ad (SpecialActivity) */
    public String isAd;
    /** "1" when the page's list shows the live's camera perspectives (special template 21) */
    private String haveMultiView;
    /** the page number of a paged result ("1" for the first) */
    public String page;
    /** the category id of the page (user centre pages) */
    public String cateId;
    /** page-level focus edge style (same fields as Page), read by FocusStyleHelper */
    public String focEdgeColor;
    public String focEdgeImgRB;
    public String widgetImgLT;
    public String widgetImgRT;
    /** Special (topic) pages: the topic's template package, title, background image and QR code. */
    public String templateZT;
    public String pageTitle;
    /** The page's subtitle (template 9 shows it above its list). */
    public String subTitle;
    public String background;
    public String qrCodeImg;
    /** 1 marks a topic from outside news; null when the page does not say. */
    public Integer isExternalNews;
    /** News topic pages: article title, source and publish date and time. */
    public String newsTitle;
    public String newsSource;
    public String newsPublishDate;
    public String newsPublishTime;
    /** News topic pages (template 17): the simulcast code, author, editors, lead text, and the
     *  video (content id) or audio the page plays. */
    public String simulcastCode;
    public String newsAuthor;
    public String newsEditor;
    public String newsResponsibleEditor;
    public String description;
    public String videoId;
    public String audioUrl;
    /** Match center pages: the competition the page belongs to, id and name (tab click tracking). */
    public String competition;
    public String competitionName;
    /** Cashier pages: "1" while the page's sale runs, and the sale's end (yyyy-MM-dd HH:mm:ss). */
    public String isSale;
    public String saleEndTime;
    /** Topic pages of template 13: which of the page's functions are switched on, and its promotion settings. */
    public ThirteenSpecialConfig externalJumpSpecial;
    public SpecialPromotionConfig externalSpecialConfig;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int isExtension() {
        return isExtension;
    }

    public String isAd() {
        return isAd;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * True when the server answered errorCode "0".
     */
    public String getSearchSign() {
        return searchSign;
    }

    public void setSearchSign(String searchSign) {
        this.searchSign = searchSign;
    }

    public String getFocEdgeColor() {
        return focEdgeColor;
    }

    public String getFocEdgeImgRB() {
        return focEdgeImgRB;
    }

    public String getWidgetImgLT() {
        return widgetImgLT;
    }

    public String getWidgetImgRT() {
        return widgetImgRT;
    }

    public String getTemplateZT() {
        return templateZT;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getBackground() {
        return background;
    }

    public String getQrCodeImg() {
        return qrCodeImg;
    }

    public Integer isExternalNews() {
        return isExternalNews;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public String getNewsPublishDate() {
        return newsPublishDate;
    }

    public String getNewsPublishTime() {
        return newsPublishTime;
    }

    public boolean isOk() {
        return "0".equals(errorCode);
    }

    public Integer getMenuStyle() {
        return menuStyle;
    }

    public String getDcFlowPageUrl() {
        return dcFlowPageUrl;
    }

    public String getDcFlowIsShowTag() {
        return dcFlowIsShowTag;
    }

    public String getDcFlowIsShowVideoType() {
        return dcFlowIsShowVideoType;
    }

    public DoubleColumnFilter getDoubleColumnFilter() {
        return doubleColumnFilter;
    }

    public String getHaveMultiView() {
        return haveMultiView;
    }

    public boolean isDisableVipCorner() {
        return disableVipCorner;
    }

    public String getTopPoster() {
        return topPoster;
    }

    public Integer getTopPosterHeight() {
        return topPosterHeight;
    }

    public String getSimulcastCode() {
        return simulcastCode;
    }

    public String getNewsAuthor() {
        return newsAuthor;
    }

    public String getNewsEditor() {
        return newsEditor;
    }

    public String getNewsResponsibleEditor() {
        return newsResponsibleEditor;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public String toString() {
        return "ModelResult{errorCode='" + errorCode + "', errorMessage='" + errorMessage + "', data=" + data + "}";
    }
}
