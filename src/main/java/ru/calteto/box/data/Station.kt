/*
 * Makes Station, with its URLs, logo map, Stream list and sort value, Parcelable so it can travel
 * in an Android Parcel. Writing and CREATOR reading must visit the fields in the same order, since
 * a Parcel holds no field names; streams use Stream's own write and read pair.
 */
package ru.calteto.box.data

import android.os.Parcel
import android.os.Parcelable

data class Station(var default: Boolean = false,
                   var type: String = "",
                   var name: String = "",
                   var title: String = "",

                   var playlistUrl: String = "",

                   var shortPlaylistUrl: String = "",

                   var logos: HashMap<String, String> = hashMapOf(),

                   var streams: ArrayList<Stream> = arrayListOf(),
                   var sort: Long = 0) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (default) 1 else 0)
            writeString(type)
            writeString(name)
            writeString(title)
            writeString(playlistUrl)
            writeString(shortPlaylistUrl)

            // Each collection is written as its count followed by its items, so the reader knows
            // how many to pull: two logos and one stream give int 2, four strings, int 1, then
            // that stream's fields.
            writeInt(logos.size)
            for ((k, v) in logos) {
                writeString(k)
                writeString(v)
            }

            writeInt(streams.size)
            // Streams are written inline through Stream.writeToParcel, not as typed Parcelables,
            // so reading must call Stream.CREATOR directly.
            for (s in streams) s.writeToParcel(this, 0)

            writeLong(sort)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Station> = object : Parcelable.Creator<Station> {
            override fun createFromParcel(source: Parcel): Station = Station(
                    source.readInt() != 0,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    HashMap<String, String>().apply {
                        val logosSize = source.readInt()
                        for (i in 0 until logosSize) {
                            // The key is read before the value, matching the write loop.
                            put(source.readString(), source.readString())
                        }
                    },
                    ArrayList<Stream>().apply {
                        (0 until source.readInt()).forEach {
                            add(Stream.CREATOR.createFromParcel(source))
                        }
                    },
                    source.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<Station>(size)
        }
    }
}
