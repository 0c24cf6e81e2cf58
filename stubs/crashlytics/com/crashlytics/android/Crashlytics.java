/* Stand-in for the Crashlytics crash reporter (com.crashlytics.android.Crashlytics): not the real library; it reports nothing. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
