/*
 * Replacement for the native startrek stream player (org.radiobox.startrek_player, a native library
 * that can't be had): a small player over android.media.MediaPlayer with the same calls. It plays the
 * URL it is given (http(s) streams, HLS playlists, or a file in the app's assets given by its path) and
 * reports play, pause, stop, end, timed metadata and errors to the delegate on the thread that created
 * it. The DAAST audio ad that the native player put before a stream is an ad service: here the ad ends
 * at once (onDaastEnd) without playing. The agent and referer are sent as HTTP headers; the native
 * player's buffer, restart and user id settings have no counterpart in MediaPlayer and are taken as is.
 */
package org.radiobox.startrek_player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import com.elvoro.startrekplayer.StartrekAndroid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StartrekPlayer {

    private enum State { STOPPED, PREPARING, PLAYING, PAUSED }

    private StartrekPlayerDelegate delegate;
    private MediaPlayer media;
    private State state = State.STOPPED;
    private String url;
    private String masterUrl = "";
    private String daastUrl;
    private boolean daastDone;
    private String agent;
    private String referer;

    public static StartrekPlayer create() {
        return new StartrekPlayer();
    }

    public void setDelegate(StartrekPlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setNetBuffer(int bytes) {
    }

    public void setNetPrebuf(int seconds) {
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setRestarted(boolean restarted) {
    }

    public void setUserId(String userId) {
    }

    public void setDaastUrl(String url) {
        daastUrl = url;
        daastDone = false;
    }

    public void setMasterUrl(String url) {
        masterUrl = url == null ? "" : url;
    }

    public boolean isStopped() {
        return state == State.STOPPED;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    /** Plays [url]: a stream, or an asset's path (as the service passes it, without file:///android_asset/). */
    public void playUrl(String url) {
        release();
        this.url = url;
        endDaast();
        MediaPlayer player = new MediaPlayer();
        media = player;
        state = State.PREPARING;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(mp -> {
            if (mp != media) return;
            mp.start();
            state = State.PLAYING;
            if (delegate != null) delegate.onPlay();
        });
        player.setOnCompletionListener(mp -> {
            if (mp != media) return;
            state = State.STOPPED;
            if (delegate != null) delegate.onEnd();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp != media) return true;
            fail("playback error " + what + "/" + extra, what);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && delegate != null) delegate.onStalled();
            return false;
        });
        player.setOnTimedMetaDataAvailableListener((mp, data) -> {
            if (delegate != null && data.getMetaData() != null) delegate.onMeta(new String(data.getMetaData()));
        });
        try {
            if (url.contains("://")) {
                Map<String, String> headers = new HashMap<>();
                if (agent != null) headers.put("User-Agent", agent);
                if (referer != null) headers.put("Referer", referer);
                Context context = StartrekAndroid.getContext();
                if (context != null) {
                    player.setDataSource(context, Uri.parse(url), headers);
                } else {
                    player.setDataSource(url);
                }
            } else {
                Context context = StartrekAndroid.getContext();
                if (context == null) throw new IOException("no context for the asset " + url + " (initTLS not called)");
                try (AssetFileDescriptor asset = context.getAssets().openFd(url)) {
                    player.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
                }
            }
            if (delegate != null) delegate.onDebug("open " + url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail("can't open " + url + ": " + e.getMessage(), -1);
        }
    }

    /** Plays an HLS master playlist; play() without a URL comes back to it. */
    public void playMasterUrl(String url) {
        setMasterUrl(url);
        playUrl(url);
    }

    /** Resumes after pause; after a stop, plays the master playlist or the last URL again. */
    public void play() {
        if (state == State.PAUSED && media != null) {
            media.start();
            state = State.PLAYING;
            if (delegate != null) delegate.onPlay();
        } else if (state == State.STOPPED || media == null) {
            String again = !masterUrl.isEmpty() ? masterUrl : url;
            if (again != null) playUrl(again);
        }
    }

    public void pause() {
        if (state == State.PLAYING && media != null) {
            media.pause();
            state = State.PAUSED;
            if (delegate != null) delegate.onPause();
        } else if (state == State.PREPARING) {
            release();
            state = State.PAUSED;
            if (delegate != null) delegate.onPause();
        }
    }

    public void stop() {
        if (state == State.STOPPED) return;
        release();
        if (delegate != null) delegate.onStop();
    }

    /** The ad is a stand-in: a click on it does nothing. */
    public void daastClicked() {
    }

    /** Frees the player. */
    public void cleanStreams() {
        release();
    }

    private void endDaast() {
        if (daastUrl == null || daastUrl.isEmpty() || daastDone) return;
        daastDone = true;
        if (delegate != null) delegate.onDaastEnd();
    }

    private void fail(String message, int code) {
        release();
        if (delegate != null) {
            delegate.onError(message, code);
            delegate.onStop();
        }
    }

    private void release() {
        MediaPlayer player = media;
        media = null;
        state = State.STOPPED;
        if (player != null) player.release();
    }
}
