package com.teldenor;

import android.content.pm.ApplicationInfo;

import com.teldenor.ui.activity.MainActivity;
import com.teldenor.ui.fragment.FragmentMain;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;

import stub.server.StandInServer;

/** The host's part of europe's start and tests: the stand-in server, and a new process. */
public final class Europe {

    private Europe() {
    }

    /** Starts europe's stand-in server and points the program's server settings at it. */
    public static StandInServer serve() throws IOException {
        StandInServer server = StandInServer.start("europe", 0);
        System.setProperty("europe.server", server.url());
        System.setProperty("europe.news", server.url());
        System.setProperty("europe.itunes", server.url());
        System.setProperty("europe.stream", server.url() + "/audio/default.aac");
        return server;
    }

    /**
     * What a new process on a device starts with (call it before the test starts the app's parts):
     * empty static state (Robolectric keeps it between tests), the app's native library folder
     * (KMPService lists it), and a media player that knows the stand-in's streams: the 2 s tone.
     */
    public static void newProcess() {
        EuropeApp.listRadios.clear();
        MainActivity.currentRadio = null;
        FragmentMain.nowPlayFromPlayList = null;
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        File lib = new File(info.dataDir, "lib");
        lib.mkdirs();
        info.nativeLibraryDir = lib.getPath();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }
}
