/*
 * Keeps process-wide static state for the radio client: a map of streams keyed by display name,
 * the current and previous stream names, three worker threads and shared placeholder bitmaps.
 * init(Context) must run first to build threads and bitmaps, and loadJson before most getters,
 * since it creates the map. loadJson downloads the playlist JSON on the network thread, fills the
 * map with a main stream plus five genre streams, or empty ones on failure, and reports through
 * OnReloadComplitListener. updateJson builds a fresh map, merges it with the old one and swaps it
 * in. Switches, playback and background blurs are posted to the media and bitmap threads.
 */
package com.teldenor.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.teldenor.helpers.BitmapBlur;
import com.teldenor.helpers.ITunesApiHeleper;
import com.teldenor.helpers.TextLoader;
import com.teldenor.helpers.WorkerThread;
import com.teldenor.media.EPPlaylistItem;
import com.teldenor.media.EPStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.teldenor.radio.R;

/**
 * Performs all operations with data downloaded from Teldenor.ru  
 *
 * Stores references to bitmaps, current playlists, WorkerThreads and their Handlers.
 * Performs JSON downloading, JSON parsing, creating EPStream objects, initializes
 * WorkerThreads, performs interface callbacks when loading data is completed.
 */
public class EPOperationsDispatcher extends EPConstants{
	
	/** Constants */
	public static final int MAX_PLAYLIST_LENGTH = 5;
	
	/** References to Bitmaps */
	public static Bitmap defaultBitmapSmall = null;
	/**
	 * Placeholder cover at full size; covers are compared to it by reference, so a stream still
	 * showing it gets defaultBackground instead of a fresh blur.
	 */
	public static Bitmap defaultBitmap = null;
	/**
	 * Blur of defaultBitmap shared by every stream without its own cover; recyclePrevBackground
	 * skips it so the shared copy stays usable.
	 */
	public static Bitmap defaultBackground = null;
	
	/** Internal references */
	private static Context context = null;

	/** Defines if EPDispatcher is initialized and JSON is correctly parsed or not */
	private static boolean init = false;
	
	/** References to WorkerThreads*/
	private static WorkerThread networkWorkerThread = null;
	/**
	 * Downloads and image loads go to networkWorkerThread, blurs to bitmapWorkerThread, player
	 * start, release and playItem to mediaWorkerThread; tasks posted to one thread's handler run
	 * one after another on its looper, so work on the same thread never overlaps.
	 */
	private static WorkerThread bitmapWorkerThread = null;
	private static WorkerThread mediaWorkerThread = null;
		
	/** List of playlists with names of Streams as keys */
	private volatile static String currentStreamName = null;
	/**
	 * currentStreamName is null until the first switch and prevStreamName until the second; tasks
	 * on other threads read them when they run.
	 */
	private volatile static String prevStreamName = null;
	private volatile static Map<String, EPStream> playlists = null;
	/**
	 * Map built by updateJson; null until the first update, and afterwards the same object as
	 * playlists.
	 */
	private volatile static Map<String, EPStream> tempPlaylists = null;
	/**
	 * Set and cleared only inside network-thread tasks; it makes updateJson skip refresh requests
	 * queued before the previous refresh's unlock task.
	 */
	private volatile static boolean lock = false;

	/**
	 * Within this class reloadComplited follows a data, image or background change, and
	 * onFatalErrorMessagePopup is called only when loadJson downloads nothing.
	 */
	public interface OnReloadComplitListener{
		void reloadComplited();
		void onFatalErrorMessagePopup(String title, String message);
	}

