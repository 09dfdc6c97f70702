package com.renrofen.cms.bean;

import java.util.List;

/**
 * Recommended items of an auto (AI suggest) block; data stays null when the JSON has no data key.
 */
public class AutoSuggest {
    public int errorCode;
    public String errorMessage;
    public int total;
    public String logId;
    public String expId;
    public String strategyId;
    public String thBlockCode;
    public String themeId;
    public String themeName;
    public List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One suggested item. isUpload is a public int the block code sets: 1 not shown, 0 shown.
     */
    public static class DataBean {
        public String contentId;
        public String contentType;
        public String contentUUID;
        public String title;
        public String subTitle;
        public String vImage;
        public String hImage;
        public String grade;
        public String recentMsg;
        public String vipFlag;
        public String drm;
        public String realExclusive;
        public String movieLevel;
        public String payStatus;
        /** the recommendation's tracking ids, sent back with its sensor reports */
        public String expId;
        public String strategyId;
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

        public String getRealExclusive() {
            return realExclusive;
        }

        public void setRealExclusive(String realExclusive) {
            this.realExclusive = realExclusive;
        }

        public String getMovieLevel() {
            return movieLevel;
        }

        public void setMovieLevel(String movieLevel) {
            this.movieLevel = movieLevel;
        }

        public int isUpload;

        /**
         * Builds a new Program: vImage becomes the image, contentId fills both l_id and contentId,
         * and contentType fills both l_contentType and contentType.
         */
        public Program toProgram() {
            Program item = new Program();
            item.setImg(vImage);
            item.setTitle(title);
            item.setSubTitle(subTitle);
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
    }
}
