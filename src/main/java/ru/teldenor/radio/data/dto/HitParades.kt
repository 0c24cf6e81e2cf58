/*
 * Holds a like string and a list of front strings read from the JSON key front.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class HitParades (
    val like: String,
    @SerializedName("front")
    val front : ArrayList<String>
)
