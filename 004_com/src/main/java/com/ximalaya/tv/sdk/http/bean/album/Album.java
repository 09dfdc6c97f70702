/*
 * Holds one album as decoded from JSON through the SerializedName keys on its fields, and carries
 * it between Android components by writing every field except playId into a Parcel and reading
 * them back in the same order. The CREATOR builds an empty instance and fills it with
 * readFromParcel, so writeToParcel and readFromParcel must change together, field by field and
 * type by type. Besides the plain accessors, three cover getters each pick the first non-empty
 * image URL, in differing orders, and getPriceTypeInfo exposes only the first price detail.
 */
package com.ximalaya.tv.sdk.http.bean.album;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renrofen.gson.annotations.SerializedName;
import com.ximalaya.tv.sdk.http.bean.subscribe.Announcer;
import com.ximalaya.tv.sdk.http.bean.subscribe.ImageType;
import com.ximalaya.tv.sdk.http.bean.subscribe.LastUpTrack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑
 */
public class Album implements Parcelable, Serializable, ImageType {

    @SerializedName("album_intro")
    private String albumIntro;  // 简介

    @SerializedName("album_rich_intro")
    private String albumRichIntro;  // 富文本简介

    @SerializedName("album_tags")
    private String albumTags;

    /**
     * Accepts either album_title or title when decoding; the alternate name is only read, and
     * encoding writes album_title.
     */
    @SerializedName(value = "album_title", alternate = {"title"})
    private String albumTitle;  // 标题

    @SerializedName("announcer")
    private Announcer announcer; // 主播信息

    @SerializedName("buy_notes")
    private String buyNotes;    // 购买须知

    /**
     * Held as text rather than a boolean, like isFinished and tracksNaturalOrdered, so callers
     * must interpret the string themselves.
     */
    @SerializedName("can_download")
    private String canDownload; // 是否可以下载

    @SerializedName("category_id")
    private int categoryId; // 类别ID

    @SerializedName("composed_price_type")
    private String composedPriceType;   // 价格类型

    /**
     * The four cover sizes are stored separately; getMiddleCover, getValidCover and
     * getValidCoverUrl choose among them.
     */
    @SerializedName("cover_url")
    private String  coverUrl;   // 封面图片

    @SerializedName("cover_url_large")
    private String coverUrlLarge;

    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;

    @SerializedName("cover_url_small")
    private String coverUrlSmall;

    @SerializedName("detail_banner_url")
    private String detailBannerUrl;

    @SerializedName("estimated_track_count")
    private String estimatedTrackCount;

    @SerializedName("expected_revenue")
    private String expectedRevenue;

    /**
     * Favorite, share and subscribe counts are strings while playCount is a long, so they cannot
     * be compared or summed without parsing first.
     */
    @SerializedName("favorite_count")
    private String favoriteCount;   // 收藏数

    @SerializedName("free_track_count")
    private long freeTrackCount;

    @SerializedName("free_track_ids")
    private String freeTrackIds;

    /**
     * Accepts id or albumId when decoding; if neither key is present the field keeps its default
     * of 0.
     */
    @SerializedName(value = "id", alternate = {"albumId"})
    private long    id;   // ID

    @SerializedName("include_track_count")
    private long includeTrackCount;

    @SerializedName("is_finished")
    private String isFinished;

    /**
     * Filled from is_paid; albumPaid further down is a separate flag that no code here keeps in
     * step with this one.
     */
    @SerializedName("is_paid")
    private boolean isPaid; // 是否是付费的专辑

    @SerializedName("is_vipfree")
    private boolean isVipFree;

    @SerializedName("is_vip_exclusive")
    private boolean isVipExclusive;

    @SerializedName("last_uptrack")
    private LastUpTrack lastUptrack;

    @SerializedName("play_count")
    private long    playCount;  // 播放总数

    @SerializedName("share_count")
    private String shareCount;  // 分享的次数

    @SerializedName("speaker_content")
    private String    speakerContent;

    @SerializedName("speaker_intro")
    private String    speakerIntro;

    @SerializedName("speaker_title")
    private String    speakerTitle;

