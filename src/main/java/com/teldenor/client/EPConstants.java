/*
 * Holds the display names, stream addresses and JSON genre keys of the radio streams as public
 * string constants. EPOperationsDispatcher extends this class, uses each name as a key of its
 * stream map, pairs it with the matching _LINK when building a stream, and reads each genre
 * playlist from the JSON under the matching _TAG.
 */
package com.teldenor.client;

/**
 * Provide global constants for all Europa Plus streams
 */
public class EPConstants {
	/** Names of Europa Plus Streams */
	public static final String EP128 = "Europa Plus";
	/**
	 * These three names never become map keys; the dispatcher hands each, with its link, to the
	 * main stream's setNewMediaPlayerItem256, 64 or 32.
	 */
	public static final String EPHD = "Europa Plus HD";
	public static final String EP64 = "Europa Plus 64";
	public static final String EP32 = "Europa Plus 32";
	public static final String DANCE = "DANCE";
	public static final String FRESH = "Fresh";
	public static final String TOP40 = "TOP 40";
	public static final String POPROCK = "Pop Rock";
	public static final String RNB = "R&B";
	
	/** URLs of the streams */
	public static final String EP128_LINK = "http://ep128.streamr.ru";
	public static final String EPHD_LINK = "http://ep256.streamr.ru" ;
	public static final String EP64_LINK = "http://ep64.streamr.ru"  ;
	public static final String EP32_LINK = "http://ep32.streamr.ru"  ;
	public static final String DANCE_LINK  = "http://epdance128.streamr.ru" ;
	public static final String FRESH_LINK  = "http://epfresh128.streamr.ru";
	public static final String TOP40_LINK  = "http://eptop128.streamr.ru";
	public static final String POPROCK_LINK  = "http://eprock128.streamr.ru";
	public static final String RNB_LINK  = "http://eprnb128.streamr.ru";
	
	/** Genre tags used as keys of the playlists in the JSON */
	public static final String DANCE_TAG = "dance";
	public static final String FRESH_TAG = "fresh";
	public static final String TOP40_TAG = "tophit";
	public static final String POPROCK_TAG = "rock";
	public static final String RNB_TAG = "rnb";
}
