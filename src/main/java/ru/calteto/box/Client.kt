/*
 * Builds one shared GoogleApiClient for the location API, with the given MainUI as both connection
 * and failure listener, and starts connecting. It also gives any Activity a shortcut to its fused
 * location provider.
 */
package ru.calteto.box

import android.app.Activity

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

import ui.screens.MainUI

object Client {
    inline val Activity.getLocationService: FusedLocationProviderClient
        get() = LocationServices.getFusedLocationProviderClient(this)

    /**
     * Set only by initClient, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clientApi: GoogleApiClient

    fun initClient(activity: MainUI) {
        clientApi = GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(activity)
                .addOnConnectionFailedListener(activity)
                .addApi(LocationServices.API)
                .build()
        clientApi.connect()
    }
}
