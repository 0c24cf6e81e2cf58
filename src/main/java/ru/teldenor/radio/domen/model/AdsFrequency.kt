/*
 * Holds an ad frequency: a count, an optional unit and a period.
 */
package ru.teldenor.radio.domen.model

data class AdsFrequency(
    val times: Int,
    val unit: AdsFrequencyUnit?,
    val period: Int
)
