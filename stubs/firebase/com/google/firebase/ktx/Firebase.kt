/*
 * Stand-in for the Firebase Kotlin extensions' entry object (the SDK is not served here): not the real
 * SDK. Services hang off it as extension properties (e.g. com.google.firebase.analytics.ktx.analytics).
 */
package com.google.firebase.ktx

object Firebase
