/*
 * Pairs desktop and mobile strings; data-class equality compares both fields.
 */
package ru.teldenor.radio.domen.model

data class Square(
    val desktop: String,
    val mobile: String
)
