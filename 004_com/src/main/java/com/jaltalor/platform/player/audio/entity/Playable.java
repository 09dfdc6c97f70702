/*
 * Track model passed around the player. Getters and setters hold identity, display text, URLs,
 * duration, size, a paid-type code, list order and album data, plus an optional Bundle of extras.
 * The bundle is created lazily by the put methods, and the get methods return defaults while it is
 * absent. The boolean, int and long put methods also store a type tag under DTYPE_PREFIX plus the
 * key. Parcelable writes the fields and bundle in a fixed order, while Java serialization carries
 * the bundle as a map through writeObject and readObject, because Bundle itself is not
 * Serializable.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Playable implements Parcelable, Serializable {
    /**
     * 无效的专辑 ID
     */
    public static final String INVALID_ALBUM_ID = "-1";

    /**
     * Type : 普通音频
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * Type : 付费音频
     */
    public static final int TYPE_PAY = 4096;
    /**
     * Type : (付费音频)无版权或未付费
     */
    public static final int TYPE_PAY_NOT = 4097;
    /**
     * Type : (付费音频)仅试听
     */
    public static final int TYPE_PAY_TRY = 4098;
    /**
     * Type : (付费音频)仅试听片头
     */
    public static final int TYPE_PAY_TRY_HEAD = 4099;
    /**
     * Type : (付费音频)VIP音频
     */
    public static final int TYPE_PAY_VIP = 4100;
    /**
     * Type : 本地音频
     */
    public static final int TYPE_LOCAL = 8192;

    /**
     * 扩展信息类型标记的键前缀
     */
    public static final String DTYPE_PREFIX = "__DTYPE__";

    /**
     * 文件Id
     */
    private String id;
    /**
     * 文件名
     */
    private String title;
    /**
     * 文件创建者
     */
    private String artist;
    /**
     * 该音频的播放地址
     */
    private String url;
    /**
     * 该音频的图片地址
     */
    private String imgUrl;
    /**
     * 该音频的时长
     */
    private int duration;
    /**
     * 播放量
     */
    private long playCount;
    /**
     * 该音频的大小
     */
    private int size;

    /**
     * 音频的付费属性
     */
    private int type = TYPE_NORMAL;
    /**
     * 用于保持当前音频在音频列表中的顺序
     */
    private int orderNum;
    /**
     * 专辑id
     */
    private String albumId = INVALID_ALBUM_ID;
    /**
     * 专辑Title
     */
    private String albumTitle;
    /**
     * 专辑logo url
     */
    private String albumImgUrl;

    /**
     * 播放id
     */
    private String playId;
    /**
     * Extra key-value data; null until the first put or getExtraBundle call, and every typed
     * getter treats null as "no value".
     */
    private Bundle bundle;


    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }

    public boolean getExtraBoolean(String key) {
        return bundle == null ? false : bundle.getBoolean(key, false);
    }

    @Deprecated
    public Bundle getExtraBundle() {
        if (bundle == null)
            bundle = new Bundle();
        return bundle;
    }

    public int getExtraInt(String key) {
        return bundle == null ? 0 : bundle.getInt(key, 0);
    }

    public long getExtraLong(String key) {
        // Bundle.getLong does not convert other types, so a value stored with putExtraInt reads
        // back here as 0.
        return bundle == null ? 0 : bundle.getLong(key, 0);
    }

    public String getExtraString(String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getPlayId() {
        return playId;
    }

    public int getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 无效的专辑
     *
     * @return 专辑 ID 为 null、长度为 0 或者为 {@link #INVALID_ALBUM_ID}
     */
    public boolean invalidAlbum() {
        return null == albumId || albumId.length() == 0
                || albumId.equals(INVALID_ALBUM_ID);
    }

    public void putExtraBoolean(String key, boolean value) {
        if (bundle == null)
            bundle = new Bundle();
        bundle.putBoolean(key, value);
        // The tag records the stored type of each extra; e.g. putExtraBoolean("liked", true)
        // stores liked=true and __DTYPE__liked="boolean".
        bundle.putString(DTYPE_PREFIX + key, "boolean");
    }

    public void putExtraInt(String key, int value) {
        if (bundle == null)
            bundle = new Bundle();
        bundle.putInt(key, value);
        bundle.putString(DTYPE_PREFIX + key, "int");
    }

    public void putExtraLong(String key, long value) {
        if (bundle == null)
            bundle = new Bundle();
        bundle.putLong(key, value);
        bundle.putString(DTYPE_PREFIX + key, "long");
    }

    public void putExtraString(String key, String value) {
        if (bundle == null)
            bundle = new Bundle();
        // Strings get no type tag, unlike the other put methods.
        bundle.putString(key, value);
    }

    public void readFromParcel(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; adding or moving a field
        // means changing both methods together.
        id = in.readString();
        title = in.readString();
        artist = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        duration = in.readInt();
        playCount = in.readLong();
        size = in.readInt();
        type = in.readInt();
        orderNum = in.readInt();
        albumId = in.readString();
        albumTitle = in.readString();
        albumImgUrl = in.readString();
        playId = in.readString();
        // A null bundle written by writeBundle reads back as null, keeping the lazy-creation rule.
        bundle = in.readBundle();
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeInt(duration);
        dest.writeLong(playCount);
        dest.writeInt(size);
        dest.writeInt(type);
        dest.writeInt(orderNum);
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeString(albumImgUrl);
        dest.writeString(playId);
        dest.writeBundle(bundle);
    }

    /**
     * Builds an empty Playable and fills it with readFromParcel, so initial defaults such as
     * albumId "-1" are replaced by whatever was written, null included.
     */
    public static final Parcelable.Creator<Playable> CREATOR = new Parcelable.Creator<Playable>() {
        @Override
        public Playable createFromParcel(Parcel source) {
            Playable track = new Playable();
            track.readFromParcel(source);
            return track;
        }

        @Override
        public Playable[] newArray(int size) {
            return new Playable[size];
        }

    };

    /**
     * The bundle's entries are copied into a HashMap that is written after the default fields;
     * with no bundle a null map is written. Every extra value must itself be Serializable or
     * writing fails.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bundle saved = bundle;
        HashMap<String, Object> extras = null;
        if (saved != null) {
            extras = new HashMap<String, Object>();
            for (String key : saved.keySet())
                extras.put(key, saved.get(key));
        }
        // Nulling the field keeps defaultWriteObject from trying to write the Bundle, which would
        // throw NotSerializableException.
        bundle = null;
        try {
            out.defaultWriteObject();
        } finally {
            // Restored even if writing throws, so the live object keeps its extras.
            bundle = saved;
        }
        out.writeObject(extras);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // bundle comes back null here because it was written as null.
        in.defaultReadObject();
        Map<?, ?> extras;
        try {
            extras = (Map<?, ?>) in.readObject();
        } catch (OptionalDataException e) {
            // Streams written without the appended extras end here.
            return;
        }
        if (extras == null)
            return;
        // Values go back with putSerializable, yet the typed getters still find them because
        // Bundle keeps the boxed objects; e.g. an Integer saved by putExtraInt reads back through
        // getExtraInt, and the String type tags survive too.
        bundle = new Bundle();
        for (Map.Entry<?, ?> e : extras.entrySet())
            bundle.putSerializable((String) e.getKey(), (Serializable) e.getValue());
    }

}
