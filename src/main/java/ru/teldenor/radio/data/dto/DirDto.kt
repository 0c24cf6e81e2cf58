/*
 * Gson model holding an optional SquareDto from the square key.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class DirDto(
    @SerializedName("square")
    val square: SquareDto? = null
)
