package ru.teldenor.radio.domen.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A station of the config: a main station (isRegion false) or a city's frequency of the network
 * (isRegion true). isSelected marks the one shown as chosen in lists.
 */
data class Station(
    val isDefault: Boolean,
    val type: String,
    val frequency: String,
    val name: String,
    val title: String,
    val playlistUrl: String,
    val shortPlaylistUrl: String,
    val cover: String,
    val streams: List<Stream>,
    val sort: Long,
    val location: Location,
    val isRegion: Boolean,
    val isSelected: Boolean = false
) : Parcelable {

    /**
     * The stream to play: with hq the one with the highest bitrate, else the default one (or the
     * first); null when the station has no stream.
     */
    private fun stream(hq: Boolean): Stream? =
        if (hq) streams.maxByOrNull { it.bitrate.toIntOrNull() ?: 0 }
        else streams.firstOrNull { it.isDefault } ?: streams.firstOrNull()

    fun getStreamUrl(hq: Boolean): String? = stream(hq)?.url?.ifEmpty { null }

    /**
     * The ad tag of the stream played in high quality, null when it has none.
     */
    val adUrl: String? get() = stream(true)?.ads?.ifEmpty { null }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeString(type)
        parcel.writeString(frequency)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(playlistUrl)
        parcel.writeString(shortPlaylistUrl)
        parcel.writeString(cover)
        parcel.writeTypedList(streams)
        parcel.writeLong(sort)
        location.writeToParcel(parcel, flags)
        parcel.writeInt(if (isRegion) 1 else 0)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Station> {
        // Same field order as writeToParcel.
        override fun createFromParcel(source: Parcel) = Station(
            source.readInt() != 0,
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.createTypedArrayList(Stream.CREATOR).orEmpty(),
            source.readLong(),
            Location.createFromParcel(source),
            source.readInt() != 0,
            source.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<Station>(size)
    }
}
