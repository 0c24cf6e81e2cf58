/*
 * Same shape as DirDto: an optional SquareDto from square.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class DiskPathDto(
    @SerializedName("square")
    val square: SquareDto? = null
)
