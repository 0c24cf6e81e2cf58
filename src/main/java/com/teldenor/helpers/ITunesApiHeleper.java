/*
 * Looks up album artwork through the iTunes search API: it builds a search URL from artist and
 * album, downloads the JSON text, pulls out the first 100x100 artwork address by plain string
 * search and rewrites the size in it. getAlbumImageInternal downloads that address as a bitmap,
 * while getAlbumImageUrl returns the address itself, and the size-named methods only choose the
 * resolution. When the first search finds no artwork, both run a second search, and they return
 * null when neither finds any.
 */
package com.teldenor.helpers;

import android.graphics.Bitmap;
import android.net.Uri;

public class ITunesApiHeleper {

    /**
     * The key with its quotes, matched as plain text in the response rather than through a JSON
     * parser.
     */
    private final static String IMAGE100 = "\"artworkUrl100\"";

    /**
     * The address of the iTunes search API (the setting europe.itunes).
     */
    private static String itunes() {
        return System.getProperty("europe.itunes", "https://itunes.apple.com");
    }

    //225x225.jpg
    public static Bitmap getAlbumImage225(String artist, String album) {
        return getAlbumImageInternal(artist, album, "225x225");
    }

    /**
     * Returns the bitmap it is given, unchanged, so getAlbumImage600 returns the downloaded bitmap
     * itself and recycles nothing.
     */
    public static Bitmap resizeBitmap(Bitmap bmp) {
        return bmp;
    }

    //600x600.jpg
    public static Bitmap getAlbumImage600(String artist, String album) {
        Bitmap tempBitmap = null;
        Bitmap tempBitmap600 = null;

        tempBitmap = getAlbumImageInternal(artist, album, "600x600");

        if (tempBitmap != null) {
            tempBitmap600 = resizeBitmap(tempBitmap);
            // only the original is released, never the bitmap that is returned
            if (tempBitmap600 != tempBitmap)
                tempBitmap.recycle();
        }

        return tempBitmap600;
    }

    //100x100.jpg
    public static Bitmap getAlbumImage100(String artist, String album) {
        return getAlbumImageInternal(artist, album, "100x100");
    }

    /**
     * Searches artist plus album, or the album alone when there is no artist, and if no artwork
     * field is found, searches again by artist alone. With an empty artist the retry repeats the
     * album search. Terms go into the URL encoded.
     */
    public static Bitmap getAlbumImageInternal(String artist, String album, String resolution) {
        Bitmap tempBitmap = null;
        String request = null;
        String response = null;

        // Artist and album are joined by a literal plus, which a query string reads as a space
        // between the two terms.
        request = itunes() + "/search?term=" + Uri.encode(artist) + "+" + Uri.encode(album) + "&media=music&entity=musicTrack&lang=ru_ru";
        if ((artist == null) || artist.isEmpty())
            request = itunes() + "/search?term=" + Uri.encode(album) + "&media=music&entity=musicTrack&lang=ru_ru";

        response = TextLoader.loads(request);

        if (response != null) {
            int index = response.indexOf(IMAGE100);

            // A match at position 0 is treated the same as no match.
            if (index > 0) {
                // ln is the offset of the first comma after the key, which ends the field's value
                // in compact JSON.
                int ln = response.substring(index + IMAGE100.length()).indexOf(",");
                // The value starts two characters past the key, after the colon and opening quote,
                // and ends before the closing quote: if the text after the key is :"ab", then ln
                // is 5 and the substring covers offsets 2 to 4, giving ab. This relies on there
                // being no space after the colon.
                String link = response.substring(index + IMAGE100.length() + 2, index + IMAGE100.length() + 2 + ln - 3);
                // replaceAll swaps every 100x100 in the address for the requested size, such as
                // 600x600; the pattern has no regex metacharacters.
                tempBitmap = ImageLoader.loadImage(link.replaceAll("100x100", resolution));
            } else {
                // nothing found: retry with the artist alone
                if ((artist != null) && !artist.isEmpty())
                    request = itunes() + "/search?term=" + Uri.encode(artist) + "&media=music&entity=musicTrack&lang=ru_ru";

                response = TextLoader.loads(request);

                if (response != null) {
                    index = response.indexOf(IMAGE100);

                    if (index > 0) {
                        int ln = response.substring(index + IMAGE100.length()).indexOf(",");
                        String link = response.substring(index + IMAGE100.length() + 2, index + IMAGE100.length() + 2 + ln - 3);
                        tempBitmap = ImageLoader.loadImage(link.replaceAll("100x100", resolution));
                    }
                }
            }
        }

        return tempBitmap;
    }

    /**
     * Runs the same two-step search and address extraction as getAlbumImageInternal but returns
     * the rewritten artwork address without downloading it, or null when no artwork was found or a
     * request failed.
     */
    public static String getAlbumImageUrl(String artist, String album, String resolution) {
        String imageUrl = null;
        String request = null;
        String response = null;

        request = itunes() + "/search?term=" + Uri.encode(artist) + "+" + Uri.encode(album) + "&media=music&entity=musicTrack&lang=ru_ru";
        if ((artist == null) || artist.isEmpty())
            request = itunes() + "/search?term=" + Uri.encode(album) + "&media=music&entity=musicTrack&lang=ru_ru";

        response = TextLoader.loads(request);

        if (response != null) {
            int index = response.indexOf(IMAGE100);

            if (index > 0) {
                int ln = response.substring(index + IMAGE100.length()).indexOf(",");
                String link = response.substring(index + IMAGE100.length() + 2, index + IMAGE100.length() + 2 + ln - 3);
                imageUrl = link.replaceAll("100x100", resolution);
            } else {
                // nothing found: retry with the artist alone
                if ((artist != null) && !artist.isEmpty())
                    request = itunes() + "/search?term=" + Uri.encode(artist) + "&media=music&entity=musicTrack&lang=ru_ru";

                response = TextLoader.loads(request);

                if (response != null) {
                    index = response.indexOf(IMAGE100);

                    if (index > 0) {
                        int ln = response.substring(index + IMAGE100.length()).indexOf(",");
                        String link = response.substring(index + IMAGE100.length() + 2, index + IMAGE100.length() + 2 + ln - 3);
                        imageUrl = link.replaceAll("100x100", resolution);
                    }
                }
            }
        }

        return imageUrl;
    }
}
