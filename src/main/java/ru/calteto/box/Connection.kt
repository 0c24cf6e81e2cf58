/*
 * Gives default bodies for all three GoogleApiClient connection callbacks, each only writing a
 * debug log line. An implementing class can then override just the callbacks it needs.
 */
package ru.calteto.box

import android.os.Bundle
import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient

interface Connection : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    override fun onConnectionFailed(result: ConnectionResult) {
        Log.d("onConnectionFailed", "onConnectionFailed" )
    }

    override fun onConnected(connectionHint: Bundle?) {
        Log.d("onConnected", "onConnected" )
    }

    override fun onConnectionSuspended(cause: Int) {
        Log.d("onConnectionSuspended", "onConnectionSuspended" )
    }

}
