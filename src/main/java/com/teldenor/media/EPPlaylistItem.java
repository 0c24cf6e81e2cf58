/*
 * Holds one playlist entry: artist and song text, a cover bitmap, a link, and optionally the
 * EPMediaPlayerItem created to play that link. The artist and song text is normalized once, in the
 * constructor.
 */
package com.teldenor.media;

import android.graphics.Bitmap;

import com.teldenor.client.EPOperationsDispatcher;

/**
 * Class for simple structure playlist item
 */
public class EPPlaylistItem {
    String artist = "";
    String artistWeb = "";
    String song = "";
    String songWeb = "";
    Bitmap albumCover = null;
    String link = "";


    private EPMediaPlayerItem mediaPlayerItem = null;


    /**
     * artist and song must be non-null, because replaceAll is called on them. Underscores and
     * semicolons become spaces, then spaces become %20 for the web copies: "The_Band;Live" gives
     * "The Band Live" and "The%20Band%20Live".
     */
    public EPPlaylistItem(String artist, String song, Bitmap image, String link) {
        this.artist = artist;
        this.artist = this.artist.replaceAll("_", " ");
        this.artist = this.artist.replaceAll(";", " ");
        this.artistWeb = this.artist.replaceAll(" ", "%20");
        this.song = song;
        this.song = this.song.replaceAll("_", " ");
        this.song = this.song.replaceAll(";", " ");
        this.songWeb = this.song.replaceAll(" ", "%20");
        this.albumCover = image;
        this.link = link;
    }


    public void setAlbumCover(Bitmap albumCover) {
        // A null cover is replaced by the shared defaultBitmap, not the small one; the
        // constructor, by contrast, stores its image argument as given.
        if (albumCover != null) {
            this.albumCover = albumCover;
        }
        else {
            this.albumCover = EPOperationsDispatcher.defaultBitmap;
        }
    }

    public Bitmap getAlbumCover() {
        return albumCover;
    }

    public String getArtist() {
        return artist;
    }

    public String getSong() {
        return song;
    }

    public String getArtistWeb() {
        return artistWeb;
    }

    public String getSongWeb() {
        return songWeb;
    }

    public String getLink() {
        return link;
    }


    public void setMediaPlayerItem(EPMediaPlayerItem mediaPlayerItem) {
        this.mediaPlayerItem = mediaPlayerItem;
    }
    public EPMediaPlayerItem getMediaPlayerItem() {
        return mediaPlayerItem;
    }
}
