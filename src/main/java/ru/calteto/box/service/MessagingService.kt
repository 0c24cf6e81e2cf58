/*
 * Saves each new Firebase Cloud Messaging token in preferences as the device token.
 */
package ru.calteto.box.service

import com.google.firebase.messaging.FirebaseMessagingService

import ru.calteto.box.App

class MessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        App.preferences.deviceToken = token
    }
}