	/** EPDispatcher initialization */
	public static void init(Context context) {
		EPOperationsDispatcher.context = context;
		networkWorkerThread = new WorkerThread();
		bitmapWorkerThread = new WorkerThread();
		mediaWorkerThread = new WorkerThread();
		
		// defaultBitmapSmall keeps the decoded cover as is; a second decode is made so the resize
		// source can be recycled without touching it.
		defaultBitmapSmall = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_cover);
		Bitmap tempDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_cover);
		defaultBitmap = ITunesApiHeleper.resizeBitmap(tempDefaultBitmap);
		tempDefaultBitmap.recycle();
		defaultBackground = createBackground(defaultBitmap, context);
	}

	/** Returns flag of EPDispatcher initialization  */
	public static boolean ifInit() {
		// Reports whether the last download succeeded and parsed, not whether init(Context) ran;
		// loadJson and updateJson set it.
		return init;
	}

	/** Returns WorkerThread references of EPDispatcher */
	public static WorkerThread getMediaWorkerThread(){
		return mediaWorkerThread;
	}
	public static WorkerThread getNetworkWorkerThread(){
		return networkWorkerThread;
	}
	public static WorkerThread getBitmapWorkerThread(){
		return bitmapWorkerThread;
	}

	/** Returns name of current Stream */
	public static String getCurrentStreamName(){
		// Falls back to a literal display text when no stream was chosen yet; that text differs
		// from every key of the map.
		return (currentStreamName != null) ? currentStreamName : "Europa plus";
	}
	
	/** Returns referense to previous stream */
	public static EPStream getPrevStream(){
		return (prevStreamName != null)?playlists.get(prevStreamName):null;
	}
	
	/** Returns current Stream playlist */
	public static List<EPPlaylistItem> getCurrentPlaylist(){
		EPStream epStream = getCurrentStream();
		return (epStream != null)?epStream.getPlaylist():null;
	}

	/** Returns references to current Stream*/
	public static EPStream getCurrentStream(){
		// Null when no stream is chosen or the name is not a key; playlists must already exist, as
		// it is read without a check.
		return (currentStreamName != null)?playlists.get(currentStreamName):null;
	}
	
	/** Returns Map of Streams and playlists */
	public static Map<String, EPStream> getPlaylists() {
		return playlists;
	}
	
	/** Returns defaultBitmap for small-icon bitmap */
	public static Bitmap getDefaultBitmapSmall(){
		return defaultBitmapSmall;
	}
	/** Returns defaultBitmap for full-size bitmap */
	public static Bitmap getDefaultBitmap(){
		return defaultBitmap;
	}
	/** Returns defaultBitmap for background */
	public static Bitmap getDefaultBackground(){
		return defaultBackground;
	}

	/** Returns reference to current background of current Stream */
	public static Bitmap getCurrentBackground(){
		// HashMap accepts a null key, so before the first switch containsKey(null) is false and
		// defaultBackground is returned; the map itself must already exist.
		return playlists.containsKey(currentStreamName)?
				playlists.get(currentStreamName).getCurrentBackground() : defaultBackground;
	}
	/** 
	 * Sets current Background and performs interface callback on WorkerHandler
	 * @param onReloadComplitListener interface to perform callback
	 */
	public static void setCurrentBackground(final OnReloadComplitListener onReloadComplitListener) {
		// Put at the front of the bitmap queue, so the blur for a switch runs before earlier
		// pending bitmap tasks.
		bitmapWorkerThread.getWorkerHandler().postAtFrontOfQueue(new Runnable(){
			@Override
			public void run() {
				setCurrentBackgroundInternal(onReloadComplitListener);
			}
		});
	}
	/** Returns reference to current Artist of current Stream */
	public static String getCurrentArtist() {
		return playlists.containsKey(currentStreamName)?
				playlists.get(currentStreamName).getCurrentArtist() : "Europa plus";
	}
	/** Returns reference to current Song name of current Stream */
	public static String getCurrentSong() {
		return playlists.containsKey(currentStreamName)?
				playlists.get(currentStreamName).getCurrentSong() : "Europa plus";
	}
	/** Returns current full size bitmap of current Stream */
	public static Bitmap getCurrentAlbumCoverBig() {
		return (playlists != null) && (currentStreamName != null) && !playlists.isEmpty()
				 && playlists.containsKey(currentStreamName)?
				playlists.get(currentStreamName).getCurrentAlbumCoverBig() : defaultBitmap;
	}
	/** Returns current small icon size bitmap of current Stream */
	public static Bitmap getCurrentAlbumCoverSmall() {
		// Unlike the big cover, nothing is checked: a stream must be chosen and present in the
		// map.
		return playlists.get(currentStreamName).getCurrentAlbumCoverSmall();
	}
	/** Returns path to current Stream link */
	public static String getCurrentLink() {
		return playlists.get(currentStreamName).getCurrentLink();
	}

	/** Returns reference to current background of previous Stream */
	public static Bitmap getPrevBackground(){
		return (prevStreamName !=null)?playlists.get(prevStreamName).getCurrentBackground():null;
	}
	
	/** 
	 * Creates playlist item from JSON object
	 * @param jsonPlaylistItem JSON object with artist and song
	 * @return playlist item or null if JSON is malformed
	 */
	static EPPlaylistItem getPlaylistItem(JSONObject jsonPlaylistItem){
		// Returns null when artist or song is missing, which parsePlaylist uses to skip the entry;
		// each item starts with defaultBitmapSmall as its cover.
		EPPlaylistItem epPlaylistItem = null;
		try {
			epPlaylistItem = new EPPlaylistItem(
					jsonPlaylistItem.getString("artist"),
					jsonPlaylistItem.getString("song"),
					defaultBitmapSmall,
					"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return epPlaylistItem;
	}
	
	public static void loadImagesForStream(final String streamName, final OnReloadComplitListener onReloadComplitListener){
		// Runs on the network thread after tasks already queued there; the stream must be a key of
		// playlists when the task runs, and a null listener is allowed.
		networkWorkerThread.getWorkerHandler().post(new Runnable(){
			@Override
			public void run() {
				playlists.get(streamName).loadImagesForPlaylist(onReloadComplitListener);
				if(onReloadComplitListener != null)
					onReloadComplitListener.reloadComplited();
			}
		});
	}
	
	public static void loadImagesForStreams(final OnReloadComplitListener onReloadComplitListener){
		networkWorkerThread.getWorkerHandler().post(new Runnable(){
			@Override
			public void run() {
				for (EPStream epStream : playlists.values()) {
					epStream.loadImagesForPlaylist(onReloadComplitListener);
					if(onReloadComplitListener != null)
						onReloadComplitListener.reloadComplited();
				}
			}
		});
	}

	/** 
	 * Loads the new playlist on the network WorkerThread
	 */
	public static void loadNew(){
		EPNew.loadNewPlaylist(getNetworkWorkerThread(), null);
	}

	/** 
	 * Downloads JSON with playlist description
	 * @param onReloadComplitListener callback interface
	 */
	public static void loadJson(final OnReloadComplitListener onReloadComplitListener) {
		// Created on the caller's thread before posting, so getters that read the map work as soon
		// as this returns, even while the download runs.
		if(playlists == null)
			playlists = new HashMap<String, EPStream>();
		networkWorkerThread.getWorkerHandler().post(new Runnable(){
			@Override
			public void run() {
				String jsonString = TextLoader.load("http://teldenor.ru/online/air/1.js");	
				// The listener must not be null: it is called without a check on success and when
				// the download is empty, while a parse failure calls neither method and only
				// leaves empty streams.
				if(jsonString != null && !jsonString.isEmpty()){
					init = true;
					// null is passed, so parsed streams get no listener, while the empty streams
					// built after a failure get the caller's.
					if(!parseInfo(jsonString, playlists, null))
						createEmptyStreams(playlists, onReloadComplitListener);
					else
						onReloadComplitListener.reloadComplited();
				} else {
					init = false;
					// Empty streams keep all six keys present, so switches and getters still find
					// each name without a network.
					createEmptyStreams(playlists, onReloadComplitListener);
					onReloadComplitListener.onFatalErrorMessagePopup("Warning", "No internet connection.\nPlease, check connectivity.");
				}
			}
		});
	}

	/** 
	 * Performs parsing of JSON string containing playlists description
	 * @param jsonString string with JSON for parsing
	 * @param playlists Map with Streams and playlists to fill
	 * @param onReloadComplitListener callback interface passed to created streams
	 * @return true if JSON was parsed successfully
	 */
	private static boolean parseInfo(String jsonString, Map<String, EPStream> playlists, OnReloadComplitListener onReloadComplitListener) {
		JSONObject jsonMainObject = null;
		try {
			jsonMainObject = new JSONObject(jsonString);
			getPlaylistItem(jsonMainObject);
		} catch (JSONException e) {
			init = false;
			return false;
		}
		try {
			JSONArray jsonarrayMainPlaylist = jsonMainObject.getJSONArray("playlist");
			List<EPPlaylistItem> playlistEP = parsePlaylist(jsonarrayMainPlaylist);
			EPStream.EPStreamMultiBR epStreamMultiBR = 
					new EPStream.EPStreamMultiBR(playlistEP, EP128_LINK, EP128, mediaWorkerThread, networkWorkerThread, onReloadComplitListener);
			// The main stream is stored under EP128 and gets three extra player items for the
			// EPHD, EP64 and EP32 links.
			playlists.put(EP128, epStreamMultiBR);
			epStreamMultiBR.setNewMediaPlayerItem32(EP32_LINK, EP32);
			epStreamMultiBR.setNewMediaPlayerItem64(EP64_LINK, EP64);
			epStreamMultiBR.setNewMediaPlayerItem256(EPHD_LINK, EPHD);
		} catch (JSONException e) {
			init = false;
			e.printStackTrace();
			return false;
		}
		try {
			JSONObject jsonarrayOtherPlaylists = jsonMainObject.getJSONObject("playlists");
			// Genres are put one by one, so a missing tag returns false with the earlier genres
			// already replaced; loadJson then overwrites every key with empty streams, while
			// updateJson keeps whatever was put.
			playlists.put(DANCE, new EPStream(parsePlaylist(jsonarrayOtherPlaylists.getJSONArray(DANCE_TAG)), 
					DANCE_LINK, 
					DANCE, 
					mediaWorkerThread,
					networkWorkerThread,
					onReloadComplitListener));
			playlists.put(FRESH, new EPStream(parsePlaylist(jsonarrayOtherPlaylists.getJSONArray(FRESH_TAG)), 
					FRESH_LINK, 
					FRESH, 
					mediaWorkerThread,
					networkWorkerThread,
					onReloadComplitListener));
			playlists.put(TOP40, new EPStream(parsePlaylist(jsonarrayOtherPlaylists.getJSONArray(TOP40_TAG)), 
					TOP40_LINK,
					TOP40, 
					mediaWorkerThread,
					networkWorkerThread,
					onReloadComplitListener));
			playlists.put(POPROCK, new EPStream(parsePlaylist(jsonarrayOtherPlaylists.getJSONArray(POPROCK_TAG)), 
					POPROCK_LINK,
					POPROCK, 
					mediaWorkerThread,
					networkWorkerThread,
					onReloadComplitListener));
			playlists.put(RNB, new EPStream(parsePlaylist(jsonarrayOtherPlaylists.getJSONArray(RNB_TAG)), 
					RNB_LINK, 
					RNB, 
					mediaWorkerThread,
					networkWorkerThread,
					onReloadComplitListener));
			return true;
		} catch (JSONException e) {
			init = false;
			e.printStackTrace();
			return false;
		}
	}

	/** 
	 * Parses playlist
	 * @param jsonarrayPlaylist array with playlist
	 * @return playlist
	 */
	private static List<EPPlaylistItem> parsePlaylist (JSONArray jsonarrayPlaylist) throws JSONException{
		List<EPPlaylistItem> playlist = new ArrayList<EPPlaylistItem>();
		// Stops after MAX_PLAYLIST_LENGTH + 1 accepted items; entries getPlaylistItem rejects are
		// skipped and not counted. For ten entries where entry 2 lacks a song, entries 0, 1, 3, 4,
		// 5 and 6 are taken, six in all.
		for(int i = 0, iAdded = 0; i < jsonarrayPlaylist.length() && iAdded < (MAX_PLAYLIST_LENGTH + 1); i++){
			// A non-object entry throws here and fails the whole parse, unlike an object that only
			// misses a key.
			JSONObject jsonPlaylistItem = jsonarrayPlaylist.getJSONObject(i);
			EPPlaylistItem playlistItemTemp = getPlaylistItem(jsonPlaylistItem);
			if(playlistItemTemp != null){
				playlist.add(playlistItemTemp);
				iAdded++;
			}
		}
		return playlist;
	}
	/** 
	 * Creates streams with empty playlists and puts them into the map
	 * @param playlists Map with stream names and streams
	 * @param onReloadComplitListener callback interface passed to created streams
	 */
	private static void createEmptyStreams(Map<String, EPStream> playlists, OnReloadComplitListener onReloadComplitListener) {
		EPStream epStreamTemp;
		// Puts all six keys every time, overwriting whatever a failed parse left behind; every
		// playlist starts empty.
		EPStream.EPStreamMultiBR epStreamMultiBR = 
				new EPStream.EPStreamMultiBR(new ArrayList<EPPlaylistItem>(), EP128_LINK, EP128, mediaWorkerThread, networkWorkerThread, onReloadComplitListener);
		playlists.put(EP128, epStreamMultiBR);
		epStreamMultiBR.setNewMediaPlayerItem32(EP32_LINK, EP32);
		epStreamMultiBR.setNewMediaPlayerItem64(EP64_LINK, EP64);
		epStreamMultiBR.setNewMediaPlayerItem256(EPHD_LINK, EPHD);
		epStreamTemp = new EPStream(new ArrayList<EPPlaylistItem>(), 
				DANCE_LINK,
				DANCE, 
				mediaWorkerThread,
				networkWorkerThread,
				onReloadComplitListener);
		playlists.put(DANCE, epStreamTemp);
		epStreamTemp = new EPStream(new ArrayList<EPPlaylistItem>(), 
				FRESH_LINK,
				FRESH, 
				mediaWorkerThread,
				networkWorkerThread,
				onReloadComplitListener);
		playlists.put(FRESH, epStreamTemp);
		epStreamTemp = new EPStream(new ArrayList<EPPlaylistItem>(), 
				TOP40_LINK,
				TOP40, 
				mediaWorkerThread,
				networkWorkerThread,
				onReloadComplitListener);
		playlists.put(TOP40, epStreamTemp);
		epStreamTemp = new EPStream(new ArrayList<EPPlaylistItem>(), 
				POPROCK_LINK,
				POPROCK, 
				mediaWorkerThread,
				networkWorkerThread,
				onReloadComplitListener);
		playlists.put(POPROCK, epStreamTemp);
		epStreamTemp = new EPStream(new ArrayList<EPPlaylistItem>(),
				RNB_LINK,
				RNB, 
				mediaWorkerThread,
				networkWorkerThread,
				onReloadComplitListener);
		playlists.put(RNB, epStreamTemp);
	}

	/** 
	 * Sets new EPStream object as current stream object
	 * @param streamName
	 * @param onReloadComplitListener interface callback
	 */
	public static void setCurrentStream(String streamName, OnReloadComplitListener onReloadComplitListener){
		// Names are compared by reference, so an equal name held in a different String object
		// counts as a switch.
		if(streamName != currentStreamName){
			prevStreamName = currentStreamName;
			currentStreamName = streamName;
			
			if(prevStreamName != null)
				playlists.get(currentStreamName).setPlaylistItemLink(playlists.get(prevStreamName).getPlaylistItemLink());
			// At the front of the media queue so the switch comes before pending playback tasks.
			// It reads the static names when it runs, not when posted: the new player starts only
			// if the old one was playing or preparing, and the old player is released either way.
			mediaWorkerThread.getWorkerHandler().postAtFrontOfQueue(new Runnable(){
				@Override
				public void run() {
					if(prevStreamName!=null){
						if(playlists.get(prevStreamName).getMediaPlayerItem().isPlaying() ||
						   playlists.get(prevStreamName).getMediaPlayerItem().isPreparing())
						{
							playlists.get(currentStreamName).getMediaPlayerItem().start(null);
						}
						playlists.get(prevStreamName).getMediaPlayerItem().release();
					}
				}
			});
			setCurrentBackground(onReloadComplitListener);
		}
	}

	public static void setCurrentStreamDelayed(final String streamName, final OnReloadComplitListener onReloadComplitListener) {
		networkWorkerThread.getWorkerHandler().post(new Runnable(){
			@Override
			public void run() {
				// Runs after tasks already queued on the network thread and only moves the names
				// and loads the new artist's images; it neither swaps players nor rebuilds the
				// background as setCurrentStream does.
				prevStreamName = currentStreamName;
				currentStreamName = streamName;
				if(playlists.containsKey(currentStreamName))
				playlists.get(currentStreamName).loadImagesForCurrentArtist(onReloadComplitListener);
			}
		});
	}

	/** 
	 * Sets background of current Stream from its full size bitmap
	 * @param onReloadComplitListener interface to perform callback
	 */
	public static void setCurrentBackgroundInternal(final OnReloadComplitListener onReloadComplitListener ) {
		// Covers are compared with defaultBitmap by reference: a real cover is blurred into a new
		// bitmap, the placeholder reuses the shared defaultBackground. A stream must be chosen and
		// in the map.
		if(playlists.get(currentStreamName).getCurrentAlbumCoverBig() != defaultBitmap)
			playlists.get(currentStreamName).setCurrentBackground(
					createBackground(playlists.get(currentStreamName).getCurrentAlbumCoverBig(), context));
		else
			playlists.get(currentStreamName).setCurrentBackground(defaultBackground);
		if(onReloadComplitListener != null)
			onReloadComplitListener.reloadComplited();
	}

	/** 
	 * Recycles bitmap of previous stream  
	 */
	public static void recyclePrevBackground() {
		// Recycles only when the previous background is neither the current stream's nor the
		// shared default; two streams both showing defaultBackground recycle nothing.
		if(prevStreamName != null
		   && playlists.get(prevStreamName).getCurrentBackground() !=
		      playlists.get(currentStreamName).getCurrentBackground()
		   && playlists.get(prevStreamName).getCurrentBackground() != defaultBackground){
			Bitmap toRecycle = playlists.get(prevStreamName).getCurrentBackground();
			// The stream is pointed at defaultBackground before recycling, so it never holds a
			// recycled bitmap.
			playlists.get(prevStreamName).setCurrentBackground(defaultBackground);
			toRecycle.recycle();
		}
	}

	/** 
	 * Creates and returns blured background from given bitmap  
	 * @param bitmap full size bitmap
	 * @param context context of application or activity
	 * @return blurred bitmap created from given one
	 */
	private static Bitmap createBackground(Bitmap bitmap, Context context) {
		// Crops a region with the screen's aspect ratio, centered within the top-left square whose
		// side is the cover's shorter side, then scales it to screen size. Example: a 600x600
		// cover on a 1080x1920 screen at density 3 gives height 1920 - 144 = 1776, crop 364x600 at
		// offset 118,0, scale 1776/600 = 2.96.
		int smallestXYin = Math.min(bitmap.getWidth(), bitmap.getHeight());
		final int actual_width = context.getResources().getDisplayMetrics().widthPixels;
		final int actual_height = (int) (context.getResources().getDisplayMetrics().heightPixels - (48 * context.getResources().getDisplayMetrics().density));
		Bitmap AlbumCoverBigResized = null;
		Bitmap bitmapScaledBlurred;
		int largestXYout = Math.max(actual_width, actual_height);
		// Each screen side is at most largestXYout, so both crop sides stay within smallestXYin
		// and the deltas are never negative.
		int newWidth = actual_width * smallestXYin / largestXYout;
		int newHeight = actual_height * smallestXYin / largestXYout;
		int deltaX = (smallestXYin - newWidth)/2;
		int deltaY = (smallestXYin - newHeight)/2;
		Matrix matrix = new Matrix();
		matrix.postScale((float) largestXYout / smallestXYin, (float) largestXYout / smallestXYin);
		// A recycled source cannot be read, so a blank bitmap of the crop size, unscaled, is
		// blurred instead.
		if (!bitmap.isRecycled()) {
			AlbumCoverBigResized = Bitmap.createBitmap(bitmap,
					deltaX,
					deltaY,
					newWidth, 
					newHeight, 
					matrix, 
					false);
		} else {
			AlbumCoverBigResized = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		}
		bitmapScaledBlurred = BitmapBlur.fastBlur(context, AlbumCoverBigResized, 20);
		
		return bitmapScaledBlurred;
	}

	public static void playItem(final EPPlaylistItem item,
			final OnReloadComplitListener onReloadComplitListener) {
		// At the front of the media queue; ignored when no stream is chosen at the moment the task
		// runs.
		mediaWorkerThread.getWorkerHandler().postAtFrontOfQueue(new Runnable(){
			@Override
			public void run() {
				if(getCurrentStream() != null)
					getCurrentStream().playItem(item, onReloadComplitListener);
			}
		});
	}

	public static Map<String, EPStream> getTempPlaylists() {
		return tempPlaylists;
	}
	
	public static void updateJson(final OnReloadComplitListener onReloadComplitListener) {
		networkWorkerThread.getWorkerHandler().post(new Runnable(){
			@Override
			public void run() {
				// Two calls in quick succession queue two tasks; the first sets lock and queues
				// its unlock behind the second, so the second is skipped.
				if(!lock){
					lock = true;
					String jsonString = TextLoader.load("http://teldenor.ru/online/air/1.js");
					if(jsonString != null && !jsonString.isEmpty()){
						init = true;
						tempPlaylists = new HashMap<String, EPStream>();
						// Filling with empty streams first keeps all six keys even if parseInfo
						// fails partway, so mergeStreams finds each name; a failed parse is still
						// swapped in.
						createEmptyStreams(tempPlaylists, null);
						parseInfo(jsonString, tempPlaylists, null);
						// This copy of the old map collects what to release, since mergeStreams
						// nulls every entry it moves into the new map.
						Map<String, EPStream> toReleasePlaylists = new HashMap<String, EPStream>();
						toReleasePlaylists.putAll(playlists);
						mergeStreams(tempPlaylists, toReleasePlaylists);
						playlists = tempPlaylists;
						releaseAll(toReleasePlaylists);
						// Rebuilds the current stream's background directly on this thread with no
						// listener, so a stream must already be chosen; the caller's listener,
						// which must not be null, is then told once.
						setCurrentBackgroundInternal(null);
						onReloadComplitListener.reloadComplited();
						// unlock only after the tasks already queued on this thread are done
						networkWorkerThread.getWorkerHandler().post(new Runnable(){
							@Override
							public void run() {
								lock = false;
							}
						});
					} else {
						init = false;
						lock = false;
					}
				}
			}
		});
	}

	private static void mergeStreams(Map<String, EPStream> destPlaylist,
			Map<String, EPStream> srcPlaylist) {
		EPStream destEPStream, srcEPStream;
		// Replacing values of keys already present is not a structural change to a HashMap, so
		// putting during this keySet loop is allowed.
		for(String streamName : destPlaylist.keySet()){
			boolean ifNewTreck = false;
			destEPStream = destPlaylist.get(streamName);
			srcEPStream = srcPlaylist.get(streamName);
			// Every stream but the current one keeps its old object, and the freshly parsed one is
			// dropped.
			if(!streamName.equals(currentStreamName)){
				destPlaylist.put(streamName, srcEPStream);
				srcPlaylist.put(streamName, null);
			} else {
				// && binds tighter than ||, so the track counts as new when both artists are set
				// and differ, or both songs are set and differ.
				if((destEPStream.getCurrentArtist() != null && srcEPStream.getCurrentArtist() != null)&&
				   !destEPStream.getCurrentArtist().equals(srcEPStream.getCurrentArtist()) || 
				   (destEPStream.getCurrentSong() != null && srcEPStream.getCurrentSong() != null)&&
				   !destEPStream.getCurrentSong().equals(srcEPStream.getCurrentSong()))
					ifNewTreck = true;
				// On a new track the freshly parsed stream is kept but takes over the old player
				// items and link; its old object stays in srcPlaylist for releaseAll.
				if(ifNewTreck){
					if(!currentStreamName.equals(EP128)){
						destEPStream.setMediaPlayerItem(srcEPStream.getMediaPlayerItem());
						destEPStream.setPlaylistItemLink(srcEPStream.getPlaylistItemLink());
					} else {
						// For the main stream all four player items and the current bitrate value
						// are copied across.
						EPStream.EPStreamMultiBR destEPStreamMultiBr = (EPStream.EPStreamMultiBR)destPlaylist.get(EP128);
						EPStream.EPStreamMultiBR srcEPStreamMultiBr = (EPStream.EPStreamMultiBR)srcPlaylist.get(EP128);
						destEPStreamMultiBr.setMediaPlayerItem32(srcEPStreamMultiBr.getMediaPlayerItem32());
						destEPStreamMultiBr.setMediaPlayerItem64(srcEPStreamMultiBr.getMediaPlayerItem64());
						destEPStreamMultiBr.setMediaPlayerItem128(srcEPStreamMultiBr.getMediaPlayerItem128());
						destEPStreamMultiBr.setMediaPlayerItem256(srcEPStreamMultiBr.getMediaPlayerItem256());
						destEPStreamMultiBr.setBitrate(srcEPStreamMultiBr.getCurrentBitrate());
					}
					destEPStream.loadImagesForCurrentArtistInternal(null);
					destEPStream.loadImagesForPlaylistInternal(destEPStream.getPlaylist(), null);
				} else {
					destPlaylist.put(streamName, srcEPStream);
					srcPlaylist.put(streamName, null);
				}
			}
		}
	}

	public static void releaseAll(Map<String, EPStream> playlists) {
		// Null entries are the ones mergeStreams moved into the new map, so those are not
		// released.
		if(playlists != null)
			for(EPStream playlistItem: playlists.values()){
				if(playlistItem != null)
					playlistItem.release();
			}
	}

	public static void releaseDispatcher() {
		// Recycles the shared placeholders and quits all three loopers, dropping tasks still
		// queued; init(Context) must run again before further use.
		defaultBitmapSmall.recycle();
		defaultBitmap.recycle();
		defaultBackground.recycle();
		mediaWorkerThread.getWorkerHandler().getLooper().quit();
		networkWorkerThread.getWorkerHandler().getLooper().quit();
		bitmapWorkerThread.getWorkerHandler().getLooper().quit();
		releaseAll(playlists);
		init = false;
	}

}
