/*
 * Audio track bean that Gson-style annotations fill from JSON, where one field may arrive under
 * several key spellings, and that is passed between Android components through Parcelable. Several
 * parallel play-URL and cover-URL fields exist, and getValidUrl and getValidCover each return the
 * first non-empty one in a fixed priority, or "" when none is set. writeToParcel and
 * readFromParcel must handle the same fields, in the same order and with the same types. CREATOR
 * builds an empty Track and then fills it with readFromParcel. getAnnouncer never returns null.
 */
package com.ximalaya.tv.sdk.http.bean.album;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renrofen.gson.annotations.SerializedName;
import com.ximalaya.tv.sdk.http.bean.subscribe.Announcer;
import com.ximalaya.tv.sdk.http.bean.subscribe.PlayInfo;
import com.ximalaya.tv.sdk.http.bean.subscribe.SubordinatedAlbum;

import java.io.Serializable;

public class Track implements Parcelable, Serializable {

    /**
     * Filled from whichever of the three keys is present in the JSON. On output the value key
     * "authorized" is used. It travels through the parcel as a byte.
     */
    @SerializedName(alternate = {"is_authorized", "is_bought"}, value = "authorized")
    private boolean authorized;
    /**
     * Accepts both the snake_case and the camelCase spelling of the key.
     */
    @SerializedName(alternate = "categoryId", value = "category_id")
    private int categoryId;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("contain_video")
    private boolean isVideo;
    /**
     * Has no SerializedName annotation, so it is normally set through setSource. It is still
     * written to and read from the parcel.
     */
    private int source;
    @SerializedName(value = "subordinated_album", alternate = "album")
    private SubordinatedAlbum album;
    /**
     * The 64 m4a URL is the last choice in getValidUrl, checked after the 32, 64 and 24 m4a URLs.
     */
    @SerializedName(alternate = {"play_path_aac_v164", "playUrl64M4a"}, value = "play_url_64_m4a")
    private String playUrl64M4a;
    /**
     * First choice in getValidUrl. Four key spellings map onto it.
     */
    @SerializedName(alternate = {"play_path_32", "playPath32", "playUrl32"}, value = "play_url_32")
    private String playUrl32;
    @SerializedName(alternate = {"play_path_64", "playPath64"}, value = "play_url_64")
    private String playUrl64;
    @SerializedName("kind")
    private String kind;
    @SerializedName("is_paid")
    private boolean isPaid;

    @SerializedName(alternate = {"cover_small_path", "coverSmall", "coverUrlSmall"}, value = "cover_url_small")
    private String coverUrlSmall;
    /**
     * Has no annotation, so it binds only to a JSON key spelled like the field itself.
     */
    private int duration;
    /**
     * Long id, read from "id" or "trackId". TrackPage.getTrackIds joins these values.
     */
    @SerializedName(alternate = {"trackId"}, value = "id")
    private long dataId;
    @SerializedName(alternate = {"cover_large_path", "coverUrlLarge"}, value = "cover_url_large")
    private String coverUrlLarge;
    @SerializedName(alternate = {"cover_middle_path", "coverUrlMiddle"}, value = "cover_url_middle")
    private String coverUrlMiddle;
    /**
     * Has no annotation and may stay null after parsing. getAnnouncer hides that null from
     * callers.
     */
    private Announcer announcer;
    @SerializedName(alternate = {"title", "trackTitle"}, value = "track_title")
    private String trackTitle;
    @SerializedName("uid")
    private long uid;
    /**
     * Kept as a String, unlike the numeric counts, so callers must parse it themselves if they
     * need a number.
     */
    @SerializedName("favorite_count")
    private String favoriteCount;
    @SerializedName("track_intro")
    private String trackIntro;
    @SerializedName("is_trailer")
    private boolean isTrailer;
    /**
     * Despite its name, the primary key is "created_at". "updatedAt" is only an alternate, so the
     * field holds whichever timestamp the response sends.
     */
    @SerializedName(alternate = {"updatedAt"}, value = "created_at")
    private long updatedAt;
    @SerializedName(alternate = {"playCount"}, value = "play_count")
    private long playCount;
    @SerializedName("track_rich_intro")
    private String trackRichIntro;
    /**
     * Two setters write this field: one skips zero and the other stores any value.
     */
    @SerializedName(alternate = {"downloadSize"}, value = "download_size")
    private long downloadSize;
    @SerializedName("track_tags")
    private String trackTags;
    @SerializedName("has_sample")
    private boolean hasSample;
    @SerializedName("sample_duration")
    private int sampleDuration;
    @SerializedName("is_free")
    private boolean isFree;
    @SerializedName("order_num")
    private int orderNum;
    @SerializedName("play_info")
    private PlayInfo playInfo;
    @SerializedName("play_size_amr")
    private int playSizeAmr;
    @SerializedName("play_size_32")
    private int playSize32;
    @SerializedName("play_size_24_m4a")
    private int playSize24M4a;
    @SerializedName("play_size_64_m4a")
    private int playSize64M4a;
    @SerializedName("play_size_64")
    private int playSize64;
    @SerializedName("can_download")
    private boolean canDownload;
    @SerializedName("download_count")
    private int downloadCount;
    /**
     * A boolean flag rather than a URL string. getValidUrl does not consult it.
     */
    @SerializedName("play_url_amr")
    private boolean playUrlAmr;
    @SerializedName("vip_first_status")
    private int vipFirstStatus;
    /**
     * Has no getter or setter. It is reached only through getValidUrl, as the third choice, and
     * through the parcel.
     */
    @SerializedName("play_url_24_m4a")
    private String playUrl24M4a;

