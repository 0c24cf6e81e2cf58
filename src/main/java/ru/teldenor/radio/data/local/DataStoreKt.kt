/*
 * Gives every Context one shared Preferences DataStore file, created lazily by the delegate and
 * named by DataStore.DATA_STORE_NAME.
 */
@file:JvmName("DataStoreKt")

package ru.teldenor.radio.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore: androidx.datastore.core.DataStore<Preferences> by preferencesDataStore(
    name = DataStore.DATA_STORE_NAME
)
