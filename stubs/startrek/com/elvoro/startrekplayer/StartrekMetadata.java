/*
 * Stand-in for the native startrek library's metadata record (com.elvoro.startrekplayer), named by
 * StartrekMetadataWatcherDelegate: not the real library. Nothing reads its fields, so it has none.
 */
package com.elvoro.startrekplayer;

public final class StartrekMetadata {
}
