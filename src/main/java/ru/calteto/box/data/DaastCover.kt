package ru.calteto.box.data

import android.graphics.Bitmap

/**
 * Данные для обложки из Daast рекламы
 */
data class DaastCover (
        /** Прямая ссылка на картинку */
        var imageUrl: String?,
        var bitmap: Bitmap?,
        var clickUrl: String?
)
