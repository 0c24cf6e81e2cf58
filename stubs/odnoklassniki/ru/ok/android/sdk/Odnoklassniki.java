/*
 * Stand-in for the Odnoklassniki Android SDK 2.0 (ru.ok.android.sdk.Odnoklassniki): not the real
 * library. No OK account exists here: there is no valid token, and authorization and posting are
 * refused through the listener.
 */
package ru.ok.android.sdk;

import android.content.Context;

public class Odnoklassniki {

    private static Odnoklassniki instance;

    private final String appId;
    private OkListener okListener;

    private Odnoklassniki(String appId) {
        this.appId = appId;
    }

    public static synchronized Odnoklassniki createInstance(Context context, String appId, String appKey) {
        instance = new Odnoklassniki(appId);
        return instance;
    }

    public static synchronized Odnoklassniki getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Odnoklassniki.createInstance must be called first");
        }
        return instance;
    }

    public void setOkListener(OkListener listener) {
        okListener = listener;
    }

    public void checkValidTokens(OkListener listener) {
        listener.onError("no valid token (no OK account on this machine)");
    }

    public void requestAuthorization(OkListener listener, String redirectUri, boolean forceSso, String... scopes) {
        listener.onError("authorization refused (no OK account for app " + appId + " on this machine)");
    }

    public void performPosting(String attachment, boolean userTextEnabled, OkListener listener) {
        listener.onError("not authorized");
    }
}
