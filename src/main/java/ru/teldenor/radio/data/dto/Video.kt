/*
 * Holds a video's link and code as two required String values.
 */
package ru.teldenor.radio.data.dto

data class Video(
  val link: String,
  val code: String
)
