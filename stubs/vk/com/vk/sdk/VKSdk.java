/*
 * Stand-in for the VK Android SDK (com.vk.sdk.VKSdk): not the real library. No VK account exists here:
 * a login opens VKServiceActivity (the stand-in's sign-in screen), whose answer comes back through the
 * activity's onActivityResult to VKSdk.onActivityResult, which hands the caller a local token.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public final class VKSdk {

    /** The request code of the login screen's answer. */
    static final int LOGIN_REQUEST = 0x5648;

    private static volatile VKAccessToken accessToken;

    private VKSdk() {
    }

    public static void initialize(Context context) {
    }

    public static boolean isLoggedIn() {
        return accessToken != null;
    }

    /**
     * The scope is ignored here, while the SDK asks VK for those permissions.
     */
    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class), LOGIN_REQUEST);
    }

    /** True when the result is the login screen's: the callback then gets the token or the error. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST) return false;
        if (resultCode == Activity.RESULT_OK) {
            accessToken = new VKAccessToken();
            if (callback != null) callback.onResult(accessToken);
        } else if (callback != null) {
            VKError error = new VKError();
            error.errorMessage = "login canceled";
            callback.onError(error);
        }
        return true;
    }
}
