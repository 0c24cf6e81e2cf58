/*
 * Runs the radio player's main screen. onCreate builds the player fragment and two slide-out
 * drawers, fills the shared station list from the file cache or the server, and loads the news
 * feed into the menu header. onResume passes the current intent to handleIntent, which acts on at
 * most one request: a rate dialog, a station position, stream playback, a web link, video or an
 * alarm wake-up. onStart reads Branch deep links for podcasts and streams. Player commands go to
 * ServicePlayer as started-service intents, and the static currentRadio, currentIcon and
 * EuropeApp.listRadios are shared with the fragments and notification code.
 */
package com.teldenor.ui.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.teldenor.EuropeApp;
import com.teldenor.alarm.AlarmDBHelper;
import com.teldenor.alarm.AlarmManagerHelper;
import com.teldenor.alarm.AlarmModel;
import com.teldenor.helpers.News;
import com.teldenor.helpers.RadioStationsCache;
import com.teldenor.helpers.RssParser;
import com.teldenor.helpers.SerializableUtils;
import com.teldenor.helpers.TextLoader;
import com.teldenor.loader.RadioLoader;
import com.teldenor.models.ItemRadioListModel;
import com.teldenor.models.NewsModel;
import com.teldenor.models.RadioStationBean;
import com.teldenor.notification.NotificationDataModel;
import com.teldenor.notification.NotificationImageLoader;
import com.teldenor.rate.DayOverService;
import com.teldenor.rate.RateDialogFragment;
import com.teldenor.service.ServicePlayer;
import com.teldenor.service.UpdateReceiver;
import com.teldenor.ui.activity.base.BaseActivity;
import com.teldenor.ui.core.AnalyticsHelper;
import com.teldenor.ui.core.OnContentListener;
import com.teldenor.ui.fragment.FragmentFresh;
import com.teldenor.ui.fragment.FragmentMain;
import com.teldenor.ui.fragment.FragmentRadios;
import com.teldenor.ui.fragment.MenuFragment;
import com.teldenor.ui.widgets.SlideMenuLayout;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.welrelio.player.core.SpHelper;
import com.welrelio.player.model.TrackModel;
import com.welrelio.player.service.KMPService;
import com.onesignal.OneSignal;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.util.VKUtil;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import ru.teldenor.radio.R;
import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;

/**
 * Fragments call back into this class through OnContentListener to open content screens, pick
 * stations and report track metadata, which it passes on to both drawer fragments.
 */
public class MainActivity extends BaseActivity implements OnContentListener {

    /**
     * Used as the log tag and as the wake lock tag in handleIntent.
     */
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Any non-null string under this extra asks handleIntent for the rate dialog, which opens only
     * while EuropeApp.isShowRate is true.
     */
    public static final String KEY_OPEN_RATE = "OPEN_RATE";
    /**
     * Int extra carrying a station position; handleIntent reads it with a default of 100 and
     * treats 100 as absent, so position 100 cannot be sent this way.
     */
    public static final String KEY_UPDATE_STREAM = "UPDATE_STREAM";

    private FragmentMain fragmentMain;
    private FragmentRadios fragmentRadios;
    private SlideMenuLayout slideMenuLayout;
    /**
     * Expanding slideMenuLayout disables and collapses this one, so both drawers are never open
     * together through the listeners.
     */
    private SlideMenuLayout slideMenuLayout2;
    private TextView actionBarLabel = null;
    private View actionBar;
    private ImageView imageBackground;
    /**
     * Static, so it outlives a recreated activity; onCreate only picks the first station when it
     * is still null, and fragments read it through onGetCurrentRadioStation.
     */
    public static RadioStationBean currentRadio;
    private MenuFragment menuFragment;
    private ArrayList<NewsModel> news = new ArrayList<>();
    /**
     * Set by a back press on the root screen and cleared 2000 ms later; a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    boolean doubleBackToExitPressedOnce2 = false;
    /**
     * Static cover bitmap read by notification code through getCurrentIcon; currentIconUrl holds
     * the cover URL it was loaded from, so repeated metadata with the same cover is skipped.
     */
    private static Bitmap currentIcon;
    private static String currentIconUrl;
    /**
     * Time of the last finished news load in ms, shared across instances; the drawer listener
     * reloads only when more than 30 s have passed.
     */
    private static long NEWS_LAST_UPDATE = 0;
    /**
     * Created on the first alarm intent and reused; onPause releases it.
     */
    private PowerManager.WakeLock mWakeLock;
    @Override
    public RadioStationBean onGetCurrentRadioStation() {
        return currentRadio;
    }

    @Override
    public void showNews() {
        // ContentActivity picks its screen from the "content_type" string.
        Intent i = new Intent(this, ContentActivity.class);
        i.putExtra("content_type", "news");
        startActivity(i);
    }

    @Override
    public void showCurrentNews(NewsModel news) {
        Intent i = new Intent(this, ContentActivity.class);
        i.putExtra("content_type", "current_news");
        // The tapped item goes along under "news_model" for the "current_news" screen.
        i.putExtra("news_model", news);
        startActivity(i);
    }

    @Override
    public void showVideo() {
        // ACTION_STOP is sent first so the radio stream is stopped before the video screen opens.
        sendPlayerAction(KMPService.ACTION_STOP);
        Intent i = new Intent(this, VideoActivity.class);
        startActivity(i);
    }

