/*
 * Playback-engine contract covering lifecycle, transport controls, seeking and progress polling;
 * KMPlayer implements it.
 */
package com.welrelio.player.service;

public interface Player
{
	void onDestroy();
	void onPause();
	void onStop();
	boolean init();
	boolean isPlaying();
	boolean isPaused();

	void playFromPause();

	void seekTo(int progress);

	void startUpdateProgress();
	void stopUpdateProgress();

	void Play(String url);

	public double getProgress();
}
