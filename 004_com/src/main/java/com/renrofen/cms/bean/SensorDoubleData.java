package com.renrofen.cms.bean;

import com.renrofen.gson.annotations.SerializedName;

/**
 * 神策双列/信息流栏目数据
 */
public class SensorDoubleData {

    /**
     * 双列/信息流栏目的一项（两项拼成一页）
     */
    public static class SensorDoubleDataItem {
    }

    /**
     * 节目携带的短视频
     */
    public static class SensorShortVideo {
        public String contentType;
        @SerializedName(value = "programId", alternate = {"contentId"})
        public String programId;
        public String title;
        @SerializedName(value = "vId", alternate = {"vid"})
        public String vId;
        public String coverList;

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getProgramId() {
            return programId;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVId() {
            return vId;
        }

        public void setVId(String vId) {
            this.vId = vId;
        }

        public String getCoverList() {
            return coverList;
        }

        public void setCoverList(String coverList) {
            this.coverList = coverList;
        }
    }
}
