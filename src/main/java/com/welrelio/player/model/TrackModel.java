package com.welrelio.player.model;

/**
 * The track the player plays: what is shown for it and the link that is played. Times are in
 * seconds; type is the station's index in the station list, -1 for a single track (not a
 * station's stream).
 */
public class TrackModel {
    private final String artist;
    private final String trackName;
    private final String link;
    private final String linkIcon;
    private final long timeStart;
    private final long duration;
    private final int type;

    public TrackModel(String artist, String trackName, String link, String linkIcon, long timeStart, long duration, int type) {
        this.artist = artist;
        this.trackName = trackName;
        this.link = link;
        this.linkIcon = linkIcon;
        this.timeStart = timeStart;
        this.duration = duration;
        this.type = type;
    }

    public String getArtist() {
        return artist;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getLink() {
        return link;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }
}
