/*
 * Fetch modes passed with each metadata URL to the watcher's fetchOne, fetch and watch calls.
 */
package com.elvoro.startrekplayer;

public enum StartrekMetadataFetchType {
    FULL_FETCH,
    CURRENT_FETCH
}
