/* Stand-in for Google Play services' Api (see LocationServices.java): names a service a client connects to. */
package com.google.android.gms.common.api;

public final class Api<O> {
}
