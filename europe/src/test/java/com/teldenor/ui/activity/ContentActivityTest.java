/*
 * Tests the news and programs screens reached from the main screen's menu fragment, whose view
 * start() keeps. next() turns the intent the main screen recorded into a running activity, and
 * share() opens the share dialog and taps one network. The first test reads the drawer card, the
 * list order, an article's HTML and every share path. The second opens an article and recreates
 * its screen. The third shifts the default time zone so the local clock reads noon, checks the
 * on-air and next markers, and drives a pull-to-refresh.
 */
package com.teldenor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenor.EuropeTest;
import com.teldenor.models.NewsModel;
import com.vk.sdk.VKServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.teldenor.host.Screen;
import ru.teldenor.radio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news drawer, the news list, one article and its sharing, and the programs (ContentActivity). */
public class ContentActivityTest extends EuropeTest {

    /**
     * Title of the pinned news, expected on the drawer card and as the last list item.
     */
    private static final String PINNED = "Pinned: how to listen in the car";
    private View menu;

    @Before
    public void start() throws Exception {
        launch();
        menu = main.getSupportFragmentManager().findFragmentById(R.id.fragment_menu).getView();
    }

    /** The screen the app started last, as Android starts it. */
    private static Activity next(Activity from) {
        // Takes the next intent the activity recorded; each screen start is read once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // asSubclass fails unless the named class is an Activity; setup runs create, start and
            // resume.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so the helper can be used without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clicks share, taps the network's button in the newest dialog, then runs 100 ms so the
     * share's result arrives.
     */
    private static void share(Activity activity, int network) throws InterruptedException {
        activity.findViewById(R.id.action_bar_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(network).performClick();
        Screen.run(100);
    }

    @Test
    public void theDrawerShowsTheFeedsFirstNewsTheListIsNewestFirstAndAnArticleIsReadAndShared() throws Exception {
        TextView card = menu.findViewById(com.welrelio.player.R.id.title);
        // The card is filled after the feed loads, so the text is awaited rather than read at
        // once.
        assertTrue(Screen.waitFor(() -> card.getText().toString().equals(PINNED), 10000));
        // The card shows the news time as day.month.year hours:minutes.
        assertEquals("01.12.2023 12:00", ((TextView) menu.findViewById(R.id.date)).getText().toString());

        menu.findViewById(R.id.news).performClick();
        Activity content = next(main);
        ListView list = content.findViewById(R.id.list_news);
        assertEquals(3, list.getCount());
        assertEquals("The summer concert opens on Friday", ((NewsModel) list.getItemAtPosition(0)).getTitle());
        // Newest first puts the pinned news last, at index 2 of 3.
        assertEquals(PINNED, ((NewsModel) list.getItemAtPosition(2)).getTitle());

        list.getAdapter().getView(0, null, list).performClick();
        Screen.run(100);
        WebView page = content.findViewById(R.id.web_view);
        // The article is checked through the data last passed to loadDataWithBaseURL.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("The open-air concert starts on Friday"));
        // its text is seen: the colour CSS reads as #RRGGBBAA has an alpha above 0
        Matcher colour = Pattern.compile("body \\{color: #\\p{XDigit}{6}(\\p{XDigit}{2});").matcher(html);
        // group(1) is the last two hex digits. "#333333ff" gives 255 and passes, while "#33333300"
        // gives 0 and fails.
        assertTrue(colour.find() && Integer.parseInt(colour.group(1), 16) > 0);
        // The link every share must carry: the server's base, the article path and its query.
        String link = server.url() + "/news/summer-concert?utm=app&id=3";

        share(content, R.id.vk);
        ShadowActivity.IntentForResult login = shadowOf(content).getNextStartedActivityForResult();
        if (login != null) { // VK signs in first (once a process)
            // The sign-in activity is built from the login intent, and its result code is handed
            // back to the news screen.
            Activity signIn = Robolectric.buildActivity(VKServiceActivity.class, login.intent).setup().get();
            shadowOf(content).receiveResult(login.intent, shadowOf(signIn).getResultCode(), null);
            Screen.run(100);
        }
        // VK's dialog message ends with the article link.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(link));
        share(content, R.id.fb);
        // The Facebook share opens a URL whose "u" query parameter is the link.
        assertEquals(link, shadowOf(content).getNextStartedActivity().getData().getQueryParameter("u"));
        share(content, R.id.odn);
        assertEquals(content.getString(R.string.share_complete), ShadowToast.getTextOfLatestToast());
        // The first log entry under that tag must hold the link.
        assertTrue(ShadowLog.getLogsForTag("OK stand-in").get(0).msg.contains(link));

        // the card still opens the news it shows
        menu.findViewById(R.id.curr_news).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        // The card's intent carries the news as the serializable extra "news_model".
        assertEquals(PINNED, ((NewsModel) article.getSerializableExtra("news_model")).getTitle());
    }

    @Test
    public void aNewsWhosePictureIsFullSizeIsListedAndReadAlsoWhenTheScreenIsMadeAgain() throws Exception {
        menu.findViewById(R.id.news).performClick();
        // Kept as a controller so the screen can be recreated below.
        ActivityController<ContentActivity> screen = Robolectric.buildActivity(ContentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView list = screen.get().findViewById(R.id.list_news);
        // the pinned news: its picture's address has no thumbnail part
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(PINNED, ((TextView) row.findViewById(com.welrelio.player.R.id.title)).getText().toString());
        row.performClick();
        Screen.run(100);
        // The assertions after this read the new activity through screen.get(), so the article
        // must be shown again on it.
        screen.recreate(); // turned
        Screen.run(100);
        WebView page = screen.get().findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("All frequencies in one list."));
        assertEquals(PINNED, ((TextView) screen.get().findViewById(com.welrelio.player.R.id.title)).getText().toString());
    }

    @Test
    public void programsMarkTheShowOnAirAndTheNextOneAndReloadWhenPulled() throws Exception {
        // the clock at noon: on air 11:00-15:00, next 15:00 (the stand-in's schedule, every day)
        TimeZone zone = TimeZone.getDefault();
        // One day in milliseconds; the L keeps the product a long.
        long day = 24 * 3600 * 1000L;
        // currentTimeMillis % day is the time since UTC midnight. At 08:30 UTC that is 30,600,000,
        // so the offset is 43,200,000 - 30,600,000 = 12,600,000, and the local clock reads 12:00.
        // At 20:00 UTC the offset is -8 h. It always stays within ±12 h and fits an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - System.currentTimeMillis() % day), "noon"));
        // The finally block restores the real zone so later tests read normal clock times.
        try {
            menu.findViewById(R.id.programs).performClick();
            Activity content = next(main);
            RecyclerView list = content.findViewById(R.id.list_programs);
            // Waits for the three laid-out children as well as the count, because
            // findViewHolderForAdapterPosition only finds bound rows.
            assertTrue(Screen.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3, 10000));
            assertEquals(content.getString(R.string.programs), ((TextView) content.findViewById(R.id.action_bar_label)).getText());
            // Only DAY HITS shows the on-air mark, and DANCE NIGHT shows the next mark.
            assertRow(list, 0, "DANCE NIGHT", "DJ Corvo", View.GONE, View.VISIBLE);
            assertRow(list, 1, "DAY HITS", "Max Orlov", View.VISIBLE, View.GONE);
            assertRow(list, 2, "MORNING SHOW", "Anna Field, Max Orlov", View.GONE, View.GONE);

            SwipeRefreshLayout swipe = content.findViewById(R.id.swipe);
            long time = SystemClock.uptimeMillis();
            // Down at y 10, then moves to 60 and 600 and up at 600 at x 100: a pull far past the
            // trigger distance.
            for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 600},
                    {MotionEvent.ACTION_UP, 600}}) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], 100, step[1], 0));
            }
            // Robolectric runs the spinner's animation but not the hook Android calls at its end
            Screen.run(500);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            // Picks the swipe layout's child that is not the list, the spinner, and calls its end
            // hook.
            end.invoke(swipe.getChildAt(swipe.getChildAt(0) == list ? 1 : 0));
            // Two schedule requests: the first load and the one the pull started.
            assertTrue(Screen.waitFor(() -> server.requests.stream().filter(r -> r.endsWith("/air_schedule.json")).count() == 2
                    && !swipe.isRefreshing(), 10000));
            assertRow(list, 1, "DAY HITS", "Max Orlov", View.VISIBLE, View.GONE);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Throws if the row has no bound holder. The title is passed as the message of the visibility
     * checks so a failure names its row.
     */
    private static void assertRow(RecyclerView list, int row, String title, String djs, int onAir, int next) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(title, ((TextView) item.findViewById(com.welrelio.player.R.id.title)).getText().toString());
        assertEquals(djs, ((TextView) item.findViewById(R.id.djs)).getText().toString());
        assertEquals(title, onAir, item.findViewById(R.id.online).getVisibility());
        assertEquals(title, next, item.findViewById(R.id.wait).getVisibility());
    }
}
