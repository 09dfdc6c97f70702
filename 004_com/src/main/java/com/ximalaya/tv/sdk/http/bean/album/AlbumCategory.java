/*
 * Describes one category tab, with a name, a type code and optional image URLs, and passes it
 * between components as a Parcelable. The public constructor sets only the name and type, and the
 * other fields arrive through setters. The Parcel constructor reads the seven fields in the same
 * order that writeToParcel writes them. isImageTab decides whether the tab has a full set of
 * images.
 */
package com.ximalaya.tv.sdk.http.bean.album;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AlbumCategory implements Parcelable {

    public static final int TYPE_ME = 1;
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_NORMAL = 2;

    private String id;

    private String categoryName;

    /**
     * An int flag rather than a boolean, stored and returned as the number given.
     */
    private int hasSubcategory;

    private String imgUrl;

    private String selectedImgUrl;

    private String currentImgUrl;

    /**
     * The initial TYPE_RECOMMEND never survives construction, since both constructors assign
     * categoryType.
     */
    private int categoryType = TYPE_RECOMMEND;

    public AlbumCategory(String categoryName, int categoryType) {
        this.categoryName = categoryName;
        this.categoryType = categoryType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public String getCurrentImgUrl() {
        return currentImgUrl;
    }

    public int getHasSubcategory() {
        return hasSubcategory;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSelectedImgUrl() {
        return selectedImgUrl;
    }

    /**
     * True only when all three URLs are non-empty, with null counting as empty; a single null or
     * empty URL makes it false.
     */
    public boolean isImageTab(){
        return !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(selectedImgUrl) && !TextUtils.isEmpty(currentImgUrl);
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setCurrentImgUrl(String currentImgUrl) {
        this.currentImgUrl = currentImgUrl;
    }

    public void setHasSubcategory(int hasSubcategory) {
        this.hasSubcategory = hasSubcategory;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSelectedImgUrl(String selectedImgUrl) {
        this.selectedImgUrl = selectedImgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here is the contract with the Parcel constructor: id, name, subcategory flag,
        // the three image URLs, then the type.
        parcel.writeString(id);
        parcel.writeString(categoryName);
        parcel.writeInt(hasSubcategory);
        parcel.writeString(imgUrl);
        parcel.writeString(selectedImgUrl);
        parcel.writeString(currentImgUrl);
        parcel.writeInt(categoryType);
    }

    /**
     * Reads the values in writeToParcel's order; reordering either method alone would put URLs
     * into the wrong fields.
     */
    protected AlbumCategory(Parcel in) {
        id = in.readString();
        categoryName = in.readString();
        hasSubcategory = in.readInt();
        imgUrl = in.readString();
        selectedImgUrl = in.readString();
        currentImgUrl = in.readString();
        categoryType = in.readInt();
    }

    public static final Creator<AlbumCategory> CREATOR = new Creator<AlbumCategory>() {
        @Override
        public AlbumCategory createFromParcel(Parcel in) {
            return new AlbumCategory(in);
        }

        @Override
        public AlbumCategory[] newArray(int size) {
            return new AlbumCategory[size];
        }
    };
}
