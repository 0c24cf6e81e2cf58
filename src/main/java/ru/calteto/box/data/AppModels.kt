/*
 * Alarm repeat days form a bitmask: bits 0–4 are work days (31) and bits 5–6 are the weekend (96).
 */
package ru.calteto.box.data

const val ALARM_NEVER: Long = 0L
const val ALARM_WORK_DAYS: Long = 1L + 2L + 4L + 8L + 16L
const val ALARM_WEEKENDS_DAYS: Long = 32L + 64L
const val ALARM_ALL_DAYS: Long = 1L + 2L + 4L + 8L + 16L + 32L + 64L

val ALARM_DAY_KEYS: Array<Long> = Array(7) { index -> (1L shl index) }
