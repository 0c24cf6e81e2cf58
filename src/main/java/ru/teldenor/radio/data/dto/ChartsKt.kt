/*
 * Converts the chart DTOs into domain models, going from Charts to LocalCharts, then each ChartDto
 * to LocalChart, then each Song to ChartItem. The mapping is one-to-one, and list order is kept.
 */
@file:JvmName("ChartsKt")

package ru.teldenor.radio.data.dto

import ru.teldenor.radio.domen.model.ChartItem
import ru.teldenor.radio.domen.model.LocalChart
import ru.teldenor.radio.domen.model.LocalCharts

fun Charts.toChartsItems() = LocalCharts(
    top40 = top40.toLocalChart(),
    novelties = novelties.toLocalChart()
)

fun ChartDto.toLocalChart() = LocalChart(
    title = title,
    color = color,
    voteUrl = voteUrl,
    time = time,
    list = list.map { it.toChartItem() }
)

fun Song.toChartItem() = ChartItem(
    id = id,
    song_id = song_id,
    artist = artist,
    song = song,
    image = image,
    sound = sound,
    false,
    false
)
