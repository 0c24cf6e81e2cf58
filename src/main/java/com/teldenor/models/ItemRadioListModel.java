/*
 * Describes one entry of a station's track list. Gson fills most fields from JSON keys, while
 * link, md5, linkIcon and the playing and preparing flags change only through the constructor or
 * setters. Identity rests on md5 alone: equals and hashCode ignore every other field. The class is
 * Serializable and mutable, so setters change an instance that may already sit in a collection.
 */
package com.teldenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemRadioListModel implements Serializable {
    /**
     * id and startTime are final, so no setter can change them after construction.
     */
    @Expose
    @SerializedName("id")
    private final long id;

    @Expose
    @SerializedName("mp3_link")
    private String linkMp3;

    private String link;


    @Expose
    @SerializedName("start_ts")
    private final long startTime;

    @Expose
    @SerializedName("artist")
    private String performer;

    @Expose
    @SerializedName("song")
    private String song;

    @SerializedName("track_url")
    private String trackUrl;

    @SerializedName("duration")
    private long duration;
    @SerializedName("img1")
    private String img1;
    @SerializedName("img2")
    private String img2;

    @SerializedName("artist_id")
    private String artistId;

    @SerializedName("song_id")
    private String songId;

    @SerializedName("rating")
    private String rating;

    /**
     * md5 is the only equality key and is never filled from JSON, so it must be set with setMd5
     * before instances go into a HashSet or HashMap. Changing it afterwards leaves the entry in
     * the wrong hash bucket, where lookups no longer find it.
     */
    private String md5;

    private boolean playing;
    private boolean preparing;
    private String linkIcon;

    /**
     * The constructor sets no md5, images, ids or rating, so those stay null until their setters
     * run.
     */
    public ItemRadioListModel(long id, long startTime, String linkMp3, String link, String song, String performer, long duration, String trackUrl) {
        this.id = id;
        this.startTime = startTime;
        this.linkMp3 = linkMp3;
        this.link = link;
        this.song = song;
        this.performer = performer;
        this.duration = duration;
        this.trackUrl = trackUrl;
    }

    /**
     * Same cleanup as the other track model: "_" to space, "&amp;" to "&", then ";" to space;
     * throws if performer or song is null.
     */
    public void clearStrings() {
        performer = performer.replaceAll("_", " ").replaceAll("&amp;", "&").replaceAll(";", " ");
        song = song.replaceAll("_", " ").replaceAll("&amp;", "&").replaceAll(";", " ");
    }

    public long getId() {
        return id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkMp3(String linkMp3) {
        this.linkMp3 = linkMp3;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getLinkMp3() {
        return linkMp3;
    }

    public String getLink() {
        return link;
    }

    public String getPerformer() {
        return performer;
    }

    public void setPerformer(String performer) {
        this.performer = performer;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public long getDuration() {
        return duration;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal to this class.
        if (!(o instanceof ItemRadioListModel)) return false;

        ItemRadioListModel that = (ItemRadioListModel) o;

        // Two entries with md5 "a" are equal even when their ids differ; two null md5 values are
        // equal; null against "a" is not.
        return getMd5() != null ? getMd5().equals(that.getMd5()) : that.getMd5() == null;

    }

    @Override
    public int hashCode() {
        // A null md5 hashes to 0, matching equals, which treats two nulls as equal.
        return getMd5() != null ? getMd5().hashCode() : 0;
    }
}
