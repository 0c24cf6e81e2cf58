/*
 * Holds the image entries that Gson fills from a JSON "results" array, each entry carrying the
 * "artworkUrl100" string.
 */
package com.teldenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageModel {

    @Expose
    @SerializedName("results")
    private final Images[] images;


    public ImageModel(Images[] images) {
        this.images = images;
    }

    public Images[] getImages() {
        return images;
    }

    /**
     * A non-static inner class with a private constructor, so only ImageModel code or reflection
     * creates entries.
     */
    public class Images {

        @Expose
        @SerializedName("artworkUrl100")
        private final String url;

        private Images(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