    @SerializedName("subscribe_count")
    private String subscribeCount;  // 订阅次数

    @SerializedName("timeline")
    private long    timeline;

    @SerializedName("tracks_natural_ordered")
    private String tracksNaturalOrdered;

    @SerializedName("updated_at")
    private long    updatedAt;  // 更新时间

    @SerializedName("updated_tracks_count")
    private long    updatedTracksCount; // 更新提示

    /**
     * May hold several price details, but getPriceTypeInfo returns only the first.
     */
    @SerializedName("price_type_info")
    private List<AlbumPriceTypeDetail> priceTypeInfos; // 价格类型详情

    /**
     * kind, meta, albumPaid, tracks, playId and hasSample carry no SerializedName, so JSON
     * decoding matches them by their field names.
     */
    private String      kind;   // 类型

    private String      meta;
    private boolean     albumPaid;

    private List<Track> tracks; // Track实体的集合

    /**
     * Not written to the Parcel, so an album passed through a Parcel arrives with playId 0 unless
     * setPlayId is called again.
     */
    private long        playId;

    @SerializedName("sale_intro")
    private String saleIntro;

    /**
     * The CREATOR creates instances through this constructor and then fills them with
     * readFromParcel.
     */
    public Album() {

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a Parcel stores no names, so one
     * swapped or missing read shifts every later value and can misread types. Being public, it can
     * also refill an existing instance from a Parcel positioned at the start of an album.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        albumTitle = in.readString();
        albumIntro = in.readString();
        coverUrlSmall = in.readString();
        coverUrlMiddle = in.readString();
        coverUrlLarge = in.readString();
        coverUrl = in.readString();
        // Nested parcelables need a class loader to be rebuilt; a null written by writeParcelable
        // reads back as null.
        announcer = in.readParcelable(Announcer.class.getClassLoader());
        playCount = in.readLong();
        includeTrackCount = in.readLong();
        updatedTracksCount = in.readLong();
        lastUptrack = in.readParcelable(LastUpTrack.class.getClassLoader());
        // Pairs with writeTypedList: a null list comes back as null, and an empty list comes back
        // as an empty ArrayList.
        tracks = in.createTypedArrayList(Track.CREATOR);
        kind = in.readString();
        categoryId = in.readInt();
        // Booleans travel as single bytes, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        isPaid = in.readByte() != 0;
        isVipFree = in.readByte() != 0;
        isVipExclusive = in.readByte() != 0;
        albumRichIntro = in.readString();
        freeTrackIds = in.readString();
        // readList appends into the list it is given, so a fresh list is created first; as a
        // result priceTypeInfos is never null after reading, even when null was written.
        priceTypeInfos = new ArrayList<>();
        in.readList(priceTypeInfos,AlbumPriceTypeDetail.class.getClassLoader());
        updatedAt = in.readLong();
        timeline = in.readLong();
        freeTrackCount = in.readLong();
        buyNotes = in.readString();
        // hasSample is declared at the end of the class but travels here, between buyNotes and
        // speakerTitle, matching writeToParcel.
        hasSample = in.readByte() != 0;
        speakerTitle = in.readString();
        expectedRevenue = in.readString();
        speakerContent = in.readString();
        speakerIntro = in.readString();
        saleIntro = in.readString();
        isFinished = in.readString();
        shareCount = in.readString();
        composedPriceType = in.readString();
        meta = in.readString();
        albumTags = in.readString();
        detailBannerUrl = in.readString();
        tracksNaturalOrdered = in.readString();
        subscribeCount = in.readString();
        canDownload = in.readString();
        estimatedTrackCount = in.readString();
        favoriteCount = in.readString();
        // albumPaid is the last value in the Parcel, mirroring the final write.
        albumPaid = in.readByte() != 0;
    }

