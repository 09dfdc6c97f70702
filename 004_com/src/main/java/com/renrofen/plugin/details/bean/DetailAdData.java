/*
 * Holds a detail page's layout as three nested levels of plain mutable beans: a top-level page
 * object with title, imagery and error fields, a list of DataBean blocks, and inside each block a
 * list of ProgramsBean cells. Every field is reached only through a getter/setter pair that stores
 * or returns the value as is, with no validation, defaults or copying. Lists handed to setData or
 * setPrograms therefore stay shared with the caller and are null until set. Most values are kept
 * as strings, including colNum, rowNum, sortNum and the has* fields, so any parsing happens in the
 * code that reads them.
 */
package com.renrofen.plugin.details.bean;

import java.util.List;

/**
 * Top level of the page response; page-wide fields sit beside the list of blocks, and nothing here
 * links the error fields to whether data is present.
 */
public class DetailAdData {

    private String background;
    private String description;
    /**
     * errorCode and errorMessage arrive in the same object as the payload, so a reader has to
     * check them itself before trusting data; no method here does that check.
     */
    private String errorCode;
    private String errorMessage;
    /**
     * isAd is a String at this level but an int in ProgramsBean, so the two cannot be compared
     * without parsing this one first.
     */
    private String isAd;
    /**
     * isNav is a primitive int, so when never set it reads 0 instead of null, unlike the String
     * fields around it.
     */
    private int isNav;
    private String logo;
    private String pageTitle;
    /**
     * subTitle is typed Object, so it holds whatever setSubTitle was given and a reader must check
     * its runtime type before casting; ProgramsBean.subTitle, by contrast, is a String.
     */
    private Object subTitle;
    private String templateZT;
    private String titleBGPoster;
    private String titlePoster;

    /**
     * Blocks of the page in list order; null until setData is called, and getData returns this
     * same reference, so edits through either side show up in the other.
     */
    private List<DataBean> data;

