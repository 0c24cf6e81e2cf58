/*
 * Wraps one Square, so equality and copying compare its desktop and mobile strings.
 */
package ru.teldenor.radio.domen.model

data class DiskPath(
    val square: Square
)
