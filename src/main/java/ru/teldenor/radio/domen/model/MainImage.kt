/*
 * Immutable image record; createdAt and updatedAt stay plain strings, so no date parsing or
 * checking happens here.
 */
package ru.teldenor.radio.domen.model

data class MainImage(
    val id: Int,
    val filename: String,
    val diskPath: DiskPath,
    val dir: Dir,
    val mimeType: String,
    val name: String,
    val createdAt: String,
    val updatedAt: String
)
