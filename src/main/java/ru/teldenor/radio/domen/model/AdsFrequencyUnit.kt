/*
 * Maps unit strings to entries. The match is case-sensitive, so "hour" gives HOUR, while "Hour" or
 * null gives null.
 */
package ru.teldenor.radio.domen.model

enum class AdsFrequencyUnit(val value: String) {
    DAY("day"),
    HOUR("hour");

    companion object {
        fun getByValue(value: String?): AdsFrequencyUnit? {
            return values().find { it.value == value }
        }
    }
}
