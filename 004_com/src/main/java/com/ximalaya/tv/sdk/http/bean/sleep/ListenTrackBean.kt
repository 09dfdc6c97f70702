/*
 * Holds one listen entry that Gson fills from JSON using the snake_case names in its annotations,
 * and lets the entry pass between Android components as a Parcelable. The parcel constructor
 * rebuilds the object from the values that writeToParcel wrote, in the same order. isPlaying is
 * never written, so a rebuilt copy always has its default of false.
 */
package com.ximalaya.tv.sdk.http.bean.sleep

import android.os.Parcel
import android.os.Parcelable

import com.renrofen.gson.annotations.SerializedName
import com.ximalaya.tv.sdk.http.bean.album.Track

import java.util.ArrayList

data class ListenTrackBean constructor(
    var id: Int = 0,
    var title: String? = null,
    @SerializedName(value = "biz_id")
    var bizId: Int = 0,
    @SerializedName(value = "source_type")
    var sourceType: Int = 0,
    @SerializedName(value = "source_id")
    var sourceId: Int = 0,
    var duration: Int = 0, // 声音时长
    @SerializedName(value = "pay_type")
    var payType: Int = 0,
    @SerializedName(value = "track_count")
    var trackCount: Int = 0,
    @SerializedName(value = "play_count")
    var playCount: Long = 0, // 声音播放量
    @SerializedName(value = "main_source_id")
    var mainSourceId: Long = 0,
    var img: String? = null,
    var isPlaying: Boolean = false // 不写入 Parcel
) : Parcelable {

    /**
     * Reads eleven values, and their order and types must match writeToParcel exactly. Swapping
     * two reads of the same type, such as playCount and mainSourceId, would silently swap those
     * values. A type mismatch would shift every value read after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), // Int
        parcel.readString(), // String?
        parcel.readInt(),// Int
        parcel.readInt(),// Int
        parcel.readInt(),// Int
        parcel.readInt(),// Int
        parcel.readInt(),// Int
        parcel.readInt(),// Int
        parcel.readLong(),// Long
        parcel.readLong(),// Long
        parcel.readString()// String?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeInt(bizId);
        parcel.writeInt(sourceType);
        parcel.writeInt(sourceId);
        parcel.writeInt(duration);
        parcel.writeInt(payType);
        parcel.writeInt(trackCount);
        parcel.writeLong(playCount);
        parcel.writeLong(mainSourceId);
        parcel.writeString(img);
    }

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Because this companion object is named CREATOR, it becomes the static field that Android
     * looks up when unparceling. createFromParcel delegates to the parcel constructor above.
     */
    companion object CREATOR : Parcelable.Creator<ListenTrackBean> {
        override fun createFromParcel(parcel: Parcel): ListenTrackBean {
            return ListenTrackBean(parcel)
        }

        override fun newArray(size: Int): Array<ListenTrackBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Pairs a total count with a list of Track objects; nothing here keeps totalCount equal to the
     * list's size.
     */
    data class TrackListInfo(
        var totalCount: Int = 0,
        var tracks: ArrayList<Track> = arrayListOf()
    )
}
