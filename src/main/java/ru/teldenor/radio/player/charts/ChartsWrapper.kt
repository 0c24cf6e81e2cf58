/*
 * Contract for chart playback: callers drive it through its methods and read results from its
 * LiveData streams, which cover media info, playback state, player commands, the current chart's
 * name, activity visibility, and the top40 and novelties lists.
 */
package ru.teldenor.radio.player.charts

import androidx.lifecycle.LiveData

import ru.teldenor.radio.domen.model.ChartItem
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.LocalChart
import ru.teldenor.radio.player.MediaState

interface ChartsWrapper {
    val media: LiveData<MediaState>
    val chartsPlayback: LiveData<ChartsPlaybackState>
    val playerEvent: LiveData<ChartsPlayerEvent>
    val currentChartName: LiveData<String>
    val isActivityVisible: LiveData<Boolean>
    val top40: LiveData<LocalChart>
    val novelties: LiveData<LocalChart>
    
    fun setConfig(config: Config)
    fun startChart(item: ChartItem)
    fun play()
    fun pause()
    fun resetCharts()
    fun setChartsTop()
    fun setChartsNew()
    fun setActivityVisibility(isVisible: Boolean)
    fun previousChart()
    fun nextChart()
    fun likeChart(item: ChartItem)
    fun disLikeChart(item: ChartItem)
}
