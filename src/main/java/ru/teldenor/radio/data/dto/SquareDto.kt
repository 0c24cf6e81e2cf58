/*
 * Carries optional desktop and mobile strings mapped by Gson, each null unless set.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class SquareDto(
    @SerializedName("desktop")
    val desktop: String? = null,
    @SerializedName("mobile")
    val mobile: String? = null
)
