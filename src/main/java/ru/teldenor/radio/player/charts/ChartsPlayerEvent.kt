/*
 * Chart player commands: Start and ContinuePlay carry a stream url, and the rest carry no data.
 */
package ru.teldenor.radio.player.charts

sealed class ChartsPlayerEvent {
    class Start(val url: String) : ChartsPlayerEvent()
    class ContinuePlay(val url: String) : ChartsPlayerEvent()
    object Pause : ChartsPlayerEvent()
    object PreviousChart : ChartsPlayerEvent()
    object NextChart : ChartsPlayerEvent()
}
