package com.renrofen.plugin.filter.bean;

import java.util.List;

/**
 * The filter page's banner answer, parsed by Gson: a list of banners, one per first-level
 * category, each with the programs it rotates through. The l_* fields describe where a click
 * leads and are copied as they are into the jump bundle.
 */
public class BannerInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The first-level category this banner belongs to; the filter page shows it only there.
         */
        private String categoryID;
        private List<ProgramsBean> programs;

        public String getCategoryID() {
            return categoryID;
        }

        public void setCategoryID(String categoryID) {
            this.categoryID = categoryID;
        }

        public List<ProgramsBean> getPrograms() {
            return programs;
        }

        public void setPrograms(List<ProgramsBean> programs) {
            this.programs = programs;
        }

        @Override
        public String toString() {
            return "DataBean{categoryID='" + categoryID + "', programs=" + programs + "}";
        }

        public static class ProgramsBean {
            private String img;
            private String title;
            private String l_contentType;
            private String l_id;
            private String l_actionType;
            private String l_actionUri;
            private String l_uuid;
            private String l_focusParam;
            private String l_focusId;
            private String apkParam;
            private String productId;

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getL_contentType() {
                return l_contentType;
            }

            public String getL_id() {
                return l_id;
            }

            public String getL_actionType() {
                return l_actionType;
            }

            public String getL_actionUri() {
                return l_actionUri;
            }

            public String getL_uuid() {
                return l_uuid;
            }

            public String getL_focusParam() {
                return l_focusParam;
            }

            public String getL_focusId() {
                return l_focusId;
            }

            public String getApkParam() {
                return apkParam;
            }

            public String getProductId() {
                return productId;
            }

            @Override
            public String toString() {
                return "ProgramsBean{title='" + title + "', l_id='" + l_id + "'}";
            }
        }
    }
}
