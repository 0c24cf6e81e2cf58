/*
 * Mutable chart record; its list holds ChartItem entries and starts as an empty ArrayList.
 */
package ru.calteto.box.data

import java.util.ArrayList

data class Chart(
    var title: String = "",
    var color: String = "",
    var voteUrl: String = "",
    var time: Long = 0,
    var list: ArrayList<ChartItem> = ArrayList()
)
