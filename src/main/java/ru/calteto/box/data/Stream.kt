/*
 * Stream holds a type, bitrate, title, url and default flag, and is written into and read back
 * from an Android Parcel field by field.
 */
package ru.calteto.box.data

import android.os.Parcel
import android.os.Parcelable

data class Stream(var type: String = "",
                  var bitrate: String = "",
                  var title: String = "",
                  var url: String = "",
                  var default: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(type)
            writeString(bitrate)
            writeString(title)
            writeString(url)
            // The Boolean travels as an int, 1 for true and 0 for false; reading treats any
            // nonzero value as true.
            writeInt(if (default) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Stream> = object : Parcelable.Creator<Stream> {
            // Reads must follow writeToParcel's order exactly: four strings, then the flag int.
            override fun createFromParcel(source: Parcel): Stream = Stream(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<Stream>(size)
        }
    }
}
