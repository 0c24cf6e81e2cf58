/*
 * Application class that, at each process start, counts the launch in the rating preferences,
 * resets rating flags when the stored build number is below -1, and initializes the social,
 * deep-link, crash-reporting and push SDKs. Static helpers read and write flags, counters and
 * times in four SharedPreferences files (SETTINGS_PREFERENCES, RATE_PREFERENCES, update, player),
 * and each getter returns a fixed default when its key was never written, so callers can use them
 * from any Context before anything is stored. It also holds process-wide state: the default
 * station, a synchronized station list, a video URL and a lazily built analytics tracker.
 */
package com.teldenor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.teldenor.models.RadioStationBean;
import com.teldenor.models.StreamBean;
import com.teldenor.push.MyCustomPushReceiver;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.vk.sdk.VKSdk;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import ru.teldenor.radio.R;
import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;

public class EuropeApp extends Application {

    /**
     * Process-wide and mutable; it starts empty and every reader in the process sees the same
     * value.
     */
    public static String videoUrl = "";

    /**
     * Built on the first call to getTracker and reused afterwards, guarded by that method's lock.
     */
    private Tracker mTracker;

    /**
     * Name of the preference file shared by the advertise and auto-play settings.
     */
    private static final String SETTINGS_PREFERENCES = "SETTINGS_PREFERENCES";
    private static final String SETTINGS_ADVERTISE = "SETTINGS_ADVERTISE";
    private static final String SETTINGS_AUTO_PLAY = "SETTINGS_AUTO_PLAY";

    /**
     * Name of the preference file holding the rating counters, flags and times whose keys follow.
     */
    private static final String RATE_PREFERENCES = "RATE_PREFERENCES";
    private static final String EXTRA_OPENINGS = "EXTRA_OPENINGS";
    private static final String EXTRA_FROM_ALARM = "EXTRA_FROM_ALARM";
    private static final String EXTRA_DAY_OVER = "EXTRA_DAY_OVER";
    private static final String EXTRA_SHOW_RATE = "EXTRA_SHOW_RATE";
    private static final String EXTRA_START_DAY_OVER_SERVICE = "EXTRA_START_DAY_OVER_SERVICE";
    private static final String EXTRA_LAST_OPEN_TIME = "EXTRA_LAST_OPEN_TIME";
    private static final String EXTRA_CLOSED_RATE = "EXTRA_CLOSED_RATE";
    private static final String EXTRA_LAST_BUILD = "EXTRA_LAST_BUILD";

    /**
     * Advertising counts as enabled until false is stored, since the default is true.
     */
    public static boolean isAdvertiseEnabled(Context context){
        SharedPreferences sp = context.getSharedPreferences(SETTINGS_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getBoolean(SETTINGS_ADVERTISE, true);
    }

    public static void setAdvertiseEnabled(Context context, boolean isAdvertiseEnabled){
        SharedPreferences sp = context.getSharedPreferences(SETTINGS_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(SETTINGS_ADVERTISE, isAdvertiseEnabled).apply();
    }

    /**
     * Auto-play is off when the key was never written.
     */
    public static boolean isAutoPlayEnabled(Context context){
        SharedPreferences sp = context.getSharedPreferences(SETTINGS_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getBoolean(SETTINGS_AUTO_PLAY, false);
    }

    public static void setAutoplayEnabled(Context context, boolean isAutoPlayEnabled){
        SharedPreferences sp = context.getSharedPreferences(SETTINGS_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(SETTINGS_AUTO_PLAY, isAutoPlayEnabled).apply();
    }

    /**
     * Returns 3 when nothing is stored, so counting does not start from zero.
     */
    public static int getOpeningCount(Context context){
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getInt(EXTRA_OPENINGS, 3);
    }

    /**
     * Increments by reading the current count first: on a fresh install the read yields the
     * default 3 and 4 is stored. apply() updates the in-memory values at once, so a read right
     * after sees the new count even before the disk write finishes.
     */
    public static void setRatePreferences(Context context) {

        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putInt(EXTRA_OPENINGS, getOpeningCount(context) + 1).apply();
    }

    public static boolean isFromAlarm(Context context) {

        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getBoolean(EXTRA_FROM_ALARM, false);
    }

    public static void setFromAlarm(Context context, boolean isFromAlarm) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(EXTRA_FROM_ALARM, isFromAlarm).apply();
    }

    /**
     * Defaults to true, so the show-rate flag starts on until something clears it.
     */
    public static boolean isShowRate(Context context) {

        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getBoolean(EXTRA_SHOW_RATE, true);
    }

    public static void setShowRate(Context context, boolean isShowRate) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(EXTRA_SHOW_RATE, isShowRate).apply();
    }

    public static boolean isDayOver(Context context) {

        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getBoolean(EXTRA_DAY_OVER, false);
    }

    public static void setDayOver(Context context, boolean isDayOver) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(EXTRA_DAY_OVER, isDayOver).apply();
    }

    /**
     * Returns the boolean stored under EXTRA_START_DAY_OVER_SERVICE, false when unset.
     */
    public static boolean getStartDayCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getBoolean(EXTRA_START_DAY_OVER_SERVICE, false);
    }

