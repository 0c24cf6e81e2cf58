/*
 * Generic Gson wrapper for a list read from the data key.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class DataList<T>(
    @SerializedName("data")
    val data: List<T>
)
