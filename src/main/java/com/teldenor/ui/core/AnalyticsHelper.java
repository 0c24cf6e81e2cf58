/*
 * Turns integer event codes into reports to Google Analytics, through a Tracker the caller passes
 * in, and to Flurry. sendAnalytics runs sendToGoogle and then sendToFlurry. Google gets a screen
 * view for the four screen codes and a category/action/label event for every other code, while
 * Flurry gets one named event per code. sendWithAdditionalInfo covers the two codes that carry
 * extra text, and trackFlurryChannel logs a channel index to Flurry alone. The lazily created
 * singleton holds no state.
 */
package com.teldenor.ui.core;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {

    /**
     * Values must stay distinct: each is a case label in the switches below, and two equal labels
     * in one switch do not compile. NOVELTY is one of the screen-view codes, reported to Google as
     * the screen Novelty.
     */
    public final static int NOVELTY = 4;

    /**
     * Has no case in sendToGoogle or sendToFlurry; only sendWithAdditionalInfo reports it, with
     * the link text in the label.
     */
    public final static int BANNER = 5;

    public final static int VK = 6;

    public final static int FB = 7;

    public final static int OK = 8;

    public final static int TWITTER = 9;

    public final static int YOU_TUBE = 10;

    public final static int WEB = 11;

    public final static int TAP_TRACK_IN_MENU = 12;

    public final static int OPEN_LEFT_MENU = 13;

    public final static int OPEN_RIGHT_MENU = 14;

    /**
     * The four BIT_ codes log the label toggle_stream_to_stream followed by 32, 64, 128 or HD, as
     * a button_press event in Google and as a plain Flurry event.
     */
    public final static int BIT_32 = 15;

    public final static int BIT_64 = 16;

    public final static int BIT_128 = 17;

    public final static int BIT_HD = 18;

    /**
     * Like BANNER, reported only through sendWithAdditionalInfo, as a screen named after the
     * channel.
     */
    public final static int CHOOSE_CHANNEL = 19;

    /**
     * VIDEO, RATE_SCREEN and SETTINGS_SCREEN are screen views in Google rather than events; Flurry
     * logs the same screen names as ordinary events.
     */
    public final static int VIDEO = 20;

    public final static int RATE_SCREEN = 21;

    public final static int RATE_CLOSE = 22;

    public final static int RATE_LIKE = 23;

    public final static int RATE_DISLIKE = 24;

    public final static int SETTINGS_SCREEN = 25;

    /**
     * Lazily created shared instance; the class has no fields besides this, so any instance sends
     * the same way.
     */
    private static AnalyticsHelper analyticsHelper;

    public static AnalyticsHelper getInstance() {
        // Created on the first call; later calls return the same object.
        if (analyticsHelper == null) {
            analyticsHelper = new AnalyticsHelper();
        }
        return analyticsHelper;
    }

    public AnalyticsHelper() {
    }

    /**
     * Sending analytics (and for GA and for Flurry)
     *
     * @param event
     * @param tracker
     */
    public void sendAnalytics(int event, Tracker tracker) {
        // Codes that neither switch knows, such as BANNER or CHOOSE_CHANNEL, still send something:
        // an event with empty category, action and label to Google, and an event with an empty
        // name to Flurry.
        sendToGoogle(event, tracker);
        sendToFlurry(event);
    }

    /**
     * Sending analytics (and for GA and for Flurry) with some addition info. For example for CHOOSE_CHANNEL sending channel name
     *
     * @param event
     * @param tracker
     * @param additionalInfo
     */
    public void sendWithAdditionalInfo(int event, Tracker tracker, String additionalInfo ) {
        // Only these two codes are handled here; any other event sends nothing to either service.
        // The extra text is appended as is, so a null additionalInfo appears as the text null.
        switch (event) {
            case (AnalyticsHelper.CHOOSE_CHANNEL): {
                // Example: CHOOSE_CHANNEL with DANCE names the screen Channel - DANCE and logs the
                // same text to Flurry.
                tracker.setScreenName("Channel - " + additionalInfo);
                tracker.send(new HitBuilders.AppViewBuilder().build());
                FlurryAgent.logEvent("Channel - " + additionalInfo);
                break;
            }
            case (AnalyticsHelper.BANNER): {
                // A banner tap is an event, not a screen, using the same ui_action and
                // button_press pair as sendToGoogle, with the link in the label.
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                        .setCategory("ui_action")
                        .setAction("button_press")
                        .setLabel("banner pressed at link " + additionalInfo);
                tracker.send(builder.build());
                FlurryAgent.logEvent("banner pressed at link " + additionalInfo);
                break;
            }
        }
    }

    /**
     * Sending analytics for GA
     *
     * @param event
     * @param tracker
     */
    public void sendToGoogle(int event, Tracker tracker) {
        // These empty defaults stay in place for codes without a case, which then reach the event
        // send at the end with all three fields empty.
        String action = "";
        String label = "";
        String category = "";
        switch (event) {
            // Screen-view codes set the tracker's screen name, send an app view and return, so the
            // event send at the end is skipped for them.
            case (AnalyticsHelper.NOVELTY): {
                tracker.setScreenName("Novelty");
                tracker.send(new HitBuilders.AppViewBuilder().build());
                return;    //we dont need continue because we send only screen name fo novelty
            }

            case (AnalyticsHelper.VK): {
                action = "button_press";
                category = "ui_action";
                label = "VK";
                break;
            }
            case (AnalyticsHelper.FB): {
                action = "button_press";
                category = "ui_action";
                label = "FB";
                break;
            }
            case (AnalyticsHelper.OK): {
                action = "button_press";
                category = "ui_action";
                label = "OK";
                break;
            }
            case (AnalyticsHelper.TWITTER): {
                action = "button_press";
                category = "ui_action";
                label = "twitter";
                break;
            }
            case (AnalyticsHelper.YOU_TUBE): {
                action = "button_press";
                category = "ui_action";
                label = "you tube";
                break;
            }
            case (AnalyticsHelper.WEB): {
                action = "button_press";
                category = "ui_action";
                label = "web";
                break;
            }
            case (AnalyticsHelper.TAP_TRACK_IN_MENU): {
                action = "button_press";
                category = "ui_action";
                label = "play track from left menu";
                break;
            }
            case (AnalyticsHelper.OPEN_LEFT_MENU): {
                action = "button_press";
                category = "ui_action";
                label = "open left menu";
                break;
            }
            case (AnalyticsHelper.OPEN_RIGHT_MENU): {
                action = "button_press";
                category = "ui_action";
                label = "open right menu";
                break;
            }
            case (AnalyticsHelper.BIT_32): {
                category = "ui_action";
                action = "button_press";
                label = "toggle_stream_to_stream32";
                break;
            }
            case (AnalyticsHelper.BIT_64): {
                category = "ui_action";
                action = "button_press";
                label = "toggle_stream_to_stream64";
                break;
            }
            case (AnalyticsHelper.BIT_128): {
                category = "ui_action";
                action = "button_press";
                label = "toggle_stream_to_stream128";
                break;
            }
            case (AnalyticsHelper.BIT_HD): {
                category = "ui_action";
                action = "button_press";
                label = "toggle_stream_to_streamHD";
                break;
            }

            case (AnalyticsHelper.VIDEO): {
                tracker.setScreenName("video screen");
                tracker.send(new HitBuilders.AppViewBuilder().build());
                return;
            }

            case (AnalyticsHelper.RATE_SCREEN): {
                tracker.setScreenName("rate screen");
                tracker.send(new HitBuilders.AppViewBuilder().build());
                return;
            }

            case (AnalyticsHelper.RATE_CLOSE): {
                action = "button_press";
                category = "ui_action";
                label = "close rate";
                break;
            }
            case (AnalyticsHelper.RATE_DISLIKE): {
                action = "button_press";
                category = "ui_action";
                label = "dislike rate";
                break;
            }
            case (AnalyticsHelper.RATE_LIKE): {
                action = "button_press";
                category = "ui_action";
                label = "like rate";
                break;
            }
            case (AnalyticsHelper.SETTINGS_SCREEN): {
                tracker.setScreenName("settings screen");
                tracker.send(new HitBuilders.AppViewBuilder().build());
                return;
            }
        }

        // Reached by every event-style code and by unmatched codes; every matched code here uses
        // category ui_action and action button_press.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
        tracker.send(builder.build());
    }

    /**
     * Sending analytics for Flurry
     *
     * @param event
     */
    private void sendToFlurry(int event) {
        // Flurry has no screen/event split: every code, screen views included, becomes one named
        // event, and unmatched codes log this empty default.
        String label = "";

        switch (event) {
            case (AnalyticsHelper.NOVELTY): {
                label = "Novelty";
                break;
            }
            case (AnalyticsHelper.VK): {
                label = "VK";
                break;
            }
            case (AnalyticsHelper.FB): {
                label = "FB";
                break;
            }
            case (AnalyticsHelper.OK): {
                label = "OK";
                break;
            }
            case (AnalyticsHelper.TWITTER): {
                label = "twitter";
                break;
            }
            case (AnalyticsHelper.YOU_TUBE): {
                label = "you tube";
                break;
            }
            case (AnalyticsHelper.WEB): {
                label = "web";
                break;
            }
            case (AnalyticsHelper.TAP_TRACK_IN_MENU): {
                label = "play track from left menu";
                break;
            }
            case (AnalyticsHelper.OPEN_LEFT_MENU): {
                label = "open left menu";
                break;
            }
            case (AnalyticsHelper.OPEN_RIGHT_MENU): {
                label = "open right menu";
                break;
            }
            case (AnalyticsHelper.BIT_32): {
                label = "toggle_stream_to_stream32";
                break;
            }
            case (AnalyticsHelper.BIT_64): {
                label = "toggle_stream_to_stream64";
                break;
            }
            case (AnalyticsHelper.BIT_128): {
                label = "toggle_stream_to_stream128";
                break;
            }
            case (AnalyticsHelper.BIT_HD): {
                label = "toggle_stream_to_streamHD";
                break;
            }
            case (AnalyticsHelper.VIDEO): {
                label = "video screen";
                break;
            }
            case (AnalyticsHelper.RATE_SCREEN): {
                label = "rate screen";
                break;
            }

            case (AnalyticsHelper.RATE_CLOSE): {
                label = "close rate";
                break;
            }
            case (AnalyticsHelper.RATE_DISLIKE): {
                label = "dislike rate";
                break;

            }
            case (AnalyticsHelper.RATE_LIKE): {
                label = "like rate";
                break;

            }

            case (AnalyticsHelper.SETTINGS_SCREEN): {
                label = "settings screen";
                break;

            }
        }

        FlurryAgent.logEvent(label);
    }

    /**
     * Channel indexes 0 and 1 both log as TeldeNor; any index outside 0 to 6 logs nothing.
     */
    public static void trackFlurryChannel(int channel) {
        // Takes a channel index, not an AnalyticsHelper code. Each message is the fixed Russian
        // prefix for current radio channel plus the channel name; for example, index 2 logs the
        // prefix followed by DANCE.
        switch (channel) {
            case 0:
            case 1: {
                FlurryAgent.logEvent("Текущий радиоканал - TeldeNor");
                break;
            }
            case 2: {
                FlurryAgent.logEvent("Текущий радиоканал - DANCE");
                break;
            }
            case 3: {
                FlurryAgent.logEvent("Текущий радиоканал - TOP 40");
                break;
            }
            case 4: {
                FlurryAgent.logEvent("Текущий радиоканал - Fresh");
                break;
            }
            case 5: {
                FlurryAgent.logEvent("Текущий радиоканал - R&B");
                break;
            }
            case 6: {
                FlurryAgent.logEvent("Текущий радиоканал - Pop Rock");
                break;
            }
        }
    }
}
