/*
 * Mutable set of string parameters for a content search or filter query, with each field starting
 * at a default: empty strings, page 0, 40 rows and order-by 1. Instances come from the static
 * Builder() and are filled through setters, most of which return this so that calls can be
 * chained. The object is Parcelable, but writeToParcel and the Parcel constructor carry only some
 * of the fields, in a matching fixed order. The sort, vipFlag and isLight fields are not carried.
 */
package com.renrofen.plugin.cms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 参数
 */
public class SearchCondition implements Parcelable {

    //排序键值 -- 最新
    public static final String SEARCH_ORDER_BY_NEWEST = "1";

    //排序健值 -- 点播量
    public static final String SEARCH_ORDER_BY_HOT_PLAY = "2";

    //栏目
    public String categoryId = "";

    //一级栏目
    public String firstCategoryId = "";

    //节目类型
    public String contentType = "";

    //视频场景
    public String videoType = "";

    //所属板块
    public String videoClass = "";

    //地区
    public String area = "";

    //年份
    public String year = "";

    //运营商标签名
    public String keyword = "";

    //请求页码
    public String page = "0";

    //每页条目数量
    public String rows = "40";

    public String keywordType = "";

    //排序键值  1-最新，2-热播
    public String orderby = "1";

    public String classTypes = "";

    //排序 分级、等级
    public String sortName = "";
    /**
     * Set only through setSortType; like sortName, it is not written to the Parcel.
     */
    public String sortType = "";

    /**
     * vipFlag and isLight, like the sort fields, are left out of writeToParcel, so a copy rebuilt
     * from a Parcel has them as empty strings.
     */
    public String vipFlag = "";//是否为VIP内容
    public String isLight = "";// 亮度

    /**
     * Private, so instances come only from Builder() or the Parcel CREATOR, and both start from
     * the field defaults.
     */
    private SearchCondition() {
    }

    /**
     * Field initializers run before this body, so fields not read here keep their defaults; the
     * read order, with firstCategoryId after orderby, must mirror writeToParcel exactly.
     */
    protected SearchCondition(Parcel in) {
        categoryId = in.readString();
        contentType = in.readString();
        videoType = in.readString();
        videoClass = in.readString();
        area = in.readString();
        year = in.readString();
        keyword = in.readString();
        page = in.readString();
        rows = in.readString();
        keywordType = in.readString();
        orderby = in.readString();
        firstCategoryId = in.readString();
        classTypes = in.readString();
    }

    public  String getIsLight() {
        return isLight;
    }

    /**
     * Returns this for chaining, unlike the void setters for sortName, sortType and vipFlag.
     */
    public  SearchCondition setIsLight(String light) {

        this.isLight = light;
        return this;
    }

    public String getSortName() {
        return sortName;
    }

    /**
     * Returns void, so it cannot be used in a setter chain.
     */
    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public SearchCondition setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    /**
     * Sets firstCategoryId despite the parameter name; categoryId is left unchanged.
     */
    public SearchCondition setFirstCategoryId(String categoryId) {
        firstCategoryId = categoryId;
        return this;
    }

    public String getFirstCategoryId() {
        return firstCategoryId;
    }

    public String getContentType() {
        return contentType;
    }

    public SearchCondition setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getVideoType() {
        return videoType;
    }

    public SearchCondition setVideoType(String videoType) {
        this.videoType = videoType;
        return this;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public SearchCondition setVideoClass(String videoClass) {
        this.videoClass = videoClass;
        return this;
    }

    public String getArea() {
        return area;
    }

    public SearchCondition setArea(String area) {
        this.area = area;
        return this;
    }

    public String getYear() {
        return year;
    }

    public SearchCondition setYear(String year) {
        this.year = year;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchCondition setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getPage() {
        return page;
    }

    /**
     * No numeric check is made; any string, including null, is stored as given.
     */
    public SearchCondition setPage(String page) {
        this.page = page;
        return this;
    }

    public String getRows() {
        return rows;
    }

    public SearchCondition setRows(String rows) {
        this.rows = rows;
        return this;
    }

    public String getKeywordType() {
        return keywordType;
    }

    public SearchCondition setKeywordType(String keywordType) {
        this.keywordType = keywordType;
        return this;
    }

    public String getOrderby() {
        return orderby;
    }

    public SearchCondition setOrderby(String orderby) {
        this.orderby = orderby;
        return this;
    }

    public SearchCondition setClassTypes(String classTypes) {
        this.classTypes = classTypes;
        return this;
    }

    public String getClassTypes() {
        return classTypes;
    }

    /**
     * Example: Builder().setCategoryId(id).setPage("2") yields page 2, with rows 40 and orderby 1
     * left at their defaults.
     */
    public static SearchCondition Builder() {
        return new SearchCondition();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Thirteen fields are written in this order; any field not listed falls back to its
        // default when the object is rebuilt.
        dest.writeString(this.categoryId);
        dest.writeString(this.contentType);
        dest.writeString(this.videoType);
        dest.writeString(this.videoClass);
        dest.writeString(this.area);
        dest.writeString(this.year);
        dest.writeString(this.keyword);
        dest.writeString(this.page);
        dest.writeString(this.rows);
        dest.writeString(this.keywordType);
        dest.writeString(this.orderby);
        dest.writeString(this.firstCategoryId);
        dest.writeString(this.classTypes);
    }

    /**
     * Used by Parcelable readers to rebuild instances through the protected Parcel constructor.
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
