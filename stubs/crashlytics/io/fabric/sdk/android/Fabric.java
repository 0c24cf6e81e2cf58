/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android.Fabric): not the real library. It takes the kits
 * it is given; nothing is reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static volatile Fabric singleton;

    private Fabric() {
    }

    /**
     * The kits are ignored here; the real Fabric starts each one.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
