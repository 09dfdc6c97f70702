/*
 * Holds one ad material: its display URL, source URL, cached file name, type, play time in seconds
 * and event data, and carries it between components as a Parcelable. ADParser fills it through the
 * long constructor, and AD reads AdType, PlayTime, eventType and eventContent while playing.
 */
package com.renrofen.libs.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

public class ADItem implements Parcelable {

    public String AdUrl;

    public String RequestUrl;

    /**
     * Sets only AdType; every other field keeps its default.
     */
    public ADItem(String type) {
        AdType = type;
    }

    /**
     * AD compares this with "video" to choose between updateTime and its own timer; it is a
     * separate field from adType below.
     */
    public String AdType;

    /**
     * ADParser sets this to true when it finds the file in the ad cache, and AdUrl then holds the
     * local path.
     */
    public boolean isLocal;

    public int PlayTime;//广告秒数
    public boolean isFailed = false;

    public void setClick(List<String> click) {
        this.click = click;
    }

    public String FileName;

    public String mid;//模板id
    public String aid;//当前模板次数
    public String id;
    public String name;

    public String eventType;
    public String eventContent;
    public List<String> click;

    public String position;

    /**
     * Filled from the ad_type parameter of the long constructor, or from the "ad_type" key when
     * deserialized by name.
     */
    @SerializedName("ad_type")
    public String adType;

    @Override
    public String toString() {
        return "ADItem{" +
                "AdUrl='" + AdUrl + '\'' +
                ", RequestUrl='" + RequestUrl + '\'' +
                ", AdType='" + AdType + '\'' +
                ", isLocal=" + isLocal +
                ", PlayTime=" + PlayTime +
                ", isFailed=" + isFailed +
                ", FileName='" + FileName + '\'' +
                ", mid='" + mid + '\'' +
                ", aid='" + aid + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventContent='" + eventContent + '\'' +
                ", position='" + position + '\'' +
                ", click=" + click +
                ", adType='" + adType + '\'' +
                '}';
    }

    public String eventTip;//	跳转uri时前端提示

    /**
     * The adType and ad_type parameters go to two different fields, AdType and adType; click is
     * set separately through setClick.
     */
    public ADItem(String adUrl, String requestUrl, String fileName, String adType,
                  boolean isLocal, int playTime, String mid, String aid, String id,
                  String eventType, String eventContent, String position, String name, String ad_type, String eventTip) {
        AdUrl = adUrl;
        FileName = fileName;
        RequestUrl = requestUrl;
        AdType = adType;
        this.isLocal = isLocal;
        this.PlayTime = playTime;
        this.mid = mid;
        this.aid = aid;
        this.name = name;
        this.id = id;
        this.eventType = eventType;
        this.eventContent = eventContent;
        this.position = position;
        this.adType = ad_type;
        this.eventTip = eventTip;
    }

    /**
     * Reads in exactly the order that writeToParcel writes. Each boolean travels as one byte, with
     * nonzero meaning true. A change to either method must be mirrored in the other.
     */
    protected ADItem(Parcel in) {
        AdUrl = in.readString();
        RequestUrl = in.readString();
        AdType = in.readString();
        isLocal = in.readByte() != 0;
        PlayTime = in.readInt();
        isFailed = in.readByte() != 0;
        FileName = in.readString();
        mid = in.readString();
        aid = in.readString();
        id = in.readString();
        eventType = in.readString();
        eventContent = in.readString();
        position = in.readString();
    }

    public static final Creator<ADItem> CREATOR = new Creator<ADItem>() {
        @Override
        public ADItem createFromParcel(Parcel in) {
            return new ADItem(in);
        }

        @Override
        public ADItem[] newArray(int size) {
            return new ADItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AdUrl);
        dest.writeString(RequestUrl);
        dest.writeString(AdType);
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeInt(PlayTime);
        dest.writeByte((byte) (isFailed ? 1 : 0));
        dest.writeString(FileName);
        dest.writeString(mid);
        dest.writeString(aid);
        dest.writeString(id);
        dest.writeString(eventType);
        dest.writeString(eventContent);
        dest.writeString(position);
    }
}