    /**
     * Rebuilds albums for Android's Parcelable mechanism from the no-argument constructor plus
     * readFromParcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            Album album = new Album();
            album.readFromParcel(in);
            return album;
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumRichIntro() {
        return albumRichIntro;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public String getBuyNotes() {
        return buyNotes;
    }

    public String getCanDownload() {
        return canDownload;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getComposedPriceType() {
        return composedPriceType;
    }

    public String getCoverUrl() {
        return coverUrl;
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

    public String getDetailBannerUrl() {
        return detailBannerUrl;
    }

    public String getEstimatedTrackCount() {
        return estimatedTrackCount;
    }

    public String getExpectedRevenue() {
        return expectedRevenue;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public long getFreeTrackCount() {
        return freeTrackCount;
    }

    public String getFreeTrackIds() {
        return freeTrackIds;
    }

    public long getId() {
        return id;
    }

    /**
     * Image source for the ImageType interface; it delegates to getMiddleCover and so prefers the
     * large cover despite that getter's name.
     */
    @Override
    public String getImgUrl() {
        return getMiddleCover();
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public String getKind() {
        return kind;
    }

    public LastUpTrack getLastUptrack() {
        return lastUptrack;
    }

    public String getMeta() {
        return meta;
    }

    /**
     * Returns the first non-empty URL in the order large, middle, plain, small, or an empty string
     * if none is set; TextUtils.isEmpty treats null and empty alike. For example, with
     * coverUrlLarge null and coverUrlMiddle set, the middle URL is returned.
     */
    public String getMiddleCover() {
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        } else if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        } else if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        } else if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;
        } else {
            return "";
        }
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getPlayId() {
        return playId;
    }

    /**
     * Returns the first price detail, or null when the list is null or empty, so callers must
     * check the result for null.
     */
    public AlbumPriceTypeDetail getPriceTypeInfo() {
        if (priceTypeInfos != null && !priceTypeInfos.isEmpty()) {
            return priceTypeInfos.get(0);
        }
        return null;
    }

    public List<AlbumPriceTypeDetail> getPriceTypeInfos() {
        return priceTypeInfos;
    }

    public String getSaleIntro() {
        return saleIntro;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getSpeakerContent() {
        return speakerContent;
    }

    public String getSpeakerIntro() {
        return speakerIntro;
    }

    public String getSpeakerTitle() {
        return speakerTitle;
    }

    public String getSubscribeCount() {
        return subscribeCount;
    }

    public long getTimeline() {
        return timeline;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public String getTracksNaturalOrdered() {
        return tracksNaturalOrdered;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getUpdatedTracksCount() {
        return updatedTracksCount;
    }

    /**
     * Same as getMiddleCover except that the plain coverUrl is tried before the middle one: with
     * large empty, middle m and plain c, this returns c where getMiddleCover returns m. It never
     * returns null.
     */
    public String getValidCover() {
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        } else if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        } else if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        } else if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;
        } else {
            return "";
        }
    }

    /**
     * Tries the large, middle and plain covers but never the small one; when none is non-empty it
     * returns coverUrlLarge itself, which is then null or empty, not the empty string the other
     * two getters give.
     */
    public String getValidCoverUrl() {
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        } else if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        } else if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        } else {
            return coverUrlLarge;
        }
    }

    /**
     * Reports the albumPaid field, which is independent of isPaid and changes only through
     * setAlbumPaid, a Parcel, or a JSON key named albumPaid.
     */
    public boolean isAlbumPaid() {
        return albumPaid;
    }

    public boolean isHasSample() {
        return hasSample;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public boolean isVipExclusive() {
        return isVipExclusive;
    }

    public boolean isVipFree() {
        return isVipFree;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public void setAlbumPaid(boolean albumPaid) {
        this.albumPaid = albumPaid;
    }

    public void setAlbumRichIntro(String albumRichIntro) {
        this.albumRichIntro = albumRichIntro;
    }

    public void setAlbumTags(String albumTags) {
        this.albumTags = albumTags;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public void setBuyNotes(String buyNotes) {
        this.buyNotes = buyNotes;
    }

    public void setCanDownload(String canDownload) {
        this.canDownload = canDownload;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setComposedPriceType(String composedPriceType) {
        this.composedPriceType = composedPriceType;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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

    public void setDetailBannerUrl(String detailBannerUrl) {
        this.detailBannerUrl = detailBannerUrl;
    }

    public void setEstimatedTrackCount(String estimatedTrackCount) {
        this.estimatedTrackCount = estimatedTrackCount;
    }

    public void setExpectedRevenue(String expectedRevenue) {
        this.expectedRevenue = expectedRevenue;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setFreeTrackCount(long freeTrackCount) {
        this.freeTrackCount = freeTrackCount;
    }

    public void setFreeTrackIds(String freeTrackIds) {
        this.freeTrackIds = freeTrackIds;
    }

    public void setHasSample(boolean hasSample) {
        this.hasSample = hasSample;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    /**
     * setIsPaid and setPaid both write the same isPaid field.
     */
    public void setIsPaid(boolean paid) {
        isPaid = paid;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLastUptrack(LastUpTrack lastUptrack) {
        this.lastUptrack = lastUptrack;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayId(long playId) {
        this.playId = playId;
    }

    public void setPriceTypeInfos(List<AlbumPriceTypeDetail> priceTypeInfos) {
        this.priceTypeInfos = priceTypeInfos;
    }

    public void setSaleIntro(String saleIntro) {
        this.saleIntro = saleIntro;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setSpeakerContent(String speakerContent) {
        this.speakerContent = speakerContent;
    }

    public void setSpeakerIntro(String speakerIntro) {
        this.speakerIntro = speakerIntro;
    }

    public void setSpeakerTitle(String speakerTitle) {
        this.speakerTitle = speakerTitle;
    }

    public void setSubscribeCount(String subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public void setTracksNaturalOrdered(String tracksNaturalOrdered) {
        this.tracksNaturalOrdered = tracksNaturalOrdered;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedTracksCount(long updatedTracksCount) {
        this.updatedTracksCount = updatedTracksCount;
    }

    public void setVipExclusive(boolean vipExclusive) {
        isVipExclusive = vipExclusive;
    }

    public void setVipFree(boolean vipFree) {
        isVipFree = vipFree;
    }

    /**
     * Returns 0 because the album itself flags no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fields except playId in a fixed order that readFromParcel repeats; a new field
     * must be added at the same position in both methods, with matching read and write types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(albumTitle);
        dest.writeString(albumIntro);
        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
        dest.writeString(coverUrl);
        // The flags are forwarded to the nested parcelables so that they are written under the
        // same conditions as the album.
        dest.writeParcelable(announcer, flags);
        dest.writeLong(playCount);
        dest.writeLong(includeTrackCount);
        dest.writeLong(updatedTracksCount);
        dest.writeParcelable(lastUptrack, flags);
        dest.writeTypedList(tracks);
        dest.writeString(kind);
        dest.writeInt(categoryId);
        dest.writeByte((byte) (isPaid ? 1 : 0));
        dest.writeByte((byte) (isVipFree ? 1 : 0));
        dest.writeByte((byte) (isVipExclusive ? 1 : 0));
        dest.writeString(albumRichIntro);
        dest.writeString(freeTrackIds);
        // writeList writes each element as a generic value, so AlbumPriceTypeDetail must be a type
        // Parcel can write, and readList needs its class loader to read it back.
        dest.writeList(priceTypeInfos);
        dest.writeLong(updatedAt);
        dest.writeLong(timeline);
        dest.writeLong(freeTrackCount);
        dest.writeString(buyNotes);
        dest.writeByte((byte) (hasSample ? 1 : 0));
        dest.writeString(speakerTitle);
        dest.writeString(expectedRevenue);
        dest.writeString(speakerContent);
        dest.writeString(speakerIntro);
        dest.writeString(saleIntro);
        dest.writeString(isFinished);
        dest.writeString(shareCount);
        dest.writeString(composedPriceType);
        dest.writeString(meta);
        dest.writeString(albumTags);
        dest.writeString(detailBannerUrl);
        dest.writeString(tracksNaturalOrdered);
        dest.writeString(subscribeCount);
        dest.writeString(canDownload);
        dest.writeString(estimatedTrackCount);
        dest.writeString(favoriteCount);
        dest.writeByte((byte) (albumPaid ? 1 : 0));
    }

    /**
     * Declared after the methods but serialized in the middle of the Parcel sequence; JSON
     * decoding matches it by the name hasSample.
     */
    private boolean     hasSample;
}
