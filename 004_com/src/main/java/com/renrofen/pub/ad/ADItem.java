/*
 * Holds one ad entry (URLs, type, local and failure flags, play time, file name, identifiers and
 * event fields) and lets it travel between Android components as a Parcel. writeToParcel flattens
 * the fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR rebuilds instances through that constructor. toString prints every field except
 * RequestUrl.
 */
package com.renrofen.pub.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class ADItem implements Parcelable {
    public String AdUrl;
    public String RequestUrl;
    public String AdType;
    public boolean isLocal;
    public int PlayTime;
    /**
     * Neither public constructor sets this, so it stays false until it is assigned directly or
     * restored from a Parcel.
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
     * Only AdType is set; every other field keeps its default of null, false or 0.
     */
    public ADItem(String AdType) {
        this.AdType = AdType;
    }

    @Override
    public String toString() {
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
     * Parameter order differs from field order: FileName comes third, after RequestUrl, so
     * positional callers must follow this signature.
     */
    public ADItem(String AdUrl, String RequestUrl, String FileName, String AdType, boolean isLocal, int PlayTime, String mid, String aid, String id, String eventType, String eventContent, String position) {
        this.AdUrl = AdUrl;
        this.FileName = FileName;
        this.RequestUrl = RequestUrl;
        this.AdType = AdType;
        this.isLocal = isLocal;
        this.PlayTime = PlayTime;
        this.mid = mid;
        this.aid = aid;
        this.id = id;
        this.eventType = eventType;
        this.eventContent = eventContent;
        this.position = position;
    }

    /**
     * Each read must match the write at the same position in writeToParcel; swapping two strings
     * would silently assign values to the wrong fields. Booleans arrive as bytes, and any nonzero
     * byte means true.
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
        return 0;
    }

    /**
     * Writes 13 values; adding a field means adding it here and in the Parcel constructor at the
     * same position.
     */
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