    @Override
    public void showPrograms() {
        Intent i = new Intent(this, ContentActivity.class);
        i.putExtra("content_type", "programs");
        startActivity(i);
    }

    public void showRateDialog() {
        // Shown through getFragmentManager, the platform manager, not the support one used for the
        // other fragments here.
        RateDialogFragment dialogFragment = new RateDialogFragment();
        dialogFragment.show(getFragmentManager(), "RateDialog");
    }

    @Override
    public void onMetaUpdated(String singer, String song, final String songCover, int currentTaskId) {

        // Cover art is only loaded for the stream; while a playlist track is playing, the static
        // icon is left alone. It is loaded (and the notification renewed) only when it changes:
        // the action_update sent below comes back here as action_meta with the same cover.
        if (FragmentMain.nowPlayFromPlayList == null && !TextUtils.equals(songCover, currentIconUrl)) {
            // Recorded before the load starts, so further calls with the same URL while Glide is
            // still loading do not start a second load.
            currentIconUrl = songCover;
            if (!TextUtils.isEmpty(songCover)) {
                // NotificationImageLoader fetches the model; this model ignores the requested
                // width and height and returns the cover URL as given.
                Glide.with(this).using(new NotificationImageLoader(this)).load(new NotificationDataModel() {
                    @Override
                    public String buildUrl(int width, int height) {
                        return songCover;
                    }
                }).asBitmap().placeholder(R.drawable.no_cover).into(new SimpleTarget<Bitmap>(100, 100) {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        currentIcon = resource;
                        // The notification is renewed only while the stream plays; otherwise the
                        // icon waits in currentIcon for the next update.
                        if (fragmentMain.isNowPlay()) {
                            UpdateReceiver.sendUpdateAction(MainActivity.this, UpdateReceiver.ACTION_UPDATE);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the no_cover resource replaces the icon, so the previous
                        // track's cover is not kept.
                        currentIcon = BitmapFactory.decodeResource(getResources(), R.drawable.no_cover);
                        if (fragmentMain.isNowPlay()) {
                            UpdateReceiver.sendUpdateAction(MainActivity.this, UpdateReceiver.ACTION_UPDATE);
                        }
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            } else {
                // An empty or null cover URL decodes no_cover at once, with no Glide load.
                currentIcon = BitmapFactory.decodeResource(getResources(), R.drawable.no_cover);
                if (fragmentMain.isNowPlay()) {
                    UpdateReceiver.sendUpdateAction(MainActivity.this, UpdateReceiver.ACTION_UPDATE);
                }
            }
        }

        // Both fragments get every call, including repeats with an unchanged cover and calls
        // during playlist playback.
        fragmentRadios.onMetaUpdated(singer, song, songCover, currentTaskId);
        menuFragment.onMetaUpdated(singer, song, songCover, currentTaskId);
    }

    /**
     * The news feed (the setting europe.news is its server's address).
     */
    private static String newsUrl() {
        // The property is read on each call, so a change takes effect on the next load; the result
        // is the base address followed by "/news/rss".
        return System.getProperty("europe.news", "http://radio.example") + "/news/rss";
    }

    public static Bitmap getCurrentIcon() {
        // Null until the first cover or no_cover has been set in onMetaUpdated.
        return currentIcon;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Only the menu key is handled: it closes the second drawer, opens the first and consumes
        // the event; other keys go to the base class.
        switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                slideMenuLayout2.collapse();
                slideMenuLayout.expand();
                return true;

        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // While the start-day flag is false, DayOverService is started and the flag set, so later
        // launches skip it until something clears the flag.
        if (!EuropeApp.getStartDayCount(this)) {
            startService(new Intent(this, DayOverService.class));
            EuropeApp.setStartDayCount(this, true);
        }

        // 1814400000 ms is 21 days: once the rate dialog was closed and at least that long has
        // passed since getLastOpenTime, the show-rate flag is set again so a later KEY_OPEN_RATE
        // intent can show it.
        if ((EuropeApp.isClosedRate(this)) && (System.currentTimeMillis() - EuropeApp.getLastOpenTime(this)) >= 1814400000) {
            EuropeApp.setShowRate(this, true);
        }

        slideMenuLayout = (SlideMenuLayout) findViewById(R.id.slide_menu_layout);
        slideMenuLayout2 = (SlideMenuLayout) findViewById(R.id.slide_menu_layout2);

        // Collapsing the first drawer re-enables the second one, since setEnabled gets the negated
        // state each time.
        slideMenuLayout.setOnExpandStateChangeListener(new SlideMenuLayout.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(SlideMenuLayout view, boolean isExpanded) {
                slideMenuLayout2.setEnabled(!isExpanded);
                if (isExpanded) {
                    slideMenuLayout2.collapse();
                }
            }
        });
        slideMenuLayout2.setOnExpandStateChangeListener(new SlideMenuLayout.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(SlideMenuLayout view, boolean isExpanded) {
                // Runs on both expanding and collapsing, since isExpanded is not checked; a change
                // more than 30000 ms after the last load starts a new one. Example: last load
                // finished at 0 s, a change at 20 s does nothing, one at 31 s reloads.
                if ((System.currentTimeMillis()-NEWS_LAST_UPDATE)>30*1000) {
                    new AsyncTask<Void, Void, ArrayList<NewsModel>>() {
                        @Override
                        protected ArrayList<NewsModel> doInBackground(Void... params) {
                            // Download and parsing run on the background thread; a null or empty
                            // result makes the code below throw into the outer catch.
                            return RssParser.parse(TextLoader.load(newsUrl()));
                        }

                        @Override
                        protected void onPostExecute(ArrayList<NewsModel> newsModels) {
                            try {
                                // Set before the list is checked, so even an empty or failed
                                // result holds off the next drawer reload for 30 s.
                                NEWS_LAST_UPDATE = System.currentTimeMillis();
                                // Replaces the list that getNews returns with the new result.
                                news = newsModels;
                                Fragment menu = getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
                                // The thumbnail path segment from "/upload/thumb/" up to
                                // "/images/news/" is cut out to get the full image URL; without
                                // both markers in that order the URL is loaded as it is. If the
                                // list is empty, the outer catch swallows the exception and the
                                // menu keeps its old content.
                                String url = news.get(0).getImageUrl();
                                int start = url.indexOf("/upload/thumb/");
                                int end = url.indexOf("/images/news/");
                                String toReplace = start < 0 || end < start ? "" : url.substring(start, end);
                                // The image and title views are looked up with the player
                                // library's R ids, the date view with the app's own.
                                ImageView image = (ImageView) menu.getView().findViewById(com.welrelio.player.R.id.image);
                                Glide.with(MainActivity.this).load(url.replace(toReplace, "")).asBitmap().placeholder(R.drawable.no_cover).into(image);
                                TextView title = (TextView) menu.getView().findViewById(com.welrelio.player.R.id.title);
                                title.setText(news.get(0).getTitle());
                                // The pubDate text is parsed with English month and day names; its
                                // own offset (Z) fixes the instant, and the output formatter's
                                // Europe/Minsk zone decides the clock time shown.
                                DateFormat old = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                                old.setTimeZone(TimeZone.getTimeZone("Europe/Minsk"));
                                DateFormat newDF = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
                                newDF.setTimeZone(TimeZone.getTimeZone("Europe/Minsk"));
                                TextView label = (TextView) menu.getView().findViewById(R.id.date);
                                try {
                                    // A date that does not parse leaves the label's old text,
                                    // while image and title have already been updated.
                                    label.setText(newDF.format(old.parse(news.get(0).getDate())));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }.execute();
                    // Logged when a load is started, not when it finishes.
                    Log.d("AAA","menu update");
                }
            }
        });

        imageBackground = (ImageView) findViewById(R.id.main_background);
        initActionBar();
        initAnalytics();
        // When the in-memory station list is empty, stations are restored from the file cache
        // "TeldeNorSettings" in app storage; a null restore leaves the list empty.
        if (EuropeApp.listRadios.isEmpty()) {
            File folder = getFilesDir();
            File file = new File(folder, RadioStationsCache.NAME);
            RadioStationsCache settings = SerializableUtils.restore(file, RadioStationsCache.class);
            if (settings != null) {
                // Logs the number of restored stations under the literal tag "TAG".
                Log.i("TAG", "settings " + settings.getListRadios().size());
                EuropeApp.listRadios = settings.getListRadios();
            }
        }
        // Picked only when no station is current yet; a station kept in the static field from a
        // previous instance stays.
        if ((EuropeApp.listRadios.size() > 0) && (currentRadio == null)) {
            currentRadio = EuropeApp.listRadios.get(0);
        }
        // A new player fragment is built on every onCreate; onSaveInstanceState does not call the
        // base class, so no fragment state is restored to compete with it.
        fragmentMain = FragmentMain.newInstance();
        onSwitchFragment(fragmentMain, false, false);
        FragmentManager fr = getSupportFragmentManager();
        // Both drawer fragments come from the layout, so they exist once setContentView has run;
        // later code uses them without null checks.
        menuFragment = (MenuFragment) fr.findFragmentById(R.id.fragment_menu);
        fragmentRadios = (FragmentRadios) fr.findFragmentById(R.id.fragment_more);
        // Nothing cached yet: the stations come from the server (RadioLoader keeps them in the cache)
        if (EuropeApp.listRadios.isEmpty()) {
            // Only started when neither memory nor the file cache gave stations; forceLoad below
            // starts the load at once.
            getSupportLoaderManager().initLoader(RadioLoader.ID, null, new LoaderManager.LoaderCallbacks<List<RadioStationBean>>() {
                @Override
                public Loader<List<RadioStationBean>> onCreateLoader(int id, Bundle args) {
                    return new RadioLoader(MainActivity.this);
                }

                @Override
                public void onLoadFinished(Loader<List<RadioStationBean>> loader, List<RadioStationBean> stations) {
                    // The loader result arrives on the main thread and goes to onStationsLoaded.
                    onStationsLoaded(stations);
                }

                @Override
                public void onLoaderReset(Loader<List<RadioStationBean>> loader) {
                }
            }).forceLoad();
        }

        //Alarm area
        ImageButton alarm = (ImageButton) findViewById(R.id.alarm);
        // Green alarm icon while "is_alarm_set" is true; onResume sets the icon again on every
        // resume, covering changes made in AlarmActivity.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_alarm_set", false)) {
            alarm.setImageDrawable(getResources().getDrawable(R.drawable.topbar_icon_alarm_green));
        }
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AlarmActivity.class));
            }
        });
        // Runs on every onCreate whatever NEWS_LAST_UPDATE says, and, unlike the drawer refresh,
        // also hands the list to News.setNews.
        new AsyncTask<Void, Void, ArrayList<NewsModel>>() {
            @Override
            protected ArrayList<NewsModel> doInBackground(Void... params) {
                return RssParser.parse(TextLoader.load(newsUrl()));
            }

            @Override
            protected void onPostExecute(ArrayList<NewsModel> newsModels) {
                try {
                    NEWS_LAST_UPDATE = System.currentTimeMillis();
                    news = newsModels;
                    News.setNews(news);
                    Fragment menu = getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
                    String url = news.get(0).getImageUrl();
                    int start = url.indexOf("/upload/thumb/");
                    int end = url.indexOf("/images/news/");
                    String toReplace = start < 0 || end < start ? "" : url.substring(start, end);
                    ImageView image = (ImageView) menu.getView().findViewById(com.welrelio.player.R.id.image);
                    Glide.with(MainActivity.this).load(url.replace(toReplace, "")).asBitmap().placeholder(R.drawable.no_cover).into(image);
                    TextView title = (TextView) menu.getView().findViewById(com.welrelio.player.R.id.title);
                    title.setText(news.get(0).getTitle());
                    DateFormat old = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                    old.setTimeZone(TimeZone.getTimeZone("Europe/Minsk"));
                    DateFormat newDF = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
                    newDF.setTimeZone(TimeZone.getTimeZone("Europe/Minsk"));
                    TextView label = (TextView) menu.getView().findViewById(R.id.date);
                    try {
                        label.setText(newDF.format(old.parse(news.get(0).getDate())));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * The stations go into the list FragmentRadios already shows (in place), and the first one is
     * shown in the player.
     */
    private void onStationsLoaded(List<RadioStationBean> stations) {
        // Ignored when the result is null or empty, or when the list was already filled from the
        // cache or another source, so stations are never added twice.
        if (stations == null || stations.isEmpty() || !EuropeApp.listRadios.isEmpty()) return;
        EuropeApp.listRadios.addAll(stations);
        // A station already current, for example one kept in the static field, is kept.
        if (currentRadio == null) {
            currentRadio = EuropeApp.listRadios.get(0);
        }
        fragmentMain.onSetRadioStream(currentRadio, false);
        ((BaseAdapter) fragmentRadios.list.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Built in shareVK when the VK app is not installed; onActivityResult passes it to VKSdk so a
     * finished login shows the share dialog. Null before the first such share.
     */
    private VKCallback<VKAccessToken> vkCallback;

    public void shareVK(String singer, String song) {
        // With the VK app installed, a plain-text ACTION_SEND aimed at that package is used;
        // otherwise the SDK share dialog, after a login when needed.
        if (VKUtil.isAppInstalled(this, "com.vkontakte.android")) {
            Log.d("VK", "app is installed");
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The Russian share text embeds singer and song, followed by the store link.
            String shareBody = "Я слушаю "+singer+" - "+song+" в мобильном приложении Европы Плюс. Присоединяйся ко мне:\nhttps://play.google.com/store/apps/details?id=ru.teldenor.radio&hl=ru";
            share.putExtra(Intent.EXTRA_TEXT, shareBody);
            share.setPackage("com.vkontakte.android");
            startActivity(share);
        } else {
            final VKShareDialog shareDialog = new VKShareDialog()
                    .setText("Я слушаю "+singer+" - "+song+" в мобильном приложении Европы Плюс. Присоединяйся ко мне:")
                    .setAttachmentLink("Europa Plus", "https://play.google.com/store/apps/details?id=ru.teldenor.radio&hl=ru")
                    .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                        @Override
                        public void onVkShareComplete(int postId) {
                            Log.d("VK", "yes");
                            Toast.makeText(MainActivity.this, getString(R.string.share_complete), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onVkShareCancel() {
                            Log.e("VK", "cancel");
                        }

                        @Override
                        public void onVkShareError(VKError verror) {
                            Log.e("VK", "error: " + verror.toString());
                            Toast.makeText(MainActivity.this, verror.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
            // A new callback replaces the previous one on each share, so a login result always
            // opens the latest dialog.
            vkCallback = new VKCallback<VKAccessToken>() {
                @Override
                public void onResult(VKAccessToken res) {
                    Log.d("VK", "callback onResult");
                    shareDialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
                }

                @Override
                public void onError(VKError error) {
                    Log.e("VK", "callback onError: " + error.toString());
                }
            };
            // Without a session, login asks for the "wall" scope; the result comes back through
            // onActivityResult to vkCallback, which then shows the dialog.
            if (!VKSdk.isLoggedIn()) {
                VKSdk.login(this, "wall");
            } else {
                shareDialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
            }
        }
    }

    public void shareOK(String singer, String song) {
        // The text goes into the JSON quoted, so a quote or backslash in singer or song stays text.
        final String attachment = "{\"media\": [{\"type\": \"text\",\"text\": " + JSONObject.quote("Я слушаю "+singer+" - "+song+" в мобильном приложении Европы Плюс. Присоединяйся ко мне:") + "},{\"type\": \"link\",\"url\": \"https://play.google.com/store/apps/details?id=ru.teldenor.radio\"}]}";
        // The whole attachment JSON is logged before posting.
        Log.d("OK", "att: " + attachment);
        // Shared by both posting paths, after a valid token and after a fresh authorization, so
        // success and failure toasts look the same.
        final OkListener postingListener = new OkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("OK", "posting success: " + jsonObject.toString());
                Toast.makeText(MainActivity.this, getString(R.string.share_complete), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                Log.e("OK", "posting error: " + error);
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        };
        // Tokens are checked first; only when the check fails is authorization requested, with the
        // VALUABLE_ACCESS and LONG_ACCESS_TOKEN scopes, before posting the same attachment.
        Odnoklassniki.getInstance().checkValidTokens(new OkListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Odnoklassniki.getInstance().performPosting(attachment, false, postingListener);
            }

            @Override
            public void onError(String error) {
                Log.d("OK", "check token error: " + error);
                Odnoklassniki.getInstance().requestAuthorization(new OkListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        Log.d("OK", "auth success: " + json.toString());
                        Odnoklassniki.getInstance().performPosting(attachment, false, postingListener);
                    }

                    @Override
                    public void onError(String error) {
                        // An authorization failure is only logged; no toast is shown and nothing
                        // is posted.
                        Log.e("OK", "auth error: " + error);
                    }
                }, null, true, "VALUABLE_ACCESS", "LONG_ACCESS_TOKEN");
            }
        });
    }

    private void initAnalytics() {
        // Called from onCreate; the Google Analytics logger level is set to 0 right after the
        // start is reported.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
        FlurryAgent.init(this, getString(R.string.flurry_api_key));
        // The channel type of the track SpHelper saved last is reported to Flurry at each
        // onCreate.
        TrackModel current = SpHelper.getCurrentTrack(this);
        int type = current.getType();
        AnalyticsHelper.trackFlurryChannel(type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with the activity's current intent, which onNewIntent replaces.
        handleIntent(getIntent());
        // Handled once: a later resume or start (back from another screen) must not act on it
        // again, neither on its extras nor on its link (Branch reads that in onStart).
        getIntent().replaceExtras((Bundle) null);
        getIntent().setData(null);

        //Alarm area
        ImageButton alarm = (ImageButton) findViewById(R.id.alarm);
        // Set on every resume, both states, so an alarm set or cleared elsewhere shows when
        // returning.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_alarm_set", false)) {
            alarm.setImageDrawable(getResources().getDrawable(R.drawable.topbar_icon_alarm_green));
        } else {
            alarm.setImageDrawable(getResources().getDrawable(R.drawable.clock));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume, which follows, handles it
        setIntent(intent);
    }

    /**
     * Checks extras in a fixed order and acts only on the first that matches: rate request,
     * station position, "playStream", "push_for_web", "openVideo", then alarm ID. A null intent
     * does nothing.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String btnTapAction = intent.getStringExtra(KEY_OPEN_RATE);
            // A KEY_OPEN_RATE extra while the show-rate flag is false does not stop here; the
            // other extras are still checked.
            if ((btnTapAction != null) && (EuropeApp.isShowRate(this))) {
                EuropeApp.setShowRate(this, false);
                showRateDialog();
            } else {
                // 100 is the absent value; any other int is taken as a position in the station
                // list.
                int position = intent.getIntExtra(KEY_UPDATE_STREAM, 100);
                if (position != 100) {
                    // through the station drawer, so that it and currentRadio follow the player
                    fragmentRadios.setStationPositionInList(position);
                } else {
                    String btnTapPlayStream = intent.getStringExtra("playStream");
                    if (btnTapPlayStream != null) {
                        sendPlayStreamAction(intent);
                    } else {
                        String push_url = intent.getStringExtra("push_for_web");
                        if (push_url != null) {
                            // Only http and https links open in a browser; any other scheme, or a
                            // string that does not parse to one, is ignored.
                            Uri pushUri = Uri.parse(push_url);
                            String scheme = pushUri.getScheme();
                            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.addCategory(Intent.CATEGORY_BROWSABLE);
                                i.setData(pushUri);
                                startActivity(i);
                            }
                        } else {
                            String btnTapPlayVideo = intent.getStringExtra("openVideo");
                            if (btnTapPlayVideo != null) {
                                showVideo();
                            } else {
                                //START ALARM
                                int alarmId = intent.getIntExtra(AlarmManagerHelper.ID, -999);
                                // -999 is the absent value for the alarm ID.
                                if (alarmId != -999) {
                                    Log.d("TAG", "handle intent");
                                    // These window flags let the alarm turn the screen on, keep it
                                    // on and show over the lock screen.
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

                                    PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                                    // The wake lock is created once per activity instance and
                                    // reused; it is released in onPause, so each alarm launch
                                    // re-acquires it only if it is not already held.
                                    if (mWakeLock == null) {
                                        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the
                                        // screen on when acquired; it is acquired with no timeout.
                                        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
                                    }
                                    if (!mWakeLock.isHeld()) {
                                        mWakeLock.acquire();
                                        // The from-alarm flag is set only when the lock is newly
                                        // acquired, not when it was already held.
                                        EuropeApp.setFromAlarm(this, true);
                                        Log.i(TAG, "Wakelock acquire!!!");
                                    }
                                    // The TONE extra holds a station title; with no matching
                                    // title, chooseStation falls back to the first station.
                                    String tone = intent.getStringExtra(AlarmManagerHelper.TONE);
                                    RadioStationBean bean = null;
                                    List<RadioStationBean> listRadios = EuropeApp.listRadios;
                                    for (RadioStationBean radioStationBean : listRadios) {
                                        if (tone.equals(radioStationBean.getTitle())) {
                                            bean = radioStationBean;
                                            break;
                                        }
                                    }
                                    chooseStation(bean);
                                    SharedPreferences prefs = getSharedPreferences("player", Context.MODE_PRIVATE);
                                    // Not playing: toggle to start. Playing a playlist track: drop
                                    // it and play the stream. Already playing the stream: only
                                    // show the alarm dialog when launched close to the alarm time.
                                    boolean isPlayOn = prefs.getBoolean("play_on", false);
                                    if (!isPlayOn) {
                                        sendPlayerAction(KMPService.ACTION_PLAY_OR_STOP);
                                    } else if ((fragmentMain != null) && (FragmentMain.nowPlayFromPlayList != null)) {
                                        FragmentMain.nowPlayFromPlayList = null;
                                        fragmentMain.onStartPlay();
                                        sendPlayerAction(KMPService.ACTION_PLAY);
                                    } else {
                                        int extraHour = intent.getIntExtra(AlarmManagerHelper.TIME_HOUR, 0);
                                        int extraMinutes = intent.getIntExtra(AlarmManagerHelper.TIME_MINUTE, 0);
                                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                                        int minute = Calendar.getInstance().get(Calendar.MINUTE);
                                        int second = Calendar.getInstance().get(Calendar.SECOND);
                                        // Example: an alarm for 7:30 launching at 7:30:05 shows
                                        // the dialog; at 7:30:12 or 7:31:00 it does not.
                                        if ((extraHour == hour) && (extraMinutes == minute) && (second < 10)) {
                                            createAlertAlarm();
                                        }
                                    }
                                    // Called in every branch, so the second branch calls
                                    // onStartPlay twice.
                                    if (fragmentMain != null) {
                                        fragmentMain.onStartPlay();
                                    }
                                    closeMenu();
                                    // Only the first alarm from AlarmDBHelper is looked at; with
                                    // none stored, rescheduling and volume are skipped.
                                    List<AlarmModel> updatedData = AlarmDBHelper.getInstance(MainActivity.this).getAlarms();
                                    if (updatedData.size() >= 1) {
                                        boolean repeat = false;
                                        boolean[] alarmBeens = updatedData.get(0).getRepeatingDays();
                                        // Any day set to true makes the alarm repeating.
                                        for (boolean b : alarmBeens) {
                                            if (b){
                                                repeat = true;
                                                break;
                                            }
                                        }
                                        // Removes the ID from the intent object itself, so a later
                                        // handleIntent with the same intent does not take it as a
                                        // new alarm.
                                        intent.removeExtra(AlarmManagerHelper.ID);
                                        // A weekly alarm is armed again for the next of its days;
                                        // a one-time alarm is cleared once it has fired
                                        if (repeat) {
                                            AlarmManagerHelper.setAlarm(updatedData.get(0), this);
                                        } else {
                                            SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                                            settings.putBoolean("is_alarm_set", false);
                                            settings.remove("alarmId_key");
                                            settings.apply();
                                            ImageButton alarm = (ImageButton) findViewById(R.id.alarm);
                                            alarm.setImageDrawable(getResources().getDrawable(R.drawable.clock));
                                        }

                                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                        if (audioManager != null) {
                                            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                            // Volume is set to half of the maximum with integer
                                            // division: a maximum of 15 gives 7, and
                                            // onVolumeChanged gets 7 for both values.
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, AudioManager.FLAG_SHOW_UI);
                                            onVolumeChanged(max / 2, max / 2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private AlertDialog alarmalert;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createAlertAlarm() {
        // Any dialog still open from an earlier alarm is dismissed first, so only one is shown.
        if (alarmalert != null) {
            alarmalert.dismiss();
            alarmalert = null;
        }
        // The constructor taking THEME_HOLO_LIGHT needs API 11, hence the TargetApi annotation.
        AlertDialog.Builder adb = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        TextView titleTxt = new TextView(this);
        titleTxt.setText("Будильник");
        titleTxt.setPadding(25, 10, 10, 25);
        titleTxt.setGravity(Gravity.CENTER);
        titleTxt.setTextColor(Color.BLACK);
        titleTxt.setTextSize(20);
        adb.setCustomTitle(titleTxt);
        // Not cancelable: only the Ok button closes it.
        adb.setCancelable(false);
        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alarmalert = adb.create();
        alarmalert.show();
    }

    /**
     * Tells the service to play and updates the player fragment to its playing state.
     */
    private void sendPlayStreamAction(Intent intent) {
        intent.putExtra("playStream", "");
        sendPlayerAction(KMPService.ACTION_PLAY);
        fragmentMain.onStartPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the alarm's wake lock is kept while the alarm's screen is shown
        if ((mWakeLock != null) && (mWakeLock.isHeld())) {
            mWakeLock.release();
        }
    }

    @Override
    public void onCollapsePanel() {

    }

    @Override
    public void onReloadActionBar(String value) {
        // actionBarLabel is set in initActionBar, which must run before any call here.
        actionBarLabel.setText(value);
    }

    @Override
    public void onShowFresh(boolean isShow) {
        if (isShow) {
            // The Fresh screen is pushed only when the back stack is empty, so repeated calls
            // never stack copies.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                onSwitchFragment(FragmentFresh.newInstance(), true, true);
        } else {
            // Hiding pops one entry and switches to the first station, or to
            // EuropeApp.teldeNorDefault when the list is empty.
            getSupportFragmentManager().popBackStack();
            if (fragmentMain != null) {
                fragmentMain.onSetRadioStream(EuropeApp.listRadios.size() > 0 ? EuropeApp.listRadios.get(0) : EuropeApp.teldeNorDefault);
            }
        }
        closeMenu();
    }

    @Override
    public void onCloseNavPanels() {
        closeMenu();
    }

    @Override
    public void onRadioSelect(RadioStationBean radio) {
        // A stacked screen such as Fresh is popped first so the player screen shows the chosen
        // station.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        // The chosen channel's title goes to analytics with the application's tracker.
        AnalyticsHelper.getInstance().sendWithAdditionalInfo(AnalyticsHelper.CHOOSE_CHANNEL, ((EuropeApp) getApplication()).getTracker(), radio.getTitle());
        currentRadio = radio;
        fragmentMain.onSetRadioStream(radio);
        closeMenu();
    }

    /**
     * The station of a link or an alarm, or the first one when none matched (the list must not be
     * empty): the player screen shows it and saves its stream of the saved quality, the drawer marks it.
     */
    private void chooseStation(RadioStationBean bean) {
        // The caller's list is the shared EuropeApp list, so indexOf below finds a bean taken from
        // it.
        List<RadioStationBean> listRadios = EuropeApp.listRadios;
        if (bean == null) bean = listRadios.get(0);
        currentRadio = bean;
        if (fragmentMain != null) {
            fragmentMain.onSetRadioStream(bean, false);
        }
        // Looked up again from the fragment manager, with a null check, instead of using the
        // fragmentRadios field.
        FragmentRadios fragment = (FragmentRadios) getSupportFragmentManager().findFragmentById(R.id.fragment_more);
        if (fragment != null) {
            fragment.setStationPositionInList(listRadios.indexOf(bean));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with ACTION_USER_OUT in onStop, so UpdateReceiver sees when the screen is started
        // and stopped.
        UpdateReceiver.sendUpdateAction(this, UpdateReceiver.ACTION_USER_IN);
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
        FlurryAgent.logEvent("Пользователь зашел в стартовый экран");

        Branch branch = Branch.getInstance();
        // onStart runs before onResume, so Branch gets the intent's link before onResume clears
        // it.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.i("Branch", "deep link data: " + referringParams.toString());
                    // optString returns an empty string for a missing key, so equals is called on
                    // a non-null value.
                    if (referringParams.optString("advertising").equals("true")) {
                        OneSignal.sendTag("advertising", "true");
                        EuropeApp.setAdvertiseEnabled(MainActivity.this, true);
                    } else if (referringParams.optString("snegohit2016").equals("true")) {
                        OneSignal.sendTag("snegohit_advertising", "true");
                        EuropeApp.setAdvertiseEnabled(MainActivity.this, true);
                        AlertDialog.Builder adb = new AlertDialog.Builder(MainActivity.this);
                        adb.setMessage(getResources().getString(R.string.notifications_enabled));
                        adb.setTitle(getResources().getString(R.string.hints_enabled));
                        adb.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = adb.create();
                        dialog.show();
                    }
                    // A podcast deep link opens the left menu and scrolls the station list to its
                    // end. After 500 ms it slides in the podcast view of the first podcast row (the
                    // four podcasts and the settings row end the list), once the scroll has had
                    // time to lay out the rows.
                    if (referringParams.optString("podcast", null) != null) {
                        if (!slideMenuLayout.isExpanded()) {
                            slideMenuLayout.expand();
                        }
                        final ListView list = (ListView) fragmentRadios.getActivity().findViewById(R.id.list);
                        // Example: with 11 rows, pos is 6, the first of the last five rows; the
                        // list scrolls to its end first.
                        final int pos = list.getAdapter().getCount() - 5;
                        list.smoothScrollToPosition(list.getAdapter().getCount());
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // getChildAt counts from the first visible row; if that row is not
                                // on screen, row is null and nothing animates.
                                View row = list.getChildAt(pos - list.getFirstVisiblePosition());
                                View v = row == null ? null : row.findViewById(R.id.podcast);
                                // Slides the podcast view in from one of its own widths to the
                                // left over 1000 ms.
                                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                                animation.setDuration(1000);
                                if (v != null) {
                                    v.startAnimation(animation);
                                }
                            }
                        }, 500);
                    } else if (referringParams.optString("stream", null) != null) {
                        String radio = referringParams.optString("stream", null);
                        // Link keys map to station titles; an unknown key gives "Europa Plus", and
                        // a title not in the list makes chooseStation use the first station.
                        switch (radio) {
                            case "europa_plus":
                                radio = "Europa Plus";
                                break;
                            case "top40":
                                radio = "TOP 40";
                                break;
                            case "residance":
                                radio = "ResiDANCE";
                                break;
                            case "new":
                                radio = "NEW";
                                break;
                            case "rnb":
                                radio = "R&B";
                                break;
                            case "light":
                                radio = "LIGHT";
                                break;
                            default:
                                radio = "Europa Plus";
                                break;
                        }
                        RadioStationBean bean = null;
                        List<RadioStationBean> listRadios = EuropeApp.listRadios;
                        for (RadioStationBean radioStationBean : listRadios) {
                            if (radio.equals(radioStationBean.getTitle())) {
                                bean = radioStationBean;
                                break;
                            }
                        }
                        chooseStation(bean);
                        SharedPreferences prefs = getSharedPreferences("player", Context.MODE_PRIVATE);
                        boolean isPlayOn = prefs.getBoolean("play_on", false);
                        // Same play rules as for an alarm, without the alarm dialog.
                        if (!isPlayOn) {
                            sendPlayerAction(KMPService.ACTION_PLAY_OR_STOP);
                        } else if ((fragmentMain != null) && (FragmentMain.nowPlayFromPlayList != null)) {
                            FragmentMain.nowPlayFromPlayList = null;
                            fragmentMain.onStartPlay();
                            sendPlayerAction(KMPService.ACTION_PLAY);
                        }
                        if (fragmentMain != null) {
                            fragmentMain.onStartPlay();
                        }
                        closeMenu();
                    }
                }
            }
        }, getIntent().getData(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with ACTION_USER_IN in onStart; the Flurry session also ends here.
        UpdateReceiver.sendUpdateAction(this, UpdateReceiver.ACTION_USER_OUT);
        FlurryAgent.onEndSession(this);
    }

    private void initActionBar() {
        actionBar = findViewById(com.welrelio.player.R.id.action_bar);
        actionBar.findViewById(R.id.base_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionBarLabel = (TextView) findViewById(R.id.action_bar_label);
        // Each action bar button toggles its own drawer; the listeners set in onCreate keep the
        // other drawer in step.
        actionBar.findViewById(R.id.base_menu_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (slideMenuLayout.isExpanded()) {
                    slideMenuLayout.collapse();
                } else {
                    slideMenuLayout.expand();
                }
            }
        });
        actionBar.findViewById(R.id.base_streams_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (slideMenuLayout2.isExpanded()) {
                    slideMenuLayout2.collapse();
                } else {
                    slideMenuLayout2.expand();
                }
            }
        });
        // "Новинки" is shown when no station is current yet.
        onReloadActionBar(currentRadio != null ? currentRadio.getTitle() : "Новинки");
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service, with Integer.MAX_VALUE as the limit, and matches by class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Drawers close on every back press, before the back stack or fragment is asked.
        closeMenu();
        // The fragment back stack is popped first; on the root screen, fragmentMain gets the back
        // press instead (once: a press that closed something there does not also exit).
        boolean closed = false;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0){
            super.onBackPressed();
        } else if (fragmentMain != null) {
            closed = fragmentMain.onBackPressed();
        }
        // A second press inside the window exits only when fragmentMain did not handle the press.
        if (doubleBackToExitPressedOnce) {
            doubleBackToExitPressedOnce2 = true;
            if (fragmentMain != null && !closed) {
                SharedPreferences prefs = getSharedPreferences("player", Context.MODE_PRIVATE);
                boolean isPlayOn = prefs.getBoolean("play_on", false);
                // When not playing, running services are told to exit and the first station's
                // first track and first stream are saved as the current model; when playing,
                // playback is toggled off. Either way the activity finishes.
                if (!isPlayOn) {
                    boolean serviceRunning = isMyServiceRunning(ServicePlayer.class);
                    if (serviceRunning) {
                        Intent i = new Intent(this, ServicePlayer.class);
                        i.setAction(KMPService.ACTION_EXIT);
                        startService(i);
                    }
                    if (isMyServiceRunning(KMPService.class)) {
                        Intent i = new Intent(this, KMPService.class);
                        i.setAction(KMPService.ACTION_EXIT);
                        startService(i);
                    }
                    // Needs a non-empty station list whose first station has at least one track
                    // and one stream.
                    currentRadio = EuropeApp.listRadios.get(0);
                    SpHelper.setCurrentModel(this, new TrackModel(currentRadio.getTracks().get(0).getPerformer(),
                            currentRadio.getTracks().get(0).getSong(), currentRadio.getStreams().get(0).getUrl(),
                            currentRadio.getTracks().get(0).getLinkIcon(), currentRadio.getTracks().get(0).getStartTime(),
                            currentRadio.getTracks().get(0).getDuration(), 0));
                    finish();
                } else {
                    sendPlayerAction(KMPService.ACTION_PLAY_OR_STOP);
                    finish();
                }
            }
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            doubleBackToExitPressedOnce = true;

            // The flag resets after 2000 ms, so a later press starts a new window.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    protected void sendPlayerAction(String action) {
        // Every player command goes to ServicePlayer as a started-service intent carrying only the
        // action.
        Intent i = new Intent(this, ServicePlayer.class);
        i.setAction(action);
        startService(i);
    }

    public ArrayList<NewsModel> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsModel> news) {
        this.news = news;
    }

    public View getTopActionBar() {
        return actionBar;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved
    }

    private void closeMenu() {
        // Returns when either drawer is not set yet.
        if ((slideMenuLayout == null) || (slideMenuLayout2 == null)) {
            return;
        }
        if (slideMenuLayout2.isExpanded()) {
            slideMenuLayout2.collapse();
        }
        if (slideMenuLayout.isExpanded()) {
            slideMenuLayout.collapse();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped only when "play_on" is false; the "replay_after_good_internet" flag
        // is always cleared.
        SharedPreferences prefs = getSharedPreferences("player", Context.MODE_PRIVATE);
        boolean isPlayOn = prefs.getBoolean("play_on", false);
        if (!isPlayOn) {
            sendPlayerAction(KMPService.ACTION_STOP);
        }
        prefs.edit().putBoolean("replay_after_good_internet", false).apply();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk consumes its own login result and reports it to vkCallback; any other request goes
        // to the base class.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
