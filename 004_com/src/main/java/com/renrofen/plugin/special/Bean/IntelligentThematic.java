package com.renrofen.plugin.special.Bean;

import java.util.List;

/**
 * The smart film picks of special template 28 (TwentyEightFragment): the answer of its block's
 * dataUrl, a list of special pages, each shown by its recommended poster and opened by its action.
 */
public class IntelligentThematic {

    private String errorCode;
    private String errorMessage;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pageId;
        private String pageTitle;
        private String recommendPoster;
        private String actionType;
        private String contentType;
        private String actionUri;

        public String getPageId() {
            return pageId;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public String getRecommendPoster() {
            return recommendPoster;
        }

        public String getActionType() {
            return actionType;
        }

        public String getContentType() {
            return contentType;
        }

        public String getActionUri() {
            return actionUri;
        }
    }
}
