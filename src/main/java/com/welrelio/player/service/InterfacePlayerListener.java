/*
 * Callbacks that a bound client registers to receive playback events, errors, track metadata,
 * buffering, progress and volume changes from the service.
 */
package com.welrelio.player.service;

public interface InterfacePlayerListener {
    /**
     * Gets newline-separated plugin names, or a fallback message.
     */
    public abstract void onPluginsLoaded(String text);
    public abstract void onEndPlayed();
    public abstract void onStartPlay();
    public abstract void onError(String message);
    public abstract void onMetaUpdated(String artist, String title);
    public abstract void onProgressChanged(double progress );
    public abstract void onBuffering(long buffer);
    public abstract void onConnecting();
    public abstract void onUpdatePlayPause();
    public abstract void onVolumeChanged(int volume);
}
