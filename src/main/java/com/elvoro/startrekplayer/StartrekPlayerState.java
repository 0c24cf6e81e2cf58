/*
 * Lists the five player states that stateChanged reports, including an error state.
 */
package com.elvoro.startrekplayer;

public enum StartrekPlayerState {
    PLAYING_STATE,
    STALLED_STATE,
    PAUSED_STATE,
    STOPPED_STATE,
    ERROR_STATE
}
