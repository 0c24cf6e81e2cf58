/*
 * One titled chart of ChartItem entries, where color, vote URL and time may each be null.
 */
package ru.teldenor.radio.domen.model

data class LocalChart(
    val title: String,
    val color: String?,
    val voteUrl: String?,
    val time: Long?,
    val list: List<ChartItem>
)
