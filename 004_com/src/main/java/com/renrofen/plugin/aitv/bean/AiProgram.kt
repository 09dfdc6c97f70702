package com.renrofen.plugin.aitv.bean

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * A programme of an AI TV channel, as the channel and category lists answer it: start and end are
 * absolute times in milliseconds, history the position last played. It travels in the player's
 * intent ("aiProgram").
 */
@Keep
class AiProgram() : Parcelable {
    var id: Int = 0
    var title: String? = null
    var channelId: Int = 0
    var categoryId: Int = 0
    var categoryTitle: String? = null
    var contentId: String? = null
    var img: String? = null
    var startTime: Long = 0
    var endTime: Long = 0
    var history: Long = 0

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString()
        channelId = parcel.readInt()
        categoryId = parcel.readInt()
        categoryTitle = parcel.readString()
        contentId = parcel.readString()
        img = parcel.readString()
        startTime = parcel.readLong()
        endTime = parcel.readLong()
        history = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeInt(channelId)
        parcel.writeInt(categoryId)
        parcel.writeString(categoryTitle)
        parcel.writeString(contentId)
        parcel.writeString(img)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(history)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AiProgram> {
        override fun createFromParcel(parcel: Parcel): AiProgram = AiProgram(parcel)
        override fun newArray(size: Int): Array<AiProgram?> = arrayOfNulls(size)
    }

    override fun toString(): String {
        return "AiProgram(id=$id, title=$title, channelId=$channelId, categoryId=$categoryId, " +
            "categoryTitle=$categoryTitle, contentId=$contentId, startTime=$startTime, " +
            "endTime=$endTime, history=$history)"
    }
}

/**
 * A list answer of programmes.
 */
@Keep
class AiPrograms {
    var data: ArrayList<AiProgram>? = null
}
