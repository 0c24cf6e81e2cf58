/* Stand-in for the Odnoklassniki SDK's OkListener (see Odnoklassniki.java). */
package ru.ok.android.sdk;

import org.json.JSONObject;

public interface OkListener {
    void onSuccess(JSONObject json);

    void onError(String error);
}
