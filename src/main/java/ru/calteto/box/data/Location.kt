/*
 * A latitude and longitude pair that can be passed through Android Parcels.
 */
package ru.calteto.box.data

import android.os.Parcel
import android.os.Parcelable

data class Location(var lat: Double = .0, var lon: Double = .0) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
    }


    /**
     * Plain sum of both coordinates, so 55.0 and 37.0 give 92.0.
     */
    inline val locationSum: Double get() = lat + lon

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            // Reads the two doubles in the order writeToParcel writes them, lat then lon. Changing
            // the order on one side only would swap the coordinates.
            return Location(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }

}
