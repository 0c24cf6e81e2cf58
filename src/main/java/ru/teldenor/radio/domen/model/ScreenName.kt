/*
 * Lists screen kinds, each tied to the exact string that getByValue matches.
 */
package ru.teldenor.radio.domen.model

enum class ScreenName(val value: String) {
    ADDVERT("Addvert"),
    ANOUNCE("Anounce"),
    PLAYER("Player"),
    PODCASTS("Podcasts"),
    CHARTS("Charts"),
    NEWS("News");

    companion object {
        /**
         * Exact, case-sensitive match; a null or unknown string yields null.
         */
        fun getByValue(value: String?) = values().find { it.value == value }
    }
}
