/*
 * Turns the event DTO into a domain Event that holds an ordered list of frame-to-flag pairs.
 */
@file:JvmName("EventsDtoKt")

package ru.teldenor.radio.data.dto

import ru.teldenor.radio.domen.model.Event

/**
 * Compared with ==, so the match is exact and case-sensitive.
 */
private const val ACTIVE_STATUS = "active"

fun EventsDto.toEvent(): Event{
    // A flag is true only when the status equals "active" and the frame is non-empty. For example,
    // "active" with a null frame gives ("", false).
    return Event(
        listOf(
            musicalSafeFrame.orEmpty() to (musicalSafeStatus==ACTIVE_STATUS && !musicalSafeFrame.isNullOrEmpty()),
            hotOrNotFrame.orEmpty() to (hotOrNotStatus==ACTIVE_STATUS && !hotOrNotFrame.isNullOrEmpty()),
            musicalHotOrNotFrame.orEmpty() to (musicalHotOrNotStatus==ACTIVE_STATUS && !musicalHotOrNotFrame.isNullOrEmpty()),
            pictureHotOrNotFrame.orEmpty() to (pictureHotOrNotStatus==ACTIVE_STATUS && !pictureHotOrNotFrame.isNullOrEmpty()),
            musicalQuizFrame.orEmpty() to (musicalQuizStatus==ACTIVE_STATUS && !musicalQuizFrame.isNullOrEmpty()),
        )
    )
}
