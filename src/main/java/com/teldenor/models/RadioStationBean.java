/*
 * Describes one radio station: title, default string, type, playlist URLs, logo, sort value and
 * stream variants, mapped from JSON by Gson, plus an in-memory track list. getUrlByQuality picks
 * one stream URL by matching a quality string against stream titles. Equality and hashing use only
 * the title, so stations with the same title and different streams count as one.
 */
package com.teldenor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RadioStationBean implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("default")
    private String defaultS;

    @SerializedName("type")
    private String type;

    @SerializedName("playlistUrl")
    private String playListUrl;

    @SerializedName("shortPlaylistUrl")
    private String shortPlayListUrl;

    private String logo;

    @SerializedName("streams")
    private ArrayList<StreamBean> streams = new ArrayList<>();

    @SerializedName("sort")
    private int sort;

    /**
     * The synchronized wrapper makes single calls thread-safe, but callers iterating the list from
     * getTracks must synchronize on that list themselves.
     */
    private List<ItemRadioListModel> tracks = Collections.synchronizedList(new ArrayList<ItemRadioListModel>());

    public RadioStationBean() {
    }

    public RadioStationBean(String title, ArrayList<StreamBean> streams) {
        this.title = title;
        this.streams = streams;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefaultS() {
        return defaultS;
    }

    public void setDefaultS(String defaultS) {
        this.defaultS = defaultS;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlayListUrl() {
        return playListUrl;
    }

    public void setPlayListUrl(String playListUrl) {
        this.playListUrl = playListUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public ArrayList<StreamBean> getStreams() {
        return streams;
    }

    public void setStreams(ArrayList<StreamBean> streams) {
        this.streams = streams;
    }

    public String getShortPlayListUrl() {
        return shortPlayListUrl;
    }

    public void setShortPlayListUrl(String shortPlayListUrl) {
        this.shortPlayListUrl = shortPlayListUrl;
    }

    public List<ItemRadioListModel> getTracks() {
        return tracks;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * The first stream whose title equals quality wins, and "" comes back when none match. With
     * titles "64" and "128", asking for "128" returns the second URL; a null quality throws
     * NullPointerException.
     */
    public static String getUrlByQuality(List<StreamBean> streamBeanLis, String quality) {
        for (StreamBean streamBean : streamBeanLis) {
            if (quality.equals(streamBean.getTitle())) {
                return streamBean.getUrl();
            }
        }
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RadioStationBean)) return false;

        RadioStationBean that = (RadioStationBean) o;

        // Only the title decides equality, so contains and remove on a list find any station with
        // the same title.
        return getTitle() != null ? getTitle().equals(that.getTitle()) : that.getTitle() == null;

    }

    @Override
    public int hashCode() {
        return getTitle() != null ? getTitle().hashCode() : 0;
    }
}
