/*
 * Converts between Date and text using the DateFormats patterns with Locale.ROOT and an optional
 * named zone. A null Date gives an empty string, and null or unparseable text gives null.
 */
package ru.teldenor.radio.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date?.toText(format: DateFormats, timeZone: TimeZoneVariants? = null) = this?.let { date ->
    val formatter = SimpleDateFormat(format.pattern, Locale.ROOT)
    // Without a zone the formatter uses the device's default zone.
    if (timeZone != null) {
        // Java's TimeZone falls back to GMT for an id it does not recognise.
        formatter.timeZone = TimeZone.getTimeZone(timeZone.value)
    }
    formatter.format(date)
}.orEmpty()

fun String?.toDate(format: DateFormats, timeZone: TimeZoneVariants? = null): Date? {
    if (this == null) return null
    return try {
        val formatter = SimpleDateFormat(format.pattern, Locale.ROOT)
        if (timeZone != null) {
            formatter.timeZone = TimeZone.getTimeZone(timeZone.value)
        }
        // Parsing starts at the beginning and may stop before the end, so trailing characters are
        // ignored.
        formatter.parse(this)
    } catch (e: Exception) {
        null
    }
}

fun Date?.orToday() = this ?: Date()

fun Date.diffMinutes(second: Date): Long {
    // Integer division cuts toward zero: 90 s gives 1 and -90 s gives -1.
    return (time - second.time) / (1000 * 60)
}
