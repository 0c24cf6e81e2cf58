/*
 * Stand-in for the OneSignal push SDK, API generation 3.x (com.onesignal.OneSignal): not the real
 * library. No push service is reached; it keeps the handler the programs hand it.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** What init() set up: the handler a tapped notification goes to. */
    static volatile NotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private NotificationOpenedHandler handler;

        private Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }

    public static void setInFocusDisplaying(OSInFocusDisplayOption option) {
    }

    public static void sendTag(String key, String value) {
    }

    public static void deleteTag(String key) {
    }
}
