/*
 * Wraps one Android MediaPlayer for a single stream URL and moves it through the states NULL,
 * PREPARING, PREPARED and FILED. start() either resumes a prepared player or builds a new one and
 * prepares it asynchronously, and onPrepared() calls start() again if playback is still wanted.
 * release() frees the player and resets the state and playback flags. The completion callback can
 * call start() once more to restart the stream.
 */
package com.teldenor.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.crashlytics.android.Crashlytics;
import com.teldenor.client.EPOperationsDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Player item which mediaplayer lifecycle.
 */
public class EPMediaPlayerItem implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    private final static int MEDIA_INFO_REGULAR_START = 973;
    private final static int MEDIA_INFO_BUFFERING_START = 701;
    private final static int MEDIA_INFO_BUFFERING_END = 702;
    private final static int MEDIA_INFO_NETWORK_BANDWIDTH = 703;

    public enum MediaPlayerItemState {
        PREPARING,
        PREPARED,
        FILED,
        NULL //initial state
    }

    MediaPlayer mediaPlayer = null;
    String streamURL = null;
    String streamName = null;
    MediaPlayerItemState state = MediaPlayerItemState.NULL;
    /**
     * Set when playback is requested before the player is ready; onPrepared starts playback only
     * if it is still set, and otherwise frees the player.
     */
    boolean startPlayingAfterPrepare = false;
    private EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener = null;
    /**
     * When true, reaching the end of playback is logged as an error and one restart is tried.
     */
    boolean errorOnComplition = false;
    /**
     * Marks an automatic restart in progress, so a second completion in a row is logged instead of
     * restarting again.
     */
    boolean tryingToRestart = false;

    /****    Initialization    ****/

    EPMediaPlayerItem(String streamURL, String streamName, boolean errorOnComplition) {
        this.streamURL = streamURL;
        this.streamName = streamName;
        this.errorOnComplition = errorOnComplition;
    }

    public String getStreamName() {
        return streamName;
    }

    /**
     * Stores the listener, then acts by state, and notifies the listener before returning in every
     * branch, so it fires before any asynchronous preparation has finished.
     */
    public void start(EPOperationsDispatcher.OnReloadComplitListener onReloadComplitListener) {
        this.onReloadComplitListener = onReloadComplitListener;
        if (state == MediaPlayerItemState.PREPARED) {
            try {
                // Skipped when already playing, so a repeated call does not restart playback.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    startPlayingAfterPrepare = false;
                    tryingToRestart = false;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (mediaPlayer == null && state == MediaPlayerItemState.FILED || state == MediaPlayerItemState.NULL) {
            release();
            // Set after release(), which would otherwise clear it.
            startPlayingAfterPrepare = true;
            state = MediaPlayerItemState.PREPARING;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            // On a failure here the player is freed and the item marked FILED, so a later start
            // builds a new one.
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(streamURL);
                mediaPlayer.prepareAsync();
            }
            catch (Exception e) {
                e.printStackTrace();
                release();
                state = MediaPlayerItemState.FILED;
            }
        }
        else {
            // Preparation is already under way, so only the pending start is recorded.
            startPlayingAfterPrepare = true;
        }
        if (onReloadComplitListener != null) {
            onReloadComplitListener.reloadComplited();
        }
    }

    /**
     * A null player is skipped, and an IllegalStateException from MediaPlayer.release() is
     * printed, not thrown; the reference is nulled either way, so the next start() builds a new
     * player.
     */
    public void release() {
        startPlayingAfterPrepare = false;
        tryingToRestart = false;
        state = MediaPlayerItemState.NULL;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            }
            catch (IllegalStateException ie) {
                ie.printStackTrace();
            }
        }
        mediaPlayer = null;
    }

    public boolean isPlaying() {
        // A prepared item with a pending start counts as playing even before
        // MediaPlayer.isPlaying() turns true.
        return state == MediaPlayerItemState.PREPARED && (startPlayingAfterPrepare || (mediaPlayer != null && mediaPlayer.isPlaying())) ;
    }

    /****    Listeners implementation    ****/

    //error playing stream. we must report which stream is not working
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int code, int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion,
        // where the restart logic runs.
        Crashlytics.logException(new Exception("Error playing " + streamName));
        return false;
    }

    //stream ready here.
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (startPlayingAfterPrepare) {
            state = MediaPlayerItemState.PREPARED;
            // A callback from a player other than the held one is released and logged; start()
            // then acts on the held player.
            if (this.mediaPlayer != mediaPlayer) {
                mediaPlayer.release();
                Crashlytics.logException(new Exception("onPrepared - multiple MediaPlayer instances"));
            }
            start(onReloadComplitListener);
        }
        else {
            // No start is pending, so the prepared player is freed rather than left idle.
            release();
        }
        startPlayingAfterPrepare = false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // release() clears tryingToRestart, so whether this end follows a restart is read first.
        boolean restarted = tryingToRestart;
        release();
        if (onReloadComplitListener != null) onReloadComplitListener.reloadComplited();
        // For live streams (errorOnComplition true), reaching the end is unexpected. It is logged
        // and one restart is attempted; the flag stays set until the restarted player starts.
        if (errorOnComplition) {
            Crashlytics.logException(new Exception("Complit playing " + streamName));
            if (!restarted) {
                // The released item is in state NULL, so start() builds a new player and its
                // internal release() clears tryingToRestart; setting the flag after start()
                // returns keeps it set.
                start(onReloadComplitListener);
                tryingToRestart = true;
            }
            else {
                Crashlytics.logException(new Exception("Complit playing " + streamName + " trying to restart failed"));
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }


    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MEDIA_INFO_REGULAR_START:
            case MEDIA_INFO_BUFFERING_START:
            case MEDIA_INFO_BUFFERING_END:
            case MEDIA_INFO_NETWORK_BANDWIDTH:
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                break;
            default: //other errors
                Map<String,String> mapError = new HashMap<String,String>();
                mapError.put("error", String.valueOf(what));
                break;
        }
        // Every info event, ignored code or not, notifies the listener; returning false reports it
        // as not handled.
        if (onReloadComplitListener != null) onReloadComplitListener.reloadComplited();
        return false;
    }


    public boolean isPrepared() {
        return state == MediaPlayerItemState.PREPARED;
    }

    public boolean isPreparing() {
        // True only while a requested start has not yet happened.
        return (state == MediaPlayerItemState.PREPARED || state == MediaPlayerItemState.PREPARING) && startPlayingAfterPrepare;
    }
}
