package ru.teldenor.radio.utils

enum class DateFormats(val pattern: String) {
    DEFAULT("yyyy-MM-dd HH:mm:ss"),
    /**
     * SimpleDateFormat reads S as whole milliseconds, so six fraction digits are taken as a
     * millisecond count.
     */
    DEFAULT_PLUS("yyyy-MM-dd'T'HH:mm:ss.SSSSSSX"),
    SLASHED("yyyy / MM / dd"),
    SIMPLE("dd.MM.yyyy"),
    TIME("HH:mm:ss"),
    PERIOD("HH:mm"),
}
