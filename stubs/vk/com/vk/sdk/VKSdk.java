/*
 * Stand-in for the VK Android SDK (com.vk.sdk.VKSdk): not the real library. No VK account exists here:
 * nobody is logged in, a login request opens nothing, and no activity result is VK's.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class VKSdk {

    private static volatile Context applicationContext;
    private static volatile VKAccessToken accessToken;

    private VKSdk() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isLoggedIn() {
        return accessToken != null;
    }

    public static void login(Activity activity, String... scope) {
        Log.d("VKSdk(stand-in)", "login asked for " + String.join(",", scope) + ": no VK account here");
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        return false;
    }
}