    public String getBackground() {
        return background;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getIsAd() {
        return isAd;
    }

    public int getIsNav() {
        return isNav;
    }

    public String getLogo() {
        return logo;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public Object getSubTitle() {
        return subTitle;
    }

    public String getTemplateZT() {
        return templateZT;
    }

    public String getTitleBGPoster() {
        return titleBGPoster;
    }

    public String getTitlePoster() {
        return titlePoster;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list are seen
     * through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setIsAd(String isAd) {
        this.isAd = isAd;
    }

    public void setIsNav(int isNav) {
        this.isNav = isNav;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setSubTitle(Object subTitle) {
        this.subTitle = subTitle;
    }

    public void setTemplateZT(String templateZT) {
        this.templateZT = templateZT;
    }

    public void setTitleBGPoster(String titleBGPoster) {
        this.titleBGPoster = titleBGPoster;
    }

    public void setTitlePoster(String titlePoster) {
        this.titlePoster = titlePoster;
    }

    /**
     * One block of the page: its own title, image and layout settings plus the cells in programs.
     * Being a static nested class, it can be created and filled without any DetailAdData instance.
     */
    public static class DataBean {
        /**
         * blockId is the only int in the block; it reads 0 when never set, so 0 cannot be told
         * apart from a missing id.
         */
        private int blockId;
        private String blockImg;
        private String blockTitle;
        private String blockType;
        /**
         * colNum and rowNum are strings, so a reader turning them into grid sizes must parse them
         * and handle empty or non-numeric text itself.
         */
        private String colNum;
        /**
         * hasGrade, hasRecentMsg and haveBlockTitle are strings rather than booleans, so any test
         * of them is a text comparison in the reading code, and null counts as neither value.
         */
        private String hasGrade;
        private String hasRecentMsg;
        private String haveBlockTitle;
        private String layoutCode;
        private String partitionImgs;
        private String rowNum;
        private String titlePosition;

        /**
         * Cells of this block in list order; null until setPrograms is called, and the getter
         * hands back this same list.
         */
        private List<ProgramsBean> programs;

        public int getBlockId() {
            return blockId;
        }

        public String getBlockImg() {
            return blockImg;
        }

        public String getBlockTitle() {
            return blockTitle;
        }

        public String getBlockType() {
            return blockType;
        }

        public String getColNum() {
            return colNum;
        }

        public String getHasGrade() {
            return hasGrade;
        }

        public String getHasRecentMsg() {
            return hasRecentMsg;
        }

        public String getHaveBlockTitle() {
            return haveBlockTitle;
        }

        public String getLayoutCode() {
            return layoutCode;
        }

        public String getPartitionImgs() {
            return partitionImgs;
        }

        public List<ProgramsBean> getPrograms() {
            return programs;
        }

        public String getRowNum() {
            return rowNum;
        }

        public String getTitlePosition() {
            return titlePosition;
        }

        public void setBlockId(int blockId) {
            this.blockId = blockId;
        }

        public void setBlockImg(String blockImg) {
            this.blockImg = blockImg;
        }

        public void setBlockTitle(String blockTitle) {
            this.blockTitle = blockTitle;
        }

        public void setBlockType(String blockType) {
            this.blockType = blockType;
        }

        public void setColNum(String colNum) {
            this.colNum = colNum;
        }

        public void setHasGrade(String hasGrade) {
            this.hasGrade = hasGrade;
        }

        public void setHasRecentMsg(String hasRecentMsg) {
            this.hasRecentMsg = hasRecentMsg;
        }

        public void setHaveBlockTitle(String haveBlockTitle) {
            this.haveBlockTitle = haveBlockTitle;
        }

        public void setLayoutCode(String layoutCode) {
            this.layoutCode = layoutCode;
        }

        public void setPartitionImgs(String partitionImgs) {
            this.partitionImgs = partitionImgs;
        }

        /**
         * Keeps the caller's list without copying, the same sharing rule as setData on the outer
         * class.
         */
        public void setPrograms(List<ProgramsBean> programs) {
            this.programs = programs;
        }

        public void setRowNum(String rowNum) {
            this.rowNum = rowNum;
        }

        public void setTitlePosition(String titlePosition) {
            this.titlePosition = titlePosition;
        }

        /**
         * One cell inside a block, carrying content ids, images, titles, grid placement strings
         * and the l_ action fields; it is static, so it exists independently of its DataBean.
         */
        public static class ProgramsBean {
            private String alternateNumber;
            private String apkParam;
            private String appStoreParam;
            private String cellCode;
            private String cellType;
            private String columnLength;
            private String columnPoint;
            private String contentId;
            private String contentType;
            /**
             * defaultFocus, isAd and location are primitive ints and default to 0 when never set;
             * every other field here is a String that defaults to null.
             */
            private int defaultFocus;
            private String description;
            private String grade;
            private String image1;
            private String img;
            private int isAd;
            /**
             * The seven l_ fields keep the underscore in their accessor names (getL_actionUri,
             * setL_focusId and so on), so any name-based mapping has to use exactly these
             * spellings.
             */
            private String l_actionType;
            private String l_actionUri;
            private String l_contentType;
            private String l_focusId;
            private String l_focusParam;
            private String l_id;
            private String l_uuid;
            private int location;
            private String productId;
            private String realExclusive;
            /**
             * recentMsg is stored here unfiltered; whether it may be shown is decided elsewhere,
             * by UpdateReminderBus.isRecentMsgAllowed, which takes a title and the message text.
             */
            private String recentMsg;
            private String recommendedType;
            /**
             * rowHeight, rowPoint, columnLength and columnPoint are strings like colNum and rowNum
             * on the block, so placement math needs parsing first.
             */
            private String rowHeight;
            private String rowPoint;
            private String sortNum;
            private String specialParam;
            private String subTitle;
            /**
             * substanceid and substancename are lowercase after the first word, so their accessors
             * are getSubstanceid and getSubstancename, not camel-cased.
             */
            private String substanceid;
            private String substancename;
            private String title;

            public String getAlternateNumber() {
                return alternateNumber;
            }

            public String getApkParam() {
                return apkParam;
            }

            public String getAppStoreParam() {
                return appStoreParam;
            }

            public String getCellCode() {
                return cellCode;
            }

            public String getCellType() {
                return cellType;
            }

            public String getColumnLength() {
                return columnLength;
            }

            public String getColumnPoint() {
                return columnPoint;
            }

            public String getContentId() {
                return contentId;
            }

            public String getContentType() {
                return contentType;
            }

            public int getDefaultFocus() {
                return defaultFocus;
            }

            public Object getDescription() {
                return description;
            }

            public String getGrade() {
                return grade;
            }

            public String getImage1() {
                return image1;
            }

            public String getImg() {
                return img;
            }

            public int getIsAd() {
                return isAd;
            }

            public String getL_actionType() {
                return l_actionType;
            }

            public String getL_actionUri() {
                return l_actionUri;
            }

            public String getL_contentType() {
                return l_contentType;
            }

            public String getL_focusId() {
                return l_focusId;
            }

            public String getL_focusParam() {
                return l_focusParam;
            }

            public String getL_id() {
                return l_id;
            }

            public String getL_uuid() {
                return l_uuid;
            }

            public int getLocation() {
                return location;
            }

            public String getProductId() {
                return productId;
            }

            public String getRealExclusive() {
                return realExclusive;
            }

            public String getRecentMsg() {
                return recentMsg;
            }

            public String getRecommendedType() {
                return recommendedType;
            }

            public String getRowHeight() {
                return rowHeight;
            }

            public String getRowPoint() {
                return rowPoint;
            }

            public String getSortNum() {
                return sortNum;
            }

            public String getSpecialParam() {
                return specialParam;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getSubstanceid() {
                return substanceid;
            }

            public String getSubstancename() {
                return substancename;
            }

            public String getTitle() {
                return title;
            }

            public void setAlternateNumber(String alternateNumber) {
                this.alternateNumber = alternateNumber;
            }

            public void setApkParam(String apkParam) {
                this.apkParam = apkParam;
            }

            public void setAppStoreParam(String appStoreParam) {
                this.appStoreParam = appStoreParam;
            }

            public void setCellCode(String cellCode) {
                this.cellCode = cellCode;
            }

            public void setCellType(String cellType) {
                this.cellType = cellType;
            }

            public void setColumnLength(String columnLength) {
                this.columnLength = columnLength;
            }

            public void setColumnPoint(String columnPoint) {
                this.columnPoint = columnPoint;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public void setDefaultFocus(int defaultFocus) {
                this.defaultFocus = defaultFocus;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public void setImage1(String image1) {
                this.image1 = image1;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setIsAd(int isAd) {
                this.isAd = isAd;
            }

            public void setL_actionType(String l_actionType) {
                this.l_actionType = l_actionType;
            }

            public void setL_actionUri(String l_actionUri) {
                this.l_actionUri = l_actionUri;
            }

            public void setL_contentType(String l_contentType) {
                this.l_contentType = l_contentType;
            }

            public void setL_focusId(String l_focusId) {
                this.l_focusId = l_focusId;
            }

            public void setL_focusParam(String l_focusParam) {
                this.l_focusParam = l_focusParam;
            }

            public void setL_id(String l_id) {
                this.l_id = l_id;
            }

            public void setL_uuid(String l_uuid) {
                this.l_uuid = l_uuid;
            }

            public void setLocation(int location) {
                this.location = location;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setRealExclusive(String realExclusive) {
                this.realExclusive = realExclusive;
            }

            public void setRecentMsg(String recentMsg) {
                this.recentMsg = recentMsg;
            }

            public void setRecommendedType(String recommendedType) {
                this.recommendedType = recommendedType;
            }

            public void setRowHeight(String rowHeight) {
                this.rowHeight = rowHeight;
            }

            public void setRowPoint(String rowPoint) {
                this.rowPoint = rowPoint;
            }

            public void setSortNum(String sortNum) {
                this.sortNum = sortNum;
            }

            public void setSpecialParam(String specialParam) {
                this.specialParam = specialParam;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public void setSubstanceid(String substanceid) {
                this.substanceid = substanceid;
            }

            public void setSubstancename(String substancename) {
                this.substancename = substancename;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Builds a readable dump of 31 of the 35 fields; location, productId, substanceid and
             * substancename are left out, so they never appear in logged output.
             */
            @Override
            public String toString() {
                // String values are wrapped in single quotes except l_focusParam and apkParam,
                // which are printed bare like the ints defaultFocus and isAd; a null field prints
                // as the word null.
                return "ProgramsBean{" +
                        "l_contentType='" + l_contentType + '\'' +
                        ", img='" + img + '\'' +
                        ", columnLength='" + columnLength + '\'' +
                        ", contentId='" + contentId + '\'' +
                        ", description='" + description + '\'' +
                        ", defaultFocus=" + defaultFocus +
                        ", title='" + title + '\'' +
                        ", l_actionUri='" + l_actionUri + '\'' +
                        ", specialParam='" + specialParam + '\'' +
                        ", recentMsg='" + recentMsg + '\'' +
                        ", l_uuid='" + l_uuid + '\'' +
                        ", rowPoint='" + rowPoint + '\'' +
                        ", subTitle='" + subTitle + '\'' +
                        ", l_focusParam=" + l_focusParam +
                        ", sortNum='" + sortNum + '\'' +
                        ", isAd=" + isAd +
                        ", contentType='" + contentType + '\'' +
                        ", rowHeight='" + rowHeight + '\'' +
                        ", apkParam=" + apkParam +
                        ", cellCode='" + cellCode + '\'' +
                        ", realExclusive='" + realExclusive + '\'' +
                        ", image1='" + image1 + '\'' +
                        ", l_actionType='" + l_actionType + '\'' +
                        ", columnPoint='" + columnPoint + '\'' +
                        ", cellType='" + cellType + '\'' +
                        ", recommendedType='" + recommendedType + '\'' +
                        ", grade='" + grade + '\'' +
                        ", appStoreParam='" + appStoreParam + '\'' +
                        ", alternateNumber='" + alternateNumber + '\'' +
                        ", l_id='" + l_id + '\'' +
                        ", l_focusId='" + l_focusId + '\'' +
                        '}';
            }
        }
    }
}
