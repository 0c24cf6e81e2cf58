package com.teldenor;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import com.teldenor.alarm.AlarmDBHelper;
import com.teldenor.ui.activity.MainActivity;
import com.teldenor.ui.fragment.FragmentMain;
import com.un4seen.bass.BASS;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ru.teldenor.host.Screen;
import stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of europe's start and tests: the stand-in server, a new process, and what the system
 * does for it (Robolectric only records started services and activities): it runs the services and
 * hands MainActivity (singleTop) the intents started for it.
 */
public final class Europe {

    /** The services running in this process, as the system keeps them. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Each startCommand gets the next id, as the system numbers the starts.
     */
    private static int startId;
    /**
     * Stays null until launch. While it is null, runServices hands no intents to an activity.
     */
    private static ActivityController<MainActivity> main;

    private Europe() {
    }

    /** Starts europe's stand-in server and points the program's server settings at it. */
    public static StandInServer serve() throws IOException {
        // Port 0 lets the server take any free port; the settings below use the URL it ends up
        // with.
        StandInServer server = StandInServer.start("europe", 0);
        System.setProperty("europe.server", server.url());
        System.setProperty("europe.news", server.url());
        System.setProperty("europe.itunes", server.url());
        System.setProperty("europe.stream", server.url() + "/audio/default.aac");
        System.setProperty("europe.video", server.url() + "/audio/studio-video");
        return server;
    }

    /**
     * What a new process on a device starts with (call it before the test starts the app's parts):
     * empty static state (Robolectric keeps it between tests, the audio library's too), no services
     * running, the app's native library folder
     * (KMPService lists it), and a media player that knows the stand-in's streams: the 2 s tone.
     */
    public static void newProcess() {
        // Static state outlives a Robolectric test, so each test starts with an empty one.
        EuropeApp.listRadios.clear();
        MainActivity.currentRadio = null;
        FragmentMain.nowPlayFromPlayList = null;
        services.clear();
        BASS.BASS_Free(); // the audio library as a new process loads it: nothing playing, not initialized
        ReflectionHelpers.setStaticField(AlarmDBHelper.class, "instance", null); // no alarm database opened yet
        main = null;
        // Otherwise services started in an earlier test would be created in this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // The folder is created so that there is something to list.
        File lib = new File(info.dataDir, "lib");
        lib.mkdirs();
        info.nativeLibraryDir = lib.getPath();
        // Every data source reports 2000 ms long, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /**
     * Launches MainActivity as the launcher does, tapped: the screen in touch mode (no list row stays
     * selected, which a later layout pass would scroll back to, as without a touch screen).
     */
    public static ActivityController<MainActivity> launch() {
        // Set before setup, so the first layout already runs in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main;
    }

    /** A new intent for the running MainActivity, as Android hands it: paused, onNewIntent, resumed. */
    private static void deliver(Intent intent) {
        // Android's order for a new intent: pause, then onNewIntent, then resume.
        main.pause().newIntent(intent).resume();
    }

    /** Fires the playlist refresh alarm (UpdateReceiver arms it for ServicePlayList). */
    public static void refresh() {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only alarms that start a service fire here; an alarm that opens an activity, such as
            // the wake-up alarm, is left alone.
            if (alarm.operation != null && shadowOf(alarm.operation).isService()) alarms.fireAlarm(alarm);
        }
    }

    /**
     * The system's part: each started service is created once and gets its commands, one stopped (or
     * stopped by itself) is destroyed, and the intents started for MainActivity reach it.
     */
    private static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Iterate over a copy of the keys, because destroy removes entries from the map.
        for (String name : services.keySet().toArray(new String[0])) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) destroy(name);
        }
        Intent intent;
        // Intents passed to stopService end their service.
        while ((intent = app.getNextStoppedService()) != null) {
            destroy(intent.getComponent().getClassName());
        }
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // A service is created only once; later starts reuse the running one, as on a device.
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            // A service that stops itself inside onStartCommand is destroyed at once.
            if (shadowOf(service.get()).isStoppedBySelf()) destroy(name);
        }
        // Peek first, so intents for other activities stay recorded for the test to read.
        while (main != null && (intent = app.peekNextStartedActivity()) != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            deliver(app.getNextStartedActivity());
        }
    }

    private static void destroy(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        // A service stopped twice is destroyed only once; the second call finds nothing.
        if (service != null) service.destroy();
    }

    /** The running service of that class, or null. */
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        return service == null ? null : type.cast(service.get());
    }

    /** Screen.waitFor with the services running. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Services run on every poll, so starts made while waiting are carried out before the
        // condition is read.
        return Screen.waitFor(() -> {
            runServices();
            return condition.getAsBoolean();
        }, timeoutMs);
    }
}
