/*
 * Holds the data for one ad entry and lets it cross Android component boundaries as a Parcelable.
 * Objects are built either with every field or with just a type. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel is read back by position
 * rather than by name.
 */
package com.renrofen.plugin.publib.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class ADItem implements Parcelable {
    public String AdUrl;
    public String RequestUrl;
    public String AdType;
    public boolean isLocal;
    public int PlayTime;
    /**
     * Neither constructor sets this flag, so it stays false unless changed later; it is still
     * written to and read from the Parcel.
     */
    public boolean isFailed = false;
    public String FileName;
    public String mid;
    public String aid;
    public String id;
    public String eventType;
    public String eventContent;
    public String position;

    /**
     * Note the argument order: name goes to FileName and r_url to RequestUrl, even though they sit
     * apart in the field list.
     */
    public ADItem(String url, String r_url,String name, String type, boolean isLocal, int PlayTime,String mid_id,String aid_id,String id,String event_type,String event_content,String position) {
        this.AdUrl = url;
        FileName =name;
        RequestUrl = r_url;
        AdType = type;
        this.isLocal = isLocal;
        this.PlayTime = PlayTime;
        this.mid=mid_id;
        this.aid=aid_id;
        this.id = id;
        this.eventType = event_type;
        this.eventContent  = event_content;
        this.position = position;
    }

    /**
     * Only AdType is set; other strings stay null, PlayTime is 0 and isLocal is false.
     */
    public ADItem(String type) {
        this.AdType = type;
    }

    @Override
    public String toString() {
        // RequestUrl is left out of this text, although every other field appears.
        return "ADItem{" +
                "AdUrl='" + AdUrl + '\'' +
                ", AdType='" + AdType + '\'' +
                ", isLocal=" + isLocal +
                ", PlayTime=" + PlayTime +
                ", isFailed=" + isFailed +
                ", FileName='" + FileName + '\'' +
                ", mid='" + mid + '\'' +
                ", aid='" + aid + '\'' +
                ", id='" + id + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventContent='" + eventContent + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

    /**
     * Must mirror writeToParcel field for field; reading out of order would shift every later
     * value.
     */
    protected ADItem(Parcel in) {
        AdUrl = in.readString();
        RequestUrl = in.readString();
        AdType = in.readString();
        // A boolean comes back as a byte, where any nonzero byte means true.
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

    /**
     * Android looks up this public static field to rebuild ADItem objects from a Parcel.
     */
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
        // 0 means the written contents hold no file descriptors.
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
