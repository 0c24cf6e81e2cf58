/*
 * Stand-in for the Java face of the native startrek player library (com.elvoro.startrekplayer): not the
 * real library, which can't be had. initTLS set up the native library's TLS; the replacement player
 * (org.radiobox.startrek_player.StartrekPlayer) plays through Android's own media stack and TLS, and
 * only needs the application context, kept here, to open the app's assets.
 */
package com.elvoro.startrekplayer;

import android.content.Context;

public final class StartrekAndroid {

    private static volatile Context context;

    private StartrekAndroid() {
    }

    public static void initTLS(Context context) {
        StartrekAndroid.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context initTLS was given, or null before. */
    public static Context getContext() {
        return context;
    }
}
