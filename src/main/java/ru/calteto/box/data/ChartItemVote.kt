package ru.calteto.box.data

/**
 * Модель объекта, сохраняемого в базу, с хранением какие позиции были проголосованы
 */
data class ChartItemVote(
        var id: Long
)
