/* Stand-in for the Facebook SDK (com.facebook.FacebookSdk): not the real library; no Facebook service is reached. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Does nothing here; the real SDK sets itself up.
     */
    public static void sdkInitialize(Context context) {
    }
}
