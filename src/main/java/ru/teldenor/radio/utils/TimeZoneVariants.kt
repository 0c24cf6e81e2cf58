/*
 * Time zone choices, each holding its string ID; only UTC exists.
 */
package ru.teldenor.radio.utils

enum class TimeZoneVariants(val value: String) {
    UTC("UTC")
}
