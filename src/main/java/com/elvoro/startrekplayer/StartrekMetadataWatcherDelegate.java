/*
 * Callbacks a watcher client implements: metadata for one URL with two lists of entries, plus
 * connected and disconnected events.
 */
package com.elvoro.startrekplayer;

public abstract class StartrekMetadataWatcherDelegate {
    public abstract void metadata(String url, StartrekMetadata meta, java.util.ArrayList<StartrekMetadata> all_meta, java.util.ArrayList<StartrekMetadata> all_next_meta);

    public abstract void connected();

    public abstract void disconnected();
}
