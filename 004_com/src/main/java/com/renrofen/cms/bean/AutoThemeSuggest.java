/*
 * Holds one theme-suggestion response: an error code and message, paging counters, tracking ids,
 * theme metadata and a list of DataBean items. The SerializedName annotations on DataBean let one
 * Java field read more than one JSON spelling, or a key whose name differs from the field's.
 * DataBean.toProgram copies the display and identity fields of an item into a new Program for the
 * rest of the app.
 */
package com.renrofen.cms.bean;

import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

public class AutoThemeSuggest {

    /**
     * The errorCode is stored as received, and nothing in this class checks it before data is
     * read.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * The fields total, page, size and totalPage are kept exactly as received, and nothing here
     * derives totalPage from total and size.
     */
    private int total;
    private int page;
    private int size;
    private int totalPage;
    /**
     * The response-level logId, expId and strategyId are separate from the same-named fields on
     * each DataBean and are not copied into the items.
     */
    private String logId;
    private String expId;
    private String strategyId;
    private String thBlockCode;
    private String themeName;
    private String themeId;
    private String sceneType;
    /**
     * The colorValue is kept as a raw string and is not parsed into a color here.
     */
    private String colorValue;
    /**
     * The data list is null when the key is absent, and getData returns it without copying or a
     * null guard.
     */
    private List<DataBean> data;

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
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

    public String getThBlockCode() {
        return thBlockCode;
    }

    public void setThBlockCode(String thBlockCode) {
        this.thBlockCode = thBlockCode;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * The output runs from errorCode through themeName plus data, but themeId, sceneType and
     * colorValue are not printed, so logs built from it will not show them.
     */
    @Override
    public String toString() {
        return "AutoThemeSuggest{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", total=" + total +
                ", page=" + page +
                ", size=" + size +
                ", totalPage=" + totalPage +
                ", logId='" + logId + '\'' +
                ", expId='" + expId + '\'' +
                ", strategyId='" + strategyId + '\'' +
                ", thBlockCode='" + thBlockCode + '\'' +
                ", themeName='" + themeName + '\'' +
                ", data=" + data +
                '}';
    }



    /**
     * DataBean is one suggested content item, with display fields, flags, tracking ids and layout
     * hints.
     */
    public static class DataBean {

        private String contentId;
        private String contentType;
        private String contentUUID;
        private String grade;
        private String vipFlag;
        private String drm;
        private String recentMsg;
        private String realExclusive;
        private String resolution;
        private String payStatus;
        private String title;
        /**
         * The vImage field accepts either "vImage" or "vimage" from the JSON. With Gson, if both
         * keys appear, the one read last is kept.
         */
        @SerializedName(value = "vImage", alternate = "vimage")
        private String vImage;
        /**
         * The hImage field likewise accepts either "hImage" or "himage".
         */
        @SerializedName(value = "hImage", alternate = "himage")
        private String hImage;
        private String movieLevel;
        /**
         * The JSON key "retrieveId" fills the underscore-named field, and the getter and setter
         * keep the underscore spelling.
         */
        @SerializedName(value = "retrieveId")
        private String retrieve_id;
        private String strategyId;
        private String thBlockCode;
        /**
         * The isUpload field is a public int that callers write directly, and toString prints it
         * between quotes.
         */
        public int isUpload;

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

        public String getRetrieve_id() {
            return retrieve_id;
        }

        public void setRetrieve_id(String retrieve_id) {
            this.retrieve_id = retrieve_id;
        }

        public String getStrategyId() {
            return strategyId;
        }

        public void setStrategyId(String strategyId) {
            this.strategyId = strategyId;
        }

        public String getThBlockCode() {
            return thBlockCode;
        }

        public void setThBlockCode(String thBlockCode) {
            this.thBlockCode = thBlockCode;
        }

        /**
         * The logId and expId fields are declared after their accessors, and their position does
         * not change behaviour.
         */
        private String logId;

        private String expId;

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

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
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

        public String getRecentMsg() {
            return recentMsg;
        }

        public void setRecentMsg(String recentMsg) {
            this.recentMsg = recentMsg;
        }

        public String getRealExclusive() {
            return realExclusive;
        }

        public void setRealExclusive(String realExclusive) {
            this.realExclusive = realExclusive;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getMovieLevel() {
            return movieLevel;
        }

        public void setMovieLevel(String movieLevel) {
            this.movieLevel = movieLevel;
        }

        /**
         * The item toString prints only display fields, contentUUID and isUpload. It leaves out
         * retrieve_id, strategyId, thBlockCode, logId, expId, isAI, videoType, subTitle and
         * layoutCode.
         */
        @Override
        public String toString() {

            return "DataBean{" +
                    "contentId='" + contentId + '\'' +
                    ", contentType='" + contentType + '\'' +
                    ", grade='" + grade + '\'' +
                    ", vipFlag='" + vipFlag + '\'' +
                    ", drm='" + drm + '\'' +
                    ", recentMsg='" + recentMsg + '\'' +
                    ", realExclusive='" + realExclusive + '\'' +
                    ", resolution='" + resolution + '\'' +
                    ", payStatus='" + payStatus + '\'' +
                    ", title='" + title + '\'' +
                    ", vImage='" + vImage + '\'' +
                    ", hImage='" + hImage + '\'' +
                    ", contentUUID='" + contentUUID + '\'' +
                    ", movieLevel='" + movieLevel + '\'' +
                    ", isUpload='" + isUpload + '\'' +
                    '}';
        }

        public int getIsAI() {
            return isAI;
        }

        public void setIsAI(int isAI) {
            this.isAI = isAI;
        }

        /**
         * The isAI field is an int flag that defaults to 0 when the JSON lacks it.
         */
        private int isAI;

        /**
         * Each call creates a new Program, so later changes to it do not touch this item. The
         * contentId value fills both setL_id and setContentId, and contentType fills both
         * setL_contentType and setContentType. The image set is vImage, and hImage is not copied.
         * Resolution, payStatus, isAI, tracking ids, videoType, subTitle and layoutCode are not
         * carried over either.
         */
        public Program toProgram() {
            Program item = new Program();
            item.setImg(vImage);
            item.setTitle(title);
            item.setDrm(drm);
            item.setVipFlag(vipFlag);
            item.setRecentMsg(recentMsg);
            item.setRealExclusive(realExclusive);
            item.setGrade(grade);
            item.setL_id(contentId);
            item.setL_uuid(contentUUID);
            item.setContentId(contentId);
            item.setL_contentType(contentType);
            item.setContentType(contentType);
            item.setMovieLevel(movieLevel);

            return item;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        /**
         * The videoType field is a string set from JSON or by setVideoType, and toProgram does not
         * read it.
         */
        private String videoType;

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        /**
         * The subTitle field is not printed by toString and is not copied by toProgram.
         */
        private String subTitle;

        public String getLayoutCode() {
            return layoutCode;
        }

        public void setLayoutCode(String layoutCode) {
            this.layoutCode = layoutCode;
        }

        /**
         * The layoutCode field is kept only for callers of getLayoutCode, and neither toString nor
         * toProgram uses it.
         */
        private String layoutCode;
    }
}
