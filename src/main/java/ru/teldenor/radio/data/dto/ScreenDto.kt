/*
 * Parses a screen entry from JSON and turns it into the domain Screen.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName
import ru.teldenor.radio.domen.model.Screen
import ru.teldenor.radio.domen.model.ScreenName
import ru.teldenor.radio.utils.orZero

data class ScreenDto(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("weight")
    val position: Int? = null,
    @SerializedName("link")
    val url: String? = null,
)

/**
 * The JSON weight key feeds position; null numbers become zero and null text becomes empty, while
 * a null name still reaches ScreenName.getByValue.
 */
fun ScreenDto.toScreen() = Screen(id.orZero(), ScreenName.getByValue(name), position.orZero(), url.orEmpty())
