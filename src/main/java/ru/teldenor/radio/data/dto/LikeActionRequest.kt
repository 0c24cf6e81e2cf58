/*
 * Request body that pairs an id string with an integer vote.
 */
package ru.teldenor.radio.data.dto

data class LikeActionRequest(
    val id: String,
    val vote: Int
)
