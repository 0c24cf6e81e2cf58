/*
 * Pairs a screen id and URL with its ordering position and an optional ScreenName.
 */
package ru.teldenor.radio.domen.model

data class Screen(val id: Int, val name: ScreenName?, val position: Int, val url: String)
