/*
 * Streams audio from a URL through BASS and its AAC add-on, and reports each state change to an
 * OnKMPlayerListener. init() must run first: it opens the output device, sets the network options
 * and builds the prebuffer-polling timer. Play() hands the URL to an OpenURL worker thread. The
 * worker bumps req under lock, opens the stream, and keeps it in chan only if no newer request
 * arrived since. It then posts timer, which starts playback once enough is buffered. Progress is
 * polled on its own, every 200 ms, once startUpdateProgress is called.
 */
package com.welrelio.player.service;

import android.os.Handler;
import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_AAC;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class KMPlayer implements Player
{
	/**
	 * Handle of the current stream, written under lock by OpenURL; 0 means that creating the
	 * stream failed.
	 */
	int chan;
	/**
	 * Each OpenURL run increments this under lock and passes its own value to BASS as user data,
	 * so a request can tell whether it is still the latest.
	 */
	int req;
	// request number/counter
	Runnable timer;
	Runnable timer2;
	/**
	 * Written by the OpenURL constructor on the caller's thread and read later by the worker
	 * thread in run().
	 */
	private String streamUrl;

	
	/**
	 * Download callback given to the stream; only non-null buffers with length 0 are handled, as
	 * status text decoded as ISO-8859-1 and split at NUL characters.
	 */
	BASS.DOWNLOADPROC StatusProc = new BASS.DOWNLOADPROC()
	{
		public void DOWNLOADPROC(ByteBuffer buffer, int length, Object user)
		{
			// user is the Integer r from OpenURL.run; once req has moved on, the stream belongs to
			// a superseded Play call.
			if (((Integer) user).intValue() != req)
				return; // make sure only the current request is processed
			if (buffer != null && length == 0)
			{
				try
				{ 	
			        CharsetDecoder dec = Charset.forName("ISO-8859-1").newDecoder();
			        // put() copies from buffer's position up to its limit, which always fits a
			        // limit-sized array; rewinding to 0 lets decode read everything that was
			        // copied.
			        ByteBuffer temp = ByteBuffer.allocate(buffer.limit());
			        temp.put(buffer);
			        temp.position(0);
			        String meta =  dec.decode(temp).toString();
			        meta.split("\0");
				}
				catch(Exception e) 
				{
					// Decoding errors are only printed, so no exception leaves the callback.
					e.printStackTrace();
				}
			}
		}
	};

	OnKMPlayerListener listener;
	/**
	 * Registered with BASS_SYNC_END in timer just before playback starts; forwards the end of the
	 * stream to the listener.
	 */
	BASS.SYNCPROC EndSync = new BASS.SYNCPROC()
	{

		public void SYNCPROC(int handle, int channel, int data, Object user)
		{
			if(listener != null) listener.onEndPlayed();
		}
	};
	/**
	 * Handler() binds to the looper of the thread that constructs KMPlayer, so timer runs there
	 * and that thread needs a looper.
	 */
	Handler handler = new Handler();

	/**
	 * Guards req and chan between overlapping OpenURL threads.
	 */
	Object lock = new Object();

	BASS.SYNCPROC MetaSync = new BASS.SYNCPROC()
	{
		public void SYNCPROC(int handle, int channel, int data, Object user)
		{   
		}
	};

	public void setListener(OnKMPlayerListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Skips the report when BASS is uninitialised; otherwise appends the last BASS error code,
	 * e.g. "Can't play the stream" with code 40 becomes "Can't play the stream\n(error code: 40)".
	 */
	void Error(String es)
	{
		if (BASS.BASS_ErrorGetCode() != BASS.BASS_ERROR_INIT)
		{
			String s = String.format("%s\n(error code: %d)", es, BASS.BASS_ErrorGetCode());
			if(listener != null) listener.onError(s);
		}
	}
	
	public KMPlayer(OnKMPlayerListener listener)
	{
		super();
		this.listener = listener;
	}
	
	Handler timerHandler = new Handler();
	private double duration = 0;
	private double progress = 0;
	/**
	 * The nested if is the first if's body, so progress is read only while chan is playing and a
	 * listener exists; progress is the byte position converted to seconds.
	 */
	Runnable timerRunnable = new Runnable()
    {
		public void run() 
		{
			if(BASS.BASS_ChannelIsActive(chan) == BASS.BASS_ACTIVE_PLAYING)
			if(listener != null) 
			{
				progress = BASS.BASS_ChannelBytes2Seconds(chan, BASS.BASS_ChannelGetPosition(chan, BASS.BASS_POS_BYTE));
				listener.onProgressChanged(progress, duration);
			}
	    	// Reposts every time, so polling keeps running while paused or stopped until
	    	// stopUpdateProgress removes it.
	    	timerHandler.postDelayed(this, 200);
		}	 
    };

    @Override
    public void stopUpdateProgress()
    {
    	timerHandler.removeCallbacks(timerRunnable);
    }
    public double getProgress()
    {
    	return progress;
    }
	@Override
	public void startUpdateProgress()
	{ 
		// Each call starts another 200 ms chain; removeCallbacks in stopUpdateProgress removes all
		// of them.
		timerHandler.postDelayed(timerRunnable, 0);
	}
	@Override
	public void Play(String url)
	{
		BASS.BASS_StreamFree(chan); // close old stream
		handler.removeCallbacks(timer); // and stop monitoring its prebuffer
		// Opening a URL blocks, so it runs off the caller's thread.
		new Thread(new KMPlayer.OpenURL(url, 0)).start();
	}

	@Override
	public void seekTo(int progress)
	{
		// progress is in seconds, converted to a byte offset within chan.
		BASS.BASS_ChannelSetPosition(chan, BASS.BASS_ChannelSeconds2Bytes(chan, progress), BASS.BASS_POS_BYTE);
	}
	
	
	@Override
	public boolean init()
	{
		// initialize default output device

		boolean success = false;
		if (!BASS.BASS_Init(-1, 44100, 0)) Error("Can't initialize device");
		else
		{
			BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1);	// enable playlist processing
			BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0);		// minimize automatic pre-buffering, so we can do it (and display it)
			BASS.BASS_SetConfig(13, 1);
			// A failure here is only logged; init still succeeds.
			if(!BASS.BASS_SetConfig(67329, 1))
			{
				int err = BASS.BASS_ErrorGetCode();
				Log.i("TAG", "err " + err);
			}

			// Every 50 ms computes buffered bytes * 100 / file length, e.g. 800 of 1000 gives 80,
			// which is over 75 and starts playback; playback also starts once the connection
			// reports 0, meaning the download is closed.
			timer = new Runnable()
			{
				public void run()
				{
					long pos = BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_BUFFER) * 100 / BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_END); // percentage of buffer filled
					if (pos > 75 || BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_CONNECTED) == 0)
					{

						BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0, EndSync, 0); // set sync when the end of the file/stream is reached
						// Start playing
						BASS.BASS_ChannelPlay(chan, false);
						// Stream length in bytes converted to seconds; timerRunnable reports it as
						// the total.
						duration = BASS.BASS_ChannelBytes2Seconds(chan, BASS.BASS_ChannelGetLength(chan, BASS.BASS_POS_BYTE));
						if(listener != null) listener.onStartPlay();
					}
					else
					{
						if(listener != null) listener.onBuffering(pos);
						handler.postDelayed(this, 50);
					}
				}
			};
			success = true;
		}
		return success;
	}

	@Override
	public void onDestroy()
	{
		// Releases the device and all streams; init() is needed again before Play.
		BASS.BASS_Free();
	}

	@Override
	public void playFromPause() {
		// BASS_Start resumes the whole output that BASS_Pause in onPause halted, not just chan.
		BASS.BASS_Start();
		if(listener != null) listener.onStartPlay();
	}

	@Override
	public boolean isPaused() {
		return BASS.BASS_ACTIVE_PAUSED == BASS.BASS_ChannelIsActive(chan);
	}

	@Override
	public boolean isPlaying() {
		return BASS.BASS_ACTIVE_PLAYING == BASS.BASS_ChannelIsActive(chan);
	}

	@Override
	public void onStop()
	{
		// закрытие канала
		handler.removeCallbacks(timer);
		// Removing timer first keeps a pending prebuffer check from starting playback after the
		// stop.
		BASS.BASS_ChannelStop(chan);
		if(listener != null) listener.onEndPlayed();
	}

	@Override
	public void onPause()
	{
		BASS.BASS_Pause();
		if(listener != null) listener.onPaused();
	}
	
	
	
	// open a URL in a new thread (and send the infos back to the main thread)
	public class OpenURL implements Runnable
	{
		public OpenURL(String url, long possition)
		{
			streamUrl = url;
		}

		public void run()
		{
			int r;
			synchronized (lock)
			{ // make sure only 1 thread at a time can do the following
				r = ++req; // increment the request counter for this request
			}
			BASS.BASS_StreamFree(chan); // close old stream
			// Runs on the worker thread, as does Error below, so listeners must not touch views
			// directly here.
			if(listener != null) listener.onConnecting();
			// Blocks until connected or failed; r travels as user data so StatusProc can drop
			// stale downloads.
			int c = BASS_AAC.BASS_AAC_StreamCreateURL(streamUrl, 0, BASS.BASS_STREAM_BLOCK | BASS.BASS_STREAM_STATUS | BASS.BASS_STREAM_AUTOFREE, StatusProc, r);
			BASS.BASS_ErrorGetCode();

			synchronized (lock)
			{ // make sure only 1 thread at a time can do the following
				if (r != req)
				{ // there is a newer request, discard this stream
					if (c != 0)
						BASS.BASS_StreamFree(c);
					return;
				}
				chan = c; // this is now the current stream
			}
			// timer is posted to handler, so playback starts on the handler's thread, not on this
			// worker.
			if (chan == 0)
				Error("Can't play the stream");
			else
				handler.postDelayed(timer, 50); // start prebuffer monitoring	
		}
	}

	public interface OnKMPlayerListener
	{
		void onProgressChanged(double progress, double all);
		void onMetaUpdated(String artist, String track, String albumArt, int artistID);
		void onVolumeChanged(int value, int max);
		void onStartPlay();
		/**
		 * Only sent while the buffer fill is at most 75.
		 */
		void onBuffering(long percent);
		void onConnecting();

		void onError(String msg);
		void onEndPlayed();
		void onPaused();
	}

}
