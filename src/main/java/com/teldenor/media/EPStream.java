/*
 * Models one radio stream: its playlist, the artist, song, covers and background shown for the
 * current track, and the EPMediaPlayerItem that plays the stream link. Player work is posted to
 * the media worker thread and image downloads to the network worker thread, so values written
 * inside those tasks appear only after the thread has run them. playItem gives a playlist entry
 * its own player for its link, separate from the stream player. release() recycles the bitmaps
 * that are not the shared defaults. The nested EPStreamMultiBR keeps one player per bitrate and
 * swaps the active one in setBitrate.
 */
package com.teldenor.media;

import android.graphics.Bitmap;

import com.teldenor.client.EPOperationsDispatcher;
import com.teldenor.helpers.ITunesApiHeleper;
import com.teldenor.helpers.WorkerThread;

import java.util.List;

/**
 * Class for simple structure steam.
 */
public class EPStream {

    /**
     * The constructor and the current-artist loaders treat the first entry as the current track.
     */
    List<EPPlaylistItem> playlist = null;
    List<EPPlaylistItem> prevPlaylist = null;
    EPMediaPlayerItem mediaPlayerItem = null;
    /**
     * The entry last given its own player by playItem; its player is released before another entry
     * replaces it.
     */
    EPPlaylistItem playlistItemLink = null;

    private String currentArtist;
    private String currentSong;
    private Bitmap currentAlbumCoverSmall;
    private Bitmap currentAlbumCoverBig;
    private Bitmap currentBackground;
    private String currentLink;

    WorkerThread mediaWorkerThread = null;
    WorkerThread networkWorkerThread = null;

