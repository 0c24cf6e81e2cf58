package ru.calteto.box.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Модель объекта, сохраняемого в базу, с хранением какие позиции были проголосованы
 */
@Entity
data class ChartItemVote(
        @PrimaryKey var id: Long
)
