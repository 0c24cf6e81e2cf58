/*
 * Stream entry read by Gson; ads maps from ads_android, and absent keys keep their defaults.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class StreamDto(
  val type: String? = null,
  val bitrate: String? = null,
  val title: String? = null,
  val url: String? = null,
  @SerializedName("ads_android") val ads: String? = null,
  val default: Boolean = false
)
