/*
 * Response envelope that adds a data payload to BaseResult. The payload holds a count, a current
 * page, an album summary and a list of compact track entries, a smaller shape than Track. getAlbum
 * reaches into the payload and returns null when the payload or its album is missing.
 */
package com.ximalaya.tv.sdk.http.bean.album;

import com.renrofen.gson.annotations.SerializedName;
import com.ximalaya.tv.sdk.http.bean.user.BaseResult;

import java.util.List;

public class TrackResult extends BaseResult {
    private ResultBean data;

    /**
     * Both levels are checked so callers get null instead of a NullPointerException when data or
     * album is absent.
     */
    public ResultBean.AlbumBean getAlbum() {
        if (getData() != null && getData().getAlbum() != null)
            return getData().getAlbum();
        return null;
    }

    public ResultBean getData() {
        return data;
    }

    public static class ResultBean {
        /**
         * count and current_page have no annotation. They bind to keys spelled exactly like the
         * field names.
         */
        private int count;
        private int current_page;
        private AlbumBean album;
        /**
         * May be null when the response has no tracks key. Callers should check before iterating.
         */
        private List<TrackBean> tracks;

        public int getCount() {
            return count;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public AlbumBean getAlbum() {
            return album;
        }

        public List<TrackBean> getTracks() {
            return tracks;
        }

        /**
         * A separate, smaller track shape with int ids and counts. It is not interchangeable with
         * Track.
         */
        public class TrackBean {
            @SerializedName("track_id")
            private int trackId;
            private String title;
            private String img;
            @SerializedName("play_size")
            private int playSize;
            private int duration;
            @SerializedName("album_id")
            private int albumId;
            @SerializedName("play_count")
            private int playCount;
            @SerializedName("pay_type")
            private int payType;
            @SerializedName("main_source_id")
            private int mainSourceId;
            @SerializedName("source_type")
            private int sourceType;
            /**
             * A String id kept alongside the int trackId. The code here does not relate the two.
             */
            private String id;

            public int getTrackId() {
                return trackId;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public int getPlaySize() {
                return playSize;
            }

            public int getDuration() {
                return duration;
            }

            public int getAlbumId() {
                return albumId;
            }

            public int getPayType() {
                return payType;
            }

            public int getMainSourceId() {
                return mainSourceId;
            }

            public int getSourceType() {
                return sourceType;
            }

            public String getId() {
                return id;
            }

            public int getPlayCount() {
                return playCount;
            }
        }

        /**
         * Album summary from the same response, with an int album id and a track count.
         */
        public class AlbumBean {
            @SerializedName("album_id")
            private int albumId;
            @SerializedName("track_count")
            private int trackCount;
            private String title;
            private String img;
            @SerializedName("play_count")
            private int playCount;
            @SerializedName("pay_type")
            private int payType;
            @SerializedName("main_source_id")
            private int mainSourceId;
            @SerializedName("source_type")
            private int sourceType;
            /**
             * Like TrackBean, it carries a String id separate from the int albumId.
             */
            private String id;

            public int getAlbumId() {
                return albumId;
            }

            public int getTrackCount() {
                return trackCount;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public int getPlayCount() {
                return playCount;
            }

            public int getPayType() {
                return payType;
            }

            public int getMainSourceId() {
                return mainSourceId;
            }

            public int getSourceType() {
                return sourceType;
            }

            public String getId() {
                return id;
            }
        }
    }
}