    public static void setStartDayCount(Context context, boolean isStartCount) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(EXTRA_START_DAY_OVER_SERVICE, isStartCount).apply();
    }

    public static boolean isClosedRate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getBoolean(EXTRA_CLOSED_RATE, false);
    }

    public static void setClosedRate(Context context, boolean isClose) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(EXTRA_CLOSED_RATE, isClose).apply();
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getLastOpenTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getLong(EXTRA_LAST_OPEN_TIME, 0);
    }

    public static void setLastOpenTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putLong(EXTRA_LAST_OPEN_TIME, time).apply();
    }

    /**
     * Defaults to 0; onCreate compares this value against -1.
     */
    public static int getLastBuildNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        return sp.getInt(EXTRA_LAST_BUILD, 0);
    }

    public static void setLastBuildNumber(Context context, int lastBuild) {
        SharedPreferences sp = context.getSharedPreferences(RATE_PREFERENCES, Activity.MODE_PRIVATE);
        sp.edit().putInt(EXTRA_LAST_BUILD, lastBuild).apply();
    }

    /**
     * Kept in its own preference file, update, apart from the rating state; 0 means nothing has
     * been saved.
     */
    public static long getLastUpdate(Context context) {
        return context.getSharedPreferences("update", Activity.MODE_PRIVATE).getLong("lastUpdate", 0);
    }

    public static void saveLastUpdate(Context context, long millis) {
        context.getSharedPreferences("update", Activity.MODE_PRIVATE).edit().putLong("lastUpdate", millis).apply();
    }

    public static void saveQuality(Context context, int quality) {
        context.getSharedPreferences("player", Activity.MODE_PRIVATE).edit().putInt("quality", quality).apply();
    }

    /**
     * Stored in the player preference file; 3 is returned until saveQuality writes a value.
     */
    public static int getQuality(Context context) {
        return context.getSharedPreferences("player", Activity.MODE_PRIVATE).getInt("quality", 3);
    }

    /**
     * The address of the station server (the setting europe.server).
     */
    public static String server() {
        // The property is read on every call, so a value set at runtime is picked up by the next
        // call.
        return System.getProperty("europe.server", "http://www.station.example");
    }

    /**
     * Built once when the class is initialized, so europe.stream is read only then and later
     * changes to it do not affect this station. The double-brace block is an anonymous ArrayList
     * subclass holding exactly one stream.
     */
    public static final RadioStationBean teldeNorDefault = new RadioStationBean("Radio Default", new ArrayList<StreamBean>(1){{
        add(new StreamBean(System.getProperty("europe.stream", "http://stream128.example")));
    }});

    /**
     * Each single call on this list is synchronized, but iterating over it needs a synchronized
     * block on the list itself to keep other threads from modifying it mid-loop.
     */
    public static List<RadioStationBean> listRadios = Collections.synchronizedList(new ArrayList<RadioStationBean>());

    @Override
    public void onCreate() {
        super.onCreate();

        // The reset runs only when the stored build number is below -1; it then stores -1 and
        // restores the rating flags (show rate on, day over off, start count off). With nothing
        // stored the default 0 skips this block.
        if(getLastBuildNumber(this) < -1 ){
            setLastBuildNumber(this, -1);
            setShowRate(this, true);
            setDayOver(this, false);
            setStartDayCount(this, false);
        }
        // Application.onCreate runs once per process start, not per activity, so the opening count
        // tracks app launches.
        setRatePreferences(this);

        Branch.getAutoInstance(this);

        // createInstance must come before getInstance on the next line, which returns that same
        // instance; the app id and key come from string resources. The listener only logs results.
        Odnoklassniki.createInstance(getApplicationContext(), getResources().getString(R.string.OK_id), getResources().getString(R.string.OK_public_key));
        Odnoklassniki.getInstance().setOkListener(new OkListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.d("OK", "json: " + json.toString());
            }

            @Override
            public void onError(String error) {
                Log.d("OK", "error: " + error);
            }
        });

        // Both SDKs get the application context, so they keep no reference to an activity.
        VKSdk.initialize(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Crash reporting is set up after the SDKs above, so a crash during their setup is not
        // reported through it.
        Fabric.with(this, new Crashlytics());

        // Notification opens are routed to this receiver; the builder is configured before init()
        // starts OneSignal.
        MyCustomPushReceiver oneSignalReceiver = new MyCustomPushReceiver(this);
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(oneSignalReceiver)
                .init();
        // Pushes that arrive while the app is in the foreground are shown as system notifications
        // instead of an in-app alert.
        OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
    }

    /**
     * synchronized so concurrent first calls cannot create two trackers; the tracker's settings
     * come from the global_tracker XML resource.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }


}
