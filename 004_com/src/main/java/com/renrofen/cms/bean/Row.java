package com.renrofen.cms.bean;

/**
 * One row of an auto block (AutoBlock.rows). upload is set by the block code: 1 not yet shown, 0 shown.
 */
public class Row {
    public String contentId;
    public String contentType;
    public String contentUUID;
    public String title;
    public String subTitle;
    public String vImage;
    public String hImage;
    public String grade;
    public String recentMsg;
    public String actors;
    public String videoType;
    public String videoClass;
    public String vipFlag;
    public String drm;
    public String mainVipFlag;
    public String payStatus;
    /** the recommendation's tracking ids, sent back with its sensor reports */
    public String expId;
    public String strategyId;
    public String retrieveId;
    public String logId;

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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRecentMsg() {
        return recentMsg;
    }

    public void setRecentMsg(String recentMsg) {
        this.recentMsg = recentMsg;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getDrm() {
        return drm;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    /** 1 once reported to the sensor log (the name Program and AutoSuggest use) */
    public int isUpload;

    public int isUpload() {
        return isUpload;
    }

    /** isUpload under the name the auto block sets it (upload) */
    public int getUpload() {
        return isUpload;
    }

    public void setUpload(int upload) {
        this.isUpload = upload;
    }

    /**
     * Builds a new Program on each call, like AutoSuggest.DataBean.toProgram: vImage becomes the
     * image, contentId fills both l_id and contentId, contentType both l_contentType and
     * contentType. The tracking ids go along as log_id, exp_id, strategy_id and retrieve_id.
     */
    public Program toProgram() {
        Program item = new Program();
        item.setImg(vImage);
        item.hImage = hImage;
        item.setTitle(title);
        item.setSubTitle(subTitle);
        item.setDrm(drm);
        item.setVipFlag(vipFlag);
        item.mainVipFlag = mainVipFlag;
        item.payStatus = payStatus;
        item.setRecentMsg(recentMsg);
        item.setGrade(grade);
        item.actors = actors;
        item.videoType = videoType;
        item.videoClass = videoClass;
        item.setL_id(contentId);
        item.setL_uuid(contentUUID);
        item.setContentId(contentId);
        item.setL_contentType(contentType);
        item.setContentType(contentType);
        item.setLog_id(logId);
        item.setExp_id(expId);
        item.setStrategy_id(strategyId);
        item.setRetrieve_id(retrieveId);
        return item;
    }
}
