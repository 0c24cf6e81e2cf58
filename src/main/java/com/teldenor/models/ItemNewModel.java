/*
 * Describes one track item whose id, position, performer, song and file link map to JSON keys
 * through Gson annotations. The preparing and playing flags and the icon link are unannotated
 * state that changes only through setters. clearStrings rewrites performer and song in place, so
 * it must run after both are non-null.
 */
package com.teldenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemNewModel {

    @Expose
    @SerializedName("id")
    private final long id;
    @Expose
    @SerializedName("pos")
    private final int position;
    @Expose
    @SerializedName("performer")
    private String performer;
    @Expose
    @SerializedName("song")
    private String song;
    @Expose
    @SerializedName("file")
    private final String link;

    private boolean preparing;
    private boolean playing;
    private String linkIcon;

    public ItemNewModel(long id, int position, String performer, String song, String link) {
        this.id = id;
        this.position = position;
        this.performer = performer;
        this.song = song;
        this.link = link;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    /**
     * Turns underscores into spaces and "&amp;" into "&", then any remaining ';' into a space, so
     * "A_&amp;_B;" becomes "A & B ". Order matters: replacing ';' first would break "&amp;".
     * Throws if performer or song is null.
     */
    public void clearStrings() {
        // replaceAll treats its first argument as a regex, but "_", "&amp;" and ";" contain no
        // metacharacters, so each matches literally.
        performer = performer.replaceAll("_", " ").replaceAll("&amp;","&").replaceAll(";"," ");
        song = song.replaceAll("_", " ").replaceAll("&amp;","&").replaceAll(";"," ");
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public long getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getPerformer() {
        return performer;
    }

    public String getSong() {
        return song;
    }

    public String getLink() {
        return link;
    }
}
