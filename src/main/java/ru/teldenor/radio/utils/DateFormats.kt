package ru.teldenor.radio.utils

enum class DateFormats(val pattern: String) {
    DEFAULT("yyyy-MM-dd HH:mm:ss"),
    /**
     * Six fraction digits are microseconds, but SimpleDateFormat reads S as whole milliseconds:
     * SSS takes the first three digits, and F (day of week in month, which the date ignores while
     * the day of month is given) takes the other three.
     */
    DEFAULT_PLUS("yyyy-MM-dd'T'HH:mm:ss.SSSFFFX"),
    SLASHED("yyyy / MM / dd"),
    SIMPLE("dd.MM.yyyy"),
    TIME("HH:mm:ss"),
    PERIOD("HH:mm"),
}
