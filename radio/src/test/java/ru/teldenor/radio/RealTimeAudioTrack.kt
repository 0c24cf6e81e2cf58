package ru.teldenor.radio

import android.media.AudioFormat
import android.media.AudioTrack
import android.os.SystemClock
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The host's sound output as a device has it: Robolectric's AudioTrack counts each frame as played
 * as soon as it is written, so a 30 s stream ends within milliseconds. Here the play head moves with
 * the clock while the track plays, and a write takes no more than the track's buffer has room for.
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {

    @RealObject
    private lateinit var track: AudioTrack

    private var written = 0L
    private var played = 0L
    /**
     * -1 while the track is not playing. Otherwise it holds the uptime at which play began.
     */
    private var playingSince = -1L

    private fun head(): Long {
        // Example: 500 ms at 44100 Hz moves the head by 22050 frames. The head never passes the
        // frames written.
        val running = if (playingSince < 0) 0 else (SystemClock.uptimeMillis() - playingSince) * track.sampleRate / 1000
        return minOf(written, played + running)
    }

    /**
     * Bytes per frame, for example 2 channels of 16-bit PCM give 4.
     */
    private fun frameBytes() = track.channelCount * when (track.audioFormat) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_FLOAT, AudioFormat.ENCODING_PCM_32BIT -> 4
        else -> 2
    }

    /** The bytes of size that fit into the buffer now. */
    private fun room(size: Int): Int {
        // The free frames are the buffer size minus the frames written but not yet played. A
        // negative value is clamped to 0.
        val frames = track.bufferSizeInFrames - (written - head())
        return minOf(size.toLong(), frames.coerceAtLeast(0) * frameBytes()).toInt()
    }

    /** Writes with write the bytes of size that fit, and counts the frames written. */
    private fun writeFitting(size: Int, write: (Int) -> Int): Int {
        val fits = room(size)
        if (fits == 0) return 0
        // Only a positive byte count is added to the written frames; an error code leaves the
        // count unchanged.
        return write(fits).also { if (it > 0) written += it / frameBytes() }
    }

    @Implementation
    override fun native_write_byte(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, format: Int, isBlocking: Boolean): Int =
        writeFitting(sizeInBytes) { super.native_write_byte(audioData, offsetInBytes, it, format, isBlocking) }

    @Implementation
    override fun native_write_native_bytes(audioData: ByteBuffer, positionInBytes: Int, sizeInBytes: Int, format: Int, blocking: Boolean): Int =
        writeFitting(sizeInBytes) { super.native_write_native_bytes(audioData, positionInBytes, it, format, blocking) }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = head().toInt()

    @Implementation
    override fun play() {
        super.play()
        // Calling play while already playing keeps the earlier start time, so the head does not
        // jump back.
        if (playingSince < 0) playingSince = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        // Freezes the head at its current position; later play resumes from it.
        played = head()
        playingSince = -1
    }

    @Implementation
    protected fun native_stop() {
        native_pause()
    }

    /** As on a device, the play head starts again at 0. */
    @Implementation
    override fun flush() {
        super.flush()
        written = 0
        played = 0
        // A flush while playing restarts the clock, so the head counts from 0 from this moment.
        if (playingSince >= 0) playingSince = SystemClock.uptimeMillis()
    }
}
