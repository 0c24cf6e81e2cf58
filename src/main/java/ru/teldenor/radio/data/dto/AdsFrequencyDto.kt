/*
 * Holds an ad frequency; every field defaults to null when absent.
 */
package ru.teldenor.radio.data.dto

data class AdsFrequencyDto(
    val times: Int? = null,
    val unit: String? = null,
    val period: Int? = null
)