    /**
     * Fills the display fields at once, using the shared defaults and the first entry's artist and
     * song, or fixed placeholder text when the playlist is null or empty. The stream player is
     * only created in a task on the media thread, so getMediaPlayerItem() returns null until that
     * task has run.
     */
    public EPStream(List<EPPlaylistItem> playlist, String link, String name, WorkerThread mediaWorkerThread, WorkerThread networkWorkerThread, final EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener) {
        this.mediaWorkerThread = mediaWorkerThread;
        this.networkWorkerThread = networkWorkerThread;
        this.playlist = playlist;

        setCurrentAlbumCoverBig(EPOperationsDispatcher.defaultBitmap);
        setCurrentAlbumCoverSmall(EPOperationsDispatcher.defaultBitmapSmall);
        if (playlist != null && !playlist.isEmpty()) {
            setCurrentArtist(playlist.get(0).getArtist());
            setCurrentSong(playlist.get(0).getSong());
        }
        else {
            setCurrentArtist("Europa Plus");
            setCurrentSong("Your best radio");
        }
        setCurrentBackground(EPOperationsDispatcher.defaultBackground);
        currentLink = link;

        mediaWorkerThread.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // A player set through setMediaPlayerItem before this task runs is kept. A new one
                // is created with errorOnComplition true, so the end of the stream counts as an
                // error and is restarted once.
                if (mediaPlayerItem == null) {
                    mediaPlayerItem = new EPMediaPlayerItem(currentLink, name,true);
                }
            }
        });
    }


    /**
     * Toggles playback of an entry's own link. An entry player that is playing or preparing is
     * released; otherwise the stream player is released and the entry is started, reusing its
     * player or creating one.
     */
    public void playItem(final EPPlaylistItem item, final EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener) {
        if (item != null) {
            if (item.getMediaPlayerItem() != null && (item.getMediaPlayerItem().isPlaying() || item.getMediaPlayerItem().isPreparing())) {
                item.getMediaPlayerItem().release();
            }
            else {
                if (getMediaPlayerItem() != null) getMediaPlayerItem().release();
                // Given the first check, this holds exactly when a previous link entry exists, has
                // the same artist as this entry, and this entry already has a player.
                if (playlistItemLink != null && (playlistItemLink == null || playlistItemLink.getArtist().equals(item.getArtist()) || playlistItemLink.getArtist().equals(item.getArtist())) && (playlistItemLink == null || item.getMediaPlayerItem() != null)) {
                    mediaWorkerThread.getWorkerHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            item.getMediaPlayerItem().start(onReloadComplitListener);
                        }
                    });
                }
                else {
                    // Otherwise the previous link entry's player is released and this entry
                    // becomes the link entry. Both the release and the creation are posted to the
                    // media handler, which runs tasks in order, so the release happens first.
                    releaseItem(playlistItemLink);
                    playlistItemLink = item;
                    mediaWorkerThread.getWorkerHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // With errorOnComplition false, the end of a track stops playback
                            // without a restart. The entry's reference is set only after start(),
                            // so it stays null until this task runs.
                            EPMediaPlayerItem mediaPlayerItemLink = new EPMediaPlayerItem(item.getLink(), item.getArtist(), false);
                            mediaPlayerItemLink.start(onReloadComplitListener);
                            item.setMediaPlayerItem(mediaPlayerItemLink);
                        }
                    });
                }
            }
        }
    }

    public EPPlaylistItem getPlaylistItemLink() {
        return playlistItemLink;
    }

    public void setPlaylistItemLink(EPPlaylistItem playlistItemLink) {
        this.playlistItemLink = playlistItemLink;
    }

    /**
     * Releases the entry's player on the media thread; null entries are skipped, as are entries
     * that have no player when the task runs.
     */
    public void releaseItem(final EPPlaylistItem item) {
        if (item != null) {
            mediaWorkerThread.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (item.getMediaPlayerItem() != null) {
                        item.getMediaPlayerItem().release();
                    }
                }
            });
        }
    }

    /**
     * Recycles the bitmaps this stream holds, skipping the shared defaults by reference. Playlist
     * covers are compared with the small default only, players are left untouched, and recycled
     * bitmaps must not be drawn afterwards.
     */
    public void release() {
        if (playlist != null) {
            for (EPPlaylistItem playlistItemToReelase : playlist) {
                if (playlistItemToReelase.getAlbumCover() != EPOperationsDispatcher.defaultBitmapSmall) {
                    playlistItemToReelase.getAlbumCover().recycle();
                }
            }
        }
        if (currentAlbumCoverBig != EPOperationsDispatcher.defaultBitmap) {
            currentAlbumCoverBig.recycle();
        }
        if (currentAlbumCoverSmall != EPOperationsDispatcher.defaultBitmapSmall) {
            currentAlbumCoverSmall.recycle();
        }
        if (currentBackground != EPOperationsDispatcher.defaultBackground) {
            currentBackground.recycle();
        }
    }

    /**
     * The playlist field is read when the task runs, not when it is queued, so a setPlaylist call
     * in between changes which list is loaded.
     */
    public void loadImagesForPlaylist(final EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener) {
        networkWorkerThread.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                loadImagesForPlaylistInternal(playlist, onReloadComplitListener);
            }
        });
    }

    /**
     * Runs on the calling thread and fetches each entry's cover in order from its URL-encoded
     * artist and song, storing the small default when nothing comes back. The listener is notified
     * once, after the last entry; playlist must not be null.
     */
    public void loadImagesForPlaylistInternal(List<EPPlaylistItem> playlist, EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener) {
        for (EPPlaylistItem playlistItem : playlist) {
            Bitmap tempBitmap = ITunesApiHeleper.getAlbumImage100(playlistItem.getArtistWeb(), playlistItem.getSongWeb());
            if (tempBitmap != null) {
                playlistItem.setAlbumCover(tempBitmap);
            }
            else {
                playlistItem.setAlbumCover(EPOperationsDispatcher.defaultBitmapSmall);
            }
        }
        if (onReloadComplitListener != null) onReloadComplitListener.reloadComplited();
    }

    /**
     * On the network thread, copies the first entry's artist and song into the current fields and
     * queues a cover reload, so playlist must hold an entry when the task runs.
     */
    public void setCurrentArtist(final EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener) {
        networkWorkerThread.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                setCurrentArtist(playlist.get(0).getArtist());
                setCurrentSong(playlist.get(0).getSong());
                loadImagesForCurrentArtist(onReloadComplitListener);
                // The cover reload is only queued, so this notification comes before the new
                // covers exist; the cover task notifies again when it finishes.
                if (onReloadComplitListener != null) onReloadComplitListener.reloadComplited();
            }
        });
    }

    public void loadImagesForCurrentArtist(final EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener) {
        // postAtFrontOfQueue lets the current track's covers load ahead of playlist image tasks
        // already waiting on the network thread.
        networkWorkerThread.getWorkerHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                loadImagesForCurrentArtistInternal(onReloadComplitListener);
            }
        });
    }

    /**
     * Fetches the large and small covers for the first entry; through the setters, a failed fetch
     * falls back to a default. With a null or empty playlist nothing is set and the listener is
     * not notified.
     */
    public void loadImagesForCurrentArtistInternal(EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener) {
        if (playlist != null && !playlist.isEmpty()) {
            setCurrentAlbumCoverBig(ITunesApiHeleper.getAlbumImage600(playlist.get(0).getArtistWeb(), playlist.get(0).getSongWeb()));
            setCurrentAlbumCoverSmall(ITunesApiHeleper.getAlbumImage100(playlist.get(0).getArtistWeb(), playlist.get(0).getSongWeb()));

            if (onReloadComplitListener != null) onReloadComplitListener.reloadComplited();
        }
    }

    public String getCurrentArtist() {
        return currentArtist;
    }

    public void setCurrentArtist(String currentArtist) {
        this.currentArtist = currentArtist;
    }

    public String getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(String currentSong) {
        this.currentSong = currentSong;
    }

    public Bitmap getCurrentBackground() {
        return currentBackground;
    }

    public void setCurrentBackground(Bitmap currentBackground) {
        this.currentBackground = currentBackground;
    }

    public Bitmap getCurrentAlbumCoverSmall() {
        return currentAlbumCoverSmall;
    }


    public void setCurrentAlbumCoverSmall(Bitmap currentAlbumCoverSmall) {
        // Falling back to the shared small default lets release() recognize it by reference and
        // skip recycling it.
        if (currentAlbumCoverSmall != null) {
            this.currentAlbumCoverSmall = currentAlbumCoverSmall;
        }
        else {
            this.currentAlbumCoverSmall = EPOperationsDispatcher.defaultBitmapSmall;
        }
    }

    public Bitmap getCurrentAlbumCoverBig() {
        return currentAlbumCoverBig;
    }

    public void setCurrentAlbumCoverBig(Bitmap currentAlbumCoverBig) {
        // Same fallback, using the shared defaultBitmap.
        if (currentAlbumCoverBig != null) {
            this.currentAlbumCoverBig = currentAlbumCoverBig;
        }
        else {
            this.currentAlbumCoverBig = EPOperationsDispatcher.defaultBitmap;
        }
    }

    public String getCurrentLink() {
        return currentLink;
    }

    public void setCurrentLink(String currentLink) {
        this.currentLink = currentLink;
    }

    public List<EPPlaylistItem> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<EPPlaylistItem> playlist) {
        this.playlist = playlist;
    }

    public EPMediaPlayerItem getMediaPlayerItem() {
        return mediaPlayerItem;
    }

    public void setMediaPlayerItem(EPMediaPlayerItem mediaPlayerItem) {
        this.mediaPlayerItem = mediaPlayerItem;
    }

    /**
     * Keeps up to four bitrate variants of the stream. mediaPlayerItem is the active variant, and
     * the stream player made by the base constructor becomes the 128 variant.
     */
    public static class EPStreamMultiBR extends EPStream {

        public enum Bitrate {
            BITRATE_32,
            BITRATE_64,
            BITRATE_128,
            BITRATE_256
        }

        private EPMediaPlayerItem mediaPlayerItem32 = null;
        private EPMediaPlayerItem mediaPlayerItem64 = null;
        private EPMediaPlayerItem mediaPlayerItem128 = null;
        private EPMediaPlayerItem mediaPlayerItem256 = null;

        Bitrate currentBitrate = Bitrate.BITRATE_128;

        public EPStreamMultiBR(List<EPPlaylistItem> playlist, String link, String name, WorkerThread mediaWorkerThread, WorkerThread networkWorkerThread, EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener) {
            super(playlist, link, name, mediaWorkerThread, networkWorkerThread, onReloadComplitListener);
            // Posted after the base constructor's task on the same handler, so it runs once the
            // base player exists and can adopt it.
            mediaWorkerThread.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    mediaPlayerItem128 = mediaPlayerItem;
                    currentBitrate = Bitrate.BITRATE_128;
                }
            });
        }

        /**
         * Variants are created idle, without a MediaPlayer; setBitrate starts one only if playback
         * was active when switching.
         */
        public void setNewMediaPlayerItem32(String streamURL, String streamName) {
            mediaPlayerItem32 = new EPMediaPlayerItem(streamURL, streamName,true);
        }

        public void setNewMediaPlayerItem64(String streamURL, String streamName) {
            mediaPlayerItem64 = new EPMediaPlayerItem(streamURL, streamName,true);
        }

        public void setNewMediaPlayerItem256(String streamURL, String streamName) {
            mediaPlayerItem256 = new EPMediaPlayerItem(streamURL, streamName,true);
        }

        /**
         * Runs on the calling thread. Releases the active player, points mediaPlayerItem at the
         * requested variant, and starts it if the old one was playing or preparing. A missing
         * variant leaves the old, now released, item active and currentBitrate unchanged, and
         * nothing happens while mediaPlayerItem is null. Example: while playing at 128,
         * setBitrate(BITRATE_32) with a 32 variant set releases the 128 player, switches to the 32
         * one and calls start(null), which builds and prepares a new MediaPlayer.
         */
        public void setBitrate(Bitrate botrate) {
            if (currentBitrate != botrate) {
                boolean startAfterSwitch = false;
                if (mediaPlayerItem != null) {
                    if (mediaPlayerItem.isPlaying() || mediaPlayerItem.isPreparing()) startAfterSwitch = true;
                    mediaPlayerItem.release();
                    switch (botrate) {
                        case BITRATE_32:
                            if (mediaPlayerItem32 != null) {
                                mediaPlayerItem = mediaPlayerItem32;
                                currentBitrate = Bitrate.BITRATE_32;
                            }
                            break;
                        case BITRATE_64:
                            if (mediaPlayerItem64 != null) {
                                mediaPlayerItem = mediaPlayerItem64;
                                currentBitrate = Bitrate.BITRATE_64;
                            }
                            break;
                        case BITRATE_128:
                            if (mediaPlayerItem128 != null) {
                                mediaPlayerItem = mediaPlayerItem128;
                                currentBitrate = Bitrate.BITRATE_128;
                            }
                            break;
                        case BITRATE_256:
                            if (mediaPlayerItem256 != null) {
                                mediaPlayerItem = mediaPlayerItem256;
                                currentBitrate = Bitrate.BITRATE_256;
                            }
                            break;
                    }
                    // start(null) replaces that item's stored listener with null, so it notifies
                    // no listener afterwards.
                    if (startAfterSwitch) mediaPlayerItem.start(null);
                }
            }
        }

        public Bitrate getCurrentBitrate() {
            return currentBitrate;
        }

        public EPMediaPlayerItem getMediaPlayerItem32() {
            return mediaPlayerItem32;
        }

        public void setMediaPlayerItem32(EPMediaPlayerItem mediaPlayerItem32) {
            this.mediaPlayerItem32 = mediaPlayerItem32;
        }

        public EPMediaPlayerItem getMediaPlayerItem64() {
            return mediaPlayerItem64;
        }

        public void setMediaPlayerItem64(EPMediaPlayerItem mediaPlayerItem64) {
            this.mediaPlayerItem64 = mediaPlayerItem64;
        }

        public EPMediaPlayerItem getMediaPlayerItem128() {
            return mediaPlayerItem128;
        }

        public void setMediaPlayerItem128(EPMediaPlayerItem mediaPlayerItem128) {
            this.mediaPlayerItem128 = mediaPlayerItem128;
        }

        public EPMediaPlayerItem getMediaPlayerItem256() {
            return mediaPlayerItem256;
        }

        public void setMediaPlayerItem256(EPMediaPlayerItem mediaPlayerItem256) {
            this.mediaPlayerItem256 = mediaPlayerItem256;
        }
    }
}
