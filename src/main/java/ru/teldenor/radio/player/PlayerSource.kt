/*
 * Closed set of four singleton cases, so when-expressions over them can be exhaustive.
 */
package ru.teldenor.radio.player

sealed class PlayerSource {
    object Radio : PlayerSource()
    object Chart : PlayerSource()
    object Podcast : PlayerSource()
    object Live : PlayerSource()
}
