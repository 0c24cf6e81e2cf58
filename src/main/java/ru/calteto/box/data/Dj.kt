package ru.calteto.box.data

/**
 * A presenter of a program.
 */
data class Dj(
    var id: Long = 0L,
    var name: String = ""
)
