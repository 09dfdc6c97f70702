/*
 * Holds one response: an error code and message, tracking ids shared by the whole response, and a
 * list of DataBean items. getData stamps the response-level logId, expId and strategyId onto each
 * item before returning the list, and DataBean.toProgram turns one item into a Program. Reading
 * the public data field directly skips that stamping.
 */
package com.renrofen.cms.bean;

import android.text.TextUtils;

import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

public class SensorAutoData {
    public String errorCode;
    public String errorMessage;
    private String expId;
    private String logId;
    private String strategyId;
    /**
     * themeId, themeName and thBlockCode stay at response level; getData does not copy them onto
     * items.
     */
    private String themeId;
    private String themeName;
    private String thBlockCode;

    public List<DataBean> data;

    /**
     * Runs the copy on every call and changes the items in place. A non-empty response value
     * overwrites the item's own, while a null or empty one leaves it: with logId "L1" and an item
     * log_id "x" the item ends as "L1"; with logId "" it stays "x". A null or empty list is
     * returned unchanged.
     */
    public List<DataBean> getData() {
        if (data != null && data.size() > 0) {
            for (DataBean datum : data) {
                if (!TextUtils.isEmpty(logId)) {
                    datum.log_id = logId;
                }
                if (!TextUtils.isEmpty(expId)) {
                    datum.exp_id = expId;
                }
                if (!TextUtils.isEmpty(strategyId)) {
                    datum.strategy_id = strategyId;
                }
            }
        }
        return data;
    }

    public void setData(List<DataBean> data) {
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

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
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

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }


    public static class DataBean {
        public String log_id;
        public String exp_id;
        public String strategy_id;
        public String retrieve_id;
        /**
         * Kept as an int and turned into a string in toProgram, so an unset value becomes "0".
         */
        public int realExclusive;
        public String movieLevel;
        /**
         * Either the hImage or the himage key fills this field.
         */
        @SerializedName(value = "hImage", alternate = "himage")
        public String hImage;
        public String title;
        public String contentId;
        @SerializedName(value = "vImage", alternate = "vimage")
        public String vImage;
        public String highLightName;
        public String grade;
        public String contentType;
        public String subTitle;
        public String contentUUID;
        public int vipFlag;
        public String drm;
        public String weight;
        public String recentMsg;
        public int isUpload;
        public String videoType;

        /**
         * Builds a new Program on each call. contentId fills both l_id and contentId, contentType
         * fills both l_contentType and contentType, and vImage is used as the image. The int flags
         * become strings, e.g. vipFlag 1 gives "1" and an unset 0 gives "0". The tracking ids are
         * whatever the item holds, so they reflect the response ids only after getData has run.
         */
        public Program toProgram() {
            Program program = new Program();
            program.setImg(vImage);
            program.setTitle(title);
            program.setSubTitle(subTitle);
            program.setRecentMsg(recentMsg);
            program.setGrade(grade);
            program.setL_id(contentId);
            program.setContentId(contentId);
            program.setL_contentType(contentType);
            program.setContentType(contentType);
            program.setL_uuid(contentUUID);
            program.setDrm(drm);
            program.setWeight(weight);
            program.setVipFlag(Integer.toString(vipFlag));
            program.setStrategy_id(strategy_id);
            program.setLog_id(log_id);
            program.setExp_id(exp_id);
            program.setRetrieve_id(retrieve_id);
            program.setRetrieve_id(retrieve_id);
            program.setRealExclusive(Integer.toString(realExclusive));
            program.setMovieLevel(movieLevel);
            program.setVideoType(videoType);
            return program;
        }


        /**
         * Human-readable dump of the item's fields, not a stable format for parsing.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "log_id='" + log_id + '\'' +
                    ", exp_id='" + exp_id + '\'' +
                    ", retrieve_id='" + retrieve_id + '\'' +
                    ", realExclusive=" + realExclusive +
                    ", movieLevel=" + movieLevel +
                    ", hImage='" + hImage + '\'' +
                    ", title='" + title + '\'' +
                    ", contentId='" + contentId + '\'' +
                    ", vImage='" + vImage + '\'' +
                    ", highLightName='" + highLightName + '\'' +
                    ", grade='" + grade + '\'' +
                    ", contentType='" + contentType + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", contentUUID='" + contentUUID + '\'' +
                    ", strategy_id='" + strategy_id + '\'' +
                    ", drm='" + drm + '\'' +
                    ", weight=" + weight +
                    ", vipFlag=" + vipFlag +
                    ", recentMsg='" + recentMsg + '\'' +
                    ", isUpload='" + isUpload + '\'' +
                    '}';
        }
    }
}
