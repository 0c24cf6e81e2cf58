/*
 * Playback and volume controls that a bound client gets from the service binder.
 */
package com.welrelio.player.service;

public interface KMPBindInterface {
    void setPlayerListener(InterfacePlayerListener listener);

    /**
     * pos offsets the current station; 0 keeps it.
     */
    void play(int pos);

    void playNext();

    void playPrev();

    void seekTo(int progress);

    void pause();

    void stop();

    boolean isPlaying();

    boolean isPaused();

    void resume();

    void volumeUp();

    void volumeDown();
}