    public void setAlbum(SubordinatedAlbum album) {
        this.album = album;
    }

    public void setPlayUrl64M4a(String playUrl64M4a) {
        this.playUrl64M4a = playUrl64M4a;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    /**
     * Priority is 32, 64, 24 m4a, then 64 m4a. TextUtils.isEmpty treats null and "" alike. For
     * example, with playUrl32 null, playUrl64 "" and playUrl24M4a "u", the result is "u". Returns
     * "" instead of null when every URL field is empty.
     */
    public String getValidUrl() {
        if (!TextUtils.isEmpty(playUrl32)) {
            return playUrl32;
        }
        if (!TextUtils.isEmpty(playUrl64)) {
            return playUrl64;
        }
        if (!TextUtils.isEmpty(playUrl24M4a)) {
            return playUrl24M4a;
        }
        if (!TextUtils.isEmpty(playUrl64M4a)) {
            return playUrl64M4a;
        }
        return "";
    }

    public String getKind() {
        return kind;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    /**
     * Picks the largest cover available: large, then middle, then small. Returns "" instead of
     * null when all three are empty.
     */
    public String getValidCover() {
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        }
        if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        }
        if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;
        }
        return "";
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public int getPlaySize64() {
        return playSize64;
    }

    public void setPlaySize64(int playSize64) {
        this.playSize64 = playSize64;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public Announcer getAnnouncer() {
        // When no announcer is stored, this returns a new empty Announcer on each call. Changes
        // made to that object are not kept on this track.
        return announcer == null ? new Announcer() : announcer;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    // A zero size never overwrites a known one
    public void setDownloadSize(long downloadSize) {
        if (downloadSize != 0) {
            this.downloadSize = downloadSize;
        }
    }

    /**
     * Unlike setDownloadSize, this stores zero as well, so it can reset a size that is already
     * known.
     */
    public void setDownloadSizeForDownload(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public boolean isHasSample() {
        return hasSample;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public int getPlaySizeAmr() {
        return playSizeAmr;
    }

    public void setPlaySizeAmr(int playSizeAmr) {
        this.playSizeAmr = playSizeAmr;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public void setTrailer(boolean trailer) {
        isTrailer = trailer;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getPlaySize32() {
        return playSize32;
    }

    public void setPlaySize32(int playSize32) {
        this.playSize32 = playSize32;
    }

    public int getPlaySize64M4a() {
        return playSize64M4a;
    }

    public void setPlaySize64M4a(int playSize64M4a) {
        this.playSize64M4a = playSize64M4a;
    }

    public void setHasSample(boolean hasSample) {
        this.hasSample = hasSample;
    }

    public int getSampleDuration() {
        return sampleDuration;
    }

    public void setSampleDuration(int sampleDuration) {
        this.sampleDuration = sampleDuration;
    }

    public void setTrackRichIntro(String trackRichIntro) {
        this.trackRichIntro = trackRichIntro;
    }

    public String getTrackRichIntro() {
        return trackRichIntro;
    }

    public void setTrackTags(String trackTags) {
        this.trackTags = trackTags;
    }

    public String getTrackTags() {
        return trackTags;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    //获取标题
    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public boolean isPlayUrlAmr() {
        return playUrlAmr;
    }

    public void setPlayUrlAmr(boolean playUrlAmr) {
        this.playUrlAmr = playUrlAmr;
    }

    public int getPlaySize24M4a() {
        return playSize24M4a;
    }

    public void setPlaySize24M4a(int playSize24M4a) {
        this.playSize24M4a = playSize24M4a;
    }

    /**
     * Needed by the Parcelable contract. It uses the no-argument constructor and then reads the
     * fields in writeToParcel order.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            Track dataBean = new Track();
            dataBean.readFromParcel(in);
            return dataBean;
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * Returns the same shared CREATOR instance.
     */
    public static Parcelable.Creator<Track> getCREATOR() {
        return CREATOR;
    }

    public boolean isCanDownload() {
        return this.canDownload;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    // Field order must match readFromParcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel has no field names, only positions, so this sequence is the format.
        // Reordering or inserting a line here without the same change in readFromParcel shifts
        // every later value.
        dest.writeLong(dataId);
        dest.writeString(trackTitle);
        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
        // writeParcelable also records a null, so a missing announcer, album or playInfo comes
        // back as null.
        dest.writeParcelable(announcer, flags);
        dest.writeInt(duration);
        dest.writeLong(playCount);
        dest.writeString(playUrl32);
        dest.writeString(playUrl64);
        dest.writeString(playUrl64M4a);
        dest.writeLong(downloadSize);
        dest.writeInt(source);
        dest.writeLong(updatedAt);
        dest.writeParcelable(album, flags);
        // Booleans go in as a single byte, 1 or 0, because readFromParcel turns them back with "!=
        // 0".
        dest.writeByte(authorized ? (byte) 1 : (byte) 0);
        dest.writeLong(uid);
        dest.writeInt(categoryId);
        dest.writeParcelable(playInfo, flags);
        dest.writeInt(commentCount);
        dest.writeByte(isTrailer ? (byte) 1 : (byte) 0);
        dest.writeString(trackIntro);
        dest.writeString(favoriteCount);
        dest.writeByte(isPaid ? (byte) 1 : (byte) 0);
        dest.writeString(kind);
        dest.writeString(trackRichIntro);
        dest.writeString(trackTags);
        dest.writeByte(hasSample ? (byte) 1 : (byte) 0);
        dest.writeInt(sampleDuration);
        dest.writeByte(isFree ? (byte) 1 : (byte) 0);
        dest.writeInt(orderNum);
        dest.writeInt(playSizeAmr);
        dest.writeInt(playSize32);
        dest.writeInt(playSize24M4a);
        dest.writeInt(playSize64M4a);
        dest.writeInt(playSize64);
        dest.writeByte(canDownload ? (byte) 1 : (byte) 0);
        dest.writeInt(downloadCount);
        dest.writeByte(playUrlAmr ? (byte) 1 : (byte) 0);
        dest.writeInt(vipFirstStatus);
        dest.writeString(playUrl24M4a);
        // isVideo is the last value. New fields are safest appended here and at the same spot at
        // the end of readFromParcel.
        dest.writeByte(isVideo ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites every field from the parcel's current position, in the exact order writeToParcel
     * wrote them. A type or order mismatch misreads all the fields that follow.
     */
    public void readFromParcel(Parcel in) {
        dataId = in.readLong();
        trackTitle = in.readString();
        coverUrlSmall = in.readString();
        coverUrlMiddle = in.readString();
        coverUrlLarge = in.readString();
        // Each nested Parcelable is read with its own class's loader so its creator can be
        // resolved.
        announcer = in.readParcelable(Announcer.class.getClassLoader());
        duration = in.readInt();
        playCount = in.readLong();
        playUrl32 = in.readString();
        playUrl64 = in.readString();
        playUrl64M4a = in.readString();
        downloadSize = in.readLong();
        source = in.readInt();
        updatedAt = in.readLong();
        album = in.readParcelable(SubordinatedAlbum.class.getClassLoader());
        // Any non-zero byte reads as true.
        authorized = in.readByte() != 0;
        uid = in.readLong();
        categoryId = in.readInt();
        playInfo = in.readParcelable(PlayInfo.class.getClassLoader());
        commentCount = in.readInt();
        isTrailer = in.readByte() != 0;
        trackIntro = in.readString();
        favoriteCount = in.readString();
        isPaid = in.readByte() != 0;
        kind = in.readString();
        trackRichIntro = in.readString();
        trackTags = in.readString();
        hasSample = in.readByte() != 0;
        sampleDuration = in.readInt();
        isFree = in.readByte() != 0;
        orderNum = in.readInt();
        playSizeAmr = in.readInt();
        playSize32 = in.readInt();
        playSize24M4a = in.readInt();
        playSize64M4a = in.readInt();
        playSize64 = in.readInt();
        canDownload = in.readByte() != 0;
        downloadCount = in.readInt();
        playUrlAmr = in.readByte() != 0;
        vipFirstStatus = in.readInt();
        playUrl24M4a = in.readString();
        isVideo = in.readByte() != 0;
    }

    public int getVipFirstStatus() {
        return vipFirstStatus;
    }

    public void setVipFirstStatus(int vipFirstStatus) {
        this.vipFirstStatus = vipFirstStatus;
    }

    public boolean isTrailer() {
        return isTrailer;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;

    }
}
