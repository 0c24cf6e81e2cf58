package com.teldenor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One stream of a station: its address and its quality label ("32 kb", "64 kb", "96 kb").
 */
public class StreamBean implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public StreamBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
