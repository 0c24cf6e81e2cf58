/*
 * Replacement for the BASS audio library (com.un4seen.bass.BASS, a native library that can't be had
 * here): not the real library. A small working replacement with the members the europe player
 * (KMPlayer, KMPService) calls. Each stream handle plays its URL through android.media.MediaPlayer,
 * and every call answers from that player's state: whether it is playing or paused, its position
 * and length, how much is buffered, and the end of the stream, which runs the SYNC_END procedures.
 * Positions and lengths are counted in bytes of the output format set by BASS_Init (16-bit stereo).
 */
package com.un4seen.bass;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BASS {

    // error codes (BASS_ErrorGetCode)
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_INIT = 8;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_NOTAVAIL = 37;

    // channel states (BASS_ChannelIsActive)
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_STALLED = 2;
    public static final int BASS_ACTIVE_PAUSED = 3;

    public static final int BASS_POS_BYTE = 0;

    // options (BASS_SetConfig)
    public static final int BASS_CONFIG_BUFFER = 0;
    public static final int BASS_CONFIG_NET_PREBUF = 15;
    public static final int BASS_CONFIG_NET_PLAYLIST = 21;

    // BASS_StreamGetFilePosition modes
    public static final int BASS_FILEPOS_END = 2;
    public static final int BASS_FILEPOS_CONNECTED = 4;
    public static final int BASS_FILEPOS_BUFFER = 5;

    public static final int BASS_SYNC_END = 2;

    // stream flags
    public static final int BASS_STREAM_AUTOFREE = 0x40000;
    public static final int BASS_STREAM_BLOCK = 0x100000;
    public static final int BASS_STREAM_STATUS = 0x800000;

    /** Receives what a stream downloads; with BASS_STREAM_STATUS, the HTTP headers with length 0. */
    public interface DOWNLOADPROC {
        void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
    }

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    private static volatile boolean initialized;
    private static volatile int bytesPerSecond;
    private static volatile int error = BASS_OK;
    private static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private static final AtomicInteger handles = new AtomicInteger();

    private static final class Sync {
        final int handle;
        final SYNCPROC proc;
        final Object user;

        Sync(int handle, SYNCPROC proc, Object user) {
            this.handle = handle;
            this.proc = proc;
            this.user = user;
        }
    }

    /** One stream: its MediaPlayer and what that player has told so far. */
    static final class Stream {
        final int handle;
        final int flags;
        final MediaPlayer player;
        final long size;
        final List<Sync> endSyncs = new CopyOnWriteArrayList<>();
        volatile boolean prepared;
        volatile boolean ended;
        volatile boolean paused;
        volatile boolean playWhenPrepared;
        volatile int bufferedPercent;

        Stream(int handle, int flags, MediaPlayer player, long size) {
            this.handle = handle;
            this.flags = flags;
            this.player = player;
            this.size = size;
        }

        void end() {
            ended = true;
            paused = false;
            for (Sync sync : endSyncs) {
                sync.proc.SYNCPROC(sync.handle, handle, 0, sync.user);
            }
            if ((flags & BASS_STREAM_AUTOFREE) != 0) {
                BASS_StreamFree(handle);
            }
        }
    }

    static boolean fail(int code) {
        error = code;
        return false;
    }

    static void ok() {
        error = BASS_OK;
    }

    static boolean isInitialized() {
        return initialized;
    }

    /** Makes a stream of a MediaPlayer whose data source is set; it gets prepared here. */
    static int newStream(MediaPlayer player, int flags, long size) {
        final Stream stream = new Stream(handles.incrementAndGet(), flags, player, size);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(mp -> {
            stream.prepared = true;
            stream.bufferedPercent = 100;
            if (stream.playWhenPrepared && !stream.ended) mp.start();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> stream.bufferedPercent = percent);
        player.setOnCompletionListener(mp -> stream.end());
        player.setOnErrorListener((mp, what, extra) -> {
            stream.end();
            return true;
        });
        streams.put(stream.handle, stream);
        player.prepareAsync();
        ok();
        return stream.handle;
    }

    private static Stream stream(int handle) {
        Stream stream = streams.get(handle);
        if (stream == null) fail(BASS_ERROR_HANDLE);
        return stream;
    }

    public static boolean BASS_Init(int device, int freq, int flags) {
        if (initialized) return fail(BASS_ERROR_ALREADY);
        // Two bytes per sample and two channels: freq 44100 gives 176400 bytes per second. Device
        // and flags are ignored here, unlike the real BASS.
        bytesPerSecond = freq * 4;
        initialized = true;
        ok();
        return true;
    }

    /** Frees every stream and the output. */
    public static boolean BASS_Free() {
        if (!initialized) return fail(BASS_ERROR_INIT);
        for (Integer handle : streams.keySet()) BASS_StreamFree(handle);
        initialized = false;
        ok();
        return true;
    }

    /** Resumes the output: the streams BASS_Pause paused play on. */
    public static boolean BASS_Start() {
        if (!initialized) return fail(BASS_ERROR_INIT);
        for (Stream stream : streams.values()) {
            if (stream.paused) {
                stream.paused = false;
                stream.player.start();
            }
        }
        ok();
        return true;
    }

    /** Pauses the output: every playing stream. */
    public static boolean BASS_Pause() {
        if (!initialized) return fail(BASS_ERROR_INIT);
        for (Stream stream : streams.values()) {
            if (stream.player.isPlaying()) {
                stream.player.pause();
                stream.paused = true;
            }
        }
        ok();
        return true;
    }

    /** The options tune the native library's buffering, which MediaPlayer does its own way: accepted, not kept. */
    public static boolean BASS_SetConfig(int option, int value) {
        // The value is dropped in this stub; the real BASS applies it, so these options change
        // nothing here.
        ok();
        return true;
    }

    public static int BASS_ErrorGetCode() {
        return error;
    }

    /** Add-ons are not loaded: AAC and the other formats are MediaPlayer's own. */
    public static int BASS_PluginLoad(String file, int flags) {
        // This always fails in this stub; the real BASS loads the add-on and returns its handle.
        fail(BASS_ERROR_NOTAVAIL);
        return 0;
    }

    public static boolean BASS_StreamFree(int handle) {
        Stream stream = streams.remove(handle);
        if (stream == null) return fail(BASS_ERROR_HANDLE);
        stream.player.release();
        ok();
        return true;
    }

    /**
     * END: the size of the stream (100 when the server gave none); BUFFER: how much of it is
     * buffered; CONNECTED: 1 while data is still to come, 0 once the player is prepared or ended.
     */
    public static long BASS_StreamGetFilePosition(int handle, int mode) {
        Stream stream = stream(handle);
        if (stream == null) return -1;
        ok();
        // A fixed 100 is used when the size is unknown, so BUFFER then reads as a percentage.
        long size = stream.size > 0 ? stream.size : 100;
        switch (mode) {
            case BASS_FILEPOS_END:
                return size;
            case BASS_FILEPOS_BUFFER:
                return size * stream.bufferedPercent / 100;
            case BASS_FILEPOS_CONNECTED:
                return stream.prepared || stream.ended ? 0 : 1;
            default:
                fail(BASS_ERROR_NOTAVAIL);
                return -1;
        }
    }

    public static int BASS_ChannelIsActive(int handle) {
        Stream stream = stream(handle);
        if (stream == null) return BASS_ACTIVE_STOPPED;
        ok();
        if (stream.paused) return BASS_ACTIVE_PAUSED;
        if (stream.ended) return BASS_ACTIVE_STOPPED;
        if (stream.player.isPlaying()) return BASS_ACTIVE_PLAYING;
        return stream.playWhenPrepared ? BASS_ACTIVE_STALLED : BASS_ACTIVE_STOPPED;
    }

    /** Starts the stream; one not prepared yet starts as soon as it is (stalled until then). */
    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream stream = stream(handle);
        if (stream == null) return false;
        if (stream.ended) return fail(BASS_ERROR_NOTAVAIL);
        if (!initialized) return fail(BASS_ERROR_INIT);
        stream.paused = false;
        stream.playWhenPrepared = true;
        if (stream.prepared) {
            if (restart) stream.player.seekTo(0);
            stream.player.start();
        }
        ok();
        return true;
    }

    /** Stops the stream; an AUTOFREE stream is freed. */
    public static boolean BASS_ChannelStop(int handle) {
        Stream stream = stream(handle);
        if (stream == null) return false;
        stream.playWhenPrepared = false;
        stream.paused = false;
        if (stream.prepared && stream.player.isPlaying()) stream.player.pause();
        if ((stream.flags & BASS_STREAM_AUTOFREE) != 0) BASS_StreamFree(handle);
        ok();
        return true;
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        Stream stream = stream(handle);
        if (stream == null) return -1;
        if (!stream.prepared) {
            ok();
            return 0;
        }
        ok();
        // Milliseconds times bytes per second: 1500 ms at 176400 gives 264600 bytes.
        return stream.player.getCurrentPosition() * (long) bytesPerSecond / 1000;
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Stream stream = stream(handle);
        if (stream == null) return false;
        if (!stream.prepared) return fail(BASS_ERROR_NOTAVAIL);
        stream.player.seekTo((int) (pos * 1000 / bytesPerSecond));
        ok();
        return true;
    }

    /** The length in bytes; -1 for a stream of unknown length (a live stream). */
    public static long BASS_ChannelGetLength(int handle, int mode) {
        Stream stream = stream(handle);
        if (stream == null) return -1;
        int ms = stream.prepared ? stream.player.getDuration() : -1;
        if (ms <= 0) {
            fail(BASS_ERROR_NOTAVAIL);
            return -1;
        }
        ok();
        return ms * (long) bytesPerSecond / 1000;
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        if (stream(handle) == null) return -1;
        if (pos < 0) return -1;
        ok();
        return pos / (double) bytesPerSecond;
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        if (stream(handle) == null) return -1;
        ok();
        return (long) (pos * bytesPerSecond);
    }

    /** Only SYNC_END is kept: it runs when the stream ends (at once if it has already ended). */
    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Stream stream = stream(handle);
        if (stream == null) return 0;
        // Other sync types fail in this stub, though the real BASS supports them.
        if (type != BASS_SYNC_END) {
            fail(BASS_ERROR_NOTAVAIL);
            return 0;
        }
        Sync sync = new Sync(handles.incrementAndGet(), proc, user);
        stream.endSyncs.add(sync);
        ok();
        if (stream.ended) proc.SYNCPROC(sync.handle, handle, 0, user);
        return sync.handle;
    }
}
