/* Stand-in for Google Play services' ConnectionResult (see LocationServices.java): why a connection failed. */
package com.google.android.gms.common;

public class ConnectionResult {
}
