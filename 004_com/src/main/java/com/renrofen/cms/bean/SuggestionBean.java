package com.renrofen.cms.bean;

import java.util.List;

/**
 * 搜索联想词结果
 */
public class SuggestionBean {
    public String searchSign;
    public List<DataBean> data;

    public String getSearchSign() {
        return searchSign;
    }

    public void setSearchSign(String searchSign) {
        this.searchSign = searchSign;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条联想词
     */
    public static class DataBean {
        public String title;
        public String highLightName;
        public String suggId;
        public String queryType;
        public String groupType;
        public String contentId;
        public String conditions;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHighLightName() {
            return highLightName;
        }

        public void setHighLightName(String highLightName) {
            this.highLightName = highLightName;
        }

        public String getSuggId() {
            return suggId;
        }

        public void setSuggId(String suggId) {
            this.suggId = suggId;
        }

        public String getQueryType() {
            return queryType;
        }

        public void setQueryType(String queryType) {
            this.queryType = queryType;
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getConditions() {
            return conditions;
        }

        public void setConditions(String conditions) {
            this.conditions = conditions;
        }
    }
}
