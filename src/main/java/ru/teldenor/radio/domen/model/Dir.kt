package ru.teldenor.radio.domen.model

/**
 * The folder variants of an image; like DiskPath, only the square crop is modelled.
 */
data class Dir(
    val square: Square
)
