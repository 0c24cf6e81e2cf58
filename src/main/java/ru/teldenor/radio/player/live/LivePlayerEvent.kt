/*
 * Live player commands: three carry the stream url, and capture pause and play are kept apart from
 * Pause.
 */
package ru.teldenor.radio.player.live

sealed class LivePlayerEvent {
    class Prepare(val url: String) : LivePlayerEvent()
    class Start(val url: String) : LivePlayerEvent()
    class ContinuePlay(val url: String) : LivePlayerEvent()
    object Pause : LivePlayerEvent()
    object PauseFromCapture : LivePlayerEvent()
    object PlayFromCapture : LivePlayerEvent()
}
