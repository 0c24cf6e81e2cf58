/*
 * Pairs a cover URL with a decoded bitmap; either one may be null.
 */
package ru.calteto.box.data

import android.graphics.Bitmap

data class MediaCover (
        var url: String?,
        var bitmap: Bitmap?
)
