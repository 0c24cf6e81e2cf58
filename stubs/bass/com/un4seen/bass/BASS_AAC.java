/*
 * Replacement for the BASS_AAC add-on (com.un4seen.bass.BASS_AAC, native): not the real library; see
 * BASS.java. A URL stream is opened the way the caller asks: the server is connected to first (with
 * BASS_STREAM_BLOCK the call waits for it), its HTTP headers go to the DOWNLOADPROC when
 * BASS_STREAM_STATUS is set, and then a MediaPlayer plays the URL.
 */
package com.un4seen.bass;

import android.media.MediaPlayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class BASS_AAC {

    /** The stream's handle, or 0 (BASS_ErrorGetCode tells why). */
    public static int BASS_AAC_StreamCreateURL(String url, int offset, int flags, BASS.DOWNLOADPROC proc, Object user) {
        if (!BASS.isInitialized()) {
            BASS.fail(BASS.BASS_ERROR_INIT);
            return 0;
        }
        long size;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
            int code = connection.getResponseCode();
            if (code >= 400) {
                BASS.fail(BASS.BASS_ERROR_FILEOPEN);
                return 0;
            }
            size = connection.getContentLengthLong();
            if ((flags & BASS.BASS_STREAM_STATUS) != 0 && proc != null) {
                proc.DOWNLOADPROC(headers(connection), 0, user);
            }
        } catch (IOException | ClassCastException e) {
            BASS.fail(BASS.BASS_ERROR_FILEOPEN);
            return 0;
        } finally {
            if (connection != null) connection.disconnect();
        }
        MediaPlayer player = new MediaPlayer();
        try {
            // The offset only reaches the first request. MediaPlayer plays the URL from its start,
            // unlike BASS_AAC, which starts at the offset.
            player.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            player.release();
            BASS.fail(BASS.BASS_ERROR_FILEOPEN);
            return 0;
        }
        return BASS.newStream(player, flags, size);
    }

    /** The status line and headers, each ended by a NUL, then a closing NUL. */
    private static ByteBuffer headers(HttpURLConnection connection) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            for (String value : header.getValue()) {
                text.append(header.getKey() == null ? value : header.getKey() + ": " + value).append('\0');
            }
        }
        text.append('\0');
        byte[] bytes = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }
}
