/*
 * Stand-in for Google Play services' location API (com.google.android.gms.location): not the real
 * library, no location service is reached. The device's location is the setting gms.location
 * ("latitude,longitude", a system property); without it no location is known.
 */
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Object> API = new Api<>();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
