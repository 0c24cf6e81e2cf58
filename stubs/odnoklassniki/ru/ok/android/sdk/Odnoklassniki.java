/*
 * Stand-in for the Odnoklassniki Android SDK 2.0 (ru.ok.android.sdk.Odnoklassniki): not the real
 * library. No OK server exists here: authorization signs in the one local account at once (a local
 * token), and a posting, which needs that token and a JSON attachment, goes to the log (tag "OK
 * stand-in") with the texts it carries.
 */
package ru.ok.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Odnoklassniki {

    private static Odnoklassniki instance;

    private final String appId;
    private OkListener okListener;
    private String accessToken;
    private int postings;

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
        if (accessToken == null) {
            listener.onError("no valid token");
        } else {
            listener.onSuccess(token());
        }
    }

    public void requestAuthorization(OkListener listener, String redirectUri, boolean forceSso, String... scopes) {
        accessToken = "local-" + appId;
        listener.onSuccess(token());
        if (okListener != null) okListener.onSuccess(token());
    }

    public void performPosting(String attachment, boolean userTextEnabled, OkListener listener) {
        if (accessToken == null) {
            listener.onError("not authorized");
            return;
        }
        StringBuilder texts = new StringBuilder();
        try {
            JSONArray media = new JSONObject(attachment).getJSONArray("media");
            for (int i = 0; i < media.length(); i++) {
                JSONObject item = media.getJSONObject(i);
                texts.append(item.optString("text", item.optString("url"))).append('\n');
            }
            Log.i("OK stand-in", "posted: " + texts);
            listener.onSuccess(new JSONObject().put("id", ++postings));
        } catch (JSONException e) {
            listener.onError("bad attachment: " + e.getMessage());
        }
    }

    private JSONObject token() {
        try {
            return new JSONObject().put("access_token", accessToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
