/*
 * Holds one page of an album's tracks together with the album's title, covers, intro and paging
 * counters, filled from JSON through the annotations. The track list binds to "paid_tracks" or
 * "tracks", so paid and free listings share this shape. getTrackIds turns the page's tracks into a
 * comma-joined id string.
 */
package com.ximalaya.tv.sdk.http.bean.album;

import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

public class TrackPage {
    @SerializedName("can_download")
    private boolean canDownload;
    @SerializedName("album_title")
    private String albumTitle;
    /**
     * An int here, while Track.getDataId is a long.
     */
    @SerializedName("album_id")
    private int albumId;
    @SerializedName("cover_url_small")
    private String coverUrlSmall;
    @SerializedName("cover_url")
    private String coverUrl;
    /**
     * totalPage and currentPage come from the response as they are; nothing here checks that the
     * current page is within the total.
     */
    @SerializedName("total_page")
    private int totalPage;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;
    /**
     * Filled from "paid_tracks", or from "tracks" when that key is used instead. It may be null
     * when neither key is present.
     */
    @SerializedName(alternate = "tracks", value = "paid_tracks")
    private List<Track> tracks;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("album_intro")
    private String albumIntro;
    @SerializedName("selling_point")
    private String sellingPoint;
    @SerializedName("tag_name")
    private String tagName;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("recommend_reason")
    private String recommendReason;


    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    // Comma-separated ids of all tracks, or "" when there are none
    public String getTrackIds() {
        // A null or empty list gives "" rather than null, so the substring below never runs on an
        // empty builder.
        if (null == tracks || tracks.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Track track : tracks) {
            sb.append(track.getDataId());
            // A comma follows every id, including the last one, which the substring then drops.
            // For ids 12 and 34 the builder holds "12,34," and the method returns "12,34".
            sb.append(",");
        }
        // Safe against a negative length only because the list was found non-empty above.
        return sb.substring(0, sb.length() - 1);
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setSellingPoint(String sellingPoint) {
        this.sellingPoint = sellingPoint;
    }

    public String getSellingPoint() {
        return sellingPoint;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

}
