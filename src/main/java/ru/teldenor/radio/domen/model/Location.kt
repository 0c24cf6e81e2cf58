/*
 * A Parcelable pair of coordinates, written and read as two doubles in the same order, latitude
 * first and then longitude.
 */
package ru.teldenor.radio.domen.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A station's place; lat and lon are 0.0 when the config gives none.
 */
data class Location(
    val lat: Double,
    val lon: Double
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Location> {
        /**
         * Kotlin evaluates arguments left to right, so the first double read becomes lat, matching
         * writeToParcel.
         */
        override fun createFromParcel(source: Parcel) = Location(source.readDouble(), source.readDouble())

        override fun newArray(size: Int) = arrayOfNulls<Location>(size)
    }
}
