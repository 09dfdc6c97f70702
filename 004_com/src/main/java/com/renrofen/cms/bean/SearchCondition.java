/*
 * Collects search filters and paging as strings and carries them between Android components as a
 * Parcelable. Instances come from the static Builder() factory, since the no-argument constructor
 * is private, and most setters return the same object so calls can be chained. Every string field
 * starts as an empty string except page "0", rows "40", orderby SEARCH_ORDER_BY_NEWEST and
 * mStatsField, which starts null. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.renrofen.cms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

public class SearchCondition implements Parcelable {

    private SearchCondition() {
    }

    /**
     * Allowed values for orderby; they are stored as strings, not numbers, so compare them with
     * equals.
     */
    public static final String SEARCH_ORDER_BY_NEWEST = "1";
    public static final String SEARCH_ORDER_BY_HOT_PLAY = "2";

    /**
     * Named like a type but simply returns a new instance with all defaults; nothing is shared
     * between calls, so each search gets its own object.
     */
    public static SearchCondition Builder() {
        return new SearchCondition();
    }

    public String getStatsField() {
        return mStatsField;
    }

    /**
     * Chainable; mStatsField stays null until this is called, unlike the string fields that start
     * empty.
     */
    @NotNull
    public SearchCondition setStatsField(@NotNull String statsType) {
        mStatsField = statsType;
        return this;
    }

    private String mStatsField;

    public String getWordId() {
        return mWordId;
    }

    @NotNull
    public SearchCondition setWordId(@NotNull String wordId) {
        this.mWordId = wordId;
        return this;
    }

    private String mWordId = "";
    public String categoryId = "";
    public String firstCategoryId = "";
    /**
     * 节目类型
     */
    public String contentType = "";
    /**
     * 专辑二级分类
     */
    public String videoType = "";
    /**
     * 视频标签
     */
    public String videoClass = "";
    /**
     * 地区
     */
    public String area = "";
    /**
     * 年份
     */
    public String year = "";
    /**
     * 关键字
     */
    public String keyword = "";
    /**
     * 翻页号
     */
    public String page = "0";
    /**
     * 每页显示
     */
    public String rows = "40";
    public String keywordType = "";
    /**
     * 排序类别
     */
    public String orderby = SEARCH_ORDER_BY_NEWEST;
    public String vipFlag = "";
    /**
     * 内容分类
     */
    public String classTypes = "";
    /**
     * 排序字段
     */
    public String sortName = "";
    public String sortType = "";
    public String isLight = "";
    /**
     * 人员搜索id
     */
    public String person = "";

    public String getPerson() {
        return person;
    }

    public SearchCondition setPerson(String person) {
        this.person = person;
        return this;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Setters store the value as given, including null, with no trimming or validation; a null
     * stored here also goes into the parcel as null.
     */
    public SearchCondition setCategoryId(String categoryId) {
        this. categoryId = categoryId;
        return this;
    }

    public String getFirstCategoryId() {
        return firstCategoryId;
    }

    /**
     * Takes a parameter named categoryId but writes firstCategoryId; the categoryId field itself
     * is untouched.
     */
    public SearchCondition setFirstCategoryId(String categoryId) {
        this. firstCategoryId = categoryId;
        return this;
    }
    public String getContentType() {
        return contentType;
    }

    public SearchCondition setContentType(String contentType) {
        this. contentType = contentType;
        return this;
    }

    public String getVideoType() {
        return videoType;
    }

    public SearchCondition setVideoType(String videoType) {
        this. videoType = videoType;
        return this;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public SearchCondition setVideoClass(String videoClass) {
        this. videoClass = videoClass;
        return this;
    }

    public String getArea() {
        return area;
    }

    public SearchCondition setArea(String area) {
        this. area = area;
        return this;
    }

    public String getYear() {
        return year;
    }

    public SearchCondition setYear(String year) {
        this. year = year;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchCondition setKeyword(String keyword) {
        this. keyword = keyword;
        return this;
    }

    public String getPage() {
        return page;
    }

    public SearchCondition setPage(String page) {
        this. page = page;
        return this;
    }

    public String getRows() {
        return rows;
    }

    public SearchCondition setRows(String rows) {
        this. rows = rows;
        return this;
    }

    public String getKeywordType() {
        return keywordType;
    }

    public SearchCondition setKeywordType(String keywordType) {
        this. keywordType = keywordType;
        return this;
    }

    public String getOrderby() {
        return orderby;
    }

    public SearchCondition setOrderby(String orderby) {
        this. orderby = orderby;
        return this;
    }

    public String getVipFlag() {
        return vipFlag;
    }


    /**
     * Unlike most setters this returns void, so it cannot sit in the middle of a chain;
     * setSortName and setSortType below behave the same way.
     */
    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getClassTypes() {
        return classTypes;
    }

    public SearchCondition setClassTypes(String classTypes) {
        this. classTypes = classTypes;
        return this;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getIsLight() {
        return isLight;
    }

    public SearchCondition setIsLight(String isLight) {
        this.isLight = isLight;
        return this;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen strings in a fixed order; the Parcel constructor reads them back by position
     * only, so inserting, removing or reordering a write here without the same change there shifts
     * every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.contentType);
        dest.writeString(this.videoType);
        dest.writeString(this. videoClass);
        dest.writeString(this. area);
        dest.writeString(this. year);
        dest.writeString(this. keyword);
        dest.writeString(this. page);
        dest.writeString(this. rows);
        dest.writeString(this. keywordType);
        dest.writeString(this. orderby);
        dest.writeString(this. firstCategoryId);
        dest.writeString(this. classTypes);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Field initializers run before this body, so
     * any field not read here keeps its default, such as mWordId "" and mStatsField null; strings
     * that were null when written come back null.
     */
    protected SearchCondition(Parcel in) {
        this. categoryId = in.readString();
        this. contentType = in.readString();
        this. videoType = in.readString();
        this. videoClass = in.readString();
        this. area = in.readString();
        this. year = in.readString();
        this. keyword = in.readString();
        this. page = in.readString();
        this. rows = in.readString();
        this. keywordType = in.readString();
        this. orderby = in.readString();
        this. firstCategoryId = in.readString();
        this. classTypes = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
        @Override
        public SearchCondition createFromParcel(Parcel source) {
            return new SearchCondition(source);
        }

        @Override
        public SearchCondition[] newArray(int size) {
            return new SearchCondition[size];
        }
    };
}
