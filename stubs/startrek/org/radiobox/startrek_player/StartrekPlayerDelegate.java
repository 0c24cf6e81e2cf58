/* Stand-in for the native startrek player's delegate (see StartrekPlayer.java): what the player reports. */
package org.radiobox.startrek_player;

public interface StartrekPlayerDelegate {
    void onMeta(String meta);

    void onDebug(String message);

    void onError(String message, int code);

    void onStalled();

    void onEnd();

    void onPlay();

    void onPause();

    void onStop();

    void onDaastError();

    void onDaastStart(String meta, String imageUrl, String clickUrl);

    void onDaastEnd();

    void onDaastSkip();
}
