package com.ximalaya.tv.sdk.http.bean.album;

import com.renrofen.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a page of album covers together with the total reported under total_count; each AlbumCover
 * classifies itself from its integer isPaid code.
 */
public class AlbumCoverResult {
    private List<AlbumCover> albums;
    @SerializedName("total_count")
    private int totalCount;

    public static class AlbumCover {

        private String originId;
        private String name;
        private String imgUrl;
        /**
         * Code read by isVip and isBoutique: 1 means boutique, 2 or 3 means VIP, and any other
         * value, including the default 0, means neither.
         */
        private int isPaid;

        public boolean isVip(){
            return isPaid == 2 || isPaid == 3;
        }

        public boolean isBoutique(){
            return isPaid == 1;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getIsPaid() {
            return isPaid;
        }

        public String getName() {
            return name;
        }

        public String getOriginId() {
            return originId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIsPaid(int isPaid) {
            this.isPaid = isPaid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriginId(String originId) {
            this.originId = originId;
        }
    }

    public List<AlbumCover> getAlbums() {
        // Never returns null: a missing list yields a new empty list, which is not stored, so
        // adding to it does not change this object.
        return albums == null ? new ArrayList<>() : albums;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setAlbums(List<AlbumCover> albums) {
        this.albums = albums;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
