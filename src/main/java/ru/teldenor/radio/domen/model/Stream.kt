package ru.teldenor.radio.domen.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One audio stream of a station; bitrate is the config's text (e.g. "128"), ads the ad tag URL
 * played before it ("" for none).
 */
data class Stream(
    val type: String,
    val bitrate: String,
    val title: String,
    val url: String,
    val isDefault: Boolean,
    val ads: String
) : Parcelable {

    /**
     * Fields are written in declaration order. A change here must be mirrored in createFromParcel,
     * or every later field reads shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(bitrate)
        parcel.writeString(title)
        parcel.writeString(url)
        // The Boolean travels as an int. createFromParcel takes any non-zero value as true.
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeString(ads)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Stream> {
        // Same field order as writeToParcel.
        override fun createFromParcel(source: Parcel) = Stream(
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readInt() != 0,
            source.readString().orEmpty()
        )

        override fun newArray(size: Int) = arrayOfNulls<Stream>(size)
    }
}
