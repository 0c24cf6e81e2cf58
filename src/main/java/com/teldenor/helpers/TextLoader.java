package com.teldenor.helpers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Contains functions that help to load text data from url
 */
public class TextLoader {

    /**
     * Loads data from url using HTTP requests
     *
     * @param urlToLoad address to load data from
     * @return loaded data
     */
    public static String load(String urlToLoad) {
        try {
            URL url = new URL(urlToLoad);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            return loadInternal(httpURLConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads data from url using HTTPS requests
     *
     * @param urlToLoad address to load data from
     * @return loaded data
     */
    public static String loads(String urlToLoad) {
        try {
            URL url = new URL(urlToLoad);
            HttpURLConnection httpsURLConnection = (HttpURLConnection) url.openConnection();
            httpsURLConnection.connect();
            return loadInternal(httpsURLConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads data from connection stream
     *
     * @param httpsURLConnection is the connection to read data from
     * @return the data loaded from the connection stream
     */
    private static String loadInternal(HttpURLConnection httpsURLConnection) {
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            InputStream httpInputStream = httpsURLConnection.getInputStream();
            BufferedReader httpBufferReader = new BufferedReader(new InputStreamReader(httpInputStream));

            while ((line = httpBufferReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            httpBufferReader.close();

            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
