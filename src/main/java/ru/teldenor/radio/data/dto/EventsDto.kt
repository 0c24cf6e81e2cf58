/*
 * Gson fills five event slots from JSON, each as a frame string and a status string under
 * hyphenated keys. Every field defaults to null, so a key missing from the response leaves that
 * field null. The toEvent extension reads these pairs.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Fields come in frame/status pairs, and toEvent lists them in this order.
 */
data class EventsDto(
    @SerializedName("musical_safe-frame") val musicalSafeFrame: String? = null,
    @SerializedName("musical_safe-status") val musicalSafeStatus: String? = null,
    @SerializedName("hotornot-frame") val hotOrNotFrame: String? = null,
    @SerializedName("hotornot-status") val hotOrNotStatus: String? = null,
    @SerializedName("musical_hotornot-frame") val musicalHotOrNotFrame: String? = null,
    @SerializedName("musical_hotornot-status") val musicalHotOrNotStatus: String? = null,
    @SerializedName("picture_hotornot-frame") val pictureHotOrNotFrame: String? = null,
    @SerializedName("picture_hotornot-status") val pictureHotOrNotStatus: String? = null,
    @SerializedName("musical_quiz-frame") val musicalQuizFrame: String? = null,
    @SerializedName("musical_quiz-status") val musicalQuizStatus: String? = null,
)
