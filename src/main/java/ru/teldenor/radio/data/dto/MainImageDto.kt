package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

/**
 * A podcast's main image record; every field may be absent. The domain shape is MainImage.
 */
data class MainImageDto(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("filename")
    val filename: String? = null,
    @SerializedName("diskPath")
    val diskPath: DiskPathDto? = null,
    @SerializedName("dir")
    val dir: DirDto? = null,
    @SerializedName("mimeType")
    val mimeType: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("updatedAt")
    val updatedAt: String? = null
)
