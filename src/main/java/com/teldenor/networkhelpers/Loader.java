package com.teldenor.networkhelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Loader {

    /**
     * The body of the answer to a GET of url, or null when it can't be had.
     */
    public static InputStream getInputStream(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            return connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
