/*
 * Declares the callbacks a subclass must implement to be told about player changes: the overall
 * state, on/off flags, time and level values as doubles, quality and bitrate choices, bitrate
 * lists, stream URL and metadata, and daast events. Every value arrives as the new value, so the
 * receiver never has to work out a change.
 */
package com.elvoro.startrekplayer;

import java.util.ArrayList;

/**
 * Every method is abstract, so a concrete subclass must override all of them, even the ones it
 * ignores.
 */
public abstract class StartrekPlayerDelegate {
    /**
     * Carries one StartrekPlayerState value, while the isXChanged methods report each flag on its
     * own.
     */
    public abstract void stateChanged(StartrekPlayerState state);
    
    public abstract void isPlayingChanged(boolean isPlaying);
    public abstract void isPausedChanged(boolean isPaused);
    public abstract void isStoppedChanged(boolean isStopped);
    public abstract void isStalledChanged(boolean isStalled);
    public abstract void isSeekableChanged(boolean isSeekable);
    public abstract void isRestartedChanged(boolean isRestarted);
    public abstract void isHlsChanged(boolean isHls);
    public abstract void duckVolumeChanged(boolean isDuck);

    public abstract void lengthChanged(double length);
    public abstract void startPositionChanged(double startPosition);
    public abstract void positionChanged(double position);

    public abstract void bufferedLengthChanged(double bufferedLength);
    public abstract void volumeChanged(double volume);
    public abstract void playbackRateChanged(double rate);
    public abstract void streamUrlChanged(String url);
    /**
     * Current and playing values have separate callbacks, so the two can differ at a given moment.
     */
    public abstract void currentQualityChanged(StartrekPlayerQuality currentQuality);
    public abstract void currentBitrateChanged(int currentBitrate);

    public abstract void playingQualityChanged(StartrekPlayerQuality playingQuality);
    public abstract void playingBitrateChanged(int playingBitrate);

    public abstract void availableBitratesChanged(ArrayList<Integer> availableBitrates);
    /**
     * This callback reports the playing bitrates, separate from availableBitratesChanged.
     */
    public abstract void playingBitratesChanged(ArrayList<Integer> playingBitrates);


    /**
     * Only this daast callback carries the companion id and content.
     */
    public abstract void daastStarted(String vastUrl, String companionId, String companionContent);
    public abstract void daastUrlChanged(String vastUrl);
    /**
     * Takes no argument, unlike the other callbacks.
     */
    public abstract void ended();
    public abstract void metaChanged(String meta);
    public abstract void daastEnded();
    public abstract void daastSkipped();
    /**
     * Error details arrive as a single string, with daast errors reported separately through
     * daastError.
     */
    public abstract void error(String errorData);
    public abstract void daastError(String errorData);



}
