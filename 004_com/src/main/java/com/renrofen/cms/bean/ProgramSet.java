/*
 * Holds one program record together with an error message and error code, and reads and writes
 * every value through plain getters and setters that do no checking or conversion. The outer
 * object carries the error pair and one nested DataBean, which keeps the record's attributes.
 * Nearly all of those attributes are strings; three are typed Object. No constructor sets
 * anything, so each field reads null until its setter runs, and setters store object references as
 * given.
 */
package com.renrofen.cms.bean;

/**
 * Has no helper that interprets errorCode, so its meaning is left to whoever reads it.
 */
public class ProgramSet {

    /**
     * The only payload slot: getData returns the same instance that was set, so any change made
     * through it shows in this object.
     */
    private DataBean data;
    private String errorMessage;
    /**
     * Text only, and independent of errorMessage and data; setting any of the three never clears
     * or changes the others.
     */
    private String errorCode;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Static, so it can be built without a ProgramSet, and one instance can sit in several holders
     * because setData keeps the reference.
     */
    public static class DataBean {

        /**
         * Each String attribute keeps exactly the text it was given. Numbers, dates and flags stay
         * unparsed, and null stays distinct from an empty string.
         */
        private String copyright;
        /**
         * Its accessors are getCFull and setCFull, so tools that map by accessor name may derive a
         * property name that differs from this field's name. Renaming either the field or the
         * accessors can therefore change how the value is mapped.
         */
        private String cFull;
        private String columnId;
        /**
         * The picture fields are independent of each other; setting one never fills or clears
         * another.
         */
        private String pic496x280;
        private String typeName;
        /**
         * Held as text, so ordering or date arithmetic needs parsing outside this class.
         */
        private String publishDate;
        private String pic228128;
        /**
         * Typed Object, so a value comes back with the same runtime type it was set with; check
         * that type before casting.
         */
        private Object description;
        private String coverList;
        private String episode;
        private String title;
        private String type;
        private String pic160x90;
        private String seriesIds;
        private String deleteFlag;
        private String vid;
        /**
         * Text like the rest, so a null or non-numeric duration is not caught here; parse it
         * before doing arithmetic.
         */
        private String duration;
        /**
         * Object-typed like description, so the same type check applies before use.
         */
        private Object subGenre;
        private String categoryMap;
        private String pic360204;
        /**
         * Stored apart from description; setting one leaves the other as it was.
         */
        private Object descShort;
        /**
         * Unrelated in code to isTrailer; neither setter touches the other, so the two can
         * disagree.
         */
        private String positiveTrailer;
        private String state;
        private String tag;
        private String videoCheckupTime;
        private String contentType;
        private String drm;
        private String pic640360;
        private String pic332187;
        private String subtypeId;
        private String url;
        /**
         * Despite the name, this is a string, and parsing it into seconds is left to the reader.
         */
        private String tryTimeSecond;
        private String cSourceId;
        private String offlineDate;
        private String pinyin;
        /**
         * headTime and tailTime are separate strings, and nothing here checks that one comes
         * before the other.
         */
        private String headTime;
        private String tailTime;
        private String cInjectId;
        private String subType;

        /**
         * A get-prefixed accessor for a String, so bean tools see a property named isTrailer, not
         * trailer.
         */
        public String getIsTrailer() {
            return isTrailer;
        }

        public void setIsTrailer(String isTrailer) {
            this.isTrailer = isTrailer;
        }

        /**
         * Declared below the accessors that use it, which Java allows for fields.
         */
        private String isTrailer;
        /**
         * Kept apart from vid, columnId and cSourceId; no setter copies one into another.
         */
        private String programId;

        public String getProgramId() {
            return programId;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }
        /**
         * Distinct from state and deleteFlag; all are free text, and nothing keeps them in step.
         */
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        /**
         * Like getCSourceId and getCInjectId, the letter after the leading c is capitalized in the
         * accessor name, which shapes any name derived from it.
         */
        public String getCFull() {
            return cFull;
        }

        public void setCFull(String cFull) {
            this.cFull = cFull;
        }

        public String getColumnId() {
            return columnId;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        public String getPic496x280() {
            return pic496x280;
        }

        public void setPic496x280(String pic496x280) {
            this.pic496x280 = pic496x280;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getPic228128() {
            return pic228128;
        }

        public void setPic228128(String pic228128) {
            this.pic228128 = pic228128;
        }

        public Object getDescription() {
            return description;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public String getCoverList() {
            return coverList;
        }

        public void setCoverList(String coverList) {
            this.coverList = coverList;
        }

        public String getEpisode() {
            return episode;
        }

        public void setEpisode(String episode) {
            this.episode = episode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPic160x90() {
            return pic160x90;
        }

        public void setPic160x90(String pic160x90) {
            this.pic160x90 = pic160x90;
        }

        public String getSeriesIds() {
            return seriesIds;
        }

        public void setSeriesIds(String seriesIds) {
            this.seriesIds = seriesIds;
        }

        public String getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(String deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public Object getSubGenre() {
            return subGenre;
        }

        public void setSubGenre(Object subGenre) {
            this.subGenre = subGenre;
        }

        public String getCategoryMap() {
            return categoryMap;
        }

        public void setCategoryMap(String categoryMap) {
            this.categoryMap = categoryMap;
        }

        public String getPic360204() {
            return pic360204;
        }

        public void setPic360204(String pic360204) {
            this.pic360204 = pic360204;
        }

        public Object getDescShort() {
            return descShort;
        }

        public void setDescShort(Object descShort) {
            this.descShort = descShort;
        }

        public String getPositiveTrailer() {
            return positiveTrailer;
        }

        public void setPositiveTrailer(String positiveTrailer) {
            this.positiveTrailer = positiveTrailer;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getVideoCheckupTime() {
            return videoCheckupTime;
        }

        public void setVideoCheckupTime(String videoCheckupTime) {
            this.videoCheckupTime = videoCheckupTime;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getDrm() {
            return drm;
        }

        public void setDrm(String drm) {
            this.drm = drm;
        }

        public String getPic640360() {
            return pic640360;
        }

        public void setPic640360(String pic640360) {
            this.pic640360 = pic640360;
        }

        public String getPic332187() {
            return pic332187;
        }

        public void setPic332187(String pic332187) {
            this.pic332187 = pic332187;
        }

        public String getSubtypeId() {
            return subtypeId;
        }

        public void setSubtypeId(String subtypeId) {
            this.subtypeId = subtypeId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTryTimeSecond() {
            return tryTimeSecond;
        }

        public void setTryTimeSecond(String tryTimeSecond) {
            this.tryTimeSecond = tryTimeSecond;
        }

        public String getCSourceId() {
            return cSourceId;
        }

        public void setCSourceId(String cSourceId) {
            this.cSourceId = cSourceId;
        }

        public String getOfflineDate() {
            return offlineDate;
        }

        public void setOfflineDate(String offlineDate) {
            this.offlineDate = offlineDate;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getHeadTime() {
            return headTime;
        }

        public void setHeadTime(String headTime) {
            this.headTime = headTime;
        }

        public String getTailTime() {
            return tailTime;
        }

        public void setTailTime(String tailTime) {
            this.tailTime = tailTime;
        }

        public String getCInjectId() {
            return cInjectId;
        }

        public void setCInjectId(String cInjectId) {
            this.cInjectId = cInjectId;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }
    }
}
