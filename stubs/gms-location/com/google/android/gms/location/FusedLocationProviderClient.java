/* Stand-in for Google Play services' FusedLocationProviderClient (see LocationServices.java). */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    FusedLocationProviderClient(Context context) {
    }

    /** The location the setting gms.location gives ("latitude,longitude"), or null when none is set. */
    public Task<Location> getLastLocation() {
        String setting = System.getProperty("gms.location");
        if (setting == null || !setting.contains(",")) return Tasks.forResult(null);
        String[] parts = setting.split(",");
        Location location = new Location("fused");
        // A value that is not a number throws NumberFormatException here; it does not give a
        // failed task.
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        return Tasks.forResult(location);
    }
}
